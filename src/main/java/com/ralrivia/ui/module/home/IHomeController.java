/*
 * Lets the home UI ask its host to load a given page.
 */
package com.ralrivia.ui.module.home;

public interface  IHomeController {
    void onRefresh(int start);
}
