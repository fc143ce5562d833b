/*
 * Robolectric tests that drive the profile screens of the app against the test backend inherited
 * from AppTestBase, checking both the views and the server's Account records. Each test logs in
 * with loginAs, opens or follows activities, taps views, and polls with waitFor until the
 * asynchronous requests have landed. Picture choosing is simulated by camera and gallery, which
 * tap the app's chooser dialog and then answer the activity started for a result. rows and row
 * rebuild list rows through each ListView's adapter so the tests can read list contents without a
 * layout pass.
 */
package com.dalribex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.android.AppTestBase;
import com.dalribex.android.R;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.util.DataUtil;
import com.dalribex.android.wheel.widget.WheelView;
import com.dalribex.android.wheel.widget.adapter.ArrayWheelAdapter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendData.Account;

public class ProfileTest extends AppTestBase {

	/** The hospital and region lists come in their own requests, beside the profile. */
	private void waitForPickerLists(MyInfoActivity m) {
		// The fields are read by reflection, so renaming hospitalRes or regionCityRes in
		// MyInfoActivity breaks this wait at run time, not at compile time.
		waitFor("picker lists", () -> ReflectionHelpers.getField(m, "hospitalRes") != null
				&& ReflectionHelpers.getField(m, "regionCityRes") != null);
	}

	@Test
	public void firstProfileSavesNameSexAndIdCardPhotoTakenByCamera() throws Exception {
		// Account 504 has no profile yet: its status is "1" until the first save and becomes "2"
		// afterwards.
		Account acc = loginAs("13800000004");
		MainActivity main = open(MainActivity.class);
		// Waiting for id "504" lets MainActivity's login request finish before the first-profile
		// screen opens.
		waitFor("login data", () -> "504".equals(DataUtil.getInstance().getId()));
		PersonFirstActivity p = open(PersonFirstActivity.class);
		text(p, R.id.name_et).setText("刘芳");
		p.findViewById(R.id.girl_rb).performClick();
		p.findViewById(R.id.card_img).performClick();
		// camera writes a 64x48 PNG, and the width asserted below shows that the ID photo is
		// stored at the size it was taken.
		camera(p);
		assertTrue(p.findViewById(R.id.save_btn).isEnabled());
		p.findViewById(R.id.save_btn).performClick();
		waitFor("profile saved, ID card on file", () -> p.isFinishing() && "2".equals(acc.status));
		// The stored name ends in the female form of address that matches sex "0" from the girl
		// button.
		assertEquals("刘芳女士", acc.name);
		assertEquals("0", acc.sex);
		assertEquals("/upload/idcard/504.png", acc.idPicUrl);
		assertEquals(64, ImageIO.read(new ByteArrayInputStream(server.data().files.get(acc.idPicUrl))).getWidth());
		assertEquals("刘芳女士", shows(main, R.id.left_my_name_tv));
	}

	@Test
	public void profileLoadsThenEditsServicesIntroAndAvatarAndSaves() throws Exception {
		Account acc = loginAs("13800000002");
		MainActivity main = open(MainActivity.class);
		waitFor("login data", () -> "502".equals(DataUtil.getInstance().getId()));
		main.findViewById(R.id.left_my_info_ll).performClick();
		// The activity is built from the intent MainActivity actually started, and the controller
		// is kept so that pause and resume can be driven later.
		ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class,
				nextStarted(MyInfoActivity.class)).setup();
		MyInfoActivity m = c.get();
		// Account 502 starts with exactly one row in two_listView.
		waitFor("profile", () -> rows(m, R.id.two_listView).equals(Arrays.asList("市中医院  针灸科")));
		waitForPickerLists(m);
		assertEquals("王建国", shows(m, R.id.name_et));
		assertEquals("未认证，点击上传证书", shows(m, R.id.fourth_status_tv));

