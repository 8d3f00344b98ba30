// Plain stand-in for the Umeng analytics client, written for this app: every call does nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Analytics calls the app makes; no analytics are collected or sent.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
