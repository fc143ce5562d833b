/*
 * Handles broadcasts from the push library. When a notification arrives, its JSON extra is parsed
 * into OrdersData, the push type is stored in DataUtil, and targeted broadcasts go to whichever
 * screens have raised their static "open" flags. When a notification is tapped, it opens
 * LoginActivity or MainActivity depending on the saved token and BaseActivity.mActivity. All other
 * actions are ignored.
 */
package com.dalribex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dalribex.android.cache.SessionManager;
import com.dalribex.android.service.model.OrdersData;
import com.dalribex.android.service.util.JsonUtil;
import com.dalribex.android.ui.BaseActivity;
import com.dalribex.android.ui.LoginActivity;
import com.dalribex.android.ui.MainActivity;
import com.dalribex.android.ui.MainRightView;
import com.dalribex.android.ui.OrderInfoActivity;
import com.dalribex.android.ui.OrderedView;
import com.dalribex.android.ui.OrderingView;
import com.dalribex.android.ui.OrdersView;
import com.dalribex.android.ui.SettingActivity;
import com.dalribex.android.util.DataUtil;
import com.dalribex.android.util.ExampleUtil;

public class JPushReceiver extends BroadcastReceiver {
	/**
	 * Holds the launch intent built for a tapped notification; it is replaced on every such
	 * broadcast, so no state carries between calls.
	 */
	private Intent mIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The registration, custom message, rich push and connection change branches are empty;
		// only received and opened notifications cause any work.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED
				.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// Forwarding happens on notification arrival, not on custom messages, so screens
			// update even when the user never taps the notification.
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			JPushInterface.clearAllNotifications(context);
			// A missing or empty token always leads to login; a token alone is not enough, because
			// the next check also needs a recorded BaseActivity.
			if (TextUtils.isEmpty(SessionManager.getInstance(context)
					.loadToken())) {
				mIntent = new Intent(context, LoginActivity.class);
			} else {
				// With a token but no recorded activity, login is shown instead of the main
				// screen.
				if (BaseActivity.mActivity == null) {
					mIntent = new Intent(context, LoginActivity.class);
				} else {
					mIntent = new Intent(context, MainActivity.class);
				}
			}
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity;
			// CLEAR_TOP removes activities above an existing instance of the target.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(mIntent);
			// Runs only after the new activity has been started, so there is still a screen to
			// show once clearAllActivitys is called on the recorded activity.
			if (BaseActivity.mActivity != null)
				BaseActivity.mActivity.clearAllActivitys();
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
		}
	}

	// 将推送内容广播给当前打开的界面
	private void processCustomMessage(Context context, Bundle bundle) {
		// EXTRA_EXTRA carries the JSON payload; an empty value skips all forwarding.
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		if (!ExampleUtil.isEmpty(extra)) {
			OrdersData pushMessageRes = JsonUtil.fromJson(extra,
					OrdersData.class);
			// A payload without pushType is dropped: nothing is stored and nothing is broadcast.
			if (!TextUtils.isEmpty(pushMessageRes.pushType)) {
				// The push type is saved before any broadcast is sent, so receivers that read
				// DataUtil see the new value.
				DataUtil.getInstance().setPushType(pushMessageRes.pushType);
				// The left menu is notified on every push that has a type, whatever screen is
				// open.
				context.sendBroadcast(new Intent(
						"my_left_point_id_value"));// 左菜单需要推送
				if (MainRightView.isMainRightView) {
					// 右菜单需要推送
					Intent intent_status = new Intent(
							"my_right_value");
					intent_status.putExtra("my_right_id_value",pushMessageRes.pushType);
					context.sendBroadcast(intent_status);
				}
				// The orders list reacts only to type "4" and receives the whole OrdersData
				// object, so OrdersData must be Serializable or Parcelable for putExtra to accept
				// it.
				if (OrdersView.isOrdersView&&pushMessageRes.pushType.equals("4")) {
					Intent intent_status = new Intent(
							"push_orders_value");
					intent_status.putExtra("push_orders_data_value",pushMessageRes);
					context.sendBroadcast(intent_status);
				}
				// Each screen flag is checked on its own, so one push can reach several screens.
				// For example, type "4" with both OrdersView and OrderingView open sends three
				// broadcasts, counting the left-menu one.
				if (OrderingView.isOrdering) {
					Intent intent_status = new Intent(
							"my_ordering_status_value");
					intent_status.putExtra("my_ordering_order_id_value",pushMessageRes.orderId);
					intent_status.putExtra("my_ordering_order_status_value",pushMessageRes.status);
					intent_status.putExtra("my_ordering_order_status_name_value",pushMessageRes.statusName);
					context.sendBroadcast(intent_status);
				}
				if (OrderedView.isOrdered) {
					Intent intent_status = new Intent(
							"my_ordered_status_value");
					intent_status.putExtra("my_ordered_order_id_value",pushMessageRes.orderId);
					intent_status.putExtra("my_ordered_order_status_value",pushMessageRes.status);
					intent_status.putExtra("my_ordered_order_status_name_value",pushMessageRes.statusName);
					context.sendBroadcast(intent_status);
				}
				if (OrderInfoActivity.isOrderInfoActivity) {
					Intent intent_status = new Intent(
							"my_ordering_info_status_value");
					intent_status.putExtra("my_ordering_info_order_id_value",pushMessageRes.orderId);
					intent_status.putExtra("my_ordering_info_order_status_value",pushMessageRes.status);
					intent_status.putExtra("my_ordering_info_order_status_name_value",pushMessageRes.statusName);
					context.sendBroadcast(intent_status);
				}
				// The settings screen gets a bare broadcast with no extras and must fetch any data
				// itself.
				if (SettingActivity.isSetting) {
					context.sendBroadcast(new Intent(SettingActivity.PUSH_SETTING_MESSAGE));
				}
			}
		}
	}
	
}
