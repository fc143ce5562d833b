/*
 * Drives app start-up and MainActivity against the backend from AppTestBase. launch opens the
 * launcher activity and waits until it starts its successor, and the tests then follow that intent
 * into the guide pages or the main screen. The main-screen tests cover loading the logged-in
 * account, the update dialog, the side menu and tab sync, the reminder switch including a failed
 * request, keeping the cached avatar after the screen is destroyed, and ending a session whose
 * token the server rejects.
 */
package com.dalribex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.android.AppTestBase;
import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.service.UserService;
import com.dalribex.android.util.DataUtil;
import com.dalribex.android.widget.FlipperLayout;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendData;

/** Launch (guide once, then the main screen) and the main screen's own jobs, against the backend stand-in. */
public class LaunchTest extends AppTestBase {

	/**
	 * Resolves the package's launcher intent, checks that it targets LoadViewActivity, opens it
	 * and waits for its next started activity. Peeking leaves that intent queued, so callers can
	 * still take it with nextStarted or follow.
	 */
	private static Intent launch() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(LoadViewActivity.class.getName(), launch.getComponent().getClassName());
		open(LoadViewActivity.class, launch);
		waitFor("the screen after the launch screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
		return shadowOf(app()).peekNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsTheGuideOnceThenTheMainScreen() {
		launch();
		SplishActivity splash = follow(SplishActivity.class);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
		View start = splash.findViewById(R.id.fourth_img);
		assertEquals(4, pager.getAdapter().getCount());
		// The start button stays hidden on each of the first three pages, and moving to page 3,
		// the last of four, must reveal it.
		for (int page = 1; page < 4; page++) {
			assertEquals(View.GONE, start.getVisibility());
			pager.setCurrentItem(page);
		}
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		// Tapping start stores the guide-seen flag as "1", starts MainActivity and finishes the
		// guide.
		assertEquals("1", SessionManager.getInstance(app()).loadIs_Splish());
		nextStarted(MainActivity.class);
		assertTrue(splash.isFinishing());

		// On a second launch the stored flag makes the app skip the guide and go straight to
		// MainActivity.
		launch();
		nextStarted(MainActivity.class);
	}

	@Test
	public void mainScreenLoadsTheAccountOffersTheUpdateAndSwitchesMenuAndTabs() {
		loginAs("13800000001");
		MainActivity main = open(MainActivity.class);
		// The menu name appears only after the account request returns, and that same reply fills
		// DataUtil's id and mobile.
		waitFor("the name in the menu", () -> text(main, R.id.left_my_name_tv).getText().toString().equals("张海燕"));
		assertEquals("501", DataUtil.getInstance().getId());
		assertEquals("13800000001", DataUtil.getInstance().getMobile());
		// The seeded versions include 1.1, so an update dialog appears. Cancelling it must leave
		// the main screen running.
		waitFor("the update offer", () -> latestDialog() != null && latestDialog().isShowing());
		assertEquals(main.getString(R.string.dialog_update_content_value),
				((TextView) latestDialog().findViewById(R.id.dialog_content)).getText().toString());
		assertEquals("1.1", DataUtil.getInstance().getVersionName());
		latestDialog().findViewById(R.id.cancle_tv).performClick();
		assertFalse(main.isFinishing());

		FlipperLayout flipper = (FlipperLayout) main.findViewById(R.id.flipperLayout);
		// Tapping left_linearLayout opens the menu (screen state 1). Choosing settings starts
		// SettingActivity, and the menu then returns to state 0, which can take several looper
		// passes.
		main.findViewById(R.id.left_linearLayout).performClick();
		assertEquals(1, flipper.getScreenState());
		main.findViewById(R.id.left_setting_ll).performClick();
		nextStarted(SettingActivity.class);
		waitFor("the menu to close", () -> flipper.getScreenState() == 0);

		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		int[] tabs = { R.id.tab_item_tv_one, R.id.tab_item_tv_two, R.id.tab_item_tv_three };
		// Tabs are tapped in the order 1, 2, 0 so that each tap changes the page, and then a pager
		// change stands for a swipe. Each time, the pager, MainRightView.index_view and the tab
		// colours must agree.
		for (int tab : new int[] { 1, 2, 0 }) {
			main.findViewById(tabs[tab]).performClick();
			assertTab(main, tabs, tab, pager);
		}
		pager.setCurrentItem(2); // a swipe
		assertTab(main, tabs, 2, pager);
	}

	/**
	 * Only the selected tab is green (text_green); every other tab must use grey_height.
	 */
	private static void assertTab(MainActivity main, int[] tabs, int tab, ViewPager pager) {
		assertEquals(tab, pager.getCurrentItem());
		assertEquals(tab, MainRightView.index_view);
		for (int i = 0; i < tabs.length; i++) {
			assertEquals("tab " + i, main.getResources().getColor(i == tab ? R.color.text_green : R.color.grey_height),
					text(main, tabs[i]).getCurrentTextColor());
		}
	}

	@Test
	public void reminderSwitchSendsTheFlagAndShowsTheAnswer() throws Exception {
		// remindFlg is read from the same account object the backend holds, so the waits see the
		// server-side change.
		BackendData.Account account = loginAs("13800000001");
		MainActivity main = open(MainActivity.class);
		View cb = main.findViewById(R.id.cb);
		cb.performClick();
		waitFor("reminders off", () -> "0".equals(account.remindFlg) && "已关闭接单提醒".equals(latestToast()));
		assertEquals(R.drawable.view_main_switch_bg_grey, shadowOf(cb.getBackground()).getCreatedFromResId());
		cb.performClick();
		waitFor("reminders on", () -> "1".equals(account.remindFlg) && "已开启接单提醒".equals(latestToast()));
		assertEquals(R.drawable.view_main_switch_bg, shadowOf(cb.getBackground()).getCreatedFromResId());
		// a tap whose request fails leaves the switch on, so the next tap turns it off
		try (ServerSocket closed = new ServerSocket(0)) {
			// Binding a ServerSocket and then closing it gives a local port with nothing
			// listening, so the next request cannot connect.
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		cb.performClick();
		// The waiting dialog is captured now so that the wait can end when the failed request
		// dismisses it.
		android.app.Dialog waiting = latestDialog();
		waitFor("the failed request", () -> !waiting.isShowing());
		// The proxy port is pointed back at the backend before the next tap.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		cb.performClick();
		waitFor("reminders off", () -> "0".equals(account.remindFlg) && "已关闭接单提醒".equals(latestToast()));
	}

	@Test
	public void leavingTheMainScreenKeepsTheCachedAvatar() {
		loginAs("13800000001");
		// The controller is kept so the screen can be paused, stopped and destroyed later.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		ImageView head = (ImageView) screen.get().findViewById(R.id.left_my_pic_img);
		// the broadcast MainActivity sends once the avatar is stored, repeated: a fast reply can send it
		// before the menu has registered for it
		waitFor("the avatar", () -> {
			app().sendBroadcast(new Intent("person_view_pic_img"));
			return DataUtil.getInstance().getmBitmap().get("501") != null && head.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) head.getDrawable()).getBitmap() == DataUtil.getInstance().getmBitmap().get("501").get();
		});
		Bitmap avatar = DataUtil.getInstance().getmBitmap().get("501").get();
		// After the full teardown, the bitmap held in DataUtil must still be usable rather than
		// recycled.
		screen.pause().stop().destroy();
		assertFalse(avatar.isRecycled());
	}

