/*
 * Wallet calls: show the wallet, bind a bank card, withdraw, and reset the card password. Each
 * static method packs its arguments into form pairs, posts them to baseUrl plus a fixed path
 * through the shared SOAP_UTIL, logs the raw reply, and parses the JSON into its response type
 * with JsonUtil. No state is kept between calls, and a parse failure returns null.
 */
package com.dalribex.android.service;

import android.util.Log;

import com.dalribex.android.service.model.BindCardRes;
import com.dalribex.android.service.model.MyWalletRes;
import com.dalribex.android.service.model.SetPasswordRes;
import com.dalribex.android.service.model.WithdraRes;
import com.dalribex.android.service.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyWalletService extends BaseService {

	// 我的钱包接口
	public static MyWalletRes myWalletSrivice(String token) {
		String strResulte;
		// Stays null if parsing throws, so callers must check for null before reading fields.
		MyWalletRes myWalletRes = null;

		BasicNameValuePair post_token = new BasicNameValuePair("token", token);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(post_token);

		// 调用发送请求方法
		strResulte = SOAP_UTIL.doPost(baseUrl
				+ "/api/user/srhMyWallet.do", params);

		Log.i("strResulte", strResulte);

		// Any exception from JsonUtil is caught and printed, so malformed replies never reach the
		// caller as exceptions.
		try {
			myWalletRes = JsonUtil.fromJson(strResulte, MyWalletRes.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list is local to this call, so clearing it after the request affects nothing
		// outside.
		params.clear();
		return myWalletRes;
	}

	// 绑定银行卡接口
	public static BindCardRes bindCardSrivice(String cardNum, String bank,String password, String token) {
		String strResulte;
		BindCardRes bindCardRes = null;

		BasicNameValuePair post_cardNum = new BasicNameValuePair("cardNum",cardNum);
		BasicNameValuePair post_bank = new BasicNameValuePair("bank", bank);
		BasicNameValuePair post_password = new BasicNameValuePair("password", password);
		BasicNameValuePair post_token = new BasicNameValuePair("token", token);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(post_cardNum);
		params.add(post_bank);
		params.add(post_password);
		params.add(post_token);
		// 调用发送请求方法
		strResulte = SOAP_UTIL.doPost(baseUrl
				+ "/api/user/addBankCard.do", params);

		Log.i("strResulte", strResulte);

		try {
			bindCardRes = JsonUtil.fromJson(strResulte, BindCardRes.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.clear();
		return bindCardRes;
	}

	// 提现接口
	public static WithdraRes withdraSrivice(String token, String password) {
		String strResulte;
		WithdraRes withdraRes = null;

		BasicNameValuePair post_token = new BasicNameValuePair("token", token);
		BasicNameValuePair post_password = new BasicNameValuePair("password",password);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(post_token);
		params.add(post_password);

		// 调用发送请求方法
		strResulte = SOAP_UTIL.doPost(baseUrl
				+ "/api/user/cashWithdrawal.do", params);

		Log.i("strResulte", strResulte);

		try {
			withdraRes = JsonUtil.fromJson(strResulte, WithdraRes.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.clear();
		return withdraRes;
	}

	// 设置密码接口
	public static SetPasswordRes setPasswordSrivice(String token, String password,String idNumber) {
		String strResulte;
		SetPasswordRes setPasswordRes = null;

		BasicNameValuePair post_token = new BasicNameValuePair("token", token);
		BasicNameValuePair post_password = new BasicNameValuePair("password",password);
		BasicNameValuePair post_idNumber = new BasicNameValuePair("idNumber",idNumber);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(post_token);
		params.add(post_password);
		params.add(post_idNumber);

		// 调用发送请求方法
		strResulte = SOAP_UTIL.doPost(baseUrl
				+ "/api/user/resetBankCardPass.do", params);

		Log.i("strResulte", strResulte);

		try {
			setPasswordRes = JsonUtil.fromJson(strResulte, SetPasswordRes.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.clear();
		return setPasswordRes;
	}
}
