/*
 * Wraps the HomeApi endpoints obtained from RetrofitManager. Each method builds a Call, enqueues
 * it asynchronously and hands the outcome to the given callback along with the caller's
 * requestCode, so one callback can serve several requests. The timeline and message calls pass the
 * whole body on. The three posting methods and userPortraitReq deliver only the message when the
 * body code is 0 and show a toast otherwise.
 */
package com.ralrivia.ui.module.home;

import android.content.Context;

import com.ralrivia.bean.TimeLine;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.HomeApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.ui.module.fun.IFunModel;
import com.ralrivia.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeModel implements IHomeModel {

    /**
     * Used only for toasts on non-zero body codes; HomeFragment passes its activity.
     */
    private Context mContext;

    public HomeModel(Context context) {
        mContext = context;
    }

    /**
     * requestCode is never sent to the server, only returned with the result so the caller can
     * tell requests apart.
     */
    @Override
    public void requestHomeData(String type, String order, int page, final HomeModelCallback<Object> callback, final int requestCode) {
        Call<HttpBaseModel<List<TimeLine>>> call =
                RetrofitManager.getInstance().createReq(HomeApi.class).homeTimeLineReq(type, order, page);
        // On Android, Retrofit delivers onResponse and onFailure on the main thread, so callbacks
        // may touch views.
        call.enqueue(new Callback<HttpBaseModel<List<TimeLine>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<TimeLine>>> call, Response<HttpBaseModel<List<TimeLine>>> response) {
                if(response != null) {
                    // The body's code field is not inspected here, so server error codes arrive as
                    // results; body() is null for a non-2xx status, and HomeFragment tests for
                    // that null.
                    callback.onResult(response.body(), requestCode);
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<List<TimeLine>>> call, Throwable t) {
                // Every transport failure arrives as code 0 with an empty message, so callers can
                // only branch on requestCode.
                callback.onError(0, "", requestCode);
            }
        });
    }

    /**
     * Fetches messages and hands back the whole body under requestCode.
     */
    @Override
    public void messageData(final HomeModelCallback<Object> callback, final int requestCode) {
        Call<HttpBaseModel> call =
                RetrofitManager.getInstance().createReq(HomeApi.class).messageReq();
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if(response != null) {
                    callback.onResult(response.body(), requestCode);
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel> call, Throwable t) {

            }
        });
    }

    /**
     * Sends profile answers. On body code 0 only the message string reaches the callback; any
     * other code becomes a toast "code, message" and the callback is not called.
     */
    @Override
    public void userPortraitReq(String gameCategory, int sex, String age, String game_time, boolean isGemini, final HomeModelCallback<Object> callback, final int requestCode) {
        Call<HttpBaseModel> call =
                RetrofitManager.getInstance().createReq(HomeApi.class).userPortraitReq(gameCategory, sex, age, game_time, isGemini);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                // Both the response and its body must be non-null before getCode is read, so an
                // HTTP error with no body gives neither result nor toast.
                if(response != null && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        // For a body with code 0 and msg "ok", onResult receives the string "ok",
                        // not the model.
                        callback.onResult(response.body().getMsg(), requestCode);
                    } else {
                        // haddle error at here
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel> call, Throwable t) {

            }
        });
    }

    /**
     * Publishes a news item under the same code-0-or-toast rule, but reports through
     * IFunModel.StreetModelCallback.
     */
    @Override
    public void postNews(String title, String cotent, String link, String linkTitle, String cover, final IFunModel.StreetModelCallback<Object> callback, final int requestCode) {
        Call<HttpBaseModel> call =
                RetrofitManager.getInstance().createReq(HomeApi.class).postNewsReq(title, cotent, link, linkTitle, cover);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if(response != null && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body().getMsg(), requestCode);
                    } else {
                        // haddle error at here
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel> call, Throwable t) {

            }
        });
    }

    /**
     * Publishes a topic; uniq_id and isdocument go to HomeApi unchanged, and the result follows
     * the code-0-or-toast rule.
     */
    @Override
    public void postTopic(String title, String cotent, String link, String linkTitle, String cover, String uniq_id, String isdocument, final IFunModel.StreetModelCallback<Object> callback, final int requestCode) {
        Call<HttpBaseModel> call =
                RetrofitManager.getInstance().createReq(HomeApi.class).postTopicReq(title, cotent, link, linkTitle, cover, uniq_id, isdocument);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body().getMsg(), requestCode);
                    } else {
                        // haddle error at here
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel> call, Throwable t) {
            }
        });
    }

    /**
     * All eight fields go to sendCommentReq unchanged, in the same order; success delivers the
     * body message, and a non-zero code becomes a toast.
     */
    @Override
    public void sendComment(String type, String articleId, String pid, String under_id, String cover, String link,
                            String content, String vote_option, final IFunModel.StreetModelCallback<Object> callback, final int requestCode) {
        Call<HttpBaseModel> call =
                RetrofitManager.getInstance().createReq(HomeApi.class).sendCommentReq(type, articleId, pid, under_id, cover,
                        link, content, vote_option);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if(response != null && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body().getMsg(), requestCode);
                    } else {
                        // haddle error at here
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel> call, Throwable t) {
            }
        });
    }
}
