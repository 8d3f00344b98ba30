/*
 * Contract for a view that switches among loading, data, empty and error displays, with optional
 * message text; State names the same four modes.
 */
package com.ralrivia.ui.module.search;

public interface ILoadLayoutUi {
    void setEmptyText(String message);

    void setErrorText(String message);

    void showLoading(boolean refreshing);

    void showData();

    void showEmpty();

    void showEmpty(String message);

    void showAllEmpty();

    void showError();

    void showError(String message);

    enum State {
        NORMAL, LOADING, EMPTY, ERROR
    }
}
