/*
 * Defines the discover data contract, where each request method takes its filters or page, a
 * callback and a request code. The request code is echoed back with the reply, so one callback can
 * tell which request it is answering.
 */
package com.ralrivia.ui.module.discover;

import android.support.annotation.NonNull;

public interface IDiscoverModel {
    /*网络访问错误*/
    int ERROR_NO_NET = 1;
    /*服务器端状态码错误*/
    int ERROR_SERVER_STATUS = 3;
    /*数据解析错误*/
    int ERROR_PARSE = 2;

    /**
     * Request codes identify which call a reply belongs to; DiscoverModle echoes back whatever
     * code it receives.
     */
    int REQUEST_GET_MYPLAY_CODE_DATA = 0;
    int REQUEST_GET_DAILY_PUSH_CODE_DATA = 1;
    int REQUEST_GET_NEW_GAMELIST_CODE_DATA = 2;
    int REQUEST_GET_CATEGORY_CODE_DATA = 3;

    void requestDailyPushData(String date,int page, DiscoverDetailModelCallback<Object> callback, int requestCode);

    void requestNewGameList(int type,int page, DiscoverDetailModelCallback<Object> callback, int requestCode);


    void getCategoryList(int tag, int page  , DiscoverDetailModelCallback<Object> callback, int requestCode);

    void requestCategory(DiscoverDetailModelCallback<Object> callback, int requestCode);

    void getMyPlay(String uid, int page, DiscoverDetailModelCallback<Object> callback, int requestCode);

    /*回调接口*/
    interface DiscoverDetailModelCallback<T> {

        /**
         * Receives a non-null result whose type depends on which request method produced it.
         */
        void onResult(@NonNull T result, int requestCode);

        void onError(int errorCode, final String errorMsg, int requestCode);

    }
}
