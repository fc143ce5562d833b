/*
 * Keeps the login token and the guide-page flag as strings in the private "session" preferences
 * file, through one shared instance built from the application context.
 */
package com.dalribex.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录口令和引导页标识，保存在SharedPreferences
 */
public class SessionManager {

	private static final String PREFS_NAME = "session";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_IS_SPLISH = "is_splish";

	private static SessionManager instance;

	private final Context mContext;
	private final SharedPreferences mPreferences;

	private SessionManager(Context context) {
		mContext = context;
		mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Kept per application context, so a new application (as in each Robolectric test) gets its own.
	 */
	public static synchronized SessionManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// The comparison is by reference: later calls reuse the instance while they resolve to the
		// same application context object.
		if (instance == null || instance.mContext != appContext) {
			instance = new SessionManager(appContext);
		}
		return instance;
	}

	/**
	 * 登录口令，未登录时为""
	 */
	public String loadToken() {
		return mPreferences.getString(KEY_TOKEN, "");
	}

	public void saveToken(String token) {
		// commit saves synchronously before returning, so the calling thread waits on the write.
		mPreferences.edit().putString(KEY_TOKEN, token).commit();
	}

	/**
	 * 引导页已看过时为"1"，否则为""
	 */
	public String loadIs_Splish() {
		return mPreferences.getString(KEY_IS_SPLISH, "");
	}

	public void saveIs_Splish(String isSplish) {
		// Any string is stored as given, and loadIs_Splish returns it unchanged.
		mPreferences.edit().putString(KEY_IS_SPLISH, isSplish).commit();
	}
}
