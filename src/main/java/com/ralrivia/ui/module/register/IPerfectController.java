package com.ralrivia.ui.module.register;

/**
 * Actions for a profile-completion screen: third-party binding, going back, picking an avatar, and
 * submitting nickname, gender, avatar URL and brief.
 */
public interface IPerfectController {
    void onWechatListener();

    void onWeiboListener();

    void onBackListener();

    void onResetProfileListener(String nickName, String gender,String avatarUrl, String brief);

    void onAvatarListener();
}
