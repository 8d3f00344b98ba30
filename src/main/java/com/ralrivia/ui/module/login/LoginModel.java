/*
 * Sends login requests through the shared Retrofit client and hands the returned user back
 * asynchronously. Both methods follow the same path: they build the request from UserApi, enqueue
 * it, and, when the body code is 0, store the user in UserManager, record which kind of login
 * produced it, then pass the user to the callback with the caller's requestCode. A nonzero code
 * shows a toast with the code and message instead, and the callback is not called.
 */
package com.ralrivia.ui.module.login;

import android.content.Context;

import com.ralrivia.bean.User;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.UserApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.storage.UserManager;
import com.ralrivia.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginModel implements ILoginModel {

    /**
     * Used only as the context for the error toasts shown inside the response callbacks.
     */
    private Context mContext;

    public LoginModel(Context context) {
        this.mContext = context;
    }

    @Override
    public void requestOfficialData(long name,String password, final LoginModelCallback<Object> callback, final int requestCode) {
        // The account is sent as a number, so callers must parse the typed text first; enqueue
        // returns at once and the outcome arrives in the Callback below.
        RetrofitManager.getInstance().createReq(UserApi.class).loginReq(name,password).enqueue(new Callback<HttpBaseModel<User>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<User>> call, Response<HttpBaseModel<User>> response) {
                if (response != null) {
                    // Code 0 is the only success case; every other code goes to the toast branch.
                    if (response.body().getCode() == 0) {
                        UserManager.getInstance().saveUser(response.body().getData());
                        // false marks this stored user as coming from account-and-password login;
                        // requestSideData stores true instead.
                        UserManager.getInstance().putSide(false);
                        // The requestCode is passed back unchanged, so one callback can tell its
                        // requests apart.
                        callback.onResult(response.body().getData(), requestCode);
                    } else {
                        // On a nonzero code the callback receives nothing and only the toast
                        // reports it: for code 5 and message m the text is "5, m".
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<User>> call, Throwable t) {
            }
        });
    }

    @Override
    public void requestSideData(String type, String openId, String userName, String avatar, String deviceId, String unionId, final LoginModelCallback<Object> callback, final int requestCode) {
        // The type and the third-party ids are passed unchanged to sideReq.
        RetrofitManager.getInstance().createReq(UserApi.class).sideReq(type, openId, userName, avatar, deviceId, unionId).enqueue(new Callback<HttpBaseModel<User>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<User>> call, Response<HttpBaseModel<User>> response) {
                if (response != null) {
                    if (response.body().getCode() == 0) {
                        UserManager.getInstance().saveUser(response.body().getData());
                        // true marks the stored user as coming from third-party login, the
                        // counterpart of the false set by requestOfficialData.
                        UserManager.getInstance().putSide(true);
                        callback.onResult(response.body().getData(), requestCode);
                    } else {
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<User>> call, Throwable t) {
            }
        });
    }
}
