/*
 * Declares the Retrofit endpoints for "fun" posts: reacting to a post, listing posts and reading
 * one, posting and reporting, and reading, saving or deleting comments. Calls that change state
 * are form-encoded POSTs and reads are GETs with query parameters. Every call returns a Call of
 * HttpBaseModel, typed with its payload where one is read back.
 */
package com.ralrivia.net.http.api;

import com.ralrivia.bean.Comment;
import com.ralrivia.bean.Fun;
import com.ralrivia.net.http.bean.HttpBaseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StreetApi {
    /**
     * Each reaction change has its own endpoint, and each sends only fun_id. The responses use the
     * raw HttpBaseModel with no payload type.
     */
    @FormUrlEncoded
    @POST("api/likeFun")
    Call<HttpBaseModel> likeFun(@Field("fun_id") String funId);

    @FormUrlEncoded
    @POST("api/unlikeFun")
    Call<HttpBaseModel> unlikeFun(@Field("fun_id") String funId);

    @FormUrlEncoded
    @POST("api/dislikeFun")
    Call<HttpBaseModel> dislikeFun(@Field("fun_id") String funId);

    @FormUrlEncoded
    @POST("api/undislikeFun")
    Call<HttpBaseModel> undislikeFun(@Field("fun_id") String funId);

    /**
     * pid and under_id are sent as separate form fields alongside fun_id and content, and the
     * saved Comment comes back as the payload. Retrofit leaves out a field whose argument is null.
     */
    @FormUrlEncoded
    @POST("api/saveComments")
    Call<HttpBaseModel<Comment>> saveComments(@Field("fun_id") String funId, @Field("content") String content,
                                              @Field("pid") String pid, @Field("under_id") String underId);

    /**
     * Comments are paged by an int page query; the caller chooses the page numbering.
     */
    @GET("api/getFunComments")
    Call<HttpBaseModel<List<Comment>>> getFunComments(@Query("fun_id") String funId,
                                                 @Query("page") int page);

    /**
     * order is passed to the server as the given string.
     */
    @GET("api/getFunList")
    Call<HttpBaseModel<List<Fun>>> getFunList(@Query("order") String order, @Query("page") int page);

    @GET("api/getFunDetail")
    Call<HttpBaseModel<Fun>> getFunDetail(@Query("fun_id") String funId);

    @FormUrlEncoded
    @POST("api/deleteComment")
    Call<HttpBaseModel> deleteComment(@Field("comment_id") String commentId);

    /**
     * image is sent as a plain string form field, not a multipart upload, and nsfw is sent as an
     * int rather than a boolean.
     */
    @FormUrlEncoded
    @POST("api/postFun")
    Call<HttpBaseModel> postFun(@Field("image") String image, @Field("content") String content,
                                @Field("source") String source, @Field("nsfw") int nsfw);

    @FormUrlEncoded
    @POST("api/reportFun")
    Call<HttpBaseModel> reportFun(@Field("fun_id") String funId);
}
