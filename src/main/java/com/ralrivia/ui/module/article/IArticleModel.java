/*
 * Defines the contract for article data requests: each call takes a requestCode that the model
 * passes back through ArticleModelCallback, so one callback can serve several requests.
 */
package com.ralrivia.ui.module.article;

import android.support.annotation.NonNull;

public interface IArticleModel {
    /**
     * Error codes and request codes are separate sets; ERROR_NO_NET and
     * REQUEST_CODE_ARTICLE_COMMENT_DATA are both 1.
     */
    public static final int ERROR_NO_NET = 0x01;
    public static final int ERROR_PARSE = 0x02;
    public static final int ERROR_SERVER_STATUS = 0x03;
    public static final int REQUEST_CODE_ARTICLE_LIST_DATA = 0x00;
    public static final int REQUEST_CODE_ARTICLE_COMMENT_DATA = 0x01;

    void requestArticleList(String category, int page, ArticleModelCallback<Object> callback, int requestCode);

    void requestArticleComment(String postId, ArticleModelCallback<Object> callback, int requestCode);

    interface ArticleModelCallback<T> {
        void onResult(@NonNull T result, int requestCode);

        void onError(int errorCode, String errorMsg, int requestCode);
    }

    void deleteComment(String commentId,String postId, IArticleModel.ArticleModelCallback<Object> callback, int requestCode);
}
