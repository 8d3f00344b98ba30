/*
 * Wraps the server's fun-post endpoints as asynchronous Retrofit calls and routes each result back
 * through a StreetModelCallback. Every method follows one pattern: get the StreetApi or DetailApi
 * proxy from the RetrofitManager singleton, enqueue the call, and in onResponse treat a body code
 * of 0 as success and any other code as an error shown in a short toast. The caller's requestCode
 * is handed back unchanged with each result, so one callback object can serve several requests at
 * once. The only state the methods share is the Context kept for those toasts.
 */
package com.ralrivia.ui.module.fun;

import android.content.Context;

import com.ralrivia.bean.Comment;
import com.ralrivia.bean.Fun;
import com.ralrivia.bean.QiuNiuBean;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.DetailApi;
import com.ralrivia.net.http.api.StreetApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FunModel implements IFunModel {

    /**
     * Read only by the error toasts in the response handlers. It is held for as long as this model
     * is referenced.
     */
    private Context mContext;
    public FunModel(Context context) {
        this.mContext = context;
    }

    /**
     * Fetches one page of posts sorted by order. On success the callback receives the whole
     * HttpBaseModel wrapper, not just its list, so the receiver has to call getData itself to
     * reach the List of Fun.
     */
    @Override
    public void getFunList(String order, int page, final StreetModelCallback<Object> callback, final int requestCode) {
        // enqueue returns at once and runs the request off the calling thread, so this method has
        // no result of its own; the outcome arrives later through onResponse.
        RetrofitManager.getInstance().createReq(StreetApi.class)
                .getFunList(order, page)
                .enqueue(new Callback<HttpBaseModel<List<Fun>>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<List<Fun>>> call, Response<HttpBaseModel<List<Fun>>> response) {
                        // Retrofit leaves body() null when the HTTP status is not 2xx or the body
                        // is empty. Such replies reach neither the callback nor a toast; only a
                        // parsed body gets past this check.
                        if(response != null && response.body() != null) {
                            // The server signals success with a code of 0 inside the body. HTTP
                            // status alone is not enough, because a 200 reply can still carry a
                            // non-zero code.
                            if(response.body().getCode() == 0) {
                                callback.onResult(response.body(), requestCode);
                            }else {
                                // Joins code and message with a comma, so code 500 with msg "busy"
                                // shows the toast "500, busy". The callback gets no call on this
                                // branch.
                                ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel<List<Fun>>> call, Throwable t) {

                    }

                });
    }

    /**
     * Publishes a new post from an image reference, text, source and nsfw flag, passing them
     * through as given. The reply is an untyped HttpBaseModel, and on success the whole wrapper is
     * forwarded rather than its data.
     */
    @Override
    public void postFun(String image, String cotent, String source, int nsfw, final StreetModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(StreetApi.class)
                .postFun(image, cotent, source, nsfw)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if(response != null && response.body() != null) {
                            if(response.body().getCode() == 0) {
                                callback.onResult(response.body(), requestCode);
                            }else {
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
     * Sends only funId to the like endpoint. On code 0 the whole untyped wrapper goes to the
     * callback; dislikeFun, unlikeFun, undislikeFun and reportFun below follow the same shape with
     * their own endpoints.
     */
    @Override
    public void likeFun(String funId, final StreetModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(StreetApi.class)
                .likeFun(funId)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if(response != null && response.body() != null) {
                            if(response.body().getCode() == 0) {
                                callback.onResult(response.body(), requestCode);
                            }else {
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
     * Same flow as likeFun, but through the dislike endpoint for funId.
     */
    @Override
    public void dislikeFun(String funId, final StreetModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(StreetApi.class)
                .dislikeFun(funId)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if(response != null && response.body() != null) {
                            if(response.body().getCode() == 0) {
                                callback.onResult(response.body(), requestCode);
                            }else {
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
     * Calls the unlike endpoint for funId and forwards the whole wrapper on success, as likeFun
     * does.
     */
    @Override
    public void unlikeFun(String funId, final StreetModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(StreetApi.class)
                .unlikeFun(funId)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if(response != null && response.body() != null) {
                            if(response.body().getCode() == 0) {
                                callback.onResult(response.body(), requestCode);
                            }else {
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
     * Calls the undislike endpoint for funId and forwards the whole wrapper on success.
     */
    @Override
    public void undislikeFun(String funId, final StreetModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(StreetApi.class)
                .undislikeFun(funId)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if(response != null && response.body() != null) {
                            if(response.body().getCode() == 0) {
                                callback.onResult(response.body(), requestCode);
                            }else {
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
     * Reports the post with funId. The callback sees only the wrapper, so any outcome beyond the
     * code and message lives in its data field.
     */
    @Override
    public void reportFun(String funId, final StreetModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(StreetApi.class)
                .reportFun(funId)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if(response != null && response.body() != null) {
                            if(response.body().getCode() == 0) {
                                callback.onResult(response.body(), requestCode);
                            }else {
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
     * Loads one post by funId. Unlike the list and vote calls above, this one unwraps the body
     * before handing it on.
     */
    @Override
    public void getFunDetail(String funId, final StreetModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(StreetApi.class)
                .getFunDetail(funId)
                .enqueue(new Callback<HttpBaseModel<Fun>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<Fun>> call, Response<HttpBaseModel<Fun>> response) {
                        if(response != null && response.body() != null) {
                            if(response.body().getCode() == 0) {
                                // Passes getData(), so the Object handed to onResult is the Fun
                                // itself, not an HttpBaseModel.
                                callback.onResult(response.body().getData(), requestCode);
                            }else {
                                ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel<Fun>> call, Throwable t) {

                    }
                });
    }

    /**
     * Loads one page of comments for funId. Like getFunList it forwards the whole wrapper, and the
     * comment list sits in its data field.
     */
    @Override
    public void getFunComments(String funId, int page, final StreetModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(StreetApi.class)
                .getFunComments(funId, page)
                .enqueue(new Callback<HttpBaseModel<List<Comment>>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<List<Comment>>> call, Response<HttpBaseModel<List<Comment>>> response) {
                        if(response != null && response.body() != null) {
                            if(response.body().getCode() == 0) {
                                callback.onResult(response.body(), requestCode);
                            }else {
                                ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel<List<Comment>>> call, Throwable t) {

                    }
                });
    }

    /**
     * Sends content through the saveComments endpoint for funId, with pid and underId passed on as
     * given. On success the callback gets the unwrapped Comment from the reply.
     */
    @Override
    public void sendComments(String funId, String content, String pid, String underId, final StreetModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(StreetApi.class)
                .saveComments(funId, content, pid, underId)
                .enqueue(new Callback<HttpBaseModel<Comment>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<Comment>> call, Response<HttpBaseModel<Comment>> response) {
                        if(response != null && response.body() != null) {
                            if(response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                            }else {
                                ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel<Comment>> call, Throwable t) {

                    }
                });
    }

    /**
     * Takes no request arguments and goes through DetailApi instead of StreetApi. On success the
     * callback gets the unwrapped QiuNiuBean rather than the wrapper.
     */
    @Override
    public void getQiNiuToken(final StreetModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(DetailApi.class)
                .getQiNiuToken()
                .enqueue(new Callback<HttpBaseModel<QiuNiuBean>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<QiuNiuBean>> call, Response<HttpBaseModel<QiuNiuBean>> response) {
                        if(response != null && response.body() != null) {
                            if(response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                            }else {
                                ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel<QiuNiuBean>> call, Throwable t) {

                    }
                });
    }

    /**
     * Deletes the comment with commentId. The reply is an untyped HttpBaseModel, yet getData() is
     * forwarded, so the callback receives whatever data field the server sent, typed only as
     * Object.
     */
    @Override
    public void deleteComment(String commentId, final StreetModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(StreetApi.class)
                .deleteComment(commentId)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if(response != null && response.body() != null) {
                            if(response.body().getCode() == 0) {
                                // Because the wrapper is raw, getData() here yields a plain
                                // Object, and the compiler checks nothing about its shape.
                                callback.onResult(response.body().getData(), requestCode);
                            }else {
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
     * Uses DetailApi, as unLikeComment below does, and on code 0 forwards getData() of the untyped
     * body rather than the wrapper.
     */
    @Override
    public void likeComment(String comment_id, final StreetModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(DetailApi.class)
                .likeComment(comment_id)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if(response != null && response.body() != null) {
                            if(response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                            }else {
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
     * Undoes likeComment for comment_id through DetailApi. Success and error handling match
     * likeComment exactly.
     */
    @Override
    public void unLikeComment(String comment_id, final StreetModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(DetailApi.class)
                .unLikeComment(comment_id)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if(response != null && response.body() != null) {
                            if(response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                            }else {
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
