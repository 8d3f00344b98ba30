/*
 * Runs every detail-screen network request with the same asynchronous pattern. Each method gets
 * the DetailApi service from the RetrofitManager singleton, builds the Retrofit Call for its
 * endpoint and enqueues it. When the response arrives, the decoded payload goes to the caller's
 * DetailModelCallback together with the requestCode the caller supplied. A body whose code field
 * is 0 counts as success; any other code shows a short toast built from the code and message, and
 * the callback is not called. The requestCode is never read here, only echoed back, so one
 * callback object can serve many requests in flight and tell their results apart.
 */
package com.ralrivia.ui.module.detail;

import android.content.Context;

import com.ralrivia.bean.Collection;
import com.ralrivia.bean.Comment;
import com.ralrivia.bean.CommentDetail;
import com.ralrivia.bean.Content;
import com.ralrivia.bean.Featured;
import com.ralrivia.bean.Game;
import com.ralrivia.bean.GameTopic;
import com.ralrivia.bean.Sub;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.DetailApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements every request declared by IDetailModel. Each method returns as soon as its call is
 * enqueued, and the result arrives later through the callback.
 */
public class DetailModle implements IDetailModel {

    /**
     * Used only as the context for toasts shown when the server answers with a non-zero code.
     */
    private Context mContext;

    public DetailModle(Context context) {
        mContext = context;
    }

    /**
     * Fetches a single Game by id. On success the callback receives the unwrapped Game, not the
     * HttpBaseModel envelope around it.
     */
    @Override
    public void requestGameDetailData(String id, DetailModelCallback<Object> callback, final int requestCode) {
        // The service proxy is obtained on each call instead of being held in a field, so no
        // method depends on state left behind by another.
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        // Creating the Call sends nothing; the request starts only when enqueue is called below.
        Call<HttpBaseModel<Game>> call = api.getGameDetailReq(id);
        // enqueue runs the request off the calling thread. Retrofit on Android delivers these
        // callbacks on the main thread, which is what lets the error branch show a toast directly.
        call.enqueue(new Callback<HttpBaseModel<Game>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<Game>> call, Response<HttpBaseModel<Game>> response) {
                // An HTTP error status or a body that could not be converted leaves body() null.
                // That case skips both the toast and the callback.
                if (response != null && response.body() != null){
                    // Code 0 is the envelope's success marker, and only then is the data
                    // forwarded.
                    if (response.body().getCode() == 0){
                        callback.onResult(response.body().getData(), requestCode);
                    }else {
                        // Example: a body with code 5 and msg "x" shows the toast "5, x".
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<Game>> call, Throwable t) {

            }
        });
    }

