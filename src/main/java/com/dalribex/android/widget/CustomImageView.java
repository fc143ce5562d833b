/*
 * Behaves as a plain ImageView; it only provides the constructor used for layout inflation.
 */
package com.dalribex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 功能：头像图片
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
