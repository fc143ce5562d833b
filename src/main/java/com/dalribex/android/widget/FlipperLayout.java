/*
 * Lays the menu (the first child, four fifths wide) off-screen to the left of the content and
 * reveals it by animating scrollX to minus the menu width. screenState records the position open
 * or close last aimed for. onLayout reapplies the open position after a relayout, and the touch
 * handlers turn a tap on the visible content into close.
 */
package com.dalribex.android.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 功能：主界面的两屏。第一个子View是左边菜单，第二个是内容；open()把内容滑到右边露出菜单，
 * close()滑回来。菜单打开时点内容也会关闭。
 */
public class FlipperLayout extends ViewGroup {

	private static final int DURATION = 300;

	/** 0：菜单关闭，1：菜单打开 */
	private int screenState = 0;
	private ObjectAnimator animator;

	public FlipperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			// 菜单占五分之四的宽度
			int childWidth = i == 0 ? width * 4 / 5 : width;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 菜单放在内容左边的屏幕外，打开时整体向右滚动菜单的宽度
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// For example, at width 1080 the menu spans -864..0 and the content spans 0..1080;
			// open scrolls to -864.
			int left = i == 0 ? -child.getMeasuredWidth() : 0;
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		// Skipped while the animator runs, so a relayout mid-slide doesn't jump to the end
		// position.
		if (screenState == 1 && (animator == null || !animator.isRunning()) && getChildCount() > 0) {
			scrollTo(-getChildAt(0).getMeasuredWidth(), 0);
		}
	}

	public int getScreenState() {
		return screenState;
	}

	public void open() {
		if (getChildCount() < 2) {
			return;
		}
		screenState = 1;
		slideTo(-getChildAt(0).getMeasuredWidth());
	}

	public void close() {
		screenState = 0;
		slideTo(0);
	}

	private void slideTo(int x) {
		if (animator != null) {
			// Cancelling first keeps two animators from writing scrollX at once; the new one
			// starts wherever the old one stopped.
			animator.cancel();
		}
		animator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x);
		animator.setDuration(DURATION);
		animator.start();
	}

	/**
	 * x + scrollX converts to content coordinates: when open at -864, a touch at x 900 gives 36 ≥
	 * 0 and is taken here.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 菜单打开时，按在内容上的手势由这里处理
		return screenState == 1 && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& ev.getX() + getScrollX() >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (screenState == 1 && event.getActionMasked() == MotionEvent.ACTION_UP) {
			close();
		}
		// Returning true while open keeps the events after the intercepted DOWN coming here, so
		// the UP can close the menu.
		return screenState == 1;
	}

	/**
	 * 打开菜单；由内容页（MainRightView）的菜单按钮调用
	 */
	public interface OnOpenListener {
		void open();
	}

	/**
	 * 关闭菜单；由菜单页（MainLeftView）选了一项后调用
	 */
	public interface OnCloseListener {
		void onCloseView(String index, boolean isScroll);

		void onCloseView(String index, int currentIndex);
	}
}
