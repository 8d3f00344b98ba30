package com.ralrivia.ui.module.setting;

import android.support.annotation.NonNull;

/**
 * 设置页面的数据请求
 */
public interface ISettingModel {
    /**
     * 用户信息请求标识
     */
    int REQUEST_CODE_LOGIN_DATA = 0;

    /**
     * 无网络错误
     */
    int ERROR_NO_NET = 1;

    /**
     * 解析错误
     */
    int ERROR_PARSE = 2;

    /**
     * 服务器状态错误
     */
    int ERROR_SERVER_STATUS = 3;

    /**
     * 获取用户信息
     * @param phone
     * @param password
     * @param callback
     * @param requestCode
     */
    void requestEvaluateData(long phone, String password, LoginModelCallback<Object> callback, int requestCode);

    /**
     * 用户信息请求回调
     * @param <T>
     */
    interface LoginModelCallback<T> {
        /**
         * requestCode is the value given to requestEvaluateData, so one callback can tell several
         * requests apart.
         */
        void onResult(@NonNull T data, int requestCode);
        /**
         * The ERROR_ constants above are the codes defined for errorCode.
         */
        void onError(int errorCode, String msg, int requestCode);
    }
}
