/*
 * View contract with phone and password data plus loading hooks; ForgetPasswordUi and
 * LoginSuccessUi implement it with empty bodies.
 */
package com.ralrivia.ui.module.register;

public interface IRegisterUi {
    void setData(long phone, String password);

    void loading();

    void hideloading();
}
