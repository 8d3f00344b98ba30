/*
 * Stores the signed-in user's profile as separate PrefUtils entries against the application
 * context, so any caller can read it without holding a Context. saveUser sets the login flag and
 * writes every profile field. clear sets the flag to false and blanks the same fields. Each getter
 * falls back to an empty string or a fixed default when nothing is stored. The side and user-game
 * flags sit beside the profile, and neither saveUser nor clear writes them.
 */
package com.ralrivia.storage;

import com.ralrivia.application.RalriViaApplication;
import com.ralrivia.bean.User;

public class UserManager {
	/**
	 * saveUser and clear each list these keys one by one, so a new profile field needs a matching
	 * put in both to be saved and wiped.
	 */
	private static final String KEY_USER_ID = "key_user_id";
	public static final String KEY_AUTH_KEY = "key_auth_key";
	private static final String KEY_USER_AVATAR = "key_user_avatar";
	private static final String KEY_USER_NAME = "key_user_name";
	private static final String KEY_NICK_NAME = "key_nick_name";
	private static final String KEY_USER_BIRTHDAY = "key_user_birthday";
	private static final String KEY_USER_MOBILE = "key_user_mobile";
	private static final String KEY_USER_SEX = "key_user_sex";
	private static final String KEY_USER_DESC = "key_user_desc";
	private static final String KEY_USER_STEAM = "key_user_steam";
	private static final String KEY_IS_LOGIN = "is_login";
	public static final String KEY_USER_GAME = "key_user_game";
	private static final String KEY_IS_SIDE = "key_is_side";

	private static UserManager sInstance = null;
	/**
	 * Only clear writes this value, setting it to 1; saveUser leaves it as it was.
	 */
	public static final String KEY_DAY_SIGN = "key_day_sign";

	/**
	 * No Context is taken because every method fetches RalriViaApplication.getInstance() itself.
	 */
	public static UserManager getInstance() {
		if (sInstance == null) {
			synchronized (UserManager.class) {
				if (sInstance == null) {
					sInstance = new UserManager();
				}
			}
		}
		return sInstance;
	}

	private UserManager() {

	}

	/**
	 * Sex is stored as text, so a getSex() of 2 is saved as "2" and getUserSex reads back that
	 * string.
	 */
	public void saveUser(User user) {
		PrefUtils.putBoolean(RalriViaApplication.getInstance(), KEY_IS_LOGIN, true);
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_ID, user.getUid());
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_AVATAR, user.getAvatar());
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_NAME, user.getUsername());
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_NICK_NAME, user.getNickname());
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_MOBILE, user.getMobile());
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_SEX, String.valueOf(user.getSex()));
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_DESC, user.getExcerpt());
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_BIRTHDAY, user.getBirthday());
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_STEAM, user.getSteam());
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_AUTH_KEY, user.getAuth_key());
	}

	public void putSide(boolean isSide) {
		PrefUtils.putBoolean(RalriViaApplication.getInstance(), KEY_IS_SIDE, isSide);
	}

	public boolean isSide() {
		return PrefUtils.getBoolean(RalriViaApplication.getInstance(), KEY_IS_SIDE, false);
	}

	/**
	 * Defaults to true when never written, unlike the login and side flags, which default to
	 * false.
	 */
	public boolean isUserGame() {
		return PrefUtils.getBoolean(RalriViaApplication.getInstance(), KEY_USER_GAME, true);
	}

	public void putUserGame(boolean userGame) {
		PrefUtils.putBoolean(RalriViaApplication.getInstance(), KEY_USER_GAME, userGame);
	}

	public boolean isLogin() {
		return PrefUtils.getBoolean(RalriViaApplication.getInstance(), KEY_IS_LOGIN, false);
	}

	/**
	 * These getters return "" both before any save and after clear, so use isLogin rather than an
	 * empty value to tell whether a user is signed in.
	 */
	public String getUserId() {
		return PrefUtils.getString(RalriViaApplication.getInstance(), KEY_USER_ID, "");
	}

	public String getUserName() {
		return PrefUtils.getString(RalriViaApplication.getInstance(), KEY_USER_NAME, "");
	}

	public String getNickName() {
		return PrefUtils.getString(RalriViaApplication.getInstance(), KEY_NICK_NAME, "");
	}

	public String getUserAvatar() {
		return PrefUtils.getString(RalriViaApplication.getInstance(), KEY_USER_AVATAR, "");
	}

	public String getUserBirthday() {
		return PrefUtils.getString(RalriViaApplication.getInstance(), KEY_USER_BIRTHDAY, "");
	}

	public String getUserMobile() {
		return PrefUtils.getString(RalriViaApplication.getInstance(), KEY_USER_MOBILE, "");
	}

	public String getUserSex() {
		return PrefUtils.getString(RalriViaApplication.getInstance(), KEY_USER_SEX, "");
	}

	public String getUserDesc() {
		return PrefUtils.getString(RalriViaApplication.getInstance(), KEY_USER_DESC, "");
	}

	public String getUserSteam() {
		return PrefUtils.getString(RalriViaApplication.getInstance(), KEY_USER_STEAM, "");
	}

	public String getAuthKey() {
		return PrefUtils.getString(RalriViaApplication.getInstance(), KEY_AUTH_KEY, "");
	}

	/**
	 * Also resets the day-sign value to 1, but leaves the side and user-game flags unchanged.
	 */
	public void clear() {
		PrefUtils.putBoolean(RalriViaApplication.getInstance(), KEY_IS_LOGIN, false);
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_ID, "");
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_AVATAR, "");
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_NAME, "");
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_NICK_NAME, "");
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_MOBILE, "");
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_SEX, "");
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_DESC, "");
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_BIRTHDAY, "");
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_USER_STEAM, "");
		PrefUtils.putInt(RalriViaApplication.getInstance(), KEY_DAY_SIGN, 1);
		PrefUtils.putString(RalriViaApplication.getInstance(), KEY_AUTH_KEY, "");
	}
}
