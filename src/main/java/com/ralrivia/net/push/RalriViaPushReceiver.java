/*
 * Receives JPush broadcasts and acts on each one by its intent action. Registration, notification
 * arrival, rich-push callbacks and connection changes are only logged. Custom messages are re-sent
 * as a local broadcast while the main screen is in the foreground, and opened notifications are
 * routed to a screen. The routing reads the notification's JSON extra: target selects the "all"
 * branch or the "user" branch, then type, and for comments from_type, selects the activity.
 * Exceptions in both onReceive and the routing are caught, so a bad payload ends that broadcast
 * without opening anything.
 */
package com.ralrivia.net.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.service.PushReceiver;

import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.detail.TopicCommentActivity;
import com.ralrivia.ui.module.main.MainActivity;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.setting.WebViewActivity;
import com.ralrivia.utils.Logger;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RalriViaPushReceiver extends PushReceiver {
    private static final String TAG = "push";
    /**
     * Values of the target field in the notification extra JSON.
     */
    private static final String TARGET_ALL = "all";
    private static final String TARGET_USER = "user";
    /**
     * Values compared against the type and from_type fields of the extra JSON; only some of them
     * lead to a screen.
     */
    public static final String TYPE_COLLECTION = "collection";
    public static final String TYPE_GAME = "game";
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_FOLLOW = "follow";
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_LIKE = "like";
    public static final String TYPE_FUN = "fun";
    public static final String TYPE_MEDAL = "medal";

    @Override
    public void onReceive(Context context, Intent intent) {
        // printBundle runs before any branch, so if it throws, for example on a null bundle, the
        // exception is caught below and no branch runs.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the key is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                openNotification(context, bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }

    }

    /**
     * Routes an opened notification by the JSON in its EXTRA string; malformed JSON throws and is
     * caught at the end, so nothing opens.
     */
    private void openNotification(Context context, Bundle bundle) {
        String extras = bundle.getString("cn.jpush.android.EXTRA");

        try {
            JSONObject extrasJson = new JSONObject(extras);
            // optString returns an empty string for absent keys, so none of these fields is null
            // and the equals checks below cannot throw. For example, JSON without a type key gives
            // "" and matches no branch.
            String itemId = extrasJson.optString("item_id");
            String type = extrasJson.optString("type");
            String fromType = extrasJson.optString("from_type");
            String fromId = extrasJson.optString("from_id");
            String target = extrasJson.optString("target");
            String title = extrasJson.optString("title");
            // An empty or missing target opens nothing, and under the "all" target the collection
            // and game types also open nothing.
            if (!TextUtils.isEmpty(target)) {
                if (target.equals(TARGET_ALL)) {
                    if (type.equals(TYPE_COLLECTION)) {
                        //合集
                    } else if (type.equals(TYPE_GAME)) {
                        //游戏
                    } else if (type.equals(TYPE_ARTICLE)) {
                        //文章
                        String url = "http://www.funapp.example/ChuArticle/index.html?id=" + URLEncoder.encode(itemId, "UTF-8")
                                + "&uid=" + UserManager.getInstance().getUserId()
                                + "&auth_key=" + UserManager.getInstance().getAuthKey();
                        // item_id is URL-encoded, so "a b" becomes "a+b". The user id and auth key
                        // from UserManager are appended as they are, and the topic URL below is
                        // built the same way.
                        WebViewActivity.launch(context, url, title);
                    } else if (type.equals(TYPE_TOPIC)) {
                        //话题
                        String url = "http://www.funapp.example/topic/index.html?id=" + URLEncoder.encode(itemId, "UTF-8")
                                + "&uid=" + UserManager.getInstance().getUserId()
                                + "&auth_key=" + UserManager.getInstance().getAuthKey();
                        WebViewActivity.launch(context, url, title);
                    } else if (type.equals(TYPE_EVENT)) {
                        //赛事
                        String url = "http://www.funapp.example/event/detail.html?id=" + URLEncoder.encode(itemId, "UTF-8");
                        // The event URL carries only the encoded id, without the user parameters.
                        WebViewActivity.launch(context, url, title);
                    }
                } else if (target.equals(TARGET_USER) && !TextUtils.isEmpty(type)) {
                    //个人行为
                    if (type.equals(TYPE_FOLLOW)) {
                        //关注
                        ProfileActivity.launch(context, itemId);
                    } else if (type.equals(TYPE_COMMENT)) {
                        //评论
                        if (!TextUtils.isEmpty(fromType)) {
                            // Under the "user" target, a follow opens the profile for item_id. A
                            // comment opens a screen only when from_type is topic, passing title,
                            // from_id, false and item_id to TopicCommentActivity; any other
                            // from_type does nothing.
                            if (fromType.equals(TYPE_COLLECTION)) {
                                //评论的合集
                            } else if (fromType.equals(TYPE_GAME)) {
                                //评论的游戏
                            } else if (fromType.equals(TYPE_ARTICLE)) {
                                //评论的文章
                            } else if (fromType.equals(TYPE_TOPIC)) {
                                //评论的话题
                                TopicCommentActivity.launch(context, title, fromId, false, itemId);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds a multi-line dump used only for logging. The notification id and the connection
        // flag are read with their typed getters, EXTRA is expanded one line per inner JSON key,
        // and every other key is read as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds no line and logs a notice instead.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                // A parse failure is logged and the loop moves on to the remaining keys.
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each line keeps the outer key name, so {"type":"fun","item_id":"7"}
                        // produces two lines, each starting with the EXTRA key.
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //send msg to MainActivity 仅在应用前台时执行
    private void processCustomMessage(Context context, Bundle bundle) {
        // Sends the message only while MainActivity reports it is in the foreground; otherwise the
        // custom message is dropped.
        if (MainActivity.isForeground) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            bundle.getString("cn.jpush.android.EXTRA");
            // Receivers must register for this exact action through LocalBroadcastManager, which
            // delivers only inside this app's process; the text travels under the "message" extra.
            Intent msgIntent = new Intent("com.ralrivia.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }
}
