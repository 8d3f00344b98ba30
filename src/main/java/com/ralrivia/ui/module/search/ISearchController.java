/*
 * Events the search bar reports: text cleared, back pressed, trimmed search submitted.
 */
package com.ralrivia.ui.module.search;

public interface ISearchController {
    void onSearchTextDismissed();

    void onBack();

    void onSearchClicked(String key);
}
