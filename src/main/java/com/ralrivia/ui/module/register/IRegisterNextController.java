/*
 * Actions for a registration step that submits a password with the SMS code, or goes back.
 */
package com.ralrivia.ui.module.register;

public interface IRegisterNextController {
    void onNextListener(String passWord, String code);

    void onBackListener();
}
