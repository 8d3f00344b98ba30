/*
 * Click actions reported by the login-success screen; LoginSuccessUi calls three of them.
 */
package com.ralrivia.ui.module.register;

public interface IBindController {
    void onPerfectListener();

    void onBackListener();

    void onJumpMainListener();

    void onBindListener();
}
