package com.dalribex.android.wheel.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 功能：滚轮的数据，每一项一个TextView，WheelView画的就是这些TextView
 */
public class ArrayWheelAdapter<T> {

	private ArrayList<View> itemViews = new ArrayList<View>();

	public ArrayWheelAdapter(Context context, T[] items) {
		for (T item : items) {
			TextView textView = new TextView(context);
			// null elements show as empty text.
			textView.setText(item == null ? "" : item.toString());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(0xff585858);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			itemViews.add(textView);
		}
	}

	public int getItemsCount() {
		return itemViews.size();
	}

	public View getItem(int index) {
		return itemViews.get(index);
	}

	/**
	 * 各项的TextView（医院、银行）
	 */
	public ArrayList<View> getProvinceListView() {
		// All three getters return this same live list, so restyling a view through any of them
		// changes what the wheel draws next.
		return itemViews;
	}

	/**
	 * 各项的TextView（科室）
	 */
	public ArrayList<View> getCityListView() {
		return itemViews;
	}

	/**
	 * 各项的TextView（地区）
	 */
	public ArrayList<View> getAddressListView() {
		return itemViews;
	}
}
