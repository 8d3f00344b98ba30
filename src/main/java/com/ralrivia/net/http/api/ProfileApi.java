/*
 * Declares Retrofit endpoints for per-user data: profile, sync info, medals, played, collected,
 * commented and recommended items, bookmarks, timeline, game tags, inbox messages and follow
 * lists. Most reads take a uid and a page number sent as p. Each method returns an unsent Call
 * that the caller must execute or enqueue once. getBookmarkReq is the only method that sends uid
 * and p in a form POST body instead of the query string.
 */
package com.ralrivia.net.http.api;

import com.ralrivia.bean.DiscoverDetail;
import com.ralrivia.bean.Inbox;
import com.ralrivia.bean.Medal;
import com.ralrivia.bean.Message;
import com.ralrivia.bean.Profile;
import com.ralrivia.bean.ProfileTimeline;
import com.ralrivia.bean.SyncInfo;
import com.ralrivia.bean.User;
import com.ralrivia.bean.UserGame;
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
 * saveUserGame posts its List<Integer> under the field name tags[]. Retrofit writes one pair per
 * non-null element, so tags 3 and 8 give tags[]=3&tags[]=8 with the brackets percent-encoded. An
 * empty list sends no tags field at all.
 */
public interface ProfileApi {
    /**
     * 获取个人中心信息
     */
    @GET(NetConfig.GETPROFILE)
    Call<HttpBaseModel<Profile>> getProfile(@Query("uid") String uid);


    /**
     * 同步信息
     */
    @GET(NetConfig.SYNCINFO)
    Call<HttpBaseModel<SyncInfo>> syncInfo(@Query("uid") String uid);



    /**
     * 获取勋章
     */
    @GET(NetConfig.GETMEDALS)
    Call<HttpBaseModel<List<Medal>>> getMedal(@Query("uid") String uid, @Query("p") int p);



    /**
     * 获取做的事情列表
     */
    @GET(NetConfig.GETDOLIST)
    Call<HttpBaseModel<Profile>> getDoList(@Query("uid") String uid);
    /**
     * 获取嗨玩了列表
     */
    @GET(NetConfig.GETMYPLAY)
    Call<HttpBaseModel<List<DiscoverDetail>>> getMyPlayReq(@Query("uid") String uid, @Query("p") int p);

    /**
     * 获取收藏
     */
    @GET(NetConfig.GETMYDIGGS)
    Call<HttpBaseModel<List<DiscoverDetail>>> getMyDiggsReq(@Query("uid") String uid, @Query("p") int p);
    /**
     * 获取我的评论
     */
    @GET(NetConfig.GETMYCOMMENTS)
    Call<HttpBaseModel<List<DiscoverDetail>>> getMyCommentsReq(@Query("uid") String uid, @Query("p") int p, @Query("order") String order);
    /**
     * 获取我的推荐
     */
    @GET(NetConfig.GETMYRECOMMENDS)
    Call<HttpBaseModel<List<DiscoverDetail>>> getMyRecommendsReq(@Query("uid") String uid, @Query("p") int p);

    /**
     * 获取收藏
     */
    @FormUrlEncoded
    @POST(NetConfig.GETBOOKMARK)
    Call<HttpBaseModel<List<DiscoverDetail>>> getBookmarkReq(@Field("uid") String uid, @Field("p") int p);


    /**
     * Fetches the timeline for the uid, paged by p. Its path constant points at
     * api/getProfileTimelineNew, and the list items decode as ProfileTimeline.
     */
    @GET(NetConfig.GETPROFILETIMELINE)
    Call<HttpBaseModel<List<ProfileTimeline>>> getProfileTimeline(@Query("uid") String uid, @Query("p") int page);

    /**
     * 获取玩的游戏标签
     */
    @GET(NetConfig.GETUSERGAME)
    Call<HttpBaseModel<List<UserGame>>> getUserGame();

    /**
     * 保存玩的游戏标签
     */
    @FormUrlEncoded
    @POST(NetConfig.SAVEUSERGAME)
    Call<HttpBaseModel> saveUserGame(@Field("tags[]") List<Integer> tags);
    /**
     * 获取私信
     */
    @GET(NetConfig.INBOXLIST)
    Call<HttpBaseModel<List<Message>>> getMessage();

    /**
     * 获取历史私信
     */
    @GET(NetConfig.INBOXHISTORY)
    Call<HttpBaseModel<List<Message>>> getInboxHistory(@Query("p") int page);
    /**
     * 阅读私信
     */
    @GET(NetConfig.READINBOX)
    Call<HttpBaseModel> readInbox();

    /**
     * 获取所有历史私信
     */
    @GET(NetConfig.INBOX_ALL_HISTORY)
    Call<HttpBaseModel<List<Inbox>>> inboxAllHistory();
    /**
     * 我的粉丝
     *
     * @return
     */
    @GET(NetConfig.GETMYFELLOWER)
    Call<HttpBaseModel<List<User>>> getMyFellowerReq(@Query("uid") String uid, @Query("p") int index);


    /**
     * 我关注的人
     *
     * @return
     */
    @GET(NetConfig.GETMYFELLOW)
    Call<HttpBaseModel<List<User>>> getMyFellowReq(@Query("uid") String uid, @Query("p") int index);


}
