/*
 * Declares the asynchronous account requests behind registration, third-party login and binding,
 * password recovery and profile editing. Every call takes a RegisterModelCallback and an int
 * requestCode, and the activities here switch on the REQUEST_CODE constants in onResult to tell
 * apart replies to several calls made on the same callback. Errors arrive through onError with one
 * of the ERROR codes.
 */
package com.ralrivia.ui.module.register;

import android.support.annotation.NonNull;

public interface IRegisterModel {

    /**
     * Request tags; the values must stay distinct so that a switch in the callback can tell the
     * replies apart.
     */
    int REQUEST_CODE_RESGISTER_DATA = 0;
    int REQUEST_CODE_SEND_CODE_DATA = 1;
    int REQUEST_CODE_CHECK_CODE_DATA = 2;
    int REQUEST_CODE_RESET_PROFILE_DATA = 3;
    int REQUEST_CODE_GET_PROFILE_CODE = 4;
    int REQUEST_CODE_SIDE_LOGIN_DATA = 5;
    int REQUEST_CODE_FIND_PASSWORD_CODE = 6;
    int REQUEST_CODE_SEND_FIND_PASSWORD_CODE = 7;
    int REQUEST_CODE_BIND_CODE = 8;
    int REQUEST_CODE_SEND_BIND_CODE = 9;
    int REQUEST_CODE_QINIU_DATA = 10;
    int REQUEST_CODE_BIND_WECHAT_EXTRANET = 11;
    int REQUEST_CODE_BIND_WEIBO_EXTRANET = 12;

    /**
     * Error kinds passed as errorCode to onError; they overlap numerically with request codes 1 to
     * 3 but travel in a different parameter, so the two sets must not be compared with each other.
     */
    int ERROR_NO_NET = 1;
    int ERROR_PARSE = 2;
    int ERROR_SERVER_STATUS = 3;

    /**
     * 第三方账号绑定
     */
    void bindExtranet(String openId, String nickName, String type,RegisterModelCallback<Object> callback, int requestCode);

    /**
     * 发送找回密码短信验证码
     */
    void sendResetPasswordCode(long mobile,RegisterModelCallback<Object> callback, int requestCode);

    /**
     * 密码找回
     * @param mobile    手机号
     * @param password  新密码
     * @param requestId 请求id
     */
    void findPassword(long mobile, String password, String verify,String requestId, RegisterModelCallback<Object> callback, int requestCode);
    /**
     * 第三方登录绑定
     */
    void requestSideData(String openId, String nickName, String type,
                         String accessToken, String url,String gender, RegisterModelCallback<Object> callback, int requestCode);
    /**
     * 重置个人资料
     * @param nickName  昵称
     * @param url   头像地址
     * @param gender    性别
     * @param brief 个性签名
     * @param callback 回调
     */
    void resetProfile(String nickName, String url, String gender, String brief,
                      RegisterModelCallback<Object> callback, int requestCode);

    /**
     * 注册数据
     * @param nickName 昵称
     * @param url 头像地址
     * @param gender 性别
     * @param brief 个性签名
     */
    void registerData(long eqid, String apply_str, String verifycode,
                      String nickName, String url, String gender, String brief,
                      RegisterModelCallback<Object> callback,
                      int requestCode);

    /**
     * 发送绑定手机短信验证码
     */
    void sendBindMobileCode(long phone,RegisterModelCallback<Object> callback,int requestCode);

    /**
     * 绑定手机号码
     * @param mobile    手机号
     * @param requestId 请求ID
     */
    void bindMobile(long mobile, String requestId, String verify, RegisterModelCallback<Object> callback, int requestCode);
    /**
     * 获取个人资料
     * @param callback 回调
     */
    void getUserProfile(RegisterModelCallback<Object> callback, int requestCode);

    /**
     * 发送短信验证码
     * @param callback 回调
     */
    void sendCodeData( long apply_str,RegisterModelCallback<Object> callback, int requestCode);

    /**
     * Verifies a typed SMS code for the given number; applyStr names the purpose ("bindmobile" or
     * "findpwd" in the callers shown), and requestId comes from the matching send-code reply. The
     * callers read a new request_id and a verify value from the reply.
     */
    void checkCodeData( long eqid, String applyStr, String code,String requestId,RegisterModelCallback<Object> callback, int requestCode);

    void resetPassword( String oldPassword,String newPassword,RegisterModelCallback<Object> callback, int requestCode);

    void getQiNiuToken(RegisterModelCallback<Object> callback, int requestCode);


    /**
     * The activities here implement the raw type, so onResult receives a plain Object, which they
     * cast to a LinkedTreeMap.
     */
    interface RegisterModelCallback<T> {

        void onResult(@NonNull T object, int requestCode);

        void onError(int errorCode, String msg, int requestCode);
    }

}
