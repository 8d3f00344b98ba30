/*
 * Wraps the app's Retrofit endpoints for the discover screens, and each method sends one
 * asynchronous request and routes the reply to a DiscoverDetailModelCallback. A reply whose body
 * code is 0 goes to onResult, and any other code goes to onError with the server's code and
 * message. The caller's requestCode is passed back unchanged, so one callback can serve several
 * requests. Most methods hand over the whole HttpBaseModel envelope, while requestCategory hands
 * over only its data list.
 */
package com.ralrivia.ui.module.discover;

import android.content.Context;

import com.ralrivia.bean.Category;
import com.ralrivia.bean.DiscoverDetail;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.HomeApi;
import com.ralrivia.net.http.api.ProfileApi;
import com.ralrivia.net.http.bean.HttpBaseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverModle implements IDiscoverModel {

    private Context mContext;

    public DiscoverModle(Context context) {
        this.mContext = context;
    }

    @Override
    public void requestDailyPushData(String date, int page, final DiscoverDetailModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(HomeApi.class)
                .dailyPushReq(date, page).enqueue(new Callback<HttpBaseModel<List<DiscoverDetail>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<DiscoverDetail>>> call, Response<HttpBaseModel<List<DiscoverDetail>>> response) {
                if (response != null) {
                    // Success is decided by the code field inside the response body, with 0
                    // meaning success.
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body(), requestCode);
                    } else {
                        callback.onError(response.body().getCode(), response.body().getMsg(), requestCode);
                    }

                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<List<DiscoverDetail>>> call, Throwable t) {

            }
        });
    }

    @Override
    public void requestNewGameList(int type, int page, final DiscoverDetailModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(HomeApi.class)
                .newGameListReq(type, page).enqueue(new Callback<HttpBaseModel<List<DiscoverDetail>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<DiscoverDetail>>> call, Response<HttpBaseModel<List<DiscoverDetail>>> response) {
                if (response != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body(), requestCode);
                    } else {
                        callback.onError(response.body().getCode(), response.body().getMsg(), requestCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<List<DiscoverDetail>>> call, Throwable t) {

            }
        });
    }

    @Override
    public void getCategoryList(int tag, int page, final DiscoverDetailModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(HomeApi.class)
                .getCategoryList(tag, page).enqueue(new Callback<HttpBaseModel<List<DiscoverDetail>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<DiscoverDetail>>> call, Response<HttpBaseModel<List<DiscoverDetail>>> response) {
                if (response != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body(), requestCode);
                    } else {
                        callback.onError(response.body().getCode(), response.body().getMsg(), requestCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<List<DiscoverDetail>>> call, Throwable t) {

            }
        });
    }

    @Override
    public void requestCategory(final DiscoverDetailModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(HomeApi.class)
                .getCategoryReq().enqueue(new Callback<HttpBaseModel<List<Category>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<Category>>> call, Response<HttpBaseModel<List<Category>>> response) {
                if (response != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body().getData(), requestCode);
                    } else {
                        callback.onError(response.body().getCode(), response.body().getMsg(), requestCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<List<Category>>> call, Throwable t) {

            }
        });
    }

    @Override
    public void getMyPlay(String uid, int page, final DiscoverDetailModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(ProfileApi.class)
                .getMyPlayReq(uid, page).enqueue(new Callback<HttpBaseModel<List<DiscoverDetail>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<DiscoverDetail>>> call, Response<HttpBaseModel<List<DiscoverDetail>>> response) {
                if (response != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body(), requestCode);
                    } else {
                        callback.onError(response.body().getCode(), response.body().getMsg(), requestCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<List<DiscoverDetail>>> call, Throwable t) {

            }
        });
    }
}