		m.findViewById(R.id.one_cb).performClick();
		m.findViewById(R.id.one_add_linearLayout).performClick();
		pick(R.id.hospital_wheel, 1);
		pick(R.id.depart_wheel, 1);
		ArrayWheelAdapter<?> hospitals = ReflectionHelpers.getField(m, "hospitalAdapter");
		// In the hospital wheel the picked item is drawn in 0xff12BC92 and the others in
		// 0xff585858.
		assertEquals(0xff12BC92, ((TextView) hospitals.getItem(1)).getCurrentTextColor());
		assertEquals(0xff585858, ((TextView) hospitals.getItem(0)).getCurrentTextColor());
		latestDialog().findViewById(R.id.ok_tv).performClick();
		m.findViewById(R.id.three_cb).performClick();
		m.findViewById(R.id.three_add_linearLayout).performClick();
		pick(R.id.hospital_wheel, 2);
		latestDialog().findViewById(R.id.ok_tv).performClick();
		m.findViewById(R.id.five_cb).performClick();
		m.findViewById(R.id.five_add_linearLayout).performClick();
		pick(R.id.hospital_wheel, 3);
		// The region dialog uses address_ok_tv as its confirm button, not ok_tv.
		latestDialog().findViewById(R.id.address_ok_tv).performClick();
		assertEquals(Arrays.asList("市中心医院  眼科"), rows(m, R.id.one_listView));
		assertEquals(Arrays.asList("市中医院"), rows(m, R.id.three_listView));
		assertEquals(Arrays.asList("海淀区"), rows(m, R.id.five_listView));
		// Deleting a row first asks for confirmation, and the list empties only after ok_tv.
		row(m, R.id.two_listView, 0).findViewById(R.id.delete_img).performClick();
		latestDialog().findViewById(R.id.ok_tv).performClick();
		assertEquals(0, rows(m, R.id.two_listView).size());

		m.findViewById(R.id.intrdouce_ll).performClick();
		MyInfoIntroActivity intro = follow(MyInfoIntroActivity.class);
		text(intro, R.id.feedback_et).setText("夜班陪护");
		intro.findViewById(R.id.submit_btn).performClick();
		assertTrue(intro.isFinishing());
		// The new intro appears only after the activity passes through resume, so pause().resume()
		// stands in for coming back from the intro screen.
		c.pause().resume();
		assertEquals("夜班陪护", shows(m, R.id.introduce_tv));

