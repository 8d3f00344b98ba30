/*
 * Declares the Retrofit search, follow and hot-key endpoints. searchReq and searchCommentReq post
 * the same three form fields to one path and differ only in the type the response body is decoded
 * into.
 */
package com.ralrivia.net.http.api;

import com.ralrivia.bean.Comment;
import com.ralrivia.bean.HotKey;
import com.ralrivia.bean.SearchDetail;
import com.ralrivia.config.NetConfig;
import com.ralrivia.net.http.bean.HttpBaseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The response type is fixed by the method called, not by the type value sent. The caller must
 * pair the type argument with the method whose declared list matches what comes back.
 */
public interface SearchApi {
    /**
     * 搜索
     *
     * @param content
     * @param type
     * @param page
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.SEARCH)
    Call<HttpBaseModel<List<SearchDetail>>> searchReq(@Field("cont") String content, @Field("type") String type, @Field("page") int page);

    /**
     * 搜索评论 (searchReq with type "comment")
     */
    @FormUrlEncoded
    @POST(NetConfig.SEARCH)
    Call<HttpBaseModel<List<Comment>>> searchCommentReq(@Field("cont") String content, @Field("type") String type, @Field("page") int page);

    /**
     * 关注取消关注
     *
     * @return
     */
    @FormUrlEncoded
    @POST(NetConfig.FELLOWED)
    Call<HttpBaseModel> fellowed(@Field("type") String type, @Field("to_uid") String to_uid);

    /**
     * 热词
     *
     * @return
     */
    @GET(NetConfig.GETHOTKEYS)
    Call<HttpBaseModel<List<HotKey>>> hotKeyReq();

}
