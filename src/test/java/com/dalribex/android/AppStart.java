package com.dalribex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.android.ui.LoginActivity;
import com.dalribex.android.ui.MainActivity;
import com.dalribex.android.ui.OrdersView;
import com.dalribex.android.ui.SplishActivity;
import com.dalribex.android.util.DataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * The start (README, "Start"): the backend stand-in, then the app from the manifest's launcher intent, left to go
 * on as it does (the splash is paged through and its button tapped, as on a first run) until MainActivity shows;
 * prints the visible texts of that screen (and of a dialog over it) and writes it as a PNG.
 * -Dlogin=<mobile> first logs that account in through LoginActivity with the SMS code the stand-in sent.
 * Not a test: its name keeps it out of `mvn test`.
 */
@RunWith(AppStart.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

	/**
	 * Robolectric's GraphicsMode NATIVE (real drawing) where its native runtime has a build for this machine;
	 * none is published for Linux on Arm, where the start keeps the legacy mode (texts, no picture).
	 */
	public static class Runner extends RobolectricTestRunner {
		static {
			String os = System.getProperty("os.name").toLowerCase();
			String dir = os.startsWith("mac") ? "mac" : os.startsWith("windows") ? "windows" : "linux";
			String arch = System.getProperty("os.arch").replace("amd64", "x86_64");
			boolean available = Runner.class.getClassLoader().getResource("native/" + dir + "/" + arch + "/") != null;
			System.setProperty("robolectric.graphicsMode", available ? "NATIVE" : "LEGACY");
		}

		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}
	}

	private ActivityController<? extends Activity> current;

	@Test
	public void start() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		show(launch);
		Intent next = next();
		if (next.getComponent().getClassName().equals(SplishActivity.class.getName())) {
			Activity splash = show(next);
			ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
			View button = splash.findViewById(R.id.fourth_img);
			while (button.getVisibility() != View.VISIBLE) {
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);
				shadowOf(Looper.getMainLooper()).idle();
			}
			button.performClick();
			next = next();
		}
		final MainActivity main = (MainActivity) show(next);
		waitFor("the open orders", () -> openOrders(main.getWindow().getDecorView()) > 0);
		waitFor("the version check", () -> DataUtil.getInstance().getVersionName() != null);

		String mobile = System.getProperty("login", "");
		if (!mobile.isEmpty()) {
			if (latestDialog() != null && latestDialog().isShowing()) {
				latestDialog().findViewById(R.id.cancle_tv).performClick(); // later
			}
			main.findViewById(R.id.left_linearLayout).performClick();
			main.findViewById(R.id.left_my_info_ll).performClick(); // no session yet: the app asks for a login
			ActivityController<? extends Activity> mainController = current;
			LoginActivity login = (LoginActivity) show(nextStarted(LoginActivity.class));
			((TextView) login.findViewById(R.id.tel_et)).setText(mobile);
			login.findViewById(R.id.get_code_btn).performClick();
			waitFor("the SMS code", () -> server.lastCode(mobile) != null);
			((TextView) login.findViewById(R.id.code_et)).setText(server.lastCode(mobile));
			((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
			login.findViewById(R.id.btn_ll).performClick();
			waitFor("the login", login::isFinishing);
			current.pause().stop().destroy();
			current = mainController;
			current.resume();
			waitFor("the name of " + mobile, () -> text(main, R.id.left_my_name_tv).length() > 0);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // animations end

		System.out.println("\n== " + main.getClass().getSimpleName() + " ==");
		print(main.getWindow().getDecorView());
		Dialog dialog = latestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog ==");
			print(dialog.getWindow().getDecorView());
		}
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
			System.out.println("== no picture: Robolectric's native graphics has no build for this machine ==\n");
			return;
		}
		View screen = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		if (dialog != null && dialog.isShowing()) { // a dialog window: centred over the dimmed screen
			View view = dialog.getWindow().getDecorView();
			canvas.drawColor(Color.argb((int) (255 * dialog.getWindow().getAttributes().dimAmount), 0, 0, 0));
			canvas.translate((shot.getWidth() - view.getWidth()) / 2f, (shot.getHeight() - view.getHeight()) / 2f);
			view.draw(canvas);
		}
		File png = new File(System.getProperty("build.dir", "target"), "app-start.png");
		try (OutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + png.getAbsolutePath() + " ==\n");
	}

	/** The rows of the open orders page (the three pages use the same ids). */
	private static int openOrders(View view) {
		if (view instanceof OrdersView) {
			return ((ListView) view.findViewById(R.id.ordersList)).getAdapter().getCount();
		}
		int rows = 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			rows += openOrders(((ViewGroup) view).getChildAt(i));
		}
		return rows;
	}

	/** Opens a screen as Android would: the one that started it pauses, and ends if it has finished. */
	private Activity show(Intent intent) throws ClassNotFoundException {
		if (current != null) {
			current.pause();
			if (current.get().isFinishing()) {
				current.stop().destroy();
			}
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		current = Robolectric.buildActivity(cls, intent).setup();
		return current.get();
	}

	/** The next screen the app starts (LoadViewActivity starts it from a pool thread after a second). */
	private static Intent next() {
		waitFor("the next screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The texts a user sees: shown views whose bounds are on the screen. */
	private static void print(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
