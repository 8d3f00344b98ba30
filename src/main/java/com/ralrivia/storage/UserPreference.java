/*
 * Follows the same pattern as HotSearchPreference with the file name "user": updateSearchHistory
 * and getSearchHistory write and read the KEY_USER_INFO value, giving "" when it is unset.
 */
package com.ralrivia.storage;

import android.content.Context;

public class UserPreference extends PreferencesWriter {
	private static final String FILE_NAME = "user";
	private static final String KEY_USER_INFO = "key_user_info";
	private static UserPreference mInstance;

	protected UserPreference(Context context) {
		super(context);
	}

	/**
	 * The first caller's context creates the single instance; later contexts are ignored.
	 */
	public static UserPreference getInstance(Context context) {
		if (mInstance == null) {
			synchronized (UserPreference.class) {
				if (mInstance == null) {
					mInstance = new UserPreference(context);
				}
			}
		}
		return mInstance;
	}

	@Override
	protected String initFileName() {
		return FILE_NAME;
	}

	@Override
	protected void initPreferenceChanges(int preferVersion) {
	}

	public void updateSearchHistory(String words) {
		updateValue(KEY_USER_INFO, words);
	}

	public String getSearchHistory() {
		return getString(KEY_USER_INFO, "");
	}
}
