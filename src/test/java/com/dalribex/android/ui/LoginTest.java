/*
 * Covers LoginActivity against the backend: requesting an SMS code, the rules that enable the
 * login button, logging in a new account and an approved one, a session replaced on another
 * device, and the protocol page. The helpers share the screen fields. openLogin builds the
 * activity and keeps its controller so that closeLogin can destroy it after each test, type and
 * logIn drive the form, and broadcasts lists what the app sent. logIn reads the code the backend
 * recorded for the mobile, so a code must be requested before it can be typed.
 */
package com.dalribex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalribex.android.AppTestBase;
import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.service.UserService;
import com.dalribex.android.util.DataUtil;
import com.dalribex.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	private ActivityController<LoginActivity> screen;
	private LoginActivity login;

	/** Ends the code countdown, as leaving the screen does. */
	@After
	public void closeLogin() {
		if (screen != null) {
			screen.destroy();
		}
	}

	private void openLogin(Intent intent) {
		screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
		login = screen.get();
	}

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	private String token() {
		return SessionManager.getInstance(app()).loadToken();
	}

	/** Types the mobile, taps get_code_btn, then ticks the box, types the code the stand-in sent and taps login. */
	private void logIn(String mobile) {
		type(R.id.tel_et, mobile);
		login.findViewById(R.id.get_code_btn).performClick();
		waitFor("code sent", () -> "验证码已发送，请注意查收".equals(latestToast()));
		((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
		type(R.id.code_et, server.lastCode(mobile));
		login.findViewById(R.id.btn_ll).performClick();
		// The reply has arrived once the screen finishes or a different toast replaces the
		// code-sent one.
		waitFor("login reply", () -> login.isFinishing() || !"验证码已发送，请注意查收".equals(latestToast()));
	}

	private MainActivity openMain() {
		MainActivity main = open(MainActivity.class);
		// its replies in: no loading overlay left, so the empty session it read is already handled
		waitFor("main screen", () -> !texts(main.getWindow().getDecorView()).contains("正在加载…"));
		return main;
	}

	/**
	 * Actions of every broadcast the application has sent, in the order sent.
	 */
	private static List<String> broadcasts() {
		List<String> out = new ArrayList<String>();
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			out.add(i.getAction());
		}
		return out;
	}

	@Test
	public void newMobileLogsInBySmsCodeAndIsAskedForItsProfile() {
		// From the main screen, tapping the avatar leads to login. A mobile with no account then
		// logs in and is sent to PersonFirstActivity to fill in its profile.
		MainActivity main = openMain();
		main.findViewById(R.id.left_my_pic_img).performClick();
		openLogin(nextStarted(LoginActivity.class));
		logIn("13912345678");
		// The countdown label, digits followed by the retry suffix, shows that the code timer is
		// still running after login.
		waitFor("countdown", () -> text(login, R.id.get_code_btn).getText().toString().matches("\\d+''后重新获取"));
		assertEquals("登录成功", latestToast());
		assertTrue(login.isFinishing());
		nextStarted(PersonFirstActivity.class);

		String id = server.data().account("13912345678").id;
		assertEquals(server.data().account("13912345678").token, token());
		// Every log item Robolectric recorded is scanned for the saved token.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse("the session token in the log", item.msg.contains(token()));
		}
		assertEquals(id, DataUtil.getInstance().getId());
		assertEquals("13912345678", DataUtil.getInstance().getMobile());
		// Login sends these four refresh broadcasts, which the main screen's pages and markers
		// listen for.
		assertTrue(broadcasts().containsAll(Arrays.asList("my_orders_value", "my_ordering_value",
				"my_right_point_value", "my_left_point_value")));
		// The avatar is fetched afterwards. Its broadcast marks the point where the default head
		// image has been saved in the message image directory and cached in DataUtil under the new
		// id.
		waitFor("avatar", () -> broadcasts().contains("person_view_pic_img"));
		assertTrue(new File(Utils.getInstance().getMsgImgDir(), "default-head.png").exists());
		assertNotNull(DataUtil.getInstance().getmBitmap().get(id).get());
	}

	@Test
	public void approvedAccountGoesBackToItsRefreshedOrders() {
		// With the main screen already open, the approved account logs in and login simply
		// finishes without starting another screen. The unread message types 1, 2 and 3 come from
		// that account's reply.
		MainActivity main = openMain();
		openLogin(new Intent(app(), LoginActivity.class));
		logIn("13800000001");
		assertTrue(login.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(Arrays.asList("1", "2", "3"), DataUtil.getInstance().getUnreadMsgType());
		// the ongoing list reloads with the new session
		waitFor("ongoing orders", () -> texts(main.getWindow().getDecorView()).contains("服务中"));
	}

	@Test
	public void codeNeedsAValidMobileAndLoginAFilledTickedFormAndTheRightCode() {
		openLogin(new Intent(app(), LoginActivity.class));
		View getCode = login.findViewById(R.id.get_code_btn), btn = login.findViewById(R.id.btn_login);
		// 12800000002 is rejected before any request is sent: an error toast appears and the
		// button keeps its original label.
		type(R.id.tel_et, "12800000002");
		getCode.performClick();
		assertEquals(login.getString(R.string.dialog_mobile_error_value), latestToast());
		assertEquals("获取验证码", text(login, R.id.get_code_btn).getText().toString());
		// nothing was sent and no countdown started: the corrected number gets its code at once
		type(R.id.tel_et, "13800000002");
		getCode.performClick();
		// The backend records the code for each mobile, and the test reads it back from there.
		waitFor("code", () -> server.lastCode("13800000002") != null);
		String code = server.lastCode("13800000002");

		CheckBox cb = (CheckBox) login.findViewById(R.id.cb);
		type(R.id.code_et, code);
		// The login button is enabled only with a mobile, a code and the ticked box; clearing
		// either field disables it again.
		assertFalse(btn.isEnabled());
		cb.setChecked(true);
		assertTrue(btn.isEnabled());
		type(R.id.tel_et, "");
		assertFalse(btn.isEnabled());
		type(R.id.tel_et, "13800000002");
		type(R.id.code_et, "");
		assertFalse(btn.isEnabled());
		// This tap, and the later one with the box unticked, hit a disabled button, so nothing is
		// sent.
		login.findViewById(R.id.btn_ll).performClick();
		cb.setChecked(false);
		// Changes only the first digit (0 becomes 1, anything else becomes 0), so a real code of
		// 4821 is sent as 0821 and differs in exactly one place.
		type(R.id.code_et, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
		assertFalse(btn.isEnabled());
		cb.setChecked(true);
		login.findViewById(R.id.btn_ll).performClick();
		waitFor("wrong code", () -> "验证码错误".equals(latestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", token());
		// A wrong attempt leaves the session empty and does not make the backend issue a new code.
		assertEquals(code, server.lastCode("13800000002"));
		// the two taps on a disabled login sent nothing: no toast beyond the wrong number, the code sent and the wrong code
		assertEquals(3, ShadowToast.shownToastCount());
	}

	@Test
	public void replacedSessionClearsTheTokenAndReopensLogin() {
		// After a fresh login the profile screen opens. The same mobile then logs in through
		// UserService directly, which replaces the app's token on the backend.
		openLogin(new Intent(app(), LoginActivity.class));
		logIn("13800000005");
		PersonFirstActivity person = follow(PersonFirstActivity.class);
		// the same mobile logs in on another phone
		UserService.identifySrivice("13800000005");
		UserService.loginSrivice("13800000005", server.lastCode("13800000005"), "1", "x", "1.0", "y");

		((EditText) person.findViewById(R.id.name_et)).setText("赵丽丽");
		// The ID photo comes back through the picker result as a 40 by 30 bitmap in the "data"
		// extra, so saving has a complete form to send.
		person.findViewById(R.id.card_img).performClick();
		latestDialog().findViewById(R.id.photo_tv).performClick();
		Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		person.findViewById(R.id.save_btn).performClick();
		// Saving with the replaced token clears it and reopens login, yet the backend still ends
		// up with the name 赵丽 rather than the typed 赵丽丽.
		waitFor("token cleared", () -> token().isEmpty());
		nextStarted(LoginActivity.class);
		assertEquals("赵丽", server.data().account("13800000005").name);
	}

	@Test
	public void opensWithItsLayoutAndShowsTheProtocolPage() throws Exception {
		openLogin(new Intent(app(), LoginActivity.class));
		assertEquals(0x7f090011, R.id.btn_login);
		// The login button starts disabled before anything is typed.
		assertFalse(login.findViewById(R.id.btn_login).isEnabled());
		assertEquals("医院陪护", login.getString(0x7f070000));

		// The protocol link opens ProtocolActivity. The last URL its WebView loaded is fetched
		// over the network, and the page must contain the agreement heading.
		login.findViewById(R.id.protocol_tv).performClick();
		ProtocolActivity protocol = follow(ProtocolActivity.class);
		assertTrue(texts(protocol.getWindow().getDecorView()).contains("服务协议"));
		String url = shadowOf((WebView) protocol.findViewById(R.id.webView)).getLastLoadedUrl();
		try (Scanner page = new Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			assertTrue(page.useDelimiter("\\A").next().contains("陪护人员服务协议"));
		}
	}
}
