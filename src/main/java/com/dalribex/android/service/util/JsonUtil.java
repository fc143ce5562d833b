/*
 * Parses JSON text into the given class with one shared Gson instance, which is thread-safe.
 */
package com.dalribex.android.service.util;

import com.google.gson.Gson;

public class JsonUtil {

	private static final Gson GSON = new Gson();

	/**
	 * 用gson把json解析成对象；空串得到null，格式不对时抛出JsonSyntaxException
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}
}
