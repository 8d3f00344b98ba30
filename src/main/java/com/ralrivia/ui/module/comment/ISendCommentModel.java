/*
 * Declares the contract for sending comments. It has three send variants for different targets, a
 * call that fetches an upload token, and a callback that reports a result or an error code,
 * together with the requestCode the caller passed, so one callback can serve several calls.
 */
package com.ralrivia.ui.module.comment;

import android.support.annotation.NonNull;

public interface ISendCommentModel {
    int REQUEST_CODE_SEND_COMMENT_DATA = 0;
    int REQUEST_CODE_QINIU_DATA = 1;
    /**
     * Error codes travel in onError's errorCode, apart from the request codes, so ERROR_NO_NET and
     * REQUEST_CODE_QINIU_DATA both being 1 does not clash.
     */
    int ERROR_NO_NET = 1;//网络问题
    int ERROR_PARSE = 2;//数据解析有问题
    int ERROR_SERVER_STATUS = 3;//后台返回错误但合法

    void sendComments(String id, String content, String replyId, String replyToUserId, SendCommentModelCallback<Object> callback, int requestCode);

    void sendArticleCommentData(String model, String articleId, String comment, String replyId, String replyToUserId, int rating, String groupId, String photoUrl, SendCommentModelCallback<Object> callback, int requestCode);

    void getQiNiuToken(SendCommentModelCallback<Object> callback, int requestCode);

    void sendCommentData(String model, String postId, String comment, String replyId, String replyToUserId, int rating, String groupId, String photoUrl, String topicId, Integer voteOption, SendCommentModelCallback<Object> callback, int requestCode);

    /**
     * Results arrive as Object; the activity in this package casts them by requestCode.
     */
    interface SendCommentModelCallback<T> {
        void onResult(@NonNull T result, int requestCode);

        void onError(int errorCode, String errorMsg, int requestCode);
    }
}
