/*
 * Declares the data contract for the detail screen: one asynchronous method per request, each
 * taking a DetailModelCallback and an int requestCode that comes back with the result. It also
 * holds the constants callers use for those request codes and for error categories.
 */
package com.ralrivia.ui.module.detail;

import android.support.annotation.NonNull;

public interface IDetailModel {
    /**
     * The ERROR_ values are meant for the errorCode argument of onError and form a separate
     * numbering from the REQUEST_ codes. Equal values, such as the two 1s, therefore do not clash.
     */
    int ERROR_NO_NET = 1;
    int ERROR_PARSE = 2;
    int ERROR_SERVER_STATUS = 3;
    /**
     * The implementation treats request codes as opaque and only echoes them. A caller picks one
     * per call so that onResult can tell which payload type has arrived.
     */
    int REQUEST_GAME_DETAIL_CODE_DATA = 0;
    int REQUEST_COLLECTION_DETAIL_CODE_DATA = 1;
    int REQUEST_FEATURED_CODE_DATA = 2;
    int REQUEST_RECOMMEDN_CODE_DATA = 3;
    int REQUEST_COMMENT_CODE_DATA = 4;
    int REQUEST_COMMENT_LIKE_CODE_DATA = 5;
    int REQUEST_ADDPLAY_CODE_DATA = 6;
    int REQUEST_DELETE_COMMENTS_CODE_DATA = 7;
    int REQUEST_COMMENT_DETAIL_CODE_DATA = 8;
    int REQUEST_LIKE_RECOMMENT_CODE_DATA = 9;
    int REQUEST_COLLECTION_CODE_DATA = 10;
    int REQUEST_GAME_TOPIC_CODE_DATA = 11;
    int REQUEST_GET_CONTENT_CODE_DATA = 12;
    int REQUEST_NEW_COMMENTS_CODE_DATA = 13;
    int REQUEST_GAME_TOPIC_ADD_SUBCODE_DATA = 14;

    void addBookmark(String type, String itemId, DetailModelCallback<Object> callback, int requestCode);

    void addPlay(String uniqId, DetailModelCallback<Object> callback, int requestCode);

    void addSub(String uniqId,DetailModelCallback<Object> callback, int requestCode);

    void deleteArticleComment(String commentId, String postId, DetailModelCallback<Object> callback, int requestCode);

    void deleteComment(String commentId, String postId, DetailModelCallback<Object> callback, int requestCode);

    void gameTopic(String uniqId, DetailModelCallback<Object> callback, int requestCode);

    void getArticleComment(String id, int page, DetailModelCallback<Object> callback, int requestCode);

    void getCommentDetail(String id, int page, String type, DetailModelCallback<Object> callback, int requestCode);

    void getComments(String postId, String createTime, String uniqId, String topicId, String gameId, String order, DetailModelCallback<Object> callback, int requestCode);

    void getContent(String type, String id, DetailModelCallback<Object> callback, int requestCode);

    void likeComment(String comment_id, DetailModelCallback<Object> callback, int requestCode);

    void likeRecommend(String id, DetailModelCallback<Object> callback, int requestCode);

    void newGetComments(String type, String id, String commentId, String commentType, DetailModelCallback<Object> callback, int requestCode);

    void removeBookmark(String type, String id, DetailModelCallback<Object> callback, int requestCode);

    void removeSub(String uniqId,DetailModelCallback<Object> callback, int requestCode);

    void requestCollectionDetailData(String id, String uid, DetailModelCallback<Object> callback, int requestCode);

    void requestFeaturedData(String uniqId, String postId, String gameId, DetailModelCallback<Object> callback, int requestCode);

    void requestGameDetailData(String id, DetailModelCallback<Object> callback, int requestCode);

    void requestRecommendData(String uniqId, String postId, String order, String gameId, int page, DetailModelCallback<Object> callback, int requestCode);

    void subList(int page,DetailModelCallback<Object> callback, int requestCode);

    void unLikeComment(String comment_id, DetailModelCallback<Object> callback, int requestCode);

    void unlikeRecommend(String id, DetailModelCallback<Object> callback, int requestCode);

    /**
     * Receives the results of IDetailModel requests. onResult carries success data and onError a
     * failure category, each with the requestCode the call was made with.
     */
    interface DetailModelCallback<T> {
        void onError(int errorCode, String message, int requestCode);

        /**
         * In DetailModle, data is the unwrapped payload for most calls. For getCommentDetail,
         * getArticleComment and subList it is the HttpBaseModel envelope instead.
         */
        void onResult(@NonNull T data, int requestCode);
    }
}
