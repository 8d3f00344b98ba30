/*
 * Implements ISearchModel over Retrofit. Each method builds a SearchApi from the shared
 * RetrofitManager, enqueues the call and returns at once. A response whose body code is 0 goes to
 * callback.onResult with the caller's requestCode. Other codes go to onError for the two search
 * requests, but for the hot-key and follow requests they only produce a short toast. The context
 * is kept only for those toasts.
 */
package com.ralrivia.ui.module.search;

import android.content.Context;

import com.ralrivia.bean.Comment;
import com.ralrivia.bean.HotKey;
import com.ralrivia.bean.SearchDetail;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.SearchApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchModle implements ISearchModel{
    private Context mContext;
    public SearchModle(Context context) {
        mContext = context;
    }

    @Override
    public void requestSearchData(String key, String type, int page, final SearchDetailModelCallback<Object> callback, final int requestCode) {
        // onResult receives the whole HttpBaseModel, not its data list, so the caller must unwrap
        // it; the callback hears nothing until the response arrives.
        final SearchApi req = RetrofitManager.getInstance().createReq(SearchApi.class);
        Call<HttpBaseModel<List<SearchDetail>>> call = req.searchReq(key, type, page);
        call.enqueue(new Callback<HttpBaseModel<List<SearchDetail>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<SearchDetail>>> call, Response<HttpBaseModel<List<SearchDetail>>> response) {
                if (response != null) {
                    // Success is read from the code field in the body: 0 means success, and any
                    // other value goes to onError together with its message.
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body(), requestCode);
                    } else {
                        callback.onError(response.body().getCode(), response.body().getMsg(), requestCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<List<SearchDetail>>> call, Throwable t) {

            }
        });
    }

    /**
     * Same as requestSearchData, for results that are comments: the whole HttpBaseModel goes to
     * onResult, and a non-zero code goes to onError.
     */
    @Override
    public void requestSearchCommentData(String key, String type, int page, final SearchDetailModelCallback<Object> callback, final int requestCode) {
        final SearchApi req = RetrofitManager.getInstance().createReq(SearchApi.class);
        Call<HttpBaseModel<List<Comment>>> call = req.searchCommentReq(key, type, page);
        call.enqueue(new Callback<HttpBaseModel<List<Comment>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<Comment>>> call, Response<HttpBaseModel<List<Comment>>> response) {
                if (response != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body(), requestCode);
                    } else {
                        callback.onError(response.body().getCode(), response.body().getMsg(), requestCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<List<Comment>>> call, Throwable t) {

            }
        });
    }

    @Override
    public void requestHotKey(final SearchDetailModelCallback<Object> callback, final int requestCode) {
        final SearchApi hotReq = RetrofitManager.getInstance().createReq(SearchApi.class);
        Call<HttpBaseModel<List<HotKey>>> call = hotReq.hotKeyReq();
        call.enqueue(new Callback<HttpBaseModel<List<HotKey>>>() {
            @Override
            public void onResponse(Call<HttpBaseModel<List<HotKey>>> call, Response<HttpBaseModel<List<HotKey>>> response) {
                if (response != null) {
                    if (response.body().getCode() == 0) {
                        // Unlike the other three requests, only the data list is handed over,
                        // which is what SearchHotFragment casts to List<HotKey>.
                        callback.onResult(response.body().getData(), requestCode);
                    } else {
                        // The callback is not told about a non-zero code; the user sees the code
                        // and message joined, e.g. code 5 with message m shows "5, m".
                        ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpBaseModel<List<HotKey>>> call, Throwable t) {

            }
        });
    }

    @Override
    public void fellowed(String type, String toUid, final SearchDetailModelCallback<Object> callback, final int requestCode) {
        final SearchApi hotReq = RetrofitManager.getInstance().createReq(SearchApi.class);
        Call<HttpBaseModel> call = hotReq.fellowed(type, toUid);
        call.enqueue(new Callback<HttpBaseModel>() {
            @Override
            public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                if (response != null) {
                    if (response.body().getCode() == 0) {
                        callback.onResult(response.body(), requestCode);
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
}
