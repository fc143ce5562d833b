/*
 * Exercises the three order pages of MainActivity (open, ongoing and ended) and the detail screens
 * reached from their rows, against the backend. openMain logs in as 13800000001 and waits for 3
 * open rows, 4 ongoing rows and the update dialog. find, list, count and row then locate a page by
 * its class in the window and build rows from its adapter. The tests quote prices, check refusal
 * codes, move ongoing orders through their steps, confirm calls before dialling, play downloaded
 * voice notes and deliver push broadcasts, checking both the views and the backend order JSON.
 */
package com.dalribex.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dalribex.android.AppTestBase;
import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.service.model.OrderedData;
import com.dalribex.android.service.model.OrderingData;
import com.dalribex.android.service.model.OrdersData;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.BackendData;

public class OrdersTest extends AppTestBase {

	/**
	 * Set by openMain; every helper below reads the pages from this screen's window.
	 */
	private MainActivity main;

	/** The main screen as 501, its open and ongoing pages loaded and the update offer shown. */
	private void openMain() {
		loginAs("13800000001");
		main = open(MainActivity.class);
		waitFor("pages", () -> count(OrdersView.class) == 3 && count(OrderingView.class) == 4 && latestDialog() != null);
	}

	/** The page instance: MainRightView adds pages at index 0, so ids alone can't tell them apart. */
	private static <T> T find(View v, Class<T> cls) {
		// Depth-first search that stops descending once v itself matches. It returns the first
		// match in child order, or null.
		for (int i = 0; !cls.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls);
			if (t != null) {
				return t;
			}
		}
		return cls.isInstance(v) ? cls.cast(v) : null;
	}

	private ListView list(Class<? extends View> page) {
		return (ListView) find(main.getWindow().getDecorView(), page).findViewById(R.id.ordersList);
	}

	private int count(Class<? extends View> page) {
		// -1 means the page is not in the window yet, so waits on a count keep polling rather than
		// failing.
		return find(main.getWindow().getDecorView(), page) == null ? -1 : list(page).getCount();
	}

	private View row(Class<? extends View> page, int pos) {
		// Builds a fresh row view from the adapter, so its click listeners can be used without the
		// list laying it out.
		return list(page).getAdapter().getView(pos, null, list(page));
	}

	private <T extends Activity> T details(Class<? extends View> page, int pos, Class<T> cls) {
		row(page, pos).findViewById(R.id.btn_sumbit).performClick();
		return follow(cls);
	}

	private String status(String orderId) {
		// Reads the order's status field from the backend's JSON for that order.
		return BackendData.get(server.data().order(orderId), "status");
	}

	private void showEnded() {
		main.findViewById(R.id.tab_item_tv_three).performClick();
		waitFor("ended orders", () -> count(OrderedView.class) == 2);
	}

	/** Taps the open row's btn_sumbit and confirms the quote in the reply dialog. */
	private Dialog quote(int pos, String price) {
		// The dialog shows the price range and takes the quote typed into reply_context_et, and
		// ok_tv sends it.
		row(OrdersView.class, pos).findViewById(R.id.btn_sumbit).performClick();
		Dialog d = latestDialog();
		((EditText) d.findViewById(R.id.reply_context_et)).setText(price);
		d.findViewById(R.id.ok_tv).performClick();
		return d;
	}

	private void waitStarted(Class<? extends Activity> cls) {
		// Waits until any screen has started, then checks that it is the expected class.
		waitFor(cls.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
		nextStarted(cls);
	}

	@Test
	public void takesAnOpenOrderAtAQuotedPrice() {
		openMain();
		Dialog d = quote(0, "150.50");
		// Once the quote is accepted the row leaves the list and 1002 moves to the top. The
		// backend then holds status 1, price 150.5 and this attendant.
		assertEquals("¥100-¥300", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
		waitFor("row gone", () -> count(OrdersView.class) == 2);
		assertEquals("1002", ((OrdersData) list(OrdersView.class).getAdapter().getItem(0)).orderId);
		JsonObject o = server.data().order("1001");
		assertEquals("1|150.5|13800000001", status("1001") + "|" + BackendData.get(o, "quotedPrice") + "|" + BackendData.get(o, "attendant"));
	}

	@Test
	public void badQuotesOnlyWarnAndRefusalsFollowTheirCode() {
		openMain();
		// Each bad entry only produces its toast: empty and a lone dot count as missing, 0 is
		// refused and 2000000000 is too large. The idle and the status check afterwards show that
		// 1001 was not changed.
		String[][] bad = { { "", "请输入报价" }, { ".", "请输入报价" }, { "0", "报价不能为0" }, { "2000000000", "报价金额过大" } };
		for (String[] b : bad) {
			quote(0, b[0]);
			assertEquals(b[1], latestToast());
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", status("1001"));
		// 10012 taken by another, 10011 gone: the row leaves the list
		server.data().order("1001").addProperty("attendant", "13800000002");
		quote(0, "120");
		// Each refused quote refreshes the list, so the count drops from 3 to 2 here and to 1
		// below.
		waitFor("taken row gone", () -> count(OrdersView.class) == 2);
		server.data().orders.remove(server.data().order("1003"));
		// With 1001 gone, the list reads 1002 then 1003, so the removed order 1003 is quoted at
		// position 1.
		quote(1, "120");
		waitFor("cancelled row gone", () -> count(OrdersView.class) == 1);
		// 10013 profile not filled in, 10017 rejected: to the first profile
		for (String mobile : new String[] { "13800000004", "13800000005" }) {
			// loginAs only swaps the saved token, so the list already loaded is reused with the
			// new account.
			loginAs(mobile);
			quote(0, "120");
			waitStarted(PersonFirstActivity.class);
		}
		// 1000: the session is gone, back to login
		SessionManager.getInstance(app()).saveToken("expired");
		quote(0, "120");
		waitStarted(LoginActivity.class);
		// The expired session clears the token, and the remaining row stays in the list.
		assertEquals("", SessionManager.getInstance(app()).loadToken());
		assertEquals(1, count(OrdersView.class));
	}

	@Test
	public void ordersInProgressEndAndSettleRefunds() {
		openMain();
		// Each pair gives an ongoing row and the detail button tapped for it. expected holds the
		// status each order must reach, checked in the row data, the backend and the detail
		// screen.
		int[][] steps = { { 1, R.id.btn_sumbit }, { 2, R.id.btn_agree }, { 3, R.id.btn_refuse } };
		String[] expected = { "6", "d", "e" };
		for (int i = 0; i < 3; i++) {
			OrderInfoActivity info = details(OrderingView.class, steps[i][0], OrderInfoActivity.class);
			info.findViewById(steps[i][1]).performClick();
			if (steps[i][1] == R.id.btn_refuse) {
				// Refusing asks for confirmation, so ok_tv is tapped.
				latestDialog().findViewById(R.id.ok_tv).performClick();
			}
			OrderingData row = (OrderingData) list(OrderingView.class).getAdapter().getItem(steps[i][0]);
			String s = expected[i];
			// The wait polls the status of the row object fetched just before it.
			waitFor("row " + row.orderId, () -> s.equals(row.status));
			assertEquals(s, status(row.orderId));
			assertEquals(row.statusName, text(info, R.id.status_tv).getText().toString());
		}
	}

	@Test
	public void callsAskBeforeDialling() {
		openMain();
		// Cancelling the confirmation for a row's phone button starts nothing.
		row(OrderingView.class, 0).findViewById(R.id.btn_tel).performClick();
		latestDialog().findViewById(R.id.cancle_tv).performClick();
		assertNull(shadowOf(app()).getNextStartedActivity());
		OrderInfoActivity info = details(OrderingView.class, 2, OrderInfoActivity.class);
		// In the details, tel_ll dials the order's number and tel_tv the service line, each only
		// after ok_tv confirms.
		String[] numbers = { "13900000006", "400-000-0000" };
		int[] ids = { R.id.tel_ll, R.id.tel_tv };
		for (int i = 0; i < 2; i++) {
			info.findViewById(ids[i]).performClick();
			latestDialog().findViewById(R.id.ok_tv).performClick();
			Intent call = shadowOf(app()).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals(Uri.parse("tel:" + numbers[i]), call.getData());
		}
	}

	@Test
	public void finishedOrdersOpenTheirDetails() {
		openMain();
		showEnded();
		// Opening the ended tab shows its marker image.
		assertEquals(View.VISIBLE, main.findViewById(R.id.point_three_img).getVisibility());
		OrderedInfoActivity info = details(OrderedView.class, 0, OrderedInfoActivity.class);
		assertEquals("已评价", text(info, R.id.status_tv).getText().toString());
		// The serial number shown must match the backend order's orderSn.
		assertEquals(BackendData.get(server.data().order("3001"), "orderSn"), text(info, R.id.sn_tv).getText().toString());
	}

	/** Taps the voice note (it downloads), then again: the animation runs until the clip ends. */
	private void playVoice(View root, String orderId) throws Exception {
		// The download is saved as files/<orderId>.mp3 under the app's files dir. Registering a
		// 5000 ms clip for that path lets the shadow player play it.
		File file = new File(app().getFilesDir(), "files/" + orderId + ".mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(file).toString()),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		ViewGroup voice = (ViewGroup) root.findViewById(R.id.voice_linearLayout);
		voice.performClick();
		// The first tap only starts the download and shows the wait toast, and the saved file must
		// match the backend bytes for the order's needs entry.
		assertEquals("语音正在下载，请稍后再点", latestToast());
		waitFor("voice " + orderId, file::exists);
		assertArrayEquals(server.data().files.get(BackendData.get(server.data().order(orderId), "needs")),
				Files.readAllBytes(file.toPath()));
		voice.performClick();
		AnimationDrawable anim = (AnimationDrawable) ((ImageView) voice.getChildAt(0)).getDrawable();
		assertTrue(anim.isRunning());
		// Six virtual seconds take playback past the 5-second clip, after which the animation
		// stops and the icon is no longer an AnimationDrawable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(anim.isRunning());
		assertFalse(((ImageView) voice.getChildAt(0)).getDrawable() instanceof AnimationDrawable);
	}

	@Test
	public void voiceNotesDownloadAndPlayUntilTheyEnd() throws Exception {
		openMain();
		// The same helper covers an open row, an ongoing order's details and an ended order's
		// details.
		playVoice(row(OrdersView.class, 1), "1002");
		playVoice(details(OrderingView.class, 1, OrderInfoActivity.class).getWindow().getDecorView(), "2002");
		showEnded();
		playVoice(details(OrderedView.class, 0, OrderedInfoActivity.class).getWindow().getDecorView(), "3001");
	}

	/** Delivers a notification the way the system does: to the receiver the manifest registers. */
	private void push(String orderId, String newId, String status, String pushType) {
		// A deep copy of an existing order is edited, so the backend data stays unchanged. Its
		// JSON is sent as the extra of a notification-received broadcast.
		JsonObject o = server.data().order(orderId).deepCopy();
		o.addProperty("orderId", newId);
		o.addProperty("status", status);
		o.addProperty("statusName", "状态" + status);
		o.addProperty("pushType", pushType);
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, o.toString());
		app().sendBroadcast(intent);
		// Idling runs the manifest receiver and the page updates before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushesReachTheOpenPages() {
		// hasUnreadMsg set to 0 on 2002 and 3001 keeps the markers hidden at first, so it is the
		// later pushes that show them.
		server.data().order("2002").addProperty("hasUnreadMsg", "0");
		server.data().order("3001").addProperty("hasUnreadMsg", "0");
		openMain();
		// pushType 4 with the new id 1004 adds an open order at the top, giving 4 rows.
		push("1001", "1004", "0", "4");
		assertEquals("1004", ((OrdersData) list(OrdersView.class).getAdapter().getItem(0)).orderId);
		assertEquals(4, count(OrdersView.class));
		showEnded();
		View pointTwo = main.findViewById(R.id.point_two_img), pointThree = main.findViewById(R.id.point_three_img);
		assertFalse(pointTwo.getVisibility() == View.VISIBLE || pointThree.getVisibility() == View.VISIBLE);
		OrderInfoActivity info = details(OrderingView.class, 0, OrderInfoActivity.class);
		// pushType 1 updates ongoing order 2001 both in the open details screen and in the list,
		// and it shows point_two_img.
		push("2001", "2001", "3", "1");
		assertEquals("状态3", text(info, R.id.status_tv).getText().toString());
		assertEquals("3", ((OrderingData) list(OrderingView.class).getAdapter().getItem(0)).status);
		assertEquals(View.VISIBLE, pointTwo.getVisibility());
		// pushType 2 updates ended order 3002, second in its list, and shows point_three_img.
		push("3002", "3002", "g", "2");
		assertEquals("g", ((OrderedData) list(OrderedView.class).getAdapter().getItem(1)).status);
		assertEquals(View.VISIBLE, pointThree.getVisibility());
		// opening a notification: the main screen with a session, else login
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		shadowOf(Looper.getMainLooper()).idle();
		nextStarted(MainActivity.class);
		// With an empty token, opening a notification leads to login.
		SessionManager.getInstance(app()).saveToken("");
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		shadowOf(Looper.getMainLooper()).idle();
		nextStarted(LoginActivity.class);
	}
}
