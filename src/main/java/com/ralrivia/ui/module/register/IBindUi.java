/*
 * View contract for the bind screen: show a user name and avatar URL, plus loading hooks.
 */
package com.ralrivia.ui.module.register;

public interface IBindUi {
    void setData(String userName, String avatarUrl);

    void loading();

    void hideloading();
}
