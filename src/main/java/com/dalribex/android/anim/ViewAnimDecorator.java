/*
 * Shows or hides a view; showing can fade it from transparent to opaque over the platform's short
 * animation time.
 */
package com.dalribex.android.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 显示或隐藏加载等视图
 */
public class ViewAnimDecorator {

	/**
	 * @param anim 为true时淡入显示
	 */
	public static void showView(View view, boolean anim) {
		// Any running animation is dropped first, so an earlier fade cannot carry on over the new
		// state.
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
		if (anim) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(view.getResources().getInteger(
					android.R.integer.config_shortAnimTime));
			view.startAnimation(fadeIn);
		}
	}

	public static void hideView(View view) {
		view.clearAnimation();
		view.setVisibility(View.GONE);
	}
}
