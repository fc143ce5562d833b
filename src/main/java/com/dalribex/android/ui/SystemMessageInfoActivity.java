/*
 * Shows one system message: the body comes from the "system_message_value" extra and the screen
 * title from "system_message_title_value", both read from the starting Intent.
 */
package com.dalribex.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalribex.android.R;

/** 系统消息详情：SettingMessageActivity 传入标题和内容 */
public class SystemMessageInfoActivity extends BaseActivity {

	private View view;
	private TextView content_tv;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		view = getLayoutInflater().inflate(R.layout.activity_system_message_info, null);
		content_tv = (TextView) view.findViewById(R.id.content_tv);
		content_tv.setText(getIntent().getStringExtra("system_message_value"));
		return view;
	}

	@Override
	protected String getContentTitle() {
		return getIntent().getStringExtra("system_message_title_value");
	}
}
