/*
 * Implements IRecommendModel with Retrofit: each method builds a HomeApi request through the
 * RetrofitManager singleton and enqueues it, so the method returns at once and the reply arrives
 * later through Retrofit's callback. All four methods follow one pattern: a body whose code is 0
 * goes to onResult as the whole HttpBaseModel, any other code goes to onError with that code and
 * message, and the caller's requestCode is passed back unchanged. When the body is null or the
 * call fails, no callback is invoked, so callers get no signal in those cases.
 */
package com.ralrivia.ui.module.recommend;

import android.content.Context;

import com.ralrivia.bean.Collection;
import com.ralrivia.bean.HomeData;
import com.ralrivia.bean.Topic;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.HomeApi;
import com.ralrivia.net.http.bean.HttpBaseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendModel implements IRecommendModel {

    private Context mContext;

    public RecommendModel(Context context) {
        mContext = context;
    }

    /**
     * Fetches one page of topics from start; on success the result is an HttpBaseModel holding a
     * Topic list.
     */
    @Override
    public void requestTopicListData(int start, final RecommendModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance()
                .createReq(HomeApi.class)
                .topicListReq(start)
                .enqueue(new Callback<HttpBaseModel<List<Topic>>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<List<Topic>>> call, Response<HttpBaseModel<List<Topic>>> response) {
                        // Retrofit gives a null body for a non-2xx HTTP status, and that case
                        // reaches no callback.
                        if (response != null && response.body() != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body(), requestCode);
                            } else {
                                // errorCode here is the server's code field, not one of the ERROR_
                                // constants.
                                callback.onError(response.body().getCode(), response.body().getMsg(), requestCode);
                            }
                        }
                    }

                    // Network and conversion failures end here and reach no callback.
                    @Override
                    public void onFailure(Call<HttpBaseModel<List<Topic>>> call, Throwable t) {

                    }
                });
    }

    /**
     * Fetches the top collections; CollectionListActivity shows the first element in its header.
     */
    @Override
    public void requestTopCollectionsData(final RecommendModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance()
                .createReq(HomeApi.class)
                .topCollectionsReq()
                .enqueue(new Callback<HttpBaseModel<List<Collection>>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<List<Collection>>> call, Response<HttpBaseModel<List<Collection>>> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body(), requestCode);
                            } else {
                                callback.onError(response.body().getCode(), response.body().getMsg(), requestCode);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel<List<Collection>>> call, Throwable t) {

                    }
                });
    }

    /**
     * Fetches one page of collections from start and passes exclude_ids through to the request
     * unchanged.
     */
    @Override
    public void requestMoreCollectionsData(String exclude_ids, int start, final RecommendModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance()
                .createReq(HomeApi.class)
                .moreCollectionReq(exclude_ids, start)
                .enqueue(new Callback<HttpBaseModel<List<Collection>>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<List<Collection>>> call, Response<HttpBaseModel<List<Collection>>> response) {
                        if (response != null && response.body() != null) {
                            // Success is code 0; the callback receives the full wrapper, so the
                            // caller reads the list with getData.
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body(), requestCode);
                            } else {
                                callback.onError(response.body().getCode(), response.body().getMsg(), requestCode);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel<List<Collection>>> call, Throwable t) {

                    }
                });
    }

    /**
     * Fetches the home recommend feed after id; the result holds a HomeData list, so callers must
     * cast it according to requestCode.
     */
    @Override
    public void requestRecommendData(String id, final RecommendModelCallback<Object> callback, final int requestCode) {
        RetrofitManager.getInstance()
                .createReq(HomeApi.class)
                .homeRecommendReq(id)
                .enqueue(new Callback<HttpBaseModel<List<HomeData>>>() {
                    @Override
                    public void onResponse(Call<HttpBaseModel<List<HomeData>>> call, Response<HttpBaseModel<List<HomeData>>> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().getCode() == 0) {
                                callback.onResult(response.body(), requestCode);
                            } else {
                                callback.onError(response.body().getCode(), response.body().getMsg(), requestCode);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpBaseModel<List<HomeData>>> call, Throwable t) {

                    }
                });
    }
}
