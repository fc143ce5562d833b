package com.dalribex.android.image.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片内存缓存。The app only clears it, on exit; nothing in it fills it yet.
 */
public class ImageMemoryCache {

	private static ImageMemoryCache instance;

	private final Map<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

	public static synchronized ImageMemoryCache getInstance() {
		if (instance == null) {
			instance = new ImageMemoryCache();
		}
		return instance;
	}

	/**
	 * 清空缓存
	 */
	public synchronized void clear() {
		mCache.clear();
	}
}
