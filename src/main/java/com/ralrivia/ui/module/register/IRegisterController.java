/*
 * Actions BindUi reports to BindActivity: back, send code, next with phone and code, and two
 * third-party hooks.
 */
package com.ralrivia.ui.module.register;

public interface IRegisterController {
    void onBackListener();

    void onSendCodeListener(long phone,String code);

    void onNextListener(long phone,String code);

    void onWechatListener();

    void onWeiboListener();
}
