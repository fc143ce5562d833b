/*
 * Shows OrderingData records as list rows. Each row offers two actions: one opens
 * OrderInfoActivity for the record, the other phones the record's mobile number. Rows are recycled
 * through a ViewHolder kept as the row view's tag, so findViewById runs only when a row is first
 * inflated. The phone action goes through CommonUtil.commonTelDialog and builds the call intent
 * only inside that dialog's confirm callback. Every format string and every started activity goes
 * through the BaseActivity given to the constructor.
 */
package com.dalribex.android.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.android.R;
import com.dalribex.android.service.model.OrderingData;
import com.dalribex.android.ui.BaseActivity;
import com.dalribex.android.ui.OrderInfoActivity;
import com.dalribex.android.util.CommonUtil;

import java.util.ArrayList;

public class OrderingAdapter  extends BaseAdapter{

	/**
	 * Used for inflation, string formatting and starting activities and calls.
	 */
	private BaseActivity mcontent;
	private ArrayList<OrderingData> list;
	private LayoutInflater inflater = null;
	/**
	 * Shared across calls and overwritten on each bind. It points only at the holder of the row
	 * currently being filled.
	 */
	ViewHolder holder = null;

	public OrderingAdapter(BaseActivity content, ArrayList<OrderingData> list) {
		this.mcontent = content;
		this.list = list;
		inflater = LayoutInflater.from(content);
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows.
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of an exception.
		return (list != null && list.size() > position) ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.adapter_ordering_item, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
			holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
			holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
			holder.start_time_tv = (TextView) convertView.findViewById(R.id.start_time_tv);
			holder.select_doctor_tv = (TextView) convertView.findViewById(R.id.select_doctor_tv);
			holder.quote_tv = (TextView) convertView.findViewById(R.id.quote_tv);
			holder.btn_sumbit = (Button) convertView.findViewById(R.id.btn_sumbit);
			holder.btn_tel = (Button) convertView.findViewById(R.id.btn_tel);
			holder.point_img = (ImageView) convertView.findViewById(R.id.point_img);
			
			
			// Keeping the holder in the tag is what lets the else branch skip the lookups on
			// reuse.
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// The position must be valid, since list.get is called without the bounds check that
		// getItem uses.
		final OrderingData orderingData = list.get(position);

		holder.name_tv.setText(orderingData.userinfoName);
		holder.status_tv.setText(orderingData.statusName);// 状态
		holder.type_tv.setText(mcontent.getString(R.string.view_main_order_type_value,orderingData.typeName));// 类型
		// "1" shows the unread dot; any other value hides it. hasUnreadMsg must not be null.
		// Setting both states keeps a recycled row from showing a stale dot.
		if (orderingData.hasUnreadMsg.equals("1")) {
			holder.point_img.setVisibility(View.VISIBLE);
		}else{
			holder.point_img.setVisibility(View.INVISIBLE);
		}
		// For type "4" or "5" the address is shown. Otherwise hospital and department are joined
		// by two spaces, e.g. "X" and "Y" become "X  Y".
		if (orderingData.type.equals("4")|| orderingData.type.equals("5")) {
			holder.address_tv.setText(orderingData.address);
		}else {
			holder.address_tv.setText(orderingData.hospitalName+"  "+orderingData.departmentName);//地址+科室
		}
		holder.start_time_tv.setText(mcontent.getString(R.string.view_main_orders_start_time_value,orderingData.serverOn));// 开始时间
		// When no expert is set, the empty-value string fills the select-doctor template instead.
		if (TextUtils.isEmpty(orderingData.expert)) {
			holder.select_doctor_tv.setText(mcontent.getString(R.string.view_main_orders_select_doctor_value,mcontent.getString(R.string.view_main_order_empty_value)));// 指定医生
		}else {
			holder.select_doctor_tv.setText(mcontent.getString(R.string.view_main_orders_select_doctor_value,orderingData.expert));// 指定医生
		}
		holder.quote_tv.setText(mcontent.getString(R.string.view_main_orders_money_value,orderingData.quotedPrice));// 报价

		// The listener is replaced on each bind and closes over this call's record, so taps act on
		// the order the row now shows.
		holder.btn_sumbit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontent, OrderInfoActivity.class);
				// Sends the record under the key my_order_info_value.
				intent.putExtra("my_order_info_value", orderingData);
				mcontent.startActivity(intent);
			}
		});

		holder.btn_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mobile number is passed to the dialog. The call starts only from the confirm
				// callback, and the last argument is passed as null.
				CommonUtil.commonTelDialog(mcontent, orderingData.mobile,new CommonUtil.ConfirmListener() {	
					@Override
					public void onClick(View v) {
						// A mobile of "5550100" gives the URI "tel:5550100". ACTION_CALL places
						// the call directly, which on Android needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + orderingData.mobile));
						mcontent.startActivity(intent);
					}
				},null);
			}
		});
		
		return convertView;
	}

	/**
	 * Holds the row's views, including the extra call button.
	 */
	class ViewHolder {
		public TextView name_tv, type_tv, address_tv, status_tv,
				start_time_tv, select_doctor_tv, quote_tv;
		public Button btn_sumbit,btn_tel;
		public ImageView point_img;
	}

}
