/*
 * Declares Retrofit endpoints for reading and acting on single items: game, collection and comment
 * details, comment lists and replies, likes, bookmarks, subscriptions and the QiuNiuBean token.
 * Each method only builds a Call bound to a NetConfig path. No request is sent until the caller
 * runs execute() or enqueue(), and a Call runs once, so a retry needs clone(). @GET methods put
 * their arguments in the query string, and @FormUrlEncoded @POST methods put them in the form
 * body. In both cases Retrofit leaves out a null argument, and responses arrive wrapped in
 * HttpBaseModel.
 */
package com.ralrivia.net.http.api;

import com.ralrivia.bean.Collection;
import com.ralrivia.bean.Comment;
import com.ralrivia.bean.CommentDetail;
import com.ralrivia.bean.Content;
import com.ralrivia.bean.Featured;
import com.ralrivia.bean.Game;
import com.ralrivia.bean.GameTopic;
import com.ralrivia.bean.QiuNiuBean;
import com.ralrivia.bean.Sub;
import com.ralrivia.config.NetConfig;
import com.ralrivia.net.http.bean.HttpBaseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation of this interface at runtime. Boxed parameters such as the
 * Integer vote_option of saveComments may be null and then drop out of the body. Primitive ones
 * like its float rating are always sent through their string form, so a rating of 0 goes out as
 * rating=0.0. saveChuComments shares the first eight saveComments fields but posts them to a
 * different path.
 */
public interface DetailApi {
    /**
     * 推荐
     *
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.RECOMMEND)
    Call<HttpBaseModel> recommend(@Field("uid") String uid, @Field("model") int model, @Field("uniq_id") String uniq_id, @Field("content") String conntent, @Field("type") String type, @Field("post_id") String post_id);

    /**
     * Returns one Content but is sent as a form POST. type and id travel in the body, so type a
     * and id 5 give type=a&id=5 rather than a query string.
     */
    @FormUrlEncoded
    @POST(NetConfig.GET_CONTENT)
    Call<HttpBaseModel<Content>> getContent(@Field("type") String type, @Field("id") String id);

    /**
     * A GET whose three arguments become query parameters in declaration order. For example,
     * uniqId a, postId null and gameId 7 give api/getFeatured?uniq_id=a&game_id=7, because the
     * null post_id is omitted.
     */
    @GET(NetConfig.GETFEATURED)
    Call<HttpBaseModel<Featured>> getFeaturedReq(@Query("uniq_id") String uniqId, @Query("post_id") String postId, @Query("game_id") String gameId);

    /**
     * 获取游戏详情
     *
     * @param id
     * @return
     */
    @GET(NetConfig.GETGAMEINFO)
    Call<HttpBaseModel<Game>> getGameDetailReq(@Query("id") String id);

    /**
     * 获取专辑详情
     *
     * @param id
     * @param uid
     * @return
     */
    @GET(NetConfig.GETCOLLECTIONINFO)
    Call<HttpBaseModel<Collection>> getCollectionDetailReq(@Query("id") String id, @Query("uid") String uid);

    /**
     * 获取推荐列表更多的评论
     *
     * @return

     */
    @GET(NetConfig.GETRECOMMEND)
    Call<HttpBaseModel<List<Comment>>> getRecommednReq(@Query("uniq_id") String uniqId, @Query("post_id") String postId, @Query("order") String order, @Query("game_id") String gameId, @Query("page") int page);
    /**
     * 我也玩
     *
     * @param uniq_id
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.ADDPLAY)
    Call<HttpBaseModel> addPlay(@Field("uniq_id") String uniq_id);

    /**
     * 申请订阅
     * @param uniq_id
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.ADD_SUB)
    Call<HttpBaseModel> addSubReq(@Field("uniq_id") String uniq_id);

    /**
     * 取消订阅
     * @param uniq_id
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.REMOVE_SUB)
    Call<HttpBaseModel> removeSubReq(@Field("uniq_id") String uniq_id);

    /**
     * 点赞
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.ADD_LIKE)
    Call<HttpBaseModel> addLikeReq(@Field("type") String type, @Field("id") String id);

    /**
     * 取消点赞
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.REMOVE_LIKE)
    Call<HttpBaseModel> removeLikeReq(@Field("type") String type, @Field("id") String id);

    /**
     * 获取评论列表详情
     *
     * @return
     */
    @GET(NetConfig.GETCOMMENTINFONEW)
    Call<HttpBaseModel<CommentDetail>> getCommentDetail(@Query("id") String id, @Query("page") int pageNum, @Query("type") String type);

