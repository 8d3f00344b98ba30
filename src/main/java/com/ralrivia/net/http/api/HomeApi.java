/*
 * Declares Retrofit endpoints for the version check, timelines, rankings, game and article lists,
 * article comments, collections, topics, the user portrait, the daily check-in and the inbox
 * badge. Each method returns an unsent Call bound to a NetConfig path. Nothing reaches the network
 * until execute() or enqueue() runs, and each Call runs once. Paged methods name their page
 * parameter differently per path (page, p or index), and the annotation on each parameter decides
 * which name goes on the wire.
 */
package com.ralrivia.net.http.api;

import com.ralrivia.bean.Article;
import com.ralrivia.bean.Category;
import com.ralrivia.bean.Collection;
import com.ralrivia.bean.Comment;
import com.ralrivia.bean.DiscoverDetail;
import com.ralrivia.bean.HomeData;
import com.ralrivia.bean.NewGame;
import com.ralrivia.bean.Ranking;
import com.ralrivia.bean.Sign;
import com.ralrivia.bean.TimeLine;
import com.ralrivia.bean.Topic;
import com.ralrivia.bean.UpdateVersionsModel;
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
 * Several methods send more than plain strings. userPortraitReq posts bracketed field names such
 * as param[sex] and writes its int and boolean through their string forms, so sex 1 and is_gemini
 * true give param[sex]=1 and param[is_gemini]=true before form encoding. sendCommentReq posts its
 * post_id argument under the field name articleId and its category argument under type. Methods
 * that return the raw HttpBaseModel give the converter no payload type, and reloadRecommendReq
 * decodes a list of the nested TimeLine.Chu type.
 */
public interface HomeApi {

    /**
     * 上线版本检测接口
     * @return
     */
    @GET(NetConfig.UPDATE_VERSION)
    Call<HttpBaseModel<UpdateVersionsModel>> updateVersionReq();

    /**
     * 时间线
     *
     * @return
     */
    @GET(NetConfig.TIMELINE)
    Call<HttpBaseModel<List<TimeLine>>> homeTimeLineReq(@Query("type") String type, @Query("order") String order, @Query("page") int page);

    /**
     * 大神榜
     *
     * @return
     */
    @GET(NetConfig.GETTOPS)
    Call<HttpBaseModel<List<Ranking>>> homeRankingReq(@Query("channel") int channel, @Query("p") int page, @Query("date") String date);

    /**
     * 精华
     *
     * @return
     */
    @GET(NetConfig.GETESSENCE)
    Call<HttpBaseModel<List<HomeData>>> homeRecommendReq(@Query("id") String id);


    /**
     * 推荐第一次进来处理
     *
     * @return
     */
    @GET(NetConfig.RELOADRECOMMEND)
    Call<HttpBaseModel<List<TimeLine.Chu>>> reloadRecommendReq();

    /**
     * 新游榜
     *
     * @param index
     * @return
     */
    @GET(NetConfig.NEWGAMELIST)
    Call<HttpBaseModel<List<DiscoverDetail>>> newGameListReq(@Query("channel") int index, @Query("p") int page);


    /**
     * 发现-----资讯列表
     *
     * @return
     */
    @GET(NetConfig.GETCATEGORYLIST)
    Call<HttpBaseModel<List<DiscoverDetail>>> getCategoryList(@Query("tag") int index, @Query("p") int page);


    /**
     * 今日推送
     *
     * @return
     */
    @GET(NetConfig.DAILYPUSH)
    Call<HttpBaseModel<List<DiscoverDetail>>> dailyPushReq(@Query("date") String date, @Query("p") int page);

    /**
     * 发现-----最新开服
     *
     * @return
     */
    @GET(NetConfig.GETSERVERLIST)
    Call<HttpBaseModel<List<NewGame>>> getServerListReq(@Query("p") int page);
    /**
     * 发现-----最新测试
     *
     * @return
     */
    @GET(NetConfig.GETTESTLIST)
    Call<HttpBaseModel<List<NewGame>>> getTestListReq(@Query("p") int page);



    /**
     * 资讯列表----分类列表
     *
     * @return
     */
    @GET(NetConfig.GETCATEGORY)
    Call<HttpBaseModel<List<Category>>> getCategoryReq();

    /**
     * 资讯列表
     *
     * @return
     */
    @GET(NetConfig.GETARTICLELIST)
    Call<HttpBaseModel<Article>> getArticlelistreq(@Query("category") String category, @Query("page") int page);

    /**
     * 资讯列表----评论列表
     *
     * @return
     */
    @GET(NetConfig.GETARTICLECOMMENTS)
    Call<HttpBaseModel<List<Comment>>> getArticleCommentReq(@Query("post_id") String post_id);

    /**
     * 发表评论
     *
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.NEWSAVECOMMENT)
    Call<HttpBaseModel> sendCommentReq(@Field("type") String category, @Field("articleId") String post_id, @Field("pid") String ppid, @Field("under_id") String under_id, @Field("cover") String cover, @Field("link") String link, @Field("content") String content, @Field("vote_option") String vote_option);

    /**
     * 专辑列表
     *
     * @return
     */
    @GET(NetConfig.MORECOLLECTION)
    Call<HttpBaseModel<List<Collection>>> moreCollectionReq(@Query("excludeIds") String excludeIds, @Query("page") int page);

    /**
     * 置顶列表
     *
     * @return
     */
    @GET(NetConfig.TOPCOLLECTIONS)
    Call<HttpBaseModel<List<Collection>>> topCollectionsReq();
    /**
     * 检查活动
     *
     * @return
     */
    @GET(NetConfig.CHECKEVENT)
    Call<HttpBaseModel> checkEventReq();


    /**
     * 发送专题
     *
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.TOPICRELEASE)
    Call<HttpBaseModel> postTopicReq(@Field("title") String title, @Field("content") String content, @Field("link") String link, @Field("linktitle") String linktitle, @Field("cover") String cover, @Field("uniq_id") String uniqid, @Field("isdocument") String isdocument);

    /**
     * 专题
     *
     * @return
     */
    @GET(NetConfig.TOPICLIST)
    Call<HttpBaseModel<List<Topic>>> topicListReq(@Query("page") int page);

    /**
     * 神人评论
     *
     * @return
     */
    @GET(NetConfig.TOPCOMMENTS)
    Call<HttpBaseModel<List<Comment>>> getTopCommentsReq(@Query("index") int index);

    /**
     * 发文章
     *
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.USERRELEASE)
    Call<HttpBaseModel> postNewsReq(@Field("title") String title, @Field("content") String content, @Field("link") String link, @Field("linktitle") String linktitle, @Field("cover") String cover);

    /**
     * 用户画像
     *
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.USERPORTRAIT)
    Call<HttpBaseModel> userPortraitReq(@Field("param[game_category]") String param, @Field("param[sex]") int sex, @Field("param[age]") String age, @Field("param[game_time]") String game_time, @Field("param[is_gemini]") boolean is_gemini);

    /**
     * 签到
     *
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.DAYDAY)
    Call<HttpBaseModel<Sign>> daySignReq(@Field("today") String date);

    /**
     * 消息
     *
     * @return
     */
    @GET(NetConfig.INBOXBADGE)
    Call<HttpBaseModel> messageReq();

}
