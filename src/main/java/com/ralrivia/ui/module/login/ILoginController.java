/*
 * Declares the callbacks a login screen calls on its controller, one per user action: back, forget
 * password, register, settings, WeChat and Weibo login, and account login with or without a
 * numeric account and password.
 */
package com.ralrivia.ui.module.login;

public interface ILoginController {
    /**
     * 点击忘记密码回调
     */
    void onForgetPasswordlListener();

    /**
     * 点击微信登陆回调
     */
    void onWechatListener();

    /**
     * 点击微博登录回调
     */
    void onWeiboListener();

    /**
     * 点击登录回调
     */
    void onOfficialListener();

    /**
     * 点击登录回调
     */
    void onOfficialListener(long name, String password);

    /**
     * 点击回退
     */
    void onBackListener();

    /**
     * 点击注册
     */
    void onRegisterlListener();

    /**
     * 点击设置
     */
    void onSettingListener();
}
