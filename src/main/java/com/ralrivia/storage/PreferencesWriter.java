package com.ralrivia.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of a named preferences file: the subclass names the file and may migrate entries written
 * by an older version, whose number the file keeps.
 */
public abstract class PreferencesWriter {
    private static final String KEY_PREFER_VERSION = "key_prefer_version";
    private static final int PREFER_VERSION = 1;
    private final SharedPreferences mPreferences;

    protected PreferencesWriter(Context context) {
        mPreferences = context.getSharedPreferences(initFileName(), Context.MODE_PRIVATE);
        int version = mPreferences.getInt(KEY_PREFER_VERSION, PREFER_VERSION);
        if (version != PREFER_VERSION) {
            initPreferenceChanges(version);
        }
        mPreferences.edit().putInt(KEY_PREFER_VERSION, PREFER_VERSION).apply();
    }

    protected abstract String initFileName();

    protected abstract void initPreferenceChanges(int preferVersion);

    public void updateValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }
}
