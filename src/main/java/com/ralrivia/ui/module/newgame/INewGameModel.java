/*
 * Declares the asynchronous operations a new-game screen uses: fetching paged server-opening
 * lists, test lists and top comments, and liking or unliking comments and recommendations. Each
 * call reports back through NewGameModelCallback and echoes the caller's requestCode, so one
 * listener can tell replies apart.
 */
package com.ralrivia.ui.module.newgame;

import android.support.annotation.NonNull;

public interface INewGameModel {
    interface NewGameModelCallback<T> {
        void onResult(@NonNull T t, int requestCode);

        void onError(int errorCode, String errorMsg, int requestCode);
    }

    /**
     * Request codes are the consecutive values 0 to 3, built from the first one; callers pass them
     * in and get them back unchanged in onResult or onError.
     */
    int REQUEST_SERVER_CODE_DATA = 0x0000;
    int REQUEST_TEST_CODE_DATA = REQUEST_SERVER_CODE_DATA + 1;
    int REQUEST_TOP_COMMENTS_CODE_DATA = REQUEST_SERVER_CODE_DATA + 2;
    int REQUEST_COMMENT_LIKE_CODE_DATA = REQUEST_SERVER_CODE_DATA + 3;
    /**
     * error code
     */
    int ERROR_NO_NET = 1;
    int ERROR_PARSE = 2;
    int ERROR_SERVER_STATUS = 3;

    void getServerList(int index, NewGameModelCallback<Object> callback, int requestCode);

    void getTestList(int index, NewGameModelCallback<Object> callback, int requestCode);

    void getTopComment(int index,NewGameModelCallback<Object> callback, int requestCode);

    void likeComment(String comment_id,NewGameModelCallback<Object> callback, int requestCode);
    void unLikeComment(String comment_id,NewGameModelCallback<Object> callback, int requestCode);

    void likeRecommend(String id,NewGameModelCallback<Object> callback, int requestCode);
    void unlikeRecommend(String id,NewGameModelCallback<Object> callback, int requestCode);

}
