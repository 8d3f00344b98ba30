/*
 * Declares the home network calls and their callback. Each call takes a requestCode that comes
 * back unchanged with the result, and the REQUEST_CODE constants are the values callers switch on.
 * The three posting methods report through IFunModel.StreetModelCallback instead.
 */
package com.ralrivia.ui.module.home;

import android.support.annotation.NonNull;

import com.ralrivia.ui.module.fun.IFunModel;

public interface IHomeModel {

    int REQUEST_CODE_HOME_DATA = 0;
    int REQUEST_CODE_FLOW_DATA = 1;

    int ERROR_NO_NET = 1;
    int ERROR_PARSE = 2;
    int ERROR_SERVER_STATUS = 3;

    interface HomeModelCallback<T> {
        /**
         * Here code is the request code the call was made with.
         */
        void onResult(@NonNull T t, int code);

        void onError(int code, String error, int requestCode);
    }

    void requestHomeData(String type, String order, int page, HomeModelCallback<Object> callback, int requestCode);

    void messageData(HomeModelCallback<Object> callback, int requestCode);

    void userPortraitReq(String gameCategory, int sex, String age, String game_time, boolean isGemini, HomeModelCallback<Object> callback, int requestCode);

    void postNews(String title, String cotent, String link, String linkTitle, String cover, final IFunModel.StreetModelCallback<Object> callback, final int requestCode);

    void postTopic(String title, String cotent, String link, String linkTitle, String cover, String uniq_id, String isdocument, final IFunModel.StreetModelCallback<Object> callback, final int requestCode);

    void sendComment(String type, String articleId, String pid, String under_id, String cover, String link, String content, String vote_option, final IFunModel.StreetModelCallback<Object> callback, final int requestCode);

}
