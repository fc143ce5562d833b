/*
 * Draws the adapter's item views in a vertical strip with currentItem centred, shifted by
 * scrollingOffset while the wheel moves. Drags call scrollBy directly, while flings, taps and
 * snapping drive the Scroller, whose positions the animation Runnable replays frame by frame
 * through scrollBy. Once motion stops, justify animates back to offset 0, and finishScrolling
 * fires onScrollingFinished once for each onScrollingStarted.
 */
package com.dalribex.android.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dalribex.android.wheel.widget.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：滚轮选择控件。显示适配器的若干项，当前项在中间；拖动、快速滑动或点击某一项都会改变当前项
 */
public class WheelView extends View {

	private static final int ITEM_HEIGHT_DP = 40;
	private static final int FRAME_DELAY = 16;

	private ArrayWheelAdapter<?> viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	/** 滚动中当前项离中间的距离（像素），停下时为0 */
	private int scrollingOffset = 0;
	/**
	 * Pixel height of one row: 40dp at the screen density, e.g. 80 px at density 2.0.
	 */
	private int itemHeight;
	private boolean isScrollingPerformed;
	/**
	 * The last Scroller y the animation consumed; it is reset to 0 before each scroller start,
	 * because every start begins at y 0.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Paint linePaint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		linePaint.setColor(0xffd9d9d9);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 停止滚动并选中index项，值改变时通知监听
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		scroller.forceFinished(true);
		removeCallbacks(animation);
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, index);
		}
		// Fires onScrollingFinished only if a scroll was under way, and redraws either way.
		finishScrolling();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for visibleItems rows, e.g. 5 × 80 = 400 px, unless the parent's spec limits it.
		int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int centerTop = (getHeight() - itemHeight) / 2;
		if (viewAdapter != null) {
			// Draws one extra row past each edge so rows sliding in are covered: 5 visible rows
			// draws current-3 to current+3.
			int half = visibleItems / 2 + 1;
			for (int i = currentItem - half; i <= currentItem + half; i++) {
				if (i < 0 || i >= viewAdapter.getItemsCount()) {
					continue;
				}
				View item = viewAdapter.getItem(i);
				// The item views are never added to this view, so each one is measured and laid
				// out here at row size before drawing.
				item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				item.layout(0, 0, width, itemHeight);
				canvas.save();
				// Row i sits (i - currentItem) rows from the centre slot, moved up by
				// scrollingOffset.
				canvas.translate(0, centerTop + (i - currentItem) * itemHeight - scrollingOffset);
				item.draw(canvas);
				canvas.restore();
			}
		}
		// 中间选中框
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The detector leaves an UP unhandled when it ends a plain drag with no fling or tap, and
		// that is when the wheel must snap.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops any running fling or snap so the finger takes over at the current
			// offset.
			scroller.forceFinished(true);
			removeCallbacks(animation);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous y minus the current y, so moving the finger up scrolls
			// toward later items.
			scrollBy(Math.round(distanceY));
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			// The velocity is negated to match scrollBy's direction; the wide bounds leave
			// stopping at the ends to scrollBy's edge check.
			scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			post(animation);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 点中间以外的项：滚到那一项
			int steps = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
			int target = Math.max(0, Math.min(currentItem + steps, viewAdapter.getItemsCount() - 1));
			if (target != currentItem) {
				startScrolling();
				lastScrollY = 0;
				// Subtracting the current offset makes the scroll land exactly on the target with
				// zero offset.
				scroller.startScroll(0, 0, 0, (target - currentItem) * itemHeight - scrollingOffset, 300);
				post(animation);
			} else {
				justify();
			}
			return true;
		}
	};

	/**
	 * 每一帧按scroller的位置滚动，滚到头或scroller停下后对齐到最近的一项
	 */
	private Runnable animation = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			boolean atEdge = scrollBy(delta);
			if (!scroller.isFinished() && !atEdge) {
				postDelayed(this, FRAME_DELAY);
			} else {
				scroller.forceFinished(true);
				justify();
			}
		}
	};

	/**
	 * 向后滚动delta像素（负数向前），越过半项时改变当前项
	 * 
	 * @return 是否滚过了第一项或最后一项
	 */
	private boolean scrollBy(int delta) {
		int max = (viewAdapter.getItemsCount() - 1) * itemHeight;
		// The centre's pixel position from item 0's slot, clamped to [0, max] and split into the
		// nearest item plus a remainder within half a row: with 80 px rows, a total of 130 gives
		// item 2 and offset -30.
		int total = currentItem * itemHeight + scrollingOffset + delta;
		boolean atEdge = total < 0 || total > max;
		total = Math.max(0, Math.min(total, max));
		int item = (total + itemHeight / 2) / itemHeight;
		scrollingOffset = total - item * itemHeight;
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			notifyChangingListeners(old, item);
		}
		invalidate();
		return atEdge;
	}

	private void justify() {
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			// Animates the remainder back to 0; the animation then calls justify again, which
			// finds offset 0 and finishes.
			scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
			post(animation);
		} else {
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		// 监听里可能改了各项的颜色
		invalidate();
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}
