/*
 * Keeps one MediaPlayer for the whole app and one pending completion callback. prepared releases
 * any earlier player and plays the new file. onCompletion, reset and a failed prepare all go
 * through notifyCompletion, which clears the callback before calling it, so each registered
 * callback fires at most once. Callers therefore register with setOnPlayCompletion for each clip
 * they want to hear about.
 */
package com.dalribex.android.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 播放本地语音文件。One instance plays for every list row and screen, so one clip plays at a time.
 */
public class PlayerControl implements MediaPlayer.OnCompletionListener {

	private static PlayerControl instance;

	private final Context mContext;
	private MediaPlayer mPlayer;
	private OnPlayCompletion mOnPlayCompletion;

	private PlayerControl(Context context) {
		mContext = context;
	}

	public static synchronized PlayerControl getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context means the long-lived singleton holds no activity.
			instance = new PlayerControl(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 播放结束的回调
	 */
	public interface OnPlayCompletion {
		void onPlayCompletion();
	}

	public void setOnPlayCompletion(OnPlayCompletion onPlayCompletion) {
		mOnPlayCompletion = onPlayCompletion;
	}

	public boolean isAlreadyPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	/**
	 * 已准备好一个语音（正在播放或已暂停、已播完）
	 */
	public boolean isInit() {
		return mPlayer != null;
	}

	/**
	 * 停止并释放当前语音；它的回调被通知，好让它的界面停下动画
	 */
	public void reset() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			notifyCompletion();
		}
	}

	/**
	 * 播放本地文件path，播完后回调OnPlayCompletion。A file that cannot be played (for example one
	 * still downloading) ends at once with the same callback.
	 */
	public void prepared(String path) {
		// The old player is released without notifyCompletion, so a callback registered before
		// this call stays pending for the new clip.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		try {
			mPlayer.setDataSource(mContext, Uri.fromFile(new File(path)));
			// prepare is synchronous and runs on the calling thread.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Log.e("PlayerControl", "cannot play " + path + ": " + e);
			mPlayer.release();
			mPlayer = null;
			notifyCompletion();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only the current player notifies; a completion from a player that was already replaced
		// is ignored.
		if (mp == mPlayer) {
			notifyCompletion();
		}
	}

	private void notifyCompletion() {
		if (mOnPlayCompletion != null) {
			OnPlayCompletion callback = mOnPlayCompletion;
			// The callback is cleared before it runs, so a callback that registers a new one or
			// calls reset is not called twice.
			mOnPlayCompletion = null;
			callback.onPlayCompletion();
		}
	}
}
