/*
 * Implements INewGameModel by building a Retrofit request through RetrofitManager for each
 * operation and enqueueing it, so results arrive later on Retrofit's callback. The three list
 * methods send the whole HttpBaseModel body to onResult when its code is 0, and otherwise send its
 * code and message to onError. The four like/unlike methods send only the body's data on success,
 * and on a nonzero code show a toast through the stored Context instead of calling onError.
 * Transport failures reach onFailure, which is empty, so in that case the caller gets no callback
 * at all.
 */
package com.ralrivia.ui.module.newgame;

import android.content.Context;

import com.ralrivia.bean.Comment;
import com.ralrivia.bean.NewGame;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.DetailApi;
import com.ralrivia.net.http.api.HomeApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewGameModel implements INewGameModel {

    /**
     * The Context is used only to show toasts for like/unlike replies with a nonzero code, and it
     * is held for as long as the model lives.
     */
    private Context mContext;

    public NewGameModel(Context context) {
        mContext = context;
    }

    @Override
    public void getServerList(int index, final NewGameModelCallback<Object> callback, final int requestCode) {
        // index is passed straight to getServerListReq as the page number; the callers in this
        // package start at 1 and add one after each successful reply.
        RetrofitManager.getInstance().createReq(HomeApi.class).getServerListReq(index).enqueue(new Callback<HttpBaseModel<List<NewGame>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<NewGame>>> call, Response<HttpBaseModel<List<NewGame>>> response) {
                if (response != null) {
                    // A code of 0 means success; the whole body, not just its list, goes to
                    // onResult, so receivers cast it back to HttpBaseModel<List<NewGame>>.
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body(),requestCode);
                    } else {
                        callback.onError(response.body().getCode(), response.body().getMsg(),requestCode);

                    }
                }
            }

            // A network failure ends here with neither onResult nor onError, so a caller waiting
            // on this reply is never notified.
            @Override
            public void onFailure(Call<HttpBaseModel<List<NewGame>>> call, Throwable t) {

            }
        });
    }

    @Override
    public void getTestList(int index, final NewGameModelCallback<Object> callback, final int requestCode) {
        // Follows the same flow as getServerList, but against getTestListReq; replies carry
        // whatever requestCode the caller supplied.
        RetrofitManager.getInstance().createReq(HomeApi.class).getTestListReq(index).enqueue(new Callback<HttpBaseModel<List<NewGame>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<NewGame>>> call, Response<HttpBaseModel<List<NewGame>>> response) {
                if (response != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body(),requestCode);
                    } else {
                        callback.onError(response.body().getCode(), response.body().getMsg(),requestCode);

                    }
                }
            }
            @Override
            public void onFailure(Call<HttpBaseModel<List<NewGame>>> call, Throwable t) {

            }
        });
    }

    @Override
    public void getTopComment(int index, final NewGameModelCallback<Object> callback, final int requestCode) {
        // Comments arrive as HttpBaseModel<List<Comment>>, and this body is also passed whole to
        // onResult.
        RetrofitManager.getInstance().createReq(HomeApi.class).getTopCommentsReq(index).enqueue(new Callback<HttpBaseModel<List<Comment>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<Comment>>> call, Response<HttpBaseModel<List<Comment>>> response) {
                if (response != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body(), requestCode);
                    } else {
                        callback.onError(response.body().getCode(), response.body().getMsg(), requestCode);

                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<List<Comment>>> call, Throwable t) {

            }
        });
    }

    @Override
    public void likeComment(String comment_id, final NewGameModelCallback<Object> callback, final int requestCode) {
        // The response type is a raw HttpBaseModel, so on success only getData() is delivered, and
        // the callback receives it as a plain Object.
        RetrofitManager.getInstance().createReq(DetailApi.class).likeComment(comment_id).enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body().getData(), requestCode);
                    } else {
                        // A nonzero code becomes a short toast of the form "code, msg", for
                        // example code 5 with msg "fail" shows "5, fail"; onError is not called,
                        // so callers of the like methods hear only about success.
                        ToastUtils.toastShort(mContext,response.body().getCode()+ ", " + response.body().getMsg());
                    }
                }
            }
            @Override
            public void onFailure(Call<HttpBaseModel> call, Throwable t) {

            }
        });
    }

    @Override
    public void unLikeComment(String comment_id, final NewGameModelCallback<Object> callback, final int requestCode) {
        // Same flow as likeComment, but calling unLikeComment on DetailApi.
        RetrofitManager.getInstance().createReq(DetailApi.class).unLikeComment(comment_id).enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body().getData(), requestCode);
                    } else {
                        ToastUtils.toastShort(mContext,response.body().getCode()+ ", " + response.body().getMsg());

                    }
                }
            }
            @Override
            public void onFailure(Call<HttpBaseModel> call, Throwable t) {

            }
        });
    }

    @Override
    public void likeRecommend(String id, final NewGameModelCallback<Object> callback, final int requestCode) {
        // Same success and toast handling as likeComment, here for a recommendation id.
        RetrofitManager.getInstance().createReq(DetailApi.class).likeRecommend(id).enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body().getData(), requestCode);
                    } else {
                        ToastUtils.toastShort(mContext,response.body().getCode()+ ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel> call, Throwable t) {

            }
        });
    }

    @Override
    public void unlikeRecommend(String id, final NewGameModelCallback<Object> callback, final int requestCode) {
        // Mirrors likeRecommend, but calls DetailApi.unLikeRecommend.
        RetrofitManager.getInstance().createReq(DetailApi.class).unLikeRecommend(id).enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body().getData(), requestCode);
                    } else {
                        ToastUtils.toastShort(mContext,response.body().getCode()+ ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel> call, Throwable t) {

            }
        });
    }
}
