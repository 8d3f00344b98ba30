/*
 * Declares the data calls for profile screens, each taking a UserInfoModelCallback and a request
 * code so that one callback can tell several responses apart. Request codes are distinct values
 * from 0 to 10, which lets a callback switch on them in onResult, as FollowFragment does with
 * REQUEST_CODE_FOLLOW_DATA. Error codes arrive in the separate errorCode argument, so sharing
 * numbers with request codes causes no clash.
 */
package com.ralrivia.ui.module.profile;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Description：个人主页对应的model接口
 */
public interface IProfileModel {

    int REQUEST_CODE_GET_BOOK_MARK_DATA = 1;

    int REQUEST_CODE_READ_INBOX = 0;

    int REQUEST_CODE_FOLLOW_DATA = 2;

    int REQUEST_CODE_GET_MESSAGE_DATA = 3;

    int REQUEST_CODE_INBOX_HISTORY = 4;

    int REQUEST_CODE_GET_COMMENT_DATA = 5;

    int REQUEST_CODE_GET_MEDAL_DATA = 6;
    int REQUEST_CODE_GET_OTHER_USER_INFO = 7;

    int REQUEST_CODE_GET_PROFILE_TIMELINE = 8;

    /** 获取用户名 **/
    int REQUEST_CODE_GET_USER_NAME = 9;
    /** 保存用户信息 **/
    int REQUEST_CODE_SAVE_USER_NAME= 10;


    /** 数据接口回调 */
    interface UserInfoModelCallback<T> {
        /**
         * result is declared non-null, and requestCode is what a callback switches on when it
         * handles several requests.
         */
        void onResult(@NonNull T result, int requestCode);

        void onError(int errorCode, String errorMsg, int requestCode);
    }

    /** 网络错误 */
    int ERROR_NO_NET = 1;
    /** 解析错误 */
    int ERROR_PARSE = 2;
    /** 服务端错误 */
    int ERROR_SERVER_STATUS = 3;



    void getMyPlay(String uid,int page, UserInfoModelCallback<Object> callback, int requestCode);
    void getProfile(String uid, UserInfoModelCallback<Object> callback, int requestCode);
    void getUserName(UserInfoModelCallback<Object> callback, int requestCode);
    void getBookMarkData(String userId,int page, UserInfoModelCallback<Object> callback, int requestCode);
    void getMyRecommendsReq(String uid,int page, UserInfoModelCallback<Object> callback, int requestCode);
    void getMyFellower(String userId,int page, UserInfoModelCallback<Object> callback, int requestCode);
    /**
     * In FollowFragment's use, page starts at 0 and goes up by one after each successful result.
     */
    void getMyFellow(String userId,int page, UserInfoModelCallback<Object> callback, int requestCode);
    /**
     * type selects the action; FollowFragment passes add or remove depending on the new button
     * label.
     */
    void fellowed(String type,String userId, UserInfoModelCallback<Object> callback, int requestCode);
    void getMyDiggsReq(String type,int page, UserInfoModelCallback<Object> callback, int requestCode);
    void getMedals(String type,int page, UserInfoModelCallback<Object> callback, int requestCode);

    void getMyComments(String type,int page, String userId,UserInfoModelCallback<Object> callback, int requestCode);



    void readInbox(UserInfoModelCallback<Object> callback, int requestCode);
    void inboxList(UserInfoModelCallback<Object> callback, int requestCode);

    void inboxHistory(int start,UserInfoModelCallback<Object> callback, int requestCode);
    void inboxAllHistory(UserInfoModelCallback<Object> callback, int requestCode);

    /** 主页信息流 */
    void getProfileTimeline(String userId, int start,UserInfoModelCallback<Object> callback, int requestCode);

    /** 更新玩家信息 */
    void saveUserGame(List<Integer> games,UserInfoModelCallback<Object> callback, int requestCode);

    void syncInfo(String userId,UserInfoModelCallback<Object> callback, int requestCode);

}
