// Plain stand-in for the JPush client API, written for this app: every call does nothing.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Push client calls the app makes; there is no push service to tell.
 */
public class JPushInterface {

    public static void init(Context context) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
