/*
 * Actions ForgetPasswordUi reports: send a code, submit phone, new password and code, or go back.
 */
package com.ralrivia.ui.module.register;

public interface IForgetPasswordController {
    void onNextListener(long phone, String passWord, String code);

    void onSendCodeListener(long phone, String code);

    void onBackListener();
}
