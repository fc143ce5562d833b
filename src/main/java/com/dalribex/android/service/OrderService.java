/*
 * Order calls for the attendant: set the order-taking switch, list available, ongoing and finished
 * orders, accept an order with a quote, finish an order, and approve or refuse a refund. Every
 * static method follows the same steps: build form pairs, post through SOAP_UTIL to baseUrl plus a
 * path, log the reply, and parse it with JsonUtil, returning null when parsing fails. The list,
 * accept and finish calls share attendantOrder.do and choose the operation with a method query
 * parameter in the URL, while the refund calls use paths under /wallet.
 */
package com.dalribex.android.service;

import android.util.Log;

import com.dalribex.android.service.model.DataRes;
import com.dalribex.android.service.model.OrderedRes;
import com.dalribex.android.service.model.OrderingRes;
import com.dalribex.android.service.model.OrdersRes;
import com.dalribex.android.service.model.ReceiveRes;
import com.dalribex.android.service.model.RemindFlgRes;
import com.dalribex.android.service.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderService extends BaseService {

	// 接单开关状态接口
	public static RemindFlgRes remindFlgSrivice(String action, String token) {
		String strResulte;
		// Stays null when the reply cannot be parsed.
		RemindFlgRes remindFlgRes = null;

		BasicNameValuePair post_action = new BasicNameValuePair("action",
				action);
		BasicNameValuePair post_token = new BasicNameValuePair("token", token);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(post_action);
		params.add(post_token);

		// 调用发送请求方法
		strResulte = SOAP_UTIL.doPost(baseUrl
				+ "/api/user/remindFlg.do", params);

		Log.i("strResulte", strResulte);

		try {
			remindFlgRes = JsonUtil.fromJson(strResulte, RemindFlgRes.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.clear();
		return remindFlgRes;
	}

	// 可接订单接口
	public static OrdersRes getOrdersSrivice(String token) {
		String strResulte;
		OrdersRes ordersRes = null;

		BasicNameValuePair post_token = new BasicNameValuePair("token", token);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(post_token);

		// 调用发送请求方法
		strResulte = SOAP_UTIL.doPost(baseUrl
				+ "/api/order/attendantOrder.do?method=srhCanTakeOrder", params);

		Log.i("strResulte", strResulte);

		try {
			ordersRes = JsonUtil.fromJson(strResulte, OrdersRes.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.clear();
		return ordersRes;
	}

	// 正在进行接口
	public static OrderingRes getOrderingSrivice(String token) {
		String strResulte;
		OrderingRes orderingRes = null;

		BasicNameValuePair post_token = new BasicNameValuePair("token", token);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(post_token);

		// 调用发送请求方法
		strResulte = SOAP_UTIL.doPost(baseUrl
				+ "/api/order/attendantOrder.do?method=srhOngoingOrder",
				params);

		Log.i("strResulte", strResulte);

		try {
			orderingRes = JsonUtil.fromJson(strResulte, OrderingRes.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.clear();
		return orderingRes;
	}

	// 已完成接口
	public static OrderedRes getOrderedSrivice(String token) {
		String strResulte;
		OrderedRes orderedRes = null;

		BasicNameValuePair post_token = new BasicNameValuePair("token", token);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(post_token);

		// 调用发送请求方法
		strResulte = SOAP_UTIL.doPost(baseUrl
				+ "/api/order/attendantOrder.do?method=srhEndedOrder",
				params);

		Log.i("strResulte", strResulte);

		try {
			orderedRes = JsonUtil.fromJson(strResulte, OrderedRes.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.clear();
		return orderedRes;
	}

	// 接单接口
	public static ReceiveRes receiveOrderedSrivice(String token, String orderId,String quotedPrice) {
		String strResulte;
		ReceiveRes receiveRes = null;

		BasicNameValuePair post_token = new BasicNameValuePair("token", token);
		BasicNameValuePair post_orderId = new BasicNameValuePair("orderId",orderId);
		BasicNameValuePair post_quotedPrice = new BasicNameValuePair("quotedPrice",quotedPrice);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(post_token);
		params.add(post_orderId);
		params.add(post_quotedPrice);

		// 调用发送请求方法
		strResulte = SOAP_UTIL.doPost(baseUrl
				+ "/api/order/attendantOrder.do?method=recieveOrder", params);

		Log.i("strResulte", strResulte);

		try {
			receiveRes = JsonUtil.fromJson(strResulte, ReceiveRes.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.clear();
		return receiveRes;
	}

	// 服务完毕
	public static DataRes endOrderSrivice(String token, String orderId) {
		String strResulte;
		DataRes dataRes = null;

		BasicNameValuePair post_token = new BasicNameValuePair("token", token);
		BasicNameValuePair post_orderId = new BasicNameValuePair("orderId",
				orderId);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(post_token);
		params.add(post_orderId);

		// 调用发送请求方法
		strResulte = SOAP_UTIL.doPost(baseUrl
				+ "/api/order/attendantOrder.do?method=endedOrder", params);

		Log.i("strResulte", strResulte);

		try {
			dataRes = JsonUtil.fromJson(strResulte, DataRes.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.clear();
		return dataRes;
	}

	// 同意退款
	public static DataRes agreeRefundSrivice(String token, String orderId) {
		String strResulte;
		DataRes dataRes = null;

		BasicNameValuePair post_token = new BasicNameValuePair("token", token);
		BasicNameValuePair post_orderId = new BasicNameValuePair("orderId", orderId);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(post_token);
		params.add(post_orderId);

		// 调用发送请求方法
		strResulte = SOAP_UTIL.doPost(baseUrl
				+ "/wallet/agreeRefund.do", params);

		Log.i("strResulte", strResulte);

		try {
			dataRes = JsonUtil.fromJson(strResulte, DataRes.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.clear();
		return dataRes;
	}

	// 拒绝退款
	public static DataRes refuseRefundSrivice(String token, String orderId) {
		String strResulte;
		DataRes dataRes = null;

		BasicNameValuePair post_token = new BasicNameValuePair("token", token);
		BasicNameValuePair post_orderId = new BasicNameValuePair("orderId", orderId);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(post_token);
		params.add(post_orderId);

		// 调用发送请求方法
		strResulte = SOAP_UTIL.doPost(baseUrl
				+ "/wallet/refuseRefund.do", params);

		Log.i("strResulte", strResulte);

		try {
			dataRes = JsonUtil.fromJson(strResulte, DataRes.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.clear();
		return dataRes;
	}
}
