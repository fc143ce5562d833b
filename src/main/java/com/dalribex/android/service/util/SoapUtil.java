/*
 * Posts form-encoded parameters over HTTP and returns the reply text through one shared instance.
 * The connection in flight sits in a volatile field so dissConnect, called from another thread,
 * can cut it off; doPost clears that field afterwards only while it still holds its own
 * connection.
 */
package com.dalribex.android.service.util;

import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 发送网络请求
 */
public class SoapUtil {

	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 15 * 1000;

	private static SoapUtil instance;

	/** 正在进行的请求 */
	private volatile HttpURLConnection mConnection;

	public static synchronized SoapUtil getInstance() {
		if (instance == null) {
			instance = new SoapUtil();
		}
		return instance;
	}

	/**
	 * POST the params as a UTF-8 form and return the reply body. A request that fails, or is
	 * dropped by dissConnect, returns "", which no JSON parse accepts.
	 */
	public String doPost(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			// The body is encoded before connecting, and its byte length, not its character count,
			// is what fixed-length streaming is given below.
			byte[] body = encodeForm(params).getBytes(CHARSET);
			conn = (HttpURLConnection) new URL(url).openConnection();
			mConnection = conn;
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			// Codes of 400 and up, such as 404 or 500, read the error stream instead, so the
			// server's error body is still returned as the result.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			return in == null ? "" : readAll(in);
		} catch (IOException e) {
			Log.e("SoapUtil", "doPost " + url + " failed: " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// Another doPost on the shared instance may have replaced the field meanwhile;
			// clearing it only when it is still this call's keeps that newer request cancellable.
			if (mConnection == conn) {
				mConnection = null;
			}
		}
	}

	/**
	 * 断开正在进行的请求
	 */
	public void dissConnect() {
		HttpURLConnection conn = mConnection;
		if (conn != null) {
			mConnection = null;
			conn.disconnect();
		}
	}

	private static String encodeForm(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
			// A null value is sent as an empty one, so name "a" with a null value becomes "a=";
			// pairs are joined with '&' in list order.
			if (pair.getValue() != null) {
				sb.append(URLEncoder.encode(pair.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding waits until every byte is read, so a multi-byte UTF-8 character split
			// across two 4096-byte reads still decodes whole.
			return out.toString(CHARSET);
		} finally {
			in.close();
		}
	}
}
