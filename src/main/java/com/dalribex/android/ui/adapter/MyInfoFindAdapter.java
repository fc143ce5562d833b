/*
 * Base list adapter for the service lists. Subclasses supply the string id of the delete prompt
 * and rowText; this class inflates adapter_my_info rows, reuses them through a ViewHolder stored
 * in the view tag, and wires the delete control. A delete click opens a confirm dialog. Only its
 * OK removes the item from the ArrayList object that was passed in and refreshes the list, so the
 * caller sees the removal in the same list. Cancel leaves the list unchanged.
 */
package com.dalribex.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalribex.android.R;
import com.dalribex.android.ui.BaseActivity;
import com.dalribex.android.util.CommonUtil;

import java.util.ArrayList;

/**
 * The rows of one service list of MyInfoActivity. The delete button asks first, then removes the
 * item from MyInfoActivity's own list, which save_btn sends.
 */
public abstract class MyInfoFindAdapter<T> extends BaseAdapter {

	private BaseActivity mcontent;
	private ArrayList<T> list;
	private int deleteMessageId;
	private LayoutInflater inflater = null;
	ViewHolder holder = null;

	/**
	 * Package-private, so subclasses must live in this package.
	 */
	MyInfoFindAdapter(BaseActivity content, ArrayList<T> list, int deleteMessageId) {
		this.mcontent = content;
		this.list = list;
		this.deleteMessageId = deleteMessageId;
		inflater = LayoutInflater.from(content);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0.
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null.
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
			convertView = inflater.inflate(R.layout.adapter_my_info, null);
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			holder.delete_img = convertView.findViewById(R.id.delete_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The item is captured when the row is bound. When the dialog confirms later,
		// remove(Object) drops the first element equal to it, whatever position it has by then.
		final T item = list.get(position);
		holder.textView.setText(rowText(item));

		// A new listener is set on each bind, so a recycled row deletes the item it shows now, not
		// the first item it showed.
		holder.delete_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null cancel text keeps the layout's cancel label, because setText skips
				// empty text. The null cancel listener means a cancel only closes the dialog.
				CommonUtil.commonConfirmCancleDialog(mcontent, mcontent.getString(deleteMessageId),
						mcontent.getString(R.string.ok_value), null, new CommonUtil.ConfirmListener() {
					@Override
					public void onClick(View v) {
						list.remove(item);
						notifyDataSetChanged();
					}
				}, null);
			}
		});

		return convertView;
	}

	/** The text of an item's row. */
	protected abstract String rowText(T item);

	class ViewHolder {
		public TextView textView;
		public View delete_img;
	}
}
