/*
 * Empty interface for the discover module's controller, declaring no members.
 */
package com.ralrivia.ui.module.discover;

public interface IDiscoverController {
}
