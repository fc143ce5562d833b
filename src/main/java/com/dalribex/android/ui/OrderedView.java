/*
 * Shows the finished orders, loading them on onCreate and on each "my_ordered_value" broadcast,
 * and patching single rows from "my_ordered_status_value" broadcasts. One list is shared by the
 * adapter, the load handler and both receivers. A load either replaces the rows, clears them and
 * the saved token on errCode 1000 or 2000, or shows a toast. Receivers are registered in onCreate
 * and released in onDestroy, so each onCreate needs a matching onDestroy.
 */
package com.dalribex.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.android.R;
import com.dalribex.android.app.net.INetAsyncTask;
import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.peresenter.BasePresenter;
import com.dalribex.android.peresenter.OrderPresenter;
import com.dalribex.android.service.model.OrderedData;
import com.dalribex.android.service.model.OrderedRes;
import com.dalribex.android.ui.adapter.OrderedAdapter;

import java.util.ArrayList;

/**
 * Page 2 of MainRightView: the finished orders. It keeps the point on tab three in step with
 * its rows through "my_right_ed_value".
 */
public class OrderedView extends BasePanelView implements INetAsyncTask {

	/**
	 * True from onCreate until onDestroy; JPushReceiver and LoginActivity only broadcast to this
	 * page while it is set.
	 */
	public static boolean isOrdered = false;

	private BaseActivity mContext;
	private ListView ordersList;
	private TextView empty_tv;
	private OrderedAdapter orderedAdapter;
	/**
	 * The adapter holds this same list object, so rows change through clear and addAll on it,
	 * never by assigning a new list.
	 */
	private ArrayList<OrderedData> list = new ArrayList<OrderedData>();
	private boolean isStop;

	private BroadcastReceiver mBroadcastReceiver;
	private BroadcastReceiver mBroadcastReceiver_status;

	public OrderedView(BaseActivity c) {
		super(c);
		mContext = c;
		LayoutInflater.from(c).inflate(R.layout.view_ordered, this, true);
		ordersList = (ListView) findViewById(R.id.ordersList);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
		orderedAdapter = new OrderedAdapter(c, list);
		ordersList.setAdapter(orderedAdapter);
	}

	@Override
	public void onCreate() {
		isOrdered = true;
		tryStartNetTack(this);

		// 切换到本页或登录后刷新
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					tryStartNetTack(OrderedView.this);
				}
			};
			mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("my_ordered_value"));
		}

		// 推送改变的状态写到对应的行上
		if (mBroadcastReceiver_status == null) {
			mBroadcastReceiver_status = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Bundle extra = intent.getExtras();
					if (extra == null) {
						return;
					}
					String orderId = extra.getString("my_ordered_order_id_value");
					String status = extra.getString("my_ordered_order_status_value");
					String statusName = extra.getString("my_ordered_order_status_name_value");
					// Both id and status must be present; a missing status name is still written,
					// leaving that row's statusName null.
					if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(status)) {
						return;
					}
					// Only the first row with the same orderId changes; an id not in the list is
					// ignored and nothing is reloaded.
					for (int i = 0; i < list.size(); i++) {
						OrderedData orderedData = list.get(i);
						if (orderId.equals(orderedData.orderId)) {
							orderedData.status = status;
							orderedData.statusName = statusName;
							orderedAdapter.notifyDataSetChanged();
							// A change the user has not seen marks tab three
							if (MainRightView.index_view != 2) {
								sendPoint("1");
							}
							break;
						}
					}
				}
			};
			mContext.registerReceiver(mBroadcastReceiver_status, new IntentFilter("my_ordered_status_value"));
		}
	}

	@Override
	public void onDestroy() {
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		if (mBroadcastReceiver_status != null) {
			mContext.unregisterReceiver(mBroadcastReceiver_status);
			mBroadcastReceiver_status = null;
		}
		isOrdered = false;
	}

	/**
	 * "1" shows the point on tab three, anything else hides it.
	 */
	private void sendPoint(String value) {
		Intent intent = new Intent("my_right_ed_value");
		intent.putExtra("my_right_ed_id_value", value);
		mContext.sendBroadcast(intent);
	}

	/**
	 * An empty list shows the page's own empty_tv. The tab point follows the rows' unread
	 * points.
	 */
	private void showList() {
		orderedAdapter.notifyDataSetChanged();
		empty_tv.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
		// Starts at "0" and becomes "1" at the first row whose hasUnreadMsg is "1": rows
		// "0","1","0" send "1", and an empty list sends "0".
		String point = "0";
		for (int i = 0; i < list.size(); i++) {
			if ("1".equals(list.get(i).hasUnreadMsg)) {
				point = "1";
				break;
			}
		}
		sendPoint(point);
	}

	@Override
	public boolean isNeedReStart() {
		return false;
	}

	@Override
	public boolean isStop() {
		return !isStop;
	}

	@Override
	public void start() {
		showLoadingView();
		// Read before the request, so the result handler knows whether the user was signed in when
		// it started.
		final String token = SessionManager.getInstance(mContext).loadToken();
		OrderPresenter.getOrderedPresenter(new BasePresenter.ILoadDataUIRunnadle() {
			@Override
			public boolean onPreRun() {
				return true;
			}

			@Override
			public void onPostRun(Object... params) {
				hideLoadAndRetryView();
				// params[0] is null when the service call failed, so instanceof fails and the
				// connection message is shown.
				if (params[0] instanceof OrderedRes) {
					OrderedRes orderedRes = (OrderedRes) params[0];
					// A status of 1 replaces every row; a null datalist leaves the list empty,
					// which shows empty_tv and clears the tab point.
					if (orderedRes.status == 1) {
						list.clear();
						if (orderedRes.datalist != null) {
							list.addAll(orderedRes.datalist);
						}
						showList();
					} else if (orderedRes.errCode == 2000 || orderedRes.errCode == 1000) {
						list.clear();
						showList();
						// Clearing the saved token marks the user as signed out for whatever reads
						// it next.
						SessionManager.getInstance(mContext).saveToken("");
						// Only a session that existed has run out; without one the page just
						// stays empty until LoginActivity asks it to reload.
						if (!TextUtils.isEmpty(token)) {
							Toast.makeText(mContext, orderedRes.message, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(mContext, LoginActivity.class);
							// SINGLE_TOP reuses a LoginActivity already on top rather than
							// stacking a second one.
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mContext.startActivity(intent);
						}
					} else {
						Toast.makeText(mContext, orderedRes.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.conection_unavailable), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailUI(Object... params) {
			}
		}, token);
	}
}
