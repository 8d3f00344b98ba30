/*
 * Declares the contract for the fun-post data layer: asynchronous request methods that report back
 * through StreetModelCallback, plus int constants for error types and request codes. Each method
 * takes a requestCode that the implementation returns untouched with the result, so a caller can
 * pass one of the REQUEST_CODE constants and tell replies apart.
 */
package com.ralrivia.ui.module.fun;

import android.support.annotation.NonNull;

public interface IFunModel {
    // 错误类型
    int ERROR_NO_NET = 1;            // 网络未连接
    /**
     * Error codes and request codes are separate number spaces. The value 1 means ERROR_NO_NET
     * here but REQUEST_CODE_POST_FUN below, so a number only has meaning next to the parameter it
     * came in.
     */
    int ERROR_PARSE = 2;             // 解析出错
    int ERROR_SERVER_STATUS = 3;     // 服务器异常

    //请求码
    int REQUEST_CODE_GET_FUNLIST = 0;  //获取趣文列表
    /**
     * FunModel never reads these values; it only echoes requestCode back. Codes therefore need to
     * differ only among requests that share one callback object.
     */
    int REQUEST_CODE_POST_FUN = 1;
    int REQUEST_CODE_LIKE_FUN = 2;     //点赞 支持
    int REQUEST_CODE_UNLIKE_FUN = 4;   //取消点赞
    int REQUEST_CODE_UNDISLIKE_FUN = 5; //取消 不支持
    int REQUEST_CODE_REPORT_FUN = 6;   //举报
    int REQUEST_CODE_FUN_DETAIL = 7;
    int REQUEST_CODE_FUN_COMMENT_LIST = 8;
    int REQUEST_CODE_QINIU_DATA = 9;
    int REQUEST_CODE_POST_COMMENT = 10;
    int REQUEST_DELETE_COMMENTS_CODE_DATA = 11;

    /**
     * Every model method uses it as StreetModelCallback of Object. Depending on the method,
     * onResult then receives either the HttpBaseModel wrapper or the unwrapped data.
     */
    interface StreetModelCallback<T> {

        /**
         * 请求成功
         *
         * @param object      数据
         * @param requestCode 请求码
         */
        void onResult(@NonNull T object, int requestCode);

        /**
         * 请求失败
         *
         * @param errorCode 错误码
         * @param hint      失败原因
         */
        void onError(int errorCode, String hint, int requestCode);
    }

    /**
     * 获取趣文列表
     */
    void getFunList(String order, int page, StreetModelCallback<Object> callback, int requestCode);

    /**
     * 发布趣文
     */
    void postFun(String image, String cotent, String source, int nsfw, StreetModelCallback<Object> callback, int requestCode);

    /**
     * The vote and report calls take only the post id and, in FunModel, forward the whole response
     * wrapper on success.
     */
    void likeFun(String funId, StreetModelCallback<Object> callback, int requestCode);

    void dislikeFun(String funId, StreetModelCallback<Object> callback, int requestCode);

    void unlikeFun(String funId, StreetModelCallback<Object> callback, int requestCode);
    void undislikeFun(String funId, StreetModelCallback<Object> callback, int requestCode);
    void reportFun(String funId, StreetModelCallback<Object> callback, int requestCode);
    /**
     * getFunDetail, sendComments, getQiNiuToken, deleteComment, likeComment and unLikeComment
     * deliver unwrapped data in FunModel; getFunComments delivers the wrapper.
     */
    void getFunDetail(String funId, StreetModelCallback<Object> callback, int requestCode);
    void getFunComments(String funId, int page, StreetModelCallback<Object> callback, int requestCode);
    void sendComments(String funId, String content, String pid, String underId, StreetModelCallback<Object> callback, int requestCode);
    void getQiNiuToken(StreetModelCallback<Object> callback, int requestCode);
    void deleteComment(String comment_id, StreetModelCallback<Object> callback, int requestCode);
    void likeComment(String comment_id, StreetModelCallback<Object> callback, int requestCode);
    void unLikeComment(String comment_id, StreetModelCallback<Object> callback, int requestCode);
}
