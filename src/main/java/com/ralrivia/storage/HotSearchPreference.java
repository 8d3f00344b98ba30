/*
 * Keeps one search-history string under a single key, through one lazily created instance that
 * gives its file name, "hot_search", to the PreferencesWriter base and leaves
 * initPreferenceChanges empty.
 */
package com.ralrivia.storage;

import android.content.Context;

public class HotSearchPreference extends PreferencesWriter {
	private static final String FILE_NAME = "hot_search";
	private static final String KEY_SEARCH_HISTORY = "key_search_history";
	private static HotSearchPreference mInstance;

	protected HotSearchPreference(Context context) {
		super(context);
	}

	/**
	 * Only the context from the first call builds the instance; later calls return that same
	 * object and ignore their argument.
	 */
	public static HotSearchPreference getInstance(Context context) {
		if (mInstance == null) {
			synchronized (HotSearchPreference.class) {
				if (mInstance == null) {
					mInstance = new HotSearchPreference(context);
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
		updateValue(KEY_SEARCH_HISTORY, words);
	}

	public String getSearchHistory() {
		return getString(KEY_SEARCH_HISTORY, "");
	}
}
