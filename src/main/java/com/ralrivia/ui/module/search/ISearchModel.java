/*
 * Asynchronous search data source. Each request takes a callback and a requestCode that comes back
 * unchanged with the result or error, so one callback can serve several requests by switching on
 * the code. Error codes and request codes are separate sets that share values, such as 3, so the
 * two must not be mixed.
 */
package com.ralrivia.ui.module.search;

import android.support.annotation.NonNull;

public interface ISearchModel {

    interface SearchDetailModelCallback<T> {
        void onResult(@NonNull T result, int requestCode);

        void onError(int errorCode, String errMsg, int requestCode);
    }

    int ERROR_SERVER_STATUS = 3;
    int ERROR_PARSE = 2;
    int ERROR_NO_NET = 1;
    int REQUEST_SEARCH_DETAIL_USER_DATA = 3;
    int REQUEST_FOLLOW_DATA = 2;
    int REQUEST_HOT_KEY_CODE_DATA = 1;
    int REQUEST_SEARCH_DETAIL_CODE_DATA = 0;

    void fellowed(String uid, String toUid, SearchDetailModelCallback<Object> callback, int requestCode);

    void requestSearchData(String key, String type, int page, SearchDetailModelCallback<Object> callback, int requestCode);

    void requestSearchCommentData(String key, String type, int page, SearchDetailModelCallback<Object> callback, int requestCode);

    void requestHotKey(SearchDetailModelCallback<Object> callback, int requestCode);
}
