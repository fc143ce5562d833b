/*
 * Robolectric tests of the settings screen, system messages, feedback and the version update
 * offer, all reached from MainActivity's left menu as account 501. launch logs in and waits until
 * both the login data and the version info are in DataUtil, then keeps the MainActivity in main.
 * started polls for the next started intent, and assertInstalls checks that the intent passes the
 * downloaded APK to the installer with the same bytes the server holds for that path. Dialogs are
 * driven through tap and read through dialogTexts, both of which act on the most recent dialog.
 */
package com.dalribex.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalribex.android.AppTestBase;
import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.util.DataUtil;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class SettingsTest extends AppTestBase {

	/**
	 * Set by launch; a second launch in the same test replaces it.
	 */
	private MainActivity main;

	/** The app's start, logged in as 501: the login data and the version offer are in. */
	private void launch() {
		loginAs("13800000001");
		main = open(MainActivity.class);
		// The test server offers a newer version, so the version name arrives in its own request.
		waitFor("login data and version", () -> DataUtil.getInstance().getMobile() != null
				&& DataUtil.getInstance().getVersionName() != null);
	}

	private static void tap(int id) {
		latestDialog().findViewById(id).performClick();
	}

	private static String dialogTexts() {
		return texts(latestDialog().getWindow().getDecorView()).toString();
	}

	private static Intent started() {
		// The one-element array lets the lambda keep the intent it polled; getNextStartedActivity
		// consumes it, so each call returns a different started intent.
		Intent[] out = new Intent[1];
		waitFor("a started intent", () -> (out[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return out[0];
	}

	/** The intent hands the downloaded file of that version on to the installer. */
	private void assertInstalls(String packagePath) throws Exception {
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent points at a file, and its bytes must equal the server's package at
		// packagePath.
		File apk = new File(install.getData().getPath());
		assertArrayEquals(server.data().files.get(packagePath), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void settingsShowsVersionAndPointsUpdatesOpensProtocolAndMarketAndLogsOut() throws Exception {
		launch();
		main.findViewById(R.id.left_setting_ll).performClick();
		SettingActivity set = follow(SettingActivity.class);
		// The installed version is 1.0 and the server offers 1.1, so both "new" markers show.
		assertEquals("当前版本1.0", text(set, R.id.setting_version_tv).getText().toString());
		assertEquals(View.VISIBLE, set.findViewById(R.id.new_img).getVisibility());
		assertEquals(View.VISIBLE, set.findViewById(R.id.new_intro_img).getVisibility());

		set.findViewById(R.id.setting_version_ll).performClick();
		// The dialog texts double as the failure message.
		assertTrue(dialogTexts(), dialogTexts().contains("发现新版本 V1.1"));
		tap(R.id.ok_tv);
		assertInstalls("/apk/attendant-1.1.apk");

		set.findViewById(R.id.setting_version_protocl_ll).performClick();
		assertEquals("用户协议", text(follow(ProtocolActivity.class), R.id.body_title).getText().toString());
		set.findViewById(R.id.setting_version_str_ll).performClick();
		// The market link uses the app's package id.
		assertEquals("market://details?id=com.dalribex.android", started().getDataString());

		set.findViewById(R.id.btn_logout).performClick();
		assertTrue(dialogTexts().contains("确定退出当前账号吗？"));
		tap(R.id.ok_tv);
		waitFor("settings closed", set::isFinishing);
		// Logout clears the local token, the server's token and the cached mobile number.
		assertEquals("", SessionManager.getInstance(app()).loadToken());
		assertNull(server.data().account("13800000001").token);
		assertNull(DataUtil.getInstance().getMobile());
	}

	@Test
	public void readingEveryMessageClearsTheSettingsAndMenuPoints() {
		launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.point_setting_img).getVisibility());
		main.findViewById(R.id.left_setting_ll).performClick();
		SettingActivity set = follow(SettingActivity.class);
		set.findViewById(R.id.setting_message_ll).performClick();
		SettingMessageActivity msgs = follow(SettingMessageActivity.class);
		ListView list = (ListView) msgs.findViewById(R.id.listView);
		// Of the three messages, only the first is already read, so only its point is hidden.
		waitFor("messages", () -> list.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.point_img).getVisibility());
		}

		// Position 1 opens the second message; the server then marks it read while the third stays
		// "0", so the settings marker stays.
		list.performItemClick(null, 1, 1);
		SystemMessageInfoActivity info = follow(SystemMessageInfoActivity.class);
		assertEquals("春节服务安排", text(info, R.id.body_title).getText().toString());
		assertEquals("春节期间订单照常派送，请保持手机畅通。", text(info, R.id.content_tv).getText().toString());
		waitFor("9002 read", () -> "1".equals(server.data().account("13800000001").messages.get(1).status));
		assertEquals("0", server.data().account("13800000001").messages.get(2).status);
		assertEquals(View.VISIBLE, set.findViewById(R.id.new_img).getVisibility());

		list.performItemClick(null, 2, 2);
		waitFor("9003 read", () -> "1".equals(server.data().account("13800000001").messages.get(2).status));
		// Running the main looper applies the posted UI updates before the points are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.point_img).getVisibility());
		assertEquals(View.INVISIBLE, set.findViewById(R.id.new_img).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.point_setting_img).getVisibility());
	}

	@Test
	public void feedbackEnablesOnFirstCharacterSendsAndCloses() {
		launch();
		main.findViewById(R.id.left_feedback_btn).performClick();
		FeedBackActivity fb = follow(FeedBackActivity.class);
		View submit = fb.findViewById(R.id.submit_btn);
		assertFalse(submit.isEnabled());
		((EditText) fb.findViewById(R.id.feedback_et)).setText("夜班交接");
		assertTrue(submit.isEnabled());
		submit.performClick();
		waitFor("feedback sent", fb::isFinishing);
		assertEquals("感谢您的反馈，我们会尽快处理", latestToast());
		assertEquals("夜班交接", server.data().feedback.get(0).comment);
		assertEquals("13800000001", server.data().feedback.get(0).mobile);
	}

	@Test
	public void feedbackRefusesOver250AndAsksBeforeLeavingOrCalling() {
		launch();
		main.findViewById(R.id.left_feedback_btn).performClick();
		FeedBackActivity fb = follow(FeedBackActivity.class);
		((EditText) fb.findViewById(R.id.feedback_et)).setText(new String(new char[251]).replace('\0', '字'));
		Dialog offer = latestDialog();
		fb.findViewById(R.id.submit_btn).performClick();
		assertEquals("反馈内容不能超过250个字", latestToast());
		// A send would show a waiting dialog; the latest dialog is still the earlier one.
		assertSame("nothing sent: no waiting dialog", offer, latestDialog());

		// Back asks for confirmation first, and cancelling keeps the screen.
		fb.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tap(R.id.cancle_tv);
		assertFalse(fb.isFinishing());

		fb.findViewById(R.id.tel_tv).performClick();
		assertTrue(dialogTexts().contains("400-000-0000"));
		// Tapping the number only shows a confirmation; the call intent starts after ok_tv.
		assertNull(shadowOf(app()).peekNextStartedActivity());
		tap(R.id.ok_tv);
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		fb.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tap(R.id.ok_tv);
		assertTrue(fb.isFinishing());
	}

	@Test
	public void currentVersionIsSaidSoAndNotOffered() {
		// With the version at index 1 removed, the current version is the newest, so no offer
		// dialog appears.
		server.data().versions.remove(1);
		launch();
		assertNull(latestDialog());
		main.findViewById(R.id.left_setting_ll).performClick();
		SettingActivity set = follow(SettingActivity.class);
		assertNotEquals(View.VISIBLE, set.findViewById(R.id.new_intro_img).getVisibility());
		set.findViewById(R.id.setting_version_ll).performClick();
		assertEquals("当前已是最新版本", latestToast());
		assertNull(latestDialog());
	}

	@Test
	public void forcedUpdateAtLaunchExitsWhenDeclinedAndDownloadsWhenAccepted() throws Exception {
		// isForceUpgrade "1" turns the offer into a must-update dialog at launch.
		server.data().versions.get(1).isForceUpgrade = "1";
		launch();
		assertTrue(dialogTexts().contains("发现新版本，是否立即更新？"));
		int[] exit = { -1 };
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, while checkExit records the status and throws so that
		// System.exit cannot stop the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit refused in the test");
			}
		});
		try {
			tap(R.id.cancle_tv);
			// The exit runs from a posted task, so idling the main looper is what raises the
			// SecurityException.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException expected) {
		} finally {
			// The previous manager is restored even if the exception does not come.
			System.setSecurityManager(before);
		}
		// Declining exits with status 0, kills the process, finishes MainActivity and clears the
		// login data.
		assertEquals(0, exit[0]);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(main.isFinishing());
		assertNull(DataUtil.getInstance().getMobile());

		launch();
		tap(R.id.ok_tv);
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting shows a download dialog that cannot be cancelled before the installer intent
		// starts.
		assertFalse(shadowOf(latestDialog()).isCancelable());
		assertInstalls("/apk/attendant-1.1.apk");
	}
}
