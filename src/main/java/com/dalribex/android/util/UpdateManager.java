/*
 * Downloads an update package in the background and hands it to the system installer. run builds
 * and shows the progress dialog, so it belongs on the UI thread, then starts a worker running
 * downApkRunnable. The worker streams the URL into apkFile and posts DOWN_UPDATE, DOWN_OVER or
 * DOWN_ERROR to mHandler, which changes views only on the main looper. Cancelling the dialog sets
 * interceptFlag. The worker checks the flag between reads, and it decides whether the file is kept
 * and whether an error is shown.
 */
package com.dalribex.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：下载新版本的安装包（显示进度），下载完交给系统安装
 */
public class UpdateManager implements Runnable {

	/**
	 * Message codes posted from the worker thread to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private Context mContext;
	private String updContent;
	private String downloadUrl;
	/** false为强制升级：下载框不能取消 */
	private boolean isCancelable;
	private Dialog downloadDialog;
	private TextView update_tv;
	/**
	 * A fixed name, so each download overwrites the previous file.
	 */
	private File apkFile;
	/** 取消下载 */
	private volatile boolean interceptFlag;

	/**
	 * Bound to the main looper, so setText, dismiss and the toast run on the UI thread even though
	 * the worker sends the messages.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// arg1 carries the percentage, 0 to 100.
				update_tv.setText(mContext.getString(R.string.update_content_value_one, msg.arg1));
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				Toast.makeText(mContext, mContext.getString(R.string.conection_unavailable), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context, String updContent, String downloadUrl, boolean isCancelable) {
		this.mContext = context;
		this.updContent = updContent;
		this.downloadUrl = downloadUrl;
		this.isCancelable = isCancelable;
		// getExternalFilesDir returns null when external storage is unavailable; the app's
		// internal files directory is used instead.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		apkFile = new File(dir, "update.apk");
	}

	/**
	 * 显示下载框并开始下载
	 */
	@Override
	public void run() {
		downloadDialog = new Dialog(mContext, R.style.CustomDialog);
		downloadDialog.setContentView(R.layout.dialog_update_version);
		((TextView) downloadDialog.findViewById(R.id.dialog_update_content)).setText(updContent);
		update_tv = (TextView) downloadDialog.findViewById(R.id.update_tv);
		// When isCancelable is false, Back cannot cancel the dialog, and outside touches never
		// can.
		downloadDialog.setCancelable(isCancelable);
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				interceptFlag = true;
			}
		});
		downloadDialog.show();
		// The worker starts after update_tv is assigned, so the first progress message finds it
		// set.
		new Thread(downApkRunnable).start();
	}

	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
				// A 10 s connect timeout and a 30 s read timeout. Either one surfaces as an
				// IOException and ends in DOWN_ERROR.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(30000);
				// getContentLength gives -1 when the size is unknown; progress then stays at 0.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				try {
					byte[] buf = new byte[4096];
					int count = 0;
					int lastProgress = -1;
					int numread;
					// The flag is checked before each read, so a cancel stops the loop after at
					// most one more 4096-byte write.
					while (!interceptFlag && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						// The product is computed in long: 30,000,000 of 40,000,000 bytes gives
						// 3,000,000,000, which overflows int, but here it yields 75.
						int progress = length > 0 ? (int) (count * 100L / length) : 0;
						// A message is posted only when the percentage changes, so at most 101 are
						// sent whatever the file size.
						if (progress != lastProgress) {
							lastProgress = progress;
							mHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
						}
					}
				} finally {
					fos.close();
					is.close();
				}
				// A cancelled download removes the partial file and posts nothing; the cancel has
				// already closed the dialog.
				if (interceptFlag) {
					apkFile.delete();
				} else {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (IOException e) {
				// A failed download removes the partial file. The error toast appears only if the
				// user did not cancel, since a cancel already closed the dialog.
				apkFile.delete();
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	/**
	 * 交给系统安装（targetSdkVersion 23，可以用file://）
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the install start even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
