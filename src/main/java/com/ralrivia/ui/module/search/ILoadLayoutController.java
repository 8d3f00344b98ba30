/*
 * Single hook a loading layout calls to ask its owner to reload.
 */
package com.ralrivia.ui.module.search;

public interface ILoadLayoutController {
    void refresh();
}