		m.findViewById(R.id.my_pic_img).performClick();
		gallery(m, png());
		text(m, R.id.name_et).setText("王建军");
		m.findViewById(R.id.save_btn).performClick();
		waitFor("saved with avatar", () -> m.isFinishing() && acc.myPicUrl.equals("/upload/head/502.png"));
		BufferedImage head = ImageIO.read(new ByteArrayInputStream(server.data().files.get(acc.myPicUrl)));
		// png() is 64x48, so the equal sides show that the avatar is made square before upload.
		assertEquals(head.getHeight(), head.getWidth());
		assertEquals("王建军", acc.name);
		assertEquals("夜班陪护", acc.introduce);
		// Five service flags concatenated in a fixed order; only the fourth is "0".
		assertEquals("11101", acc.hasDocFn + acc.hasPzFn + acc.hasNursingworkerFn + acc.hasHomenursingFn
				+ acc.hasFindmedicineFn);
		// The empty second list matches two_listView, whose only row was deleted above.
		assertEquals("[202] [] [3] [mr00000014]", acc.relaIdOfDoctor + " " + acc.relaIdOfPz + " "
				+ acc.relaIdOfNursingWorker + " " + acc.relaIdOfMedicine);
		assertEquals("王建军", shows(main, R.id.left_my_name_tv));
	}

	@Test
	public void certificateUploadFromTheFourthServiceSetsTheShownStatus() throws Exception {
		Account acc = loginAs("13800000002");
		MyInfoActivity m = open(MyInfoActivity.class);
		waitFor("profile", () -> text(m, R.id.name_et).length() > 0);
		m.findViewById(R.id.type_fourth_ll).performClick();
		PersonJobPicActivity job = follow(PersonJobPicActivity.class);
		job.findViewById(R.id.card_img).performClick();
		// A null picture cannot be read, so the following save must not start an upload.
		gallery(job, null);
		Dialog shown = latestDialog();
		job.findViewById(R.id.save_btn).performClick();
		// An upload would open a waiting dialog; if latestDialog is the same object, none was
		// shown.
		assertSame("nothing uploaded (its waiting dialog)", shown, latestDialog());
		job.findViewById(R.id.card_img).performClick();
		camera(job);
		// An expired token makes the upload fail with a retry toast, and the screen stays open
		// with the status unchanged.
		SessionManager.getInstance(app()).saveToken("expired");
		job.findViewById(R.id.save_btn).performClick();
		waitFor("refused", () -> "上传失败，请重试".equals(latestToast()));
		assertFalse(job.isFinishing());
		assertEquals("未认证，点击上传证书", shows(m, R.id.fourth_status_tv));
		// With the real token back, the same screen uploads on the next tap.
		SessionManager.getInstance(app()).saveToken(acc.token);
		job.findViewById(R.id.save_btn).performClick();
		waitFor("certificate uploaded", job::isFinishing);
		assertEquals("2 /upload/job/502.png", acc.homenursingStatus + " " + acc.jobPicUrl);
		assertEquals("资格已认证", shows(m, R.id.fourth_status_tv));
	}

	@Test
	public void profileRefusesDuplicatesAndAnEmptyOrTooLongName() {
		loginAs("13800000001");
		MyInfoActivity m = open(MyInfoActivity.class);
		// Account 501 already has two rows in one_listView and one region, so the default wheel
		// choices in each add dialog are duplicates.
		waitFor("profile", () -> rows(m, R.id.one_listView).size() == 2);
		waitForPickerLists(m);
		m.findViewById(R.id.one_add_linearLayout).performClick();
		latestDialog().findViewById(R.id.ok_tv).performClick();
		assertEquals("该医院科室已添加", latestToast());
		m.findViewById(R.id.three_add_linearLayout).performClick();
		latestDialog().findViewById(R.id.ok_tv).performClick();
		assertEquals("该医院已添加", latestToast());
		m.findViewById(R.id.five_add_linearLayout).performClick();
		latestDialog().findViewById(R.id.address_ok_tv).performClick();
		assertEquals("该区域已添加", latestToast());
		assertEquals(Arrays.asList("东城区"), rows(m, R.id.five_listView));
		Dialog shown = latestDialog();
		// A single space counts as no name, and eleven characters is one over the ten-character
		// limit.
		for (String[] c : new String[][] { { " ", "请输入姓名" }, { "张海燕张海燕张海燕张海", "姓名不能超过10个字" } }) {
			text(m, R.id.name_et).setText(c[0]);
			m.findViewById(R.id.save_btn).performClick();
			assertEquals(c[1], latestToast());
		}
		assertSame("no save started (its waiting dialog)", shown, latestDialog());
		assertFalse(m.isFinishing());
	}

	@Test
	public void savingAfterTheSessionEndedGoesToLoginAndKeepsTheAvatarAddress() {
		loginAs("13800000001");
		open(MainActivity.class);
		// The avatar bitmap for 501 is cached once MainActivity has loaded it, before the profile
		// opens.
		waitFor("avatar", () -> DataUtil.getInstance().getmBitmap().get("501") != null);
		MyInfoActivity m = open(MyInfoActivity.class);
		waitFor("profile", () -> text(m, R.id.name_et).length() > 0);
		SessionManager.getInstance(app()).saveToken("expired");
		m.findViewById(R.id.save_btn).performClick();
		// An expired token on save sends the app to login; the wait ends once any activity has
		// been started.
		waitFor("login", () -> shadowOf(app()).peekNextStartedActivity() != null);
		nextStarted(LoginActivity.class);
		assertEquals("", SessionManager.getInstance(app()).loadToken());
		// The token is cleared, but the avatar address kept in DataUtil survives the forced
		// logout.
		assertEquals("/upload/head/501.png", DataUtil.getInstance().getMyPicUrl());
	}

	@Test
	public void tapsBeforeTheProfileArrivesDoNothing() throws Exception {
		loginAs("13800000002");
		// The socket's port is free only until the try block closes it, so traffic routed to that
		// proxy port is refused and every profile load fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		MyInfoActivity m = open(MyInfoActivity.class);
		// The loading text disappears once the failed requests have been handled.
		waitFor("the failed loads", () -> !texts(m.getWindow().getDecorView()).contains("正在加载…"));
		for (int id : new int[] { R.id.fourth_cb, R.id.type_fourth_ll, R.id.intrdouce_ll }) {
			m.findViewById(id).performClick();
		}
		// None of the three taps starts an activity while there is no profile data.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void firstProfileNeedsAPictureAndRefusesATooLongName() throws Exception {
		Account acc = loginAs("13800000004");
		PersonFirstActivity p = open(PersonFirstActivity.class);
		text(p, R.id.name_et).setText("刘芳");
		// Save stays disabled with only a name; it needs a readable picture.
		assertFalse(p.findViewById(R.id.save_btn).isEnabled());
		p.findViewById(R.id.card_img).performClick();
		gallery(p, null); // it can't be read: nothing to upload
		assertFalse(p.findViewById(R.id.save_btn).isEnabled());
		p.findViewById(R.id.card_img).performClick();
		gallery(p, png());
		assertTrue(p.findViewById(R.id.save_btn).isEnabled());
		text(p, R.id.name_et).setText("刘芳刘芳刘芳刘芳刘芳刘");
		Dialog shown = latestDialog();
		p.findViewById(R.id.save_btn).performClick();
		assertEquals("姓名不能超过10个字", latestToast());
		assertSame("no save started (its waiting dialog)", shown, latestDialog());
		// The ID card uploads as soon as it is picked, separately from saving, while the status
		// stays "1".
		waitFor("ID card uploaded", () -> !acc.idPicUrl.isEmpty());
		assertFalse(p.isFinishing());
		assertEquals("1", acc.status);
	}

	private static String shows(Activity a, int id) {
		return text(a, id).getText().toString();
	}

	/** Picks the item of a wheel in the open dialog, as a drag that stops on it does. */
	private static void pick(int wheelId, int index) {
		((WheelView) latestDialog().findViewById(wheelId)).setCurrentItem(index);
	}

	private static View row(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// A null convertView makes the adapter build a fresh row each call, so the row reflects
		// the adapter's current data rather than a recycled on-screen view.
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		String[] out = new String[list.getAdapter().getCount()];
		for (int i = 0; i < out.length; i++) {
			// Each row's label is read from the view with id textView.
			out[i] = ((TextView) row(a, listId, i).findViewById(R.id.textView)).getText().toString();
		}
		return Arrays.asList(out);
	}

	private static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A black 64x48 RGB image encoded as PNG; its sides differ so that any squaring is
		// visible.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Camera chosen in the app's dialog; the system writes the photo where EXTRA_OUTPUT says. */
	private static void camera(Activity a) throws Exception {
		// The provider is registered under the MediaStore authority before the tap, so the app's
		// capture intent can resolve its output Uri.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		latestDialog().findViewById(R.id.camera_tv).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// out.getPath() works as a file path only because MediaProvider hands back file Uris.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			f.write(png());
		}
		// A capture result carries no data intent, so the app must read the photo from the
		// EXTRA_OUTPUT location.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
	}

	/**
	 * Gallery chosen in the app's dialog; it hands back a content Uri, with an extra but no thumbnail.
	 * A null picture is one the Uri can't be read for.
	 */
	private static void gallery(Activity a, byte[] picture) throws Exception {
		latestDialog().findViewById(R.id.photo_tv).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		// A fixed content Uri; the app receives it whether or not a stream is behind it.
		Uri uri = Uri.parse("content://media/external/images/media/7");
		if (picture != null) {
			// Without a registered stream the resolver has nothing to open for this Uri, which is
			// how a null picture becomes unreadable.
			shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		}
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri).putExtra("orientation", 0));
	}

	/** The media provider as a targetSdkVersion 23 camera intent asks it (scanFile): the scanned
	 * file's Uri stands for that same file, so the photo lands where the app said. */
	public static class MediaProvider extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The file path passed as arg comes back unchanged as a file Uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		/**
		 * The remaining operations are stubs that return null or zero.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
