/*
 * Declares the Retrofit endpoints for user accounts: sending and checking verification codes,
 * registering, logging in with a mobile and password or with an outside account, binding a mobile
 * or outside account, reading the profile, and changing the password or profile. Mobile numbers
 * are typed as long, so a leading zero or plus sign cannot be sent. Checking a code, binding a
 * mobile, registering and finding a password all send request_id and verify together with the
 * mobile. The login, outside-login, register and profile calls return a User payload; the rest
 * return a bare HttpBaseModel.
 */
package com.ralrivia.net.http.api;

import com.ralrivia.bean.User;
import com.ralrivia.net.http.bean.HttpBaseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface UserApi {
    /**
     * 发送注册验证码
     */
    @FormUrlEncoded
    @POST("api/sendRegisterCode")
    Call<HttpBaseModel> sendCodeReq(@Field("mobile") long mobile);

    /**
     * 检验验证码
     */
    @FormUrlEncoded
    @POST("api/checkCode")
    Call<HttpBaseModel> checkCodeReq(@Field("type") String type,
                                     @Field("request_id") String requestId,
                                     @Field("verify") String verify,
                                     @Field("mobile") long mobile);

    /**
     * 绑定手机
     */
    @FormUrlEncoded
    @POST("api/bindMobile")
    Call<HttpBaseModel> bindMobile(@Field("mobile") long mobile,
                                   @Field("request_id") String requestId,
                                   @Field("verify") String verify);

    /**
     * 获取用户资料
     */
    @GET("api/getUserProfile")
    Call<HttpBaseModel<User>> getUserProfile();

    /**
     * type tells which kind of outside account is bound, and open_id and unionid are passed as
     * given.
     */
    @FormUrlEncoded
    @POST("api/bindExtranet")
    Call<HttpBaseModel> bindExtranetReq(@Field("type") String type,
                                        @Field("open_id") String openId,
                                        @Field("unionid") String unionid);

    /**
     * Logs in by mobile and password and returns the User as the payload.
     */
    @FormUrlEncoded
    @POST("api/mobileLogin")
    Call<HttpBaseModel<User>> loginReq(@Field("mobile") long mobile,
                                       @Field("password") String password);

    /**
     * Besides the outside identifiers, this login also sends username, avatar and device_id, and
     * it returns the User like the mobile login does.
     */
    @FormUrlEncoded
    @POST("api/outsideLogin")
    Call<HttpBaseModel<User>> sideReq(@Field("type") String type,
                                      @Field("open_id") String open_id,
                                      @Field("username") String username,
                                      @Field("avatar") String avatar,
                                      @Field("device_id") String device_id,
                                      @Field("unionid") String unionid);

    /**
     * Registration sends the verification pair request_id and verify, plus username, avatar and
     * excerpt, and it returns a User payload.
     */
    @FormUrlEncoded
    @POST("api/register")
    Call<HttpBaseModel<User>> registerReq(@Field("mobile") long mobile,
                                          @Field("password") String password,
                                          @Field("request_id") String requestId,
                                          @Field("username") String username,
                                          @Field("verify") String verify,
                                          @Field("avatar") String avatar,
                                          @Field("excerpt") String excerpt);

    /**
     * Codes for registration, binding and password reset each have their own send endpoint, and
     * each sends only the mobile.
     */
    @FormUrlEncoded
    @POST("api/sendBindMobileCode")
    Call<HttpBaseModel> sendBindMobileCode(@Field("mobile") long mobile);

    /**
     * Changes the password by sending the old password together with the new one.
     */
    @FormUrlEncoded
    @POST("api/resetPassword")
    Call<HttpBaseModel> resetPassword(@Field("old_password") String old_password,
                                      @Field("password") String password);

    /**
     * The bracketed names param[...] put all four values under one param key in the form body.
     * Retrofit leaves out a field whose argument is null, so passing null for a value omits that
     * entry.
     */
    @FormUrlEncoded
    @POST("api/resetProfile")
    Call<HttpBaseModel> resetProfile(@Field("param[avatar]") String avatar,
                                     @Field("param[nickname]") String nickname,
                                     @Field("param[steam]") String steam,
                                     @Field("param[excerpt]") String excerpt);

    @FormUrlEncoded
    @POST("api/sendResetPasswordCode")
    Call<HttpBaseModel> sendResetPasswordCode(@Field("mobile") long mobile);

    /**
     * Unlike resetPassword, this sets a new password from the mobile and a verification pair, with
     * no old password.
     */
    @FormUrlEncoded
    @POST("api/findPassword")
    Call<HttpBaseModel> findPassword(@Field("mobile") long mobile,
                                     @Field("password") String password,
                                     @Field("verify") String verify,
                                     @Field("request_id") String request_id);
}
