/*
 * Shows the open orders, loading them on onCreate and on each "my_orders_value" broadcast, and
 * adding pushed orders from "push_orders_value" broadcasts to the front. One list is shared by the
 * adapter, the load handler and both receivers. A load either replaces the rows, clears them and
 * the saved token on errCode 1000 or 2000, or shows a toast. Unlike the other two pages this one
 * sends no tab point.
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
import com.dalribex.android.service.model.OrdersData;
import com.dalribex.android.service.model.OrdersRes;
import com.dalribex.android.ui.adapter.OrdersAdapter;

import java.util.ArrayList;

/**
 * Page 0 of MainRightView: the open orders that can be taken.
 */
public class OrdersView extends BasePanelView implements INetAsyncTask {

	/**
	 * True from onCreate until onDestroy; JPushReceiver and LoginActivity only broadcast to this
	 * page while it is set.
	 */
	public static boolean isOrdersView = false;

	private BaseActivity mContext;
	private ListView ordersList;
	private TextView empty_tv;
	private OrdersAdapter ordersAdapter;
	/**
	 * The adapter keeps a reference to this list, so loads and pushes change it in place rather
	 * than replacing it.
	 */
	private ArrayList<OrdersData> list = new ArrayList<OrdersData>();
	private boolean isStop;

	private BroadcastReceiver mBroadcastReceiver;
	private BroadcastReceiver mBroadcastReceiver_push;

	public OrdersView(BaseActivity c) {
		super(c);
		mContext = c;
		LayoutInflater.from(c).inflate(R.layout.view_orders, this, true);
		ordersList = (ListView) findViewById(R.id.ordersList);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
		ordersAdapter = new OrdersAdapter(c, list);
		ordersList.setAdapter(ordersAdapter);
	}

	@Override
	public void onCreate() {
		isOrdersView = true;
		tryStartNetTack(this);

		// 切换到本页或登录后刷新
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					tryStartNetTack(OrdersView.this);
				}
			};
			mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("my_orders_value"));
		}

		// 推送的新订单放在最前面，已有的同一订单不重复加
		if (mBroadcastReceiver_push == null) {
			mBroadcastReceiver_push = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Bundle extra = intent.getExtras();
					if (extra == null) {
						return;
					}
					// The pushed order arrives whole as a serialized OrdersData, so it can be
					// shown without a reload.
					OrdersData ordersData = (OrdersData) extra.getSerializable("push_orders_data_value");
					// A missing order or an empty orderId is dropped, since rows are matched by
					// orderId.
					if (ordersData == null || TextUtils.isEmpty(ordersData.orderId)) {
						return;
					}
					// If the same orderId is already listed the push is ignored, so a repeated
					// push adds no second row.
					for (int i = 0; i < list.size(); i++) {
						if (ordersData.orderId.equals(list.get(i).orderId)) {
							return;
						}
					}
					// Index 0 puts the newest push first: with rows A, B, a push of C gives C, A,
					// B.
					list.add(0, ordersData);
					showList();
				}
			};
			mContext.registerReceiver(mBroadcastReceiver_push, new IntentFilter("push_orders_value"));
		}
	}

	@Override
	public void onDestroy() {
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		if (mBroadcastReceiver_push != null) {
			mContext.unregisterReceiver(mBroadcastReceiver_push);
			mBroadcastReceiver_push = null;
		}
		isOrdersView = false;
	}

	/**
	 * An empty list shows the page's own empty_tv.
	 */
	private void showList() {
		ordersAdapter.notifyDataSetChanged();
		empty_tv.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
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
		// Read before the request, so the handler knows whether a session existed when the load
		// began.
		final String token = SessionManager.getInstance(mContext).loadToken();
		OrderPresenter.getOrdersPresenter(new BasePresenter.ILoadDataUIRunnadle() {
			@Override
			public boolean onPreRun() {
				return true;
			}

			@Override
			public void onPostRun(Object... params) {
				hideLoadAndRetryView();
				// params[0] is null when the service call failed, so the instanceof test fails and
				// the connection toast is shown.
				if (params[0] instanceof OrdersRes) {
					OrdersRes ordersRes = (OrdersRes) params[0];
					// Status 1 replaces every row, including rows added by pushes; a null datalist
					// leaves the list empty and shows empty_tv.
					if (ordersRes.status == 1) {
						list.clear();
						if (ordersRes.datalist != null) {
							list.addAll(ordersRes.datalist);
						}
						showList();
					} else if (ordersRes.errCode == 2000 || ordersRes.errCode == 1000) {
						list.clear();
						showList();
						// With the token emptied, anything that reads it next treats the user as
						// signed out.
						SessionManager.getInstance(mContext).saveToken("");
						// Only a session that existed has run out; without one the page just
						// stays empty until LoginActivity asks it to reload.
						if (!TextUtils.isEmpty(token)) {
							Toast.makeText(mContext, ordersRes.message, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(mContext, LoginActivity.class);
							// SINGLE_TOP reuses a LoginActivity already on top instead of opening
							// another.
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mContext.startActivity(intent);
						}
					} else {
						Toast.makeText(mContext, ordersRes.message, Toast.LENGTH_SHORT).show();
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
