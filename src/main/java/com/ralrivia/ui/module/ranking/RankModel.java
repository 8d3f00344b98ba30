/*
 * Implements the ranking request with Retrofit. It builds a HomeApi call from the channel, page
 * and date, enqueues it, and turns the response into a callback to the caller.
 */
package com.ralrivia.ui.module.ranking;

import android.content.Context;

import com.ralrivia.bean.Ranking;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.HomeApi;
import com.ralrivia.net.http.bean.HttpBaseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RankModel implements IRankingModel {

    private Context mContext;

    public RankModel(Context context) {
        mContext = context;
    }


    @Override
    public void requestRankData(int channel, final int page, String date, final RankingModelCallback<Object> callback, final int requestCode) {
        // enqueue runs the call asynchronously, so requestRankData returns before any callback
        // fires.
        RetrofitManager.getInstance().createReq(HomeApi.class).homeRankingReq(channel, page, date).enqueue(new Callback<HttpBaseModel<List<Ranking>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<Ranking>>> call, Response<HttpBaseModel<List<Ranking>>> response) {
                // When there is no response body, neither callback is called.
                if (response != null && response.body() != null) {
                    // A body code of 0 counts as success, and the whole HttpBaseModel goes to
                    // onResult. Any other code is passed to onError as errorCode, together with
                    // the body's message.
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body(), requestCode);
                    } else {
                        callback.onError(response.body().getCode(), response.body().getMsg(), requestCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<List<Ranking>>> call, Throwable t) {

            }
        });
    }

}
