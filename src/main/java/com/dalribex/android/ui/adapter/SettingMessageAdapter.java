/*
 * Binds a list of SettingMessageData to adapter_setting_message_item rows, reusing inflated rows
 * through a ViewHolder kept in each view's tag. Each bind copies the title and creation time as
 * given and picks the point's visibility from the status string. The list is held by reference, so
 * changes the caller makes to it appear after notifyDataSetChanged.
 */
package com.dalribex.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.android.R;
import com.dalribex.android.service.model.SettingMessageData;
import com.dalribex.android.ui.BaseActivity;

import java.util.ArrayList;

/**
 * One row per system message: title, time and a point while its status is "0" (unread).
 */
public class SettingMessageAdapter extends BaseAdapter {

	private ArrayList<SettingMessageData> list;
	private LayoutInflater inflater = null;
	/**
	 * One field reused by every getView call; it only holds the holder of the row being bound.
	 */
	ViewHolder holder = null;

	/**
	 * The context is used only to build the inflater and is not kept.
	 */
	public SettingMessageAdapter(BaseActivity content, ArrayList<SettingMessageData> list) {
		this.list = list;
		inflater = LayoutInflater.from(content);
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null && list.size() > position) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_setting_message_item, null);
			holder.textView_one = (TextView) convertView.findViewById(R.id.textView_one);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.point_img = (ImageView) convertView.findViewById(R.id.point_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SettingMessageData settingMessageData = list.get(position);
		holder.textView_one.setText(settingMessageData.msgTitle);
		holder.time_tv.setText(settingMessageData.createdOn);
		// Both branches set visibility so a recycled row drops the previous item's point.
		if ("0".equals(settingMessageData.status)) {
			holder.point_img.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the point's space, so the row layout does not shift
			// between read and unread rows.
			holder.point_img.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView textView_one, time_tv;
		public ImageView point_img;
	}
}
