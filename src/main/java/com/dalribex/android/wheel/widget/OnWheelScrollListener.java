/*
 * Callbacks WheelView sends when a drag, fling or tap scroll starts and when it settles.
 */
package com.dalribex.android.wheel.widget;

/**
 * 功能：滚轮开始、停止滚动的监听
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	/**
	 * 滚轮停在某一项上时调用
	 */
	void onScrollingFinished(WheelView wheel);
}
