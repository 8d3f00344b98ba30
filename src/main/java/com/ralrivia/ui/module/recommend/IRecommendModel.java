/*
 * Contract for fetching recommend-screen data asynchronously: each request method takes a callback
 * and a request code, and the implementation passes that code back in onResult or onError, so one
 * callback can serve several requests.
 */
package com.ralrivia.ui.module.recommend;

import android.support.annotation.NonNull;

public interface IRecommendModel {
    /**
     * The two request codes differ so that a shared callback can tell top-collection replies from
     * paged-collection replies.
     */
    int REQUEST_CODE_TOP_COLLECTIONS_DATA = 0x00;
    int REQUEST_CODE_MORE_COLLECTIONS_DATA = 0x01;

    int ERROR_NO_NET = 0x01;
    int ERROR_PARSE = 0x02;
    int ERROR_SERVER_STATUS = 0x03;

    interface RecommendModelCallback<T> {
        void onResult(@NonNull T result, int requestCode);

        void onError(int errorCode, String errorMsg, int requestCode);
    }

    void requestTopicListData(int start, final RecommendModelCallback<Object> callback, int requestCode);

    void requestTopCollectionsData(RecommendModelCallback<Object> callback, int requestCode);

    void requestMoreCollectionsData(String exclude_ids, int start, RecommendModelCallback<Object> callback, int requestCode);

    /**
     * id is the item_id of the last entry already shown; empty or null asks for the first page.
     */
    void requestRecommendData(String id, RecommendModelCallback<Object> callback, int requestCode);
}
