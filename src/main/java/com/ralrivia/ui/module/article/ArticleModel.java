/*
 * Sends article-list, article-comment and comment-delete requests asynchronously through
 * RetrofitManager. Each reply goes to an ArticleModelCallback along with the caller's requestCode,
 * so one callback can tell requests apart. A body code of 0 counts as success. A non-zero code
 * goes to onError for the list and comment calls but only to a toast for the delete call. The
 * onFailure handlers are empty, so a failed call reaches neither callback method.
 */
package com.ralrivia.ui.module.article;

import android.content.Context;

import com.ralrivia.bean.Article;
import com.ralrivia.bean.Comment;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.DetailApi;
import com.ralrivia.net.http.api.HomeApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleModel implements IArticleModel {
    /**
     * Used only to show the delete-failure toast.
     */
    private Context mContext;

    public ArticleModel(Context context) {
        mContext = context;
    }

    @Override
    public void requestArticleList(String category, int page, final ArticleModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(HomeApi.class)
                .getArticlelistreq(category, page)
                .enqueue(new Callback<HttpBaseModel<Article>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<Article>> call, Response<HttpBaseModel<Article>> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body(), requestCode);
                            } else {
                                callback.onError(response.body().getCode(), response.body().getMsg(), requestCode);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel<Article>> call, Throwable t) {

                    }
                });
    }

    @Override
    public void requestArticleComment(String postId, final ArticleModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(HomeApi.class)
                .getArticleCommentReq(postId)
                .enqueue(new Callback<HttpBaseModel<List<Comment>>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<List<Comment>>> call, Response<HttpBaseModel<List<Comment>>> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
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
    public void deleteComment(String commentId,String postId, final ArticleModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance().createReq(DetailApi.class)
                .deleteChuComment(commentId,postId)
                .enqueue(new Callback<HttpBaseModel>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                        if (response != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body().getData(), requestCode);
                            } else {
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
