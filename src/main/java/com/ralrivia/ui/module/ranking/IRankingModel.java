/*
 * Contract for loading ranking pages: requestRankData sends a channel, a page and a date, and the
 * RankingModelCallback then gets either onResult or onError, each with the caller's requestCode
 * passed back.
 */
package com.ralrivia.ui.module.ranking;

import android.support.annotation.NonNull;

///
/// M层实现：请求网络数据
///
public interface IRankingModel {

    int REQUEST_CODE_DATA = 0;

    int ERROR_NO_NET = 1;
    int ERROR_PARSE = 2;
    int ERROR_SERVER_STATUS = 3;

    abstract void requestRankData(int os, int page, String date, RankingModelCallback<Object> callback, int requestCode);

    /**
     * 数据发生改变的回调
     */
    interface RankingModelCallback<T> {
        void onResult(@NonNull T result, int requestCode);

        void onError(int errorCode, String errorMsg, int requestCode);
    }

}
