/*
 * Sends comment data and a token request to the server with Retrofit, and hands successful results
 * back through a callback. Each of the four methods builds an API proxy through RetrofitManager,
 * enqueues an asynchronous call, and checks on response that a body exists and its code is 0
 * before passing getData() and the caller's requestCode to onResult. A nonzero code shows a short
 * toast with the code and message, using the Context given at construction. Network failures and
 * missing bodies end without any callback or toast.
 */
package com.ralrivia.ui.module.comment;

import android.content.Context;

import com.ralrivia.bean.Comment;
import com.ralrivia.bean.QiuNiuBean;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.DetailApi;
import com.ralrivia.net.http.api.StreetApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendCommentModel implements ISendCommentModel {
    /**
     * Used only to show toasts for nonzero server codes, and kept for as long as this model lives.
     */
    private Context mContext;

    public SendCommentModel(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void sendCommentData(String model, String funId, String content, String pid, String underId, int isOpen, String isBack, String attachment,
                                String articleId, Integer voteOption, final SendCommentModelCallback<Object> callback, final int requestCode) {
        // All ten arguments go in the same order to DetailApi.saveComments; requestCode comes back
        // unchanged in onResult, so one callback can tell which request finished.
        RetrofitManager.getInstance().createReq(DetailApi.class).saveComments(model, funId, content, pid, underId, isOpen,
                isBack, attachment,articleId,voteOption).enqueue(new Callback<HttpBaseModel<Comment>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<Comment>> call, Response<HttpBaseModel<Comment>> response) {
                // Retrofit leaves body() null for non-2xx responses, so such replies fall through
                // here silently instead of failing on getCode().
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body().getData(), requestCode);
                    } else {
                        // A reply with code 1001 and msg "denied" shows the toast "1001, denied".
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }
                }
            }

            // Connection or parsing errors end here and never reach the callback.
            @Override
            public void onFailure(Call<HttpBaseModel<Comment>> call, Throwable t) {
            }
        });
    }

    @Override
    public void sendComments(String funId, String content, String pid, String underId,
                             final SendCommentModelCallback<Object> callback, final int requestCode) {
        // Follows the same response handling as sendCommentData, but sends only four fields, to
        // StreetApi.
        RetrofitManager.getInstance().createReq(StreetApi.class).saveComments(funId, content, pid, underId).enqueue(new Callback<HttpBaseModel<Comment>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<Comment>> call, Response<HttpBaseModel<Comment>> response) {
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body().getData(), requestCode);
                    } else {
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<Comment>> call, Throwable t) {
            }
        });
    }


    @Override
    public void sendArticleCommentData(String model, String funId, String content, String pid, String underId, int isOpen, String isBack, String attachment, SendCommentModelCallback<Object> callback, int requestCode) {
        // Posts through saveChuComments without articleId or voteOption; the callback parameters
        // are captured though not declared final, which the language allows because they are never
        // reassigned.
        RetrofitManager.getInstance().createReq(DetailApi.class).saveChuComments(model, funId, content, pid, underId, isOpen,
                isBack, attachment).enqueue(new Callback<HttpBaseModel<Comment>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<Comment>> call, Response<HttpBaseModel<Comment>> response) {
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body().getData(), requestCode);
                    } else {
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<Comment>> call, Throwable t) {
            }
        });
    }

    @Override
    public void getQiNiuToken(final SendCommentModelCallback<Object> callback, final int requestCode) {
        // The token request takes no arguments, and its QiuNiuBean result reaches the callback
        // typed as Object, so the receiver must cast it, choosing the type by requestCode.
        RetrofitManager.getInstance().createReq(DetailApi.class).getQiNiuToken().enqueue(new Callback<HttpBaseModel<QiuNiuBean>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<QiuNiuBean>> call, Response<HttpBaseModel<QiuNiuBean>> response) {
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body().getData(), requestCode);
                    } else {
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<QiuNiuBean>> call, Throwable t) {
            }
        });
    }
}
