/*
 * A single refresh request that, unlike IHomeController, takes no page number.
 */
package com.ralrivia.ui.module.home;

public interface  ILoadLayoutController {
    void refresh();
}