	@Test
	public void aReplacedOrUnknownTokenEndsTheSession() {
		// no newer version on the stand-in: no offer
		server.data().versions.removeIf(v -> v.versionName.equals("1.1"));
		// identifySrivice, then loginSrivice with the last code sent, issues a new session for
		// 13800000001 on the backend. This replaces the token the app is about to use.
		UserService.identifySrivice("13800000001"); // the same account logs in on another device
		assertEquals(1, UserService.loginSrivice("13800000001", server.lastCode("13800000001"), "1", "", "", "").status);
		// Both a replaced token and one the backend never issued must end the session. The saved
		// token becomes empty, DataUtil's id stays null, the menu name is blank and no update
		// dialog appears.
		for (String token : new String[] { "token-13800000001", "no-such-token" }) { // 2000, then 1000
			SessionManager.getInstance(app()).saveToken(token);
			MainActivity main = open(MainActivity.class);
			// Waiting for the version name as well makes sure the version request has also
			// returned, so the check for no dialog is meaningful.
			waitFor("the session to end", () -> SessionManager.getInstance(app()).loadToken().isEmpty()
					&& DataUtil.getInstance().getVersionName() != null);
			assertNull(DataUtil.getInstance().getId());
			assertEquals("", text(main, R.id.left_my_name_tv).getText().toString());
			assertNull(latestDialog());
		}
	}
}
