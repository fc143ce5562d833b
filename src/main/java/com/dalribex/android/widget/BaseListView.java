/*
 * Lets a ListView inside a scrolling parent grow to the full height of its rows: onMeasure swaps
 * the height spec for a huge AT_MOST bound, under which ListView adds up every row. The >> 2 shift
 * keeps the bound within MeasureSpec's size bits.
 */
package com.dalribex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 功能：放在ScrollView里的列表，按全部行的高度显示，自己不滚动
 */
public class BaseListView extends ListView {

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
