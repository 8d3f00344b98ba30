/*
 * Wraps the account endpoints in asynchronous Retrofit calls that report to a
 * RegisterModelCallback. Each method builds a request from RetrofitManager and enqueues it. When
 * the reply body has code 0, the method passes a value and the caller's requestCode to
 * callback.onResult. Any other code shows the server message as a toast. Only sendCodeData also
 * calls callback.onError. In every method onFailure is empty, so a network failure produces no
 * callback at all. registerData and requestSideData also save the returned User and set the
 * UserManager side flag, to false and true respectively.
 */
package com.ralrivia.ui.module.register;

import android.content.Context;

import com.ralrivia.bean.QiuNiuBean;
import com.ralrivia.bean.User;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.DetailApi;
import com.ralrivia.net.http.api.UserApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.storage.UserManager;
import com.ralrivia.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterModel implements IRegisterModel {
    /**
     * Used only to show server error messages as toasts.
     */
    private Context mContext;

    public RegisterModel(Context context) {
        mContext = context;
    }

    /**
     * Sends the full registration form and, on code 0, gives the caller the server's User before
     * storing it.
     */
    @Override
    public void registerData(long mobile, String password, String requestId,
                             String userName,
                             String verify, String avatar, String excerpt,
                             final RegisterModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(UserApi.class)
                .registerReq(mobile, password, requestId, userName, verify, avatar, excerpt)
                .enqueue(new Callback<HttpBaseModel<User>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<User>> call,
                                           Response<HttpBaseModel<User>> response) {
                        // Only the Response object is checked; the body is read directly.
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                                UserManager.getInstance().saveUser(response.body().getData());
                                // Plain registration clears the side flag, while requestSideData
                                // sets it.
                                UserManager.getInstance().putSide(false);
                            } else {
                                ToastUtils.toastShort(mContext, response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel<User>> call, Throwable t) {

                    }
                });
    }

    /**
     * Asks the server to send a verification code to the number; on success the data is a map
     * holding request_id, which the activity keeps for the check step.
     */
    @Override
    public void sendCodeData(long mobile,
                             final RegisterModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(UserApi.class)
                .sendCodeReq(mobile)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call,
                                           Response<HttpBaseModel> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                            } else {
                                ToastUtils.toastShort(mContext, response.body().getMsg());
                                // The only failure path in this model that reaches the callback;
                                // the activity uses it to reset the send-code UI.
                                callback.onError(response.body().getCode(), response.body().getMsg(),
                                        requestCode);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                    }
                });
    }

    /**
     * Same pattern as sendCodeData for the reset-password code, but a non-zero code only shows a
     * toast.
     */
    @Override
    public void sendResetPasswordCode(long mobile,
                                      final RegisterModelCallback<Object> callback,
                                      final int requestCode) {
        RetrofitManager.getInstance().createReq(UserApi.class)
                .sendResetPasswordCode(mobile)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call,
                                           Response<HttpBaseModel> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                            } else {
                                ToastUtils.toastShort(mContext, response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                    }
                });
    }

    /**
     * Requests a code for binding a mobile number; the reply data goes to the callback unchanged.
     */
    @Override
    public void sendBindMobileCode(long mobile, final RegisterModelCallback<Object> callback,
                                   final int requestCode) {
        RetrofitManager.getInstance().createReq(UserApi.class)
                .sendBindMobileCode(mobile)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                            } else {
                                ToastUtils.toastShort(mContext, response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                    }
                });
    }

    /**
     * Completes the binding with the request id and the code the user entered, from the preceding
     * code step.
     */
    @Override
    public void bindMobile(long mobile, String requestId,
                           String verify,
                           final RegisterModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(UserApi.class)
                .bindMobile(mobile, requestId, verify)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                            } else {
                                ToastUtils.toastShort(mContext, response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                    }
                });
    }

    /**
     * Fetches the current user's profile and passes the User on; unlike registerData, it does not
     * store it.
     */
    @Override
    public void getUserProfile(final RegisterModelCallback<Object> callback,
                               final int requestCode) {
        RetrofitManager.getInstance().createReq(UserApi.class)
                .getUserProfile()
                .enqueue(new Callback<HttpBaseModel<User>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<User>> call,
                                           Response<HttpBaseModel<User>> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                            } else {
                                ToastUtils.toastShort(mContext, response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel<User>> call, Throwable t) {

                    }
                });
    }

    /**
     * Logs in or registers by social account. status is the platform name ("wechat" or "weibo"
     * from RegisterActivity) and deviceNo is the device IMEI.
     */
    @Override
    public void requestSideData(String status, String openId,
                                String nickName, String avatar,
                                String deviceNo,
                                String unionId,
                                final RegisterModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(UserApi.class)
                .sideReq(status, openId, nickName, avatar, deviceNo, unionId)
                .enqueue(new Callback<HttpBaseModel<User>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<User>> call,
                                           Response<HttpBaseModel<User>> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                // The callback runs before the user is saved here.
                                // RegisterActivity saves the same user in its case 5 branch, so
                                // the store does not depend on this order.
                                callback.onResult(response.body().getData(), requestCode);
                                UserManager.getInstance().saveUser(response.body().getData());
                                UserManager.getInstance().putSide(true);
                            } else {
                                ToastUtils.toastShort(mContext, response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel<User>> call, Throwable t) {

                    }
                });
    }

    /**
     * Links a social account to the current user by type, open id and union id.
     */
    @Override
    public void bindExtranet(String type, String openId,
                             String unionid,
                             final RegisterModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(UserApi.class)
                .bindExtranetReq(type, openId, unionid)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call,
                                           Response<HttpBaseModel> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                // Passes the reply code, which is always 0 in this branch, in
                                // place of the data, so callers get only a success signal.
                                callback.onResult(response.body().getCode(), requestCode);
                            } else {
                                ToastUtils.toastShort(mContext, response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                    }
                });
    }

    /**
     * Verifies a code. RegisterActivity passes "registerpwd" as status and the user's input as
     * verify. The reply data is a map with request_id and verify, which the next step needs.
     */
    @Override
    public void checkCodeData(long mobile, String status, String verify,
                              String requestId,
                              final RegisterModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(UserApi.class)
                .checkCodeReq(status, requestId, verify, mobile)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call,
                                           Response<HttpBaseModel> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                            } else {
                                ToastUtils.toastShort(mContext, response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                    }
                });
    }

    /**
     * Sets a new password for a mobile number, using the verify value and request id from an
     * earlier code step.
     */
    @Override
    public void findPassword(long mobile, String password,
                             String verify,
                             String requestId, final RegisterModelCallback<Object> callback,
                             final int requestCode) {
        RetrofitManager.getInstance().createReq(UserApi.class)
                .findPassword(mobile, password, verify, requestId)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                            } else {
                                ToastUtils.toastShort(mContext, response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                    }
                });
    }

    /**
     * Changes the password of the signed-in user from old to new; no verification code is
     * involved.
     */
    @Override
    public void resetPassword(String oldPwd, String newPwd,
                              final RegisterModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(UserApi.class)
                .resetPassword(oldPwd, newPwd)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                            } else {
                                ToastUtils.toastShort(mContext, response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                    }
                });
    }

    @Override
    public void getQiNiuToken(final RegisterModelCallback<Object> callback, final int requestCode) {
        // Unlike the other methods, this one uses DetailApi, and on success passes the QiuNiuBean
        // it returns.
        RetrofitManager.getInstance().createReq(DetailApi.class)
                .getQiNiuToken()
                .enqueue(new Callback<HttpBaseModel<QiuNiuBean>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<QiuNiuBean>> call, Response<HttpBaseModel<QiuNiuBean>> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                            } else {
                                ToastUtils.toastShort(mContext, response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel<QiuNiuBean>> call, Throwable t) {

                    }
                });
    }

    /**
     * Updates the profile fields in one request.
     */
    @Override
    public void resetProfile(String avatar, String nickname, String steam, String desc,
                             final RegisterModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(UserApi.class)
                .resetProfile(avatar, nickname, steam, desc)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                // Success passes the server message string to the callback instead
                                // of the data.
                                callback.onResult(response.body().getMsg(), requestCode);
                            } else {
                                ToastUtils.toastShort(mContext, response.body().getMsg());
                            }
                        }
                    }

                    // As in every method here, a transport failure is dropped and the callback is
                    // never called.
                    @Override
                    public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                    }
                });
    }
}