    /**
     * 获取deel列表详情
     *
     * @return
     */
    @GET(NetConfig.GETCHUCOMMENTINFO)
    Call<HttpBaseModel<List<Comment>>> getChuCommentInfo(@Query("id") String id, @Query("page") int page);
   /**
     * 获取评论列表详情
     *
     * @return
     */
    @GET(NetConfig.GETCOMMENTS)
    Call<HttpBaseModel<List<Comment>>> getComments(@Query("post_id") String postId, @Query("create_time") String createTime, @Query("uniq_id") String uniq_id, @Query("topic_id") String topicId, @Query("game_id") String gameId, @Query("order") String order);

    /**
     * 回复
     *
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.SAVECOMMENTS)
    Call<HttpBaseModel<Comment>> saveComments(@Field("model") String model, @Field("post_id") String postId, @Field("content") String content, @Field("pid") String pid, @Field("under_id") String underId, @Field("rating") float rating, @Field("uniq_id") String uniqid, @Field("attachment") String attachment, @Field("topic_id") String topicId, @Field("vote_option") Integer vote_option);
    /**
     * The subscription list is paged through the form field p, not page as the other paged calls
     * in this interface use. Being an int, p is always sent, so index 2 posts p=2.
     */
    @FormUrlEncoded
    @POST(NetConfig.SUB_LIST)
    Call<HttpBaseModel<List<Sub>>> subListReq(@Field("p") int pageIndex);

    /**
     * 回复
     *
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.SAVECHUCOMMENTS)
    Call<HttpBaseModel<Comment>> saveChuComments(@Field("model") String model, @Field("post_id") String postId, @Field("content") String content, @Field("pid") String pid, @Field("under_id") String underId, @Field("rating") float rating, @Field("uniq_id") String uniqid, @Field("attachment") String attachment);
    /**
     * UNLIKECOMMENT and UN_LIKE_COMMENT hold the same path, so this method and
     * removeCommentLikeReq send identical comment_id posts. A change to either constant affects
     * only the method that names it.
     */
    @FormUrlEncoded
    @POST(NetConfig.UNLIKECOMMENT)
    Call<HttpBaseModel> unLikeComment(@Field("comment_id") String comment_id);
    /**
     * Posts to api/likeComment, while newLikeCommentReq sends the same single comment_id field to
     * api/newLikeComment. The two unlike methods both target api/unlikeComment.
     */
    @FormUrlEncoded
    @POST(NetConfig.LIKECOMMENT)
    Call<HttpBaseModel> likeComment(@Field("comment_id") String comment_id);
    /**
     * 删除deel评论
     *
     * @param comment_id
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.DELETECHUCOMMENT)
    Call<HttpBaseModel> deleteChuComment(@Field("comment_id") String comment_id, @Field("post_id") String postId);
    /**
     * 删除评论
     *
     * @param comment_id
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.DELETECOMMENT)
    Call<HttpBaseModel> deleteComment(@Field("comment_id") String comment_id, @Field("post_id") String postId);
    /**
     * 推荐点赞
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.LIKERECOMMEND)
    Call<HttpBaseModel> likeRecommend(@Field("id") String id);
    /**
     * 推荐取消点赞
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.UNLIKERECOMMEND)
    Call<HttpBaseModel> unLikeRecommend(@Field("id") String id);
    /**
     * 添加收藏
     *
     * @param item_id
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.ADD_BOOKMARK)
    Call<HttpBaseModel> addBookMark(@Field("type") String type, @Field("item_id") String item_id);

    /**
     * 移除收藏
     *
     * @param item_id
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.REMOVE_BOOKMARK)
    Call<HttpBaseModel> removeBookMark(@Field("type") String type, @Field("item_id") String item_id);

    /**
     * 新点赞评论
     *
     * @param comment_id
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.NEW_LIKE_COMMENT)
    Call<HttpBaseModel> newLikeCommentReq(@Field("comment_id") String comment_id);

    /**
     * 取消评论点赞
     * @param comment_id
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.UN_LIKE_COMMENT)
    Call<HttpBaseModel> removeCommentLikeReq(@Field("comment_id") String comment_id);
    /**
     * 获取七牛token
     *
     * @return
     */
    @GET(NetConfig.GETQINIUTOKEN)
    Call<HttpBaseModel<QiuNiuBean>> getQiNiuToken();


    /**
     * 获取专题
     *
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.GAMETOPIC)
    Call<HttpBaseModel<GameTopic>> gameTopic(@Field("uniqId") String uniqId);
    /**
     * 新获取评论
     *
     * @param comment_id
     * @param id
     * @param type
     * @param comment_type
     * @return
     */
    @GET(NetConfig.NEWGETCOMMENTS)
    Call<HttpBaseModel<List<Comment>>> newGetComments(@Query("type") String type, @Query("id") String id, @Query("comment_id") String comment_id, @Query("comment_type") String comment_type);
}
