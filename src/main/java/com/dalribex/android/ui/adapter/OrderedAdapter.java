/*
 * Binds a list of OrderedData records to list rows and opens OrderedInfoActivity for a row when
 * its submit button is tapped. A row view is inflated only when the list passes no convertView.
 * Its child views are cached in a ViewHolder stored as the view's tag, so each later bind only
 * resets text and visibility. The BaseActivity passed in is used to inflate rows, to look up
 * format strings and to start the detail screen.
 */
package com.dalribex.android.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.android.R;
import com.dalribex.android.service.model.OrderedData;
import com.dalribex.android.ui.BaseActivity;
import com.dalribex.android.ui.OrderedInfoActivity;

import java.util.ArrayList;

public class OrderedAdapter  extends BaseAdapter{

	/**
	 * Activity used as the inflater source, for getString formatting and to start the detail
	 * screen.
	 */
	private BaseActivity mcontent;
	/**
	 * Holds the caller's list reference itself, so changes the caller makes appear on the next
	 * getCount or getView.
	 */
	private ArrayList<OrderedData> list;
	private LayoutInflater inflater = null;
	/**
	 * Reassigned on every getView call, so it only ever holds the holder of the row being bound.
	 */
	ViewHolder holder = null;

	public OrderedAdapter(BaseActivity content,ArrayList<OrderedData> list) {
		this.mcontent = content;
		this.list = list;
		inflater = LayoutInflater.from(content);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be built before any data arrives.
		return (list!=null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null rather than throwing.
		return (list!=null && list.size() > position) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so an id no longer matches the same record once the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
					
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.adapter_ordered_item, null);			
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv); 
			holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv); 
			holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv); 
			holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv); 
			holder.start_time_tv = (TextView) convertView.findViewById(R.id.start_time_tv); 
			holder.select_doctor_tv = (TextView) convertView.findViewById(R.id.select_doctor_tv); 
			holder.quote_tv = (TextView) convertView.findViewById(R.id.quote_tv); 
			holder.btn_sumbit = (Button) convertView.findViewById(R.id.btn_sumbit); 
			holder.point_img = (ImageView) convertView.findViewById(R.id.point_img); 
			
			
			// Storing the holder as the tag lets a recycled row skip every findViewById lookup.
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reads the list directly, so the position must be within range here.
		final OrderedData orderedData = list.get(position);
		
		holder.name_tv.setText(orderedData.userinfoName);
		holder.status_tv.setText(orderedData.statusName);//状态
		holder.type_tv.setText(mcontent.getString(R.string.view_main_order_type_value,orderedData.typeName));//类型
		// Type "4" or "5" shows the record's address. Any other type shows hospital and department
		// joined by two spaces, e.g. "A" and "B" give "A  B". type must not be null, because
		// equals is called on it.
		if (orderedData.type.equals("4")|| orderedData.type.equals("5")) {
			holder.address_tv.setText(orderedData.address);
		}else {
			holder.address_tv.setText(orderedData.hospitalName+"  "+orderedData.departmentName);//地址+科室
		}
		// Both branches set visibility, so a recycled row never keeps the previous record's dot.
		// INVISIBLE still keeps the dot's layout space.
		if (orderedData.hasUnreadMsg.equals("1")) {
			holder.point_img.setVisibility(View.VISIBLE);
		}else{
			holder.point_img.setVisibility(View.INVISIBLE);
		}
		holder.start_time_tv.setText(mcontent.getString(R.string.view_main_orders_start_time_value,orderedData.serverOn));//开始时间
		// A null or empty expert puts the empty-value string into the same select-doctor template.
		if (TextUtils.isEmpty(orderedData.expert)) {
			holder.select_doctor_tv.setText(mcontent.getString(R.string.view_main_orders_select_doctor_value,mcontent.getString(R.string.view_main_order_empty_value)));//指定医生
		}else {
			holder.select_doctor_tv.setText(mcontent.getString(R.string.view_main_orders_select_doctor_value,orderedData.expert));//指定医生
		}
		holder.quote_tv.setText(mcontent.getString(R.string.view_main_orders_money_value,orderedData.quotedPrice));//报价
		
		// A new listener is set on each bind and captures this call's record, so a recycled button
		// opens the order it currently shows.
		holder.btn_sumbit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontent,OrderedInfoActivity.class);
				// The whole record is passed under the key my_ordered_info_value.
				intent.putExtra("my_ordered_info_value", orderedData);
				mcontent.startActivity(intent);
			}
		});
				
		return convertView;
	}
	
	/**
	 * Caches the row's child views for reuse.
	 */
	class ViewHolder {
		public TextView name_tv,type_tv,address_tv,status_tv,start_time_tv,select_doctor_tv,quote_tv;
		public Button btn_sumbit;
		public ImageView point_img;
	}

}
