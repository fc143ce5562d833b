/*
 * Base for presenters: one helper posts work to the main thread, and a callback interface carries
 * a request's start and result back to the screen.
 */
package com.dalribex.android.peresenter;

import android.os.Handler;
import android.os.Looper;

public class BasePresenter {

	/**
	 * 在主线程执行，供后台线程回调界面
	 */
	protected static void runInUI(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * 界面加载数据的回调
	 */
	public interface ILoadDataUIRunnadle {
		/** 请求开始前，在调用者的线程 */
		boolean onPreRun();

		/** 请求结束后，在主线程；失败时参数为null */
		void onPostRun(Object... params);

		void onFailUI(Object... params);
	}
}
