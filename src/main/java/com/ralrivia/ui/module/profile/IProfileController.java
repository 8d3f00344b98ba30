/*
 * Lists the callbacks a profile controller exposes for follow, sign, message, list-opening,
 * refresh and back actions, with start values given as strings or an int.
 */
package com.ralrivia.ui.module.profile;

/**
 * Description：个人主页UI界面对应的controller接口
 */
public interface IProfileController {

    void onFollowListener(boolean isOpen,String userId,String addOrRemove);

    void onSignListener(String str);

    void onMessageListener();

    void onPrefectListener();

    void onCommentListener(boolean isOpen,String start);

    void onRecommendListener(boolean isOpen,String start);

    void onLikeListener(boolean isOpen,String start);

    void onMedelListener(boolean isOpen,String start);

    void onRefresh(int start);

    void onBackListener();
}
