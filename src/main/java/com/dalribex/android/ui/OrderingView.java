/*
 * Shows the orders in progress, loading them on onCreate and on each "my_ordering_value"
 * broadcast, and patching single rows from "my_ordering_status_value" broadcasts. One list is
 * shared by the adapter, the load handler and both receivers. A load either replaces the rows,
 * clears them and the saved token on errCode 1000 or 2000, or shows a toast. Receivers are
 * registered in onCreate and released in onDestroy, so each onCreate needs a matching onDestroy.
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
import com.dalribex.android.service.model.OrderingData;
import com.dalribex.android.service.model.OrderingRes;
import com.dalribex.android.ui.adapter.OrderingAdapter;

import java.util.ArrayList;

/**
 * Page 1 of MainRightView: the orders in progress. It keeps the point on tab two in step with
 * its rows through "my_right_ing_value".
 */
public class OrderingView extends BasePanelView implements INetAsyncTask {

	/**
	 * True from onCreate until onDestroy; JPushReceiver and LoginActivity only broadcast to this
	 * page while it is set.
	 */
	public static boolean isOrdering = false;

	private BaseActivity mContext;
	private ListView ordersList;
	private TextView empty_tv;
	private OrderingAdapter orderingAdapter;
	/**
	 * The adapter was built on this list object, so updates clear and refill it in place; a new
	 * list would leave the adapter on the old one.
	 */
	private ArrayList<OrderingData> list = new ArrayList<OrderingData>();
	private boolean isStop;

	private BroadcastReceiver mBroadcastReceiver;
	private BroadcastReceiver mBroadcastReceiver_status;

	public OrderingView(BaseActivity c) {
		super(c);
		mContext = c;
		LayoutInflater.from(c).inflate(R.layout.view_ordering, this, true);
		ordersList = (ListView) findViewById(R.id.ordersList);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
		orderingAdapter = new OrderingAdapter(c, list);
		ordersList.setAdapter(orderingAdapter);
	}

	@Override
	public void onCreate() {
		isOrdering = true;
		tryStartNetTack(this);

		// 切换到本页或登录后刷新
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					tryStartNetTack(OrderingView.this);
				}
			};
			mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("my_ordering_value"));
		}

		// 推送或订单详情改变的状态写到对应的行上
		if (mBroadcastReceiver_status == null) {
			mBroadcastReceiver_status = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Bundle extra = intent.getExtras();
					if (extra == null) {
						return;
					}
					String orderId = extra.getString("my_ordering_order_id_value");
					String status = extra.getString("my_ordering_order_status_value");
					String statusName = extra.getString("my_ordering_order_status_name_value");
					// An update needs both an id and a status; without a status name the row's
					// statusName is set to null.
					if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(status)) {
						return;
					}
					// The scan stops at the first matching orderId; an unknown id changes nothing
					// and triggers no reload.
					for (int i = 0; i < list.size(); i++) {
						OrderingData orderingData = list.get(i);
						if (orderId.equals(orderingData.orderId)) {
							orderingData.status = status;
							orderingData.statusName = statusName;
							orderingAdapter.notifyDataSetChanged();
							// A change the user has not seen marks tab two
							if (MainRightView.index_view != 1) {
								sendPoint("1");
							}
							break;
						}
					}
				}
			};
			mContext.registerReceiver(mBroadcastReceiver_status, new IntentFilter("my_ordering_status_value"));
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
		isOrdering = false;
	}

	/**
	 * "1" shows the point on tab two, anything else hides it.
	 */
	private void sendPoint(String value) {
		Intent intent = new Intent("my_right_ing_value");
		intent.putExtra("my_right_ing_id_value", value);
		mContext.sendBroadcast(intent);
	}

	/**
	 * An empty list shows the page's own empty_tv. The tab point follows the rows' unread
	 * points.
	 */
	private void showList() {
		orderingAdapter.notifyDataSetChanged();
		empty_tv.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
		// Begins as "0" and flips to "1" at the first row with hasUnreadMsg "1": rows "1","0" send
		// "1", while no rows send "0" and hide the point.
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
		// Captured before the request, so the handler can tell later whether a session existed
		// when the load began.
		final String token = SessionManager.getInstance(mContext).loadToken();
		OrderPresenter.getOrderingPresenter(new BasePresenter.ILoadDataUIRunnadle() {
			@Override
			public boolean onPreRun() {
				return true;
			}

			@Override
			public void onPostRun(Object... params) {
				hideLoadAndRetryView();
				// A failed service call yields a null params[0]; instanceof is then false and the
				// connection-unavailable toast appears.
				if (params[0] instanceof OrderingRes) {
					OrderingRes orderingRes = (OrderingRes) params[0];
					// On status 1 all rows are replaced; with a null datalist the list ends up
					// empty, empty_tv shows and the point is cleared.
					if (orderingRes.status == 1) {
						list.clear();
						if (orderingRes.datalist != null) {
							list.addAll(orderingRes.datalist);
						}
						showList();
					} else if (orderingRes.errCode == 2000 || orderingRes.errCode == 1000) {
						list.clear();
						showList();
						// Emptying the saved token signs the user out for every later reader of
						// it.
						SessionManager.getInstance(mContext).saveToken("");
						// Only a session that existed has run out; without one the page just
						// stays empty until LoginActivity asks it to reload.
						if (!TextUtils.isEmpty(token)) {
							Toast.makeText(mContext, orderingRes.message, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(mContext, LoginActivity.class);
							// With SINGLE_TOP a LoginActivity already on top is reused rather than
							// opened twice.
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mContext.startActivity(intent);
						}
					} else {
						Toast.makeText(mContext, orderingRes.message, Toast.LENGTH_SHORT).show();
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
