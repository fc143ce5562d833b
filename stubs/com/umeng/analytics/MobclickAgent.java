// A plain local stand-in for the Umeng analytics SDK (com.umeng.analytics): the served jar lacks
// updateOnlineConfig, and the SDK would report to its maker's servers. Here the page times and the
// signed-in user are only written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static final Map<String, Long> sResumeTimes = new HashMap<String, Long>();

	public static void onResume(Context context) {
		synchronized (sResumeTimes) {
			sResumeTimes.put(context.getClass().getName(), SystemClock.elapsedRealtime());
		}
	}

	public static void onPause(Context context) {
		Long start;
		synchronized (sResumeTimes) {
			start = sResumeTimes.remove(context.getClass().getName());
		}
		if (start != null) {
			Log.i(TAG, context.getClass().getSimpleName() + " shown "
					+ (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}

	/** There is no online configuration to fetch; the app's own settings stay as they are. */
	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "no online config for " + context.getPackageName());
	}

	public static void onProfileSignIn(String userId) {
		Log.i(TAG, "signed in: " + userId);
	}
}
