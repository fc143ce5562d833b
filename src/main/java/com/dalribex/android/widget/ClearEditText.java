/*
 * While showType is set, regroups the text into blocks of four separated by spaces after each
 * edit, e.g. "12345678" becomes "1234 5678".
 */
package com.dalribex.android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 功能：输入框；showType为true时按银行卡号的样式显示，每4位之间空一格
 */
public class ClearEditText extends EditText {

	public boolean showType;
	private boolean isFormatting;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// isFormatting stops the replace below from re-entering this watcher; a change to
				// showType takes effect only at the next edit.
				if (!showType || isFormatting) {
					return;
				}
				String str = s.toString().replace(" ", "");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < str.length(); i++) {
					if (i > 0 && i % 4 == 0) {
						sb.append(' ');
					}
					sb.append(str.charAt(i));
				}
				// Replacing only when the grouping differs ends the cycle once the text is in
				// shape.
				if (!sb.toString().equals(s.toString())) {
					// 数字键盘的过滤器会去掉空格，分组时先拿掉
					InputFilter[] filters = s.getFilters();
					isFormatting = true;
					s.setFilters(new InputFilter[0]);
					s.replace(0, s.length(), sb);
					s.setFilters(filters);
					// The cursor always goes to the end, even after an edit in the middle.
					Selection.setSelection(s, s.length());
					isFormatting = false;
				}
			}
		});
	}
}
