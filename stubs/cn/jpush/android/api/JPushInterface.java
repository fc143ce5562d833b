// A plain local stand-in for the JPush push SDK (cn.jpush.android.api), whose Android client is not
// served and would talk to its maker's servers. It keeps the app's own registration id and clears
// the app's notifications; nothing is delivered from outside.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String TAG = "JPushInterface";
	private static final String PREFS_NAME = "jpush";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	/** Makes the registration id on the first start; it is kept for later starts. */
	public static void init(Context context) {
		Log.i(TAG, "init, registration id " + getRegistrationID(context));
	}

	/** The app's registration id: a random id made once and kept in SharedPreferences. */
	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getApplicationContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}

	public static void clearAllNotifications(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	/** The SDK counts the app's active time; here the page is only logged. */
	public static void onResume(Context context) {
		Log.i(TAG, "resumed " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "paused " + context.getClass().getSimpleName());
	}
}
