/*
 * Exercises standalone helpers directly against the backend that AppTestBase starts: the 3DES
 * codec, the bitmap cache, view animations, two UserPresenter calls and the load-and-retry
 * controller. Each test calls a helper through its public methods, then checks what it left
 * behind, such as view visibility, decoded bitmap sizes or callbacks recorded in order. Work
 * posted to the main looper is run with waitFor or by idling the shadow looper, so the assertions
 * only run after that queued work has executed.
 */
package com.dalribex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.dalribex.android.anim.AnimationController;
import com.dalribex.android.app.net.ILoadAndRetryController;
import com.dalribex.android.app.net.INetAsyncTask;
import com.dalribex.android.app.net.INetViewBuilder;
import com.dalribex.android.app.net.LoadAndRetryController;
import com.dalribex.android.peresenter.BasePresenter.ILoadDataUIRunnadle;
import com.dalribex.android.peresenter.UserPresenter;
import com.dalribex.android.service.model.SetReadMsgRes;
import com.dalribex.android.service.model.VersionIntroRes;
import com.dalribex.android.service.util.BitmapCache;
import com.dalribex.android.service.util.CryptUtil3DES;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** Public helpers that no screen calls yet, each through its own code. */
public class HelpersTest extends AppTestBase {

	@Test
	public void cryptRoundTrips() throws Exception {
		CryptUtil3DES crypt = CryptUtil3DES.getInstance();
		String text = "医院陪护 token-13800000001";
		String sealed = crypt.encode(text);
		// Trimming keeps surrounding whitespace in the encoded form from affecting the inequality
		// check. decode gets the untrimmed string and must give back the exact input, Chinese
		// characters included.
		assertNotEquals(text, sealed.trim());
		assertEquals(text, crypt.decode(sealed));
	}