    /**
     * Loads a Collection by id, sending uid alongside it. The callback receives the unwrapped
     * Collection.
     */
    @Override
    public void requestCollectionDetailData(String id, String uid, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel<Collection>> call = api.getCollectionDetailReq(id, uid);
        call.enqueue(new Callback<HttpBaseModel<Collection>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<Collection>> call, Response<HttpBaseModel<Collection>> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
                        callback.onResult(response.body().getData(), requestCode);
                    }else {
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<Collection>> call, Throwable t) {

            }
        });
    }

    /**
     * Requests the Featured data for the uniqId, postId and gameId triple. On success the Featured
     * object goes straight to the callback.
     */
    @Override
    public void requestFeaturedData(String uniqId, String postId, String gameId, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel<Featured>> call = api.getFeaturedReq(uniqId, postId, gameId);
        call.enqueue(new Callback<HttpBaseModel<Featured>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<Featured>> call, Response<HttpBaseModel<Featured>> response) {
                if(response != null && response.body() != null){
                    if (response.body().getCode() == 0){
                        callback.onResult(response.body().getData(), requestCode);
                    }else {
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<Featured>> call, Throwable t) {

            }
        });
    }

    /**
     * Requests one page of recommendation comments. page is sent exactly as given, so the caller
     * keeps track of paging. The callback receives the List<Comment> taken from that page's
     * envelope.
     */
    @Override
    public void requestRecommendData(String uniqId, String postId, String order, String gameId, int page, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel<List<Comment>>> call = api.getRecommednReq(uniqId, postId, order, gameId, page);
        call.enqueue(new Callback<HttpBaseModel<List<Comment>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<Comment>>> call, Response<HttpBaseModel<List<Comment>>> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
                        callback.onResult(response.body().getData(), requestCode);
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
     * Fetches comments filtered by post, creation time, topic, game and order. All six strings are
     * forwarded without checks, so null or empty values reach DetailApi as they are.
     */
    @Override
    public void getComments(String postId, String createTime, String uniqId, String topicId, String gameId, String order, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel<List<Comment>>> call = api.getComments(postId, createTime, uniqId, topicId, gameId, order);
        call.enqueue(new Callback<HttpBaseModel<List<Comment>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<Comment>>> call, Response<HttpBaseModel<List<Comment>>> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
                        callback.onResult(response.body().getData(), requestCode);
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
     * Fetches comment detail for one page. Unlike most methods here, the success branch passes the
     * whole HttpBaseModel envelope, so the receiver must cast to HttpBaseModel and call getData
     * itself.
     */
    @Override
    public void getCommentDetail(String id, int page, String type, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel<CommentDetail>> call = api.getCommentDetail(id, page, type);
        call.enqueue(new Callback<HttpBaseModel<CommentDetail>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<CommentDetail>> call, Response<HttpBaseModel<CommentDetail>> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
                        // Forwarding body() instead of getData() gives the receiver code and msg
                        // as well as data. A receiver written for the unwrapping methods would get
                        // a different type here.
                        callback.onResult(response.body(), requestCode);
                    }else {
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<CommentDetail>> call, Throwable t) {

            }
        });
    }

    /**
     * Requests one page of article comments through getChuCommentInfo. Like getCommentDetail and
     * subList, it passes the full envelope rather than the list.
     */
    @Override
    public void getArticleComment(String id, int page, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel<List<Comment>>> call = api.getChuCommentInfo(id, page);
        call.enqueue(new Callback<HttpBaseModel<List<Comment>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<Comment>>> call, Response<HttpBaseModel<List<Comment>>> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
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
     * Likes the comment identified by comment_id. The call uses the raw HttpBaseModel type, so
     * getData() yields an untyped Object, which the callback receives as is.
     */
    @Override
    public void likeComment(String comment_id, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel> call = api.likeComment(comment_id);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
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
     * Reverses likeComment through a separate endpoint, with the same success and error handling.
     * The two calls are independent, so if like and unlike are sent close together, the order in
     * which they complete is not fixed.
     */
    @Override
    public void unLikeComment(String comment_id, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel> call = api.unLikeComment(comment_id);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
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
     * Likes the recommendation identified by id, with the same raw-envelope handling as
     * likeComment.
     */
    @Override
    public void likeRecommend(String id, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel> call = api.likeRecommend(id);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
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
     * Calls DetailApi.unLikeRecommend for the given id. Result handling matches likeRecommend step
     * for step.
     */
    @Override
    public void unlikeRecommend(String id, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel> call = api.unLikeRecommend(id);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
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
     * Bookmarks an item by passing type and itemId to addBookMark unchanged. The success payload
     * is whatever untyped data the server returns.
     */
    @Override
    public void addBookmark(String type, String itemId, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel> call = api.addBookMark(type, itemId);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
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
     * Removes a bookmark using the same type and id pair that addBookmark sends. A non-zero server
     * code appears only as a toast.
     */
    @Override
    public void removeBookmark(String type, String id, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel> call = api.removeBookMark(type, id);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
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
     * Records a play for uniqId through addPlay. The callback runs only when the server answers
     * with code 0.
     */
    @Override
    public void addPlay(String uniqId, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel> call = api.addPlay(uniqId);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if(response != null && response.body() != null){
                    if (response.body().getCode() == 0){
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
     * Deletes a comment identified by both commentId and its postId. deleteArticleComment does the
     * same against the article endpoint.
     */
    @Override
    public void deleteComment(String commentId, String postId, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel> call = api.deleteComment(commentId, postId);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null && response.body() != null) {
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

    /**
     * Article counterpart of deleteComment: it calls deleteChuComment with the same two ids and
     * handles the result the same way.
     */
    @Override
    public void deleteArticleComment(String commentId, String postId, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel> call = api.deleteChuComment(commentId, postId);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null && response.body() != null) {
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

    /**
     * Fetches the GameTopic for uniqId. The callback receives the unwrapped GameTopic.
     */
    @Override
    public void gameTopic(String uniqId, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel<GameTopic>> call = api.gameTopic(uniqId);
        call.enqueue(new Callback<HttpBaseModel<GameTopic>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<GameTopic>> call, Response<HttpBaseModel<GameTopic>> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
                        callback.onResult(response.body().getData(), requestCode);
                    }else {
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<GameTopic>> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches Content by type and id; the two strings are passed to getContent in that order.
     */
    @Override
    public void getContent(String type, String id, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel<Content>> call = api.getContent(type, id);
        call.enqueue(new Callback<HttpBaseModel<Content>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<Content>> call, Response<HttpBaseModel<Content>> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
                        callback.onResult(response.body().getData(), requestCode);
                    }else {
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<Content>> call, Throwable t) {

            }
        });
    }

    /**
     * Queries comments keyed by type, id, commentId and commentType. The callback gets the
     * unwrapped List<Comment>, whereas getArticleComment sends the envelope.
     */
    @Override
    public void newGetComments(String type, String id, String commentId, String commentType, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel<List<Comment>>> call = api.newGetComments(type, id, commentId, commentType);
        call.enqueue(new Callback<HttpBaseModel<List<Comment>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<Comment>>> call, Response<HttpBaseModel<List<Comment>>> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
                        callback.onResult(response.body().getData(), requestCode);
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
     * Subscribes to uniqId through addSubReq. removeSub is its inverse and handles the result the
     * same way.
     */
    @Override
    public void addSub(String uniqId, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel> call = api.addSubReq(uniqId);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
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
     * Unsubscribes uniqId through removeSubReq. As with the like pairs, add and remove calls are
     * independent and can complete in either order.
     */
    @Override
    public void removeSub(String uniqId, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel> call = api.removeSubReq(uniqId);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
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
     * Requests one page of the subscription list. The callback gets the whole
     * HttpBaseModel<List<Sub>> envelope, so the receiver unwraps the list with getData.
     */
    @Override
    public void subList(int page, DetailModelCallback<Object> callback, final int requestCode) {
        DetailApi api = RetrofitManager.getInstance().createReq(DetailApi.class);
        Call<HttpBaseModel<List<Sub>>> call = api.subListReq(page);
        call.enqueue(new Callback<HttpBaseModel<List<Sub>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<Sub>>> call, Response<HttpBaseModel<List<Sub>>> response) {
                if (response != null && response.body() != null){
                    if (response.body().getCode() == 0){
                        callback.onResult(response.body(), requestCode);
                    }else {
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<List<Sub>>> call, Throwable t) {

            }
        });
    }
}
