package com.ralrivia.ui.module.login;

import android.support.annotation.NonNull;

/**
 * Contract for the login requests; each result or error is reported back together with the
 * requestCode the caller passed in.
 */
public interface ILoginModel {

    /**
     * Request codes are returned unchanged to the callback, so one callback can tell which kind of
     * login answered.
     */
    int REQUEST_CODE_OFFICIA_LOGIN_DATA = 0;
    int REQUEST_CODE_SIDE_LOGIN_DATA = 1;
    /**
     * Error codes are a separate set from request codes. ERROR_NO_NET and
     * REQUEST_CODE_SIDE_LOGIN_DATA are both 1, so never compare one against the other.
     */
    int ERROR_NO_NET = 1;
    int ERROR_PARSE = 2;
    int ERROR_SERVER_STATUS = 3;

    /**
     * 登录数据获取回调接口
     */
    interface LoginModelCallback<T> {
        /**
         * 返回正确数据
         *
         * @param t           泛型数据，具体类型根据不同的网络请求返回不同
         * @param requestCode {@link ILoginModel#REQUEST_CODE_OFFICIA_LOGIN_DATA}
         *                    {@link ILoginModel#REQUEST_CODE_SIDE_LOGIN_DATA}
         */
        void onResult(@NonNull T t, int requestCode);

        /**
         * 返回错误数据 可以根据不同的errorCode进行对应的操作
         *
         * @param errorCode   错误码
         * @param errorMsg    错误信息
         * @param requestCode {@link ILoginModel#REQUEST_CODE_OFFICIA_LOGIN_DATA}
         *                    {@link ILoginModel#REQUEST_CODE_SIDE_LOGIN_DATA}
         */
        void onError(int errorCode, String errorMsg, int requestCode);
    }

    /**
     * 账号密码登录
     *
     * @param callback    请求回调
     * @param requestCode {@link ILoginModel#REQUEST_CODE_OFFICIA_LOGIN_DATA}
     *                    {@link ILoginModel#REQUEST_CODE_SIDE_LOGIN_DATA}
     */
    void requestOfficialData(long name,String password, LoginModelCallback<Object> callback, int requestCode);

    /**
     * 第三方账号登录
     *
     * @param callback    请求回调
     * @param requestCode {@link ILoginModel#REQUEST_CODE_OFFICIA_LOGIN_DATA}
     *                    {@link ILoginModel#REQUEST_CODE_SIDE_LOGIN_DATA}
     */
    void requestSideData(String type,String openId, String userName, String avatar, String deviceId, String unionId, LoginModelCallback<Object> callback, int requestCode);
}