	@Test
	public void bitmapCacheDecodesAndServesFromCache() throws Exception {
		BitmapCache cache = BitmapCache.getInstance();
		// The cache is a shared singleton, so it is cleared first; otherwise bitmaps kept by
		// earlier tests could satisfy the same-instance checks.
		cache.clearCache();
		Bitmap bmp = cache.getBitmap(R.drawable.view_user_head, app());
		assertEquals(48, bmp.getWidth());
		// A second request for the same id must return the identical object, which shows it came
		// from the cache and was not decoded again.
		assertSame(bmp, cache.getBitmap(R.drawable.view_user_head, app()));
		cache.clearCache();
		// The same resource comes back 48 pixels wide from getBitmap but 24 from
		// getBackgroundBitmap, so the two paths decode differently. Clearing in between makes the
		// background bitmap a fresh decode.
		Bitmap bg = cache.getBackgroundBitmap(R.drawable.view_user_head, app());
		assertNotSame(bmp, bg);
		assertEquals(24, bg.getWidth());
		assertSame(bg, cache.getBackgroundBitmap(R.drawable.view_user_head, app()));

		// The raw resource bytes are copied into memory for getByteBitmap, which must decode them
		// to the same 48-pixel size that getBitmap gives.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = app().getResources().openRawResource(R.drawable.view_user_head)) {
			in.transferTo(bytes);
		}
		Bitmap fromBytes = cache.getByteBitmap(bytes.toByteArray(), app());
		assertEquals(48, fromBytes.getHeight());
	}

	@Test
	public void animationsLeaveViewsShownOrGone() {
		// A bare Activity hosts three plain views, so the animation helpers run without any app
		// layout.
		Activity activity = open(Activity.class);
		FrameLayout root = new FrameLayout(activity);
		View a = new View(activity), b = new View(activity), c = new View(activity);
		root.addView(a);
		root.addView(b);
		root.addView(c);
		activity.setContentView(root);
		AtomicInteger calls = new AtomicInteger();

		// a starts GONE so that showView has something to reveal, while b starts VISIBLE so that
		// hideView has something to hide.
		a.setVisibility(View.GONE);
		AnimationController.showView(activity, a);
		AnimationController.hideView(activity, b);
		runAnimations();
		assertEquals(View.VISIBLE, a.getVisibility());
		assertEquals(View.GONE, b.getVisibility());

		// applyFly with true ends with a gone and b shown, and it calls its finishing callback
		// once, taking the counter to 1.
		AnimationController.applyFly(activity, a, b, true, calls::incrementAndGet);
		runAnimations();
		assertEquals(View.GONE, a.getVisibility());
		assertEquals(View.VISIBLE, b.getVisibility());
		assertEquals(1, calls.get());

		// applyRotation with false leaves both b and c visible and runs its callback, taking the
		// counter from 1 to 2.
		AnimationController.applyRotation(activity, b, c, false, calls::incrementAndGet);
		runAnimations();
		assertEquals(View.VISIBLE, b.getVisibility());
		assertEquals(View.VISIBLE, c.getVisibility());
		assertEquals(2, calls.get());
	}

	/**
	 * Advances the main looper 40 times by 16 ms, 640 ms of virtual time, which must cover every
	 * animation here for the end-state checks to pass.
	 */
	private static void runAnimations() {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	@Test
	public void userPresentersHandBackTheStandInsAnswer() {
		// The seeded account 13800000001 already carries a token in the backend data, so the test
		// uses that token without logging in.
		String token = server.data().account("13800000001").token;
		AtomicReference<Object[]> answer = new AtomicReference<>();
		UserPresenter.versionIntroPresenter(catcher(answer), "1", token, "0");
		// The presenter replies asynchronously, and waitFor keeps idling the main looper until
		// catcher has stored the reply.
		waitFor("version history", () -> answer.get() != null);
		VersionIntroRes versions = (VersionIntroRes) answer.get()[0];
		assertEquals(1, versions.status);
		assertEquals(2, versions.dataList.size());
		assertEquals("11", versions.dataList.get(0).versionNo);

		// The shared holder is reset so that the next wait cannot succeed on the previous answer.
		answer.set(null);
		UserPresenter.setReadMsgPresenter(catcher(answer), token, "3");
		waitFor("messages read", () -> answer.get() != null);
		assertEquals(1, ((SetReadMsgRes) answer.get()[0]).status);
		// The server-side effect is checked as well: every message of the account ends with status
		// 1.
		for (backend.BackendData.Message m : server.data().account("13800000001").messages) {
			assertEquals("1", m.status);
		}
	}

	/**
	 * Builds a callback that lets the request proceed (onPreRun returns true), asserts that the
	 * reply arrives on the main thread and records its parameters. Failures are ignored, so a
	 * failing request shows up as a waitFor timeout.
	 */
	private static ILoadDataUIRunnadle catcher(AtomicReference<Object[]> answer) {
		return new ILoadDataUIRunnadle() {
			public boolean onPreRun() {
				return true;
			}

			public void onPostRun(Object... params) {
				assertTrue(Looper.myLooper() == Looper.getMainLooper());
				answer.set(params);
			}

			public void onFailUI(Object... params) {
			}
		};
	}

	@Test
	public void offlineErrorViewIsHiddenLikeTheOthers() {
		// With no active network the device looks offline, so the controller shows its error view
		// and does not start the task.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		List<String> calls = new ArrayList<>();
		LoadAndRetryController controller = new LoadAndRetryController(app(), new INetViewBuilder() {
			public void onErrorNetWorkView() {
				calls.add("error");
			}

			public void onHideLoadAndRetryView(int type) {
				calls.add("hide " + type);
			}

			public void onShowLoadingView() {
				calls.add("loading");
			}
		});
		// tryStartNetTack returns false and start is never called, so "started" is missing from
		// the recorded calls.
		assertFalse(controller.tryStartNetTack(new INetAsyncTask() {
			public boolean isNeedReStart() {
				return false;
			}

			public boolean isStop() {
				return true;
			}

			public void start() {
				calls.add("started");
			}
		}));
		// Hiding afterwards must report the network-settings view type as its argument.
		controller.hideLoadAndRetryView();
		assertEquals(Arrays.asList("error", "hide " + ILoadAndRetryController.LOAD_VIEW_TYPE_SETTING_NET), calls);
	}
}
