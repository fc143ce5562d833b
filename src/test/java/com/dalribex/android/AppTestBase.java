package com.dalribex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.ui.BankCardActivity;
import com.dalribex.android.ui.BaseActivity;
import com.dalribex.android.ui.MainRightView;
import com.dalribex.android.ui.OrderInfoActivity;
import com.dalribex.android.ui.OrderedView;
import com.dalribex.android.ui.OrderingView;
import com.dalribex.android.ui.OrdersView;
import com.dalribex.android.ui.SettingActivity;
import com.dalribex.android.util.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendData;
import backend.BackendServer;

/**
 * Each test gets the backend stand-in on a free port of this machine, fresh from its data file, with
 * http.proxyPort pointing the app's fixed address at it, and the app's static state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected BackendServer server;
	private String proxyPort;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start(0);
		proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		resetStatics();
	}

	@After
	public void stopBackend() {
		server.stop();
		if (proxyPort != null) {
			System.setProperty("http.proxyPort", proxyPort);
		}
		resetStatics();
	}

	private static void resetStatics() {
		BaseActivity.sAllActivitys.clear();
		BaseActivity.mActivity = null;
		DataUtil.getInstance().clearAllData();
		MainRightView.isMainRightView = false;
		OrdersView.isOrdersView = false;
		OrderingView.isOrdering = false;
		OrderedView.isOrdered = false;
		OrderInfoActivity.isOrderInfoActivity = false;
		SettingActivity.isSetting = false;
		BankCardActivity.isUpload = false;
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (background requests post their results there). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Logs in as a seeded account the way the app keeps a session: its token in SessionManager (an
	 * account seeded without a session gets one on the stand-in).
	 */
	protected BackendData.Account loginAs(String mobile) {
		BackendData.Account account = server.data().account(mobile);
		if (account.token == null) {
			account.token = "t" + mobile;
		}
		SessionManager.getInstance(app()).saveToken(account.token);
		return account;
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(app(), cls));
	}

	/** The next screen the app started, checked against the expected class. */
	protected static Intent nextStarted(Class<? extends Activity> cls) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no screen started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the next screen the app started, with the intent it was given. */
	protected static <T extends Activity> T follow(Class<T> cls) {
		return open(cls, nextStarted(cls));
	}

	protected static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	protected static String latestToast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	protected static android.app.Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Every text shown under the view, depth first. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
