/*
 * Bundles the app's helpers behind one lazily created instance: HTTP downloads, PNG storage in the
 * private img folder, bitmap decoding with downsampling or a square crop, and checks for mobile,
 * ID and bank card numbers. Both downloads go through openGet, which accepts only HTTP 200.
 * saveFile, getImageInSdcard and getImageCardInSdcard share the path getMsgImgDir()/name.png.
 * Every storage path goes through getContext, so BaseActivity.mActivity must be set first.
 */
package com.dalribex.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dalribex.android.ui.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 校验号码、保存读取图片、下载文件等工具。Files are kept in the app's private folders; the
 * Context is the application of BaseActivity.mActivity.
 */
public class Utils {

	private static final int TIMEOUT = 15 * 1000;
	private static final String IMG_DIR = "img";
	private static final String FILE_DIR = "files";
	/** 身份证前17位的加权因子和校验码 */
	private static final int[] CER_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CER_CHECK_CODES = "10X98765432";

	private static Utils instance;

	/**
	 * Synchronized so that concurrent first calls share one instance; the class has no instance
	 * fields, so sharing it carries no state.
	 */
	public static synchronized Utils getInstance() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	/**
	 * Throws NullPointerException while BaseActivity.mActivity is still null.
	 */
	private Context getContext() {
		return BaseActivity.mActivity.getApplicationContext();
	}

	/**
	 * Creates the folder on first use, so callers can write to the returned path directly.
	 */
	private String getDir(String name) {
		File dir = new File(getContext().getFilesDir(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 图片目录，图片存为<name>.png
	 */
	public String getMsgImgDir() {
		return getDir(IMG_DIR);
	}

	/**
	 * 语音等下载文件的目录
	 */
	public String getMsgFileDir() {
		return getDir(FILE_DIR);
	}

	/**
	 * 地址的文件名（不含扩展名），如 /upload/a/default-head.png 得到 default-head
	 */
	public String getImgFileName(String url) {
		if (url == null) {
			return "";
		}
		// With no '/' in the string, lastIndexOf gives -1 and the whole string is kept; a leading
		// dot is not an extension, e.g. ".nomedia" stays as it is because dot is 0.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * 下载图片，失败时为null
	 */
	public Bitmap downImageFromNetwork(String url) {
		HttpURLConnection conn = null;
		try {
			conn = openGet(url);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("Utils", "downImageFromNetwork " + url + " failed: " + e);
			// A failed connection and a non-200 reply both end here as null.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 把图片存为 getMsgImgDir()/name.png
	 */
	public void saveFile(Bitmap bm, String name) throws IOException {
		if (bm == null) {
			throw new IOException("no bitmap to save as " + name);
		}
		OutputStream out = new FileOutputStream(new File(getMsgImgDir(), name + ".png"));
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 读取 getMsgImgDir()/name.png，没有时为null
	 */
	public Bitmap getImageInSdcard(String name) {
		return BitmapFactory.decodeFile(new File(getMsgImgDir(), name + ".png").getAbsolutePath());
	}

	/**
	 * 读取拍的证件照 getMsgImgDir()/name.png，按屏幕大小缩小；没有时为null
	 */
	public Bitmap getImageCardInSdcard(String name) {
		String path = new File(getMsgImgDir(), name + ".png").getAbsolutePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		int screen = Math.max(dm.widthPixels, dm.heightPixels);
		int sampleSize = 1;
		// Doubles the sample while halving again still leaves the long side at least the screen
		// size: 4000 px on a 1920 px screen gives 2 (2000 ≥ 1920, 1000 is not). The screen > 0
		// check keeps zero metrics from looping forever.
		while (screen > 0 && Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= screen) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 下载文件到 getMsgFileDir()+relativeName；先写临时文件，下完才改名，免得半个文件被当成已下载
	 */
	public void downFile(String url, String relativeName) {
		// relativeName is appended with no separator, so it must start with one.
		File target = new File(getMsgFileDir() + relativeName);
		File temp = new File(target.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = openGet(url);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			// renameTo only returns false on failure, so the failure becomes an IOException and
			// reaches the cleanup below.
			if (!temp.renameTo(target)) {
				throw new IOException("cannot rename " + temp);
			}
		} catch (IOException e) {
			// Failure is only logged; callers see it only as a missing target.
			Log.e("Utils", "downFile " + url + " failed: " + e);
			// Drops the partial file; a target left by an earlier download is untouched.
			temp.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private HttpURLConnection openGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// getResponseCode sends the request; any status but 200 closes the connection and throws,
		// so callers only ever read a 200 body.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + code);
		}
		return conn;
	}

	/**
	 * 应用的版本名
	 */
	public String GetVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 设备标识（ANDROID_ID）
	 */
	public String getDeviceId() {
		return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 手机号：1开头、第二位3-9的11位数字
	 */
	public boolean isMobileNO(String mobile) {
		// matches needs the whole string to fit: 13812345678 passes, 12812345678 fails on the
		// second digit.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 身份证号：15位数字，或18位且最后一位校验码正确
	 */
	public boolean isCerNO(String cer) {
		if (cer == null) {
			return false;
		}
		if (cer.matches("\\d{15}")) {
			return true;
		}
		if (!cer.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (cer.charAt(i) - '0') * CER_WEIGHTS[i];
		}
		// sum % 11 picks the expected last character, e.g. a remainder of 2 gives 'X'; toUpperCase
		// lets a lower-case x pass as well.
		return Character.toUpperCase(cer.charAt(17)) == CER_CHECK_CODES.charAt(sum % 11);
	}

	/**
	 * 银行卡号：16-19位数字，通过Luhn校验
	 */
	public boolean checkBankCard(String cardNo) {
		if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
			return false;
		}
		int sum = 0;
		boolean doubleIt = false;
		// Starting from the rightmost digit, every second digit is doubled, minus 9 if over 9,
		// e.g. 7 → 14 → 5; the number is valid when the total ends in 0.
		for (int i = cardNo.length() - 1; i >= 0; i--) {
			int digit = cardNo.charAt(i) - '0';
			if (doubleIt) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			doubleIt = !doubleIt;
		}
		return sum % 10 == 0;
	}

	/**
	 * 解码图片，每边缩小为1/sampleSize。isCard为true时是证件照，保留整张；为false时是头像，
	 * 取中间的正方形
	 */
	public Bitmap uriToBitmap(InputStream in, int sampleSize, boolean isCard) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} finally {
			// The stream is closed even when decoding throws, so callers must not reuse it.
			in.close();
		}
		if (bitmap == null || isCard) {
			return bitmap;
		}
		// Centre crop to the shorter side: 300×400 gives a 300×300 square from (0, 50).
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
	}

	public InputStream BytesToInStream(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
