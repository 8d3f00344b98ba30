/*
 * Opens the same private file, named by FILE_NAME, on every call, with no cached SharedPreferences
 * of its own. Each put writes one key and commits it with apply().
 */
package com.ralrivia.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's default preferences file.
 */
public class PrefUtils {
    private static final String FILE_NAME = "ralrivia";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
