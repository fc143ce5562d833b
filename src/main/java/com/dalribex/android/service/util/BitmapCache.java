/*
 * Caches decoded bitmaps behind soft references keyed by an integer, so the runtime may reclaim
 * them under memory pressure while later lookups reuse any still alive. Every reference is
 * registered with one shared ReferenceQueue; when its bitmap is cleared the reference lands there,
 * and cleanCache, run before every insert, drops those entries from the map. The two resource
 * getters check the map first and decode only on a miss or a cleared reference, while
 * getByteBitmap always decodes. Decode failures, including OutOfMemoryError, end in a null result
 * instead of an exception.
 */
package com.dalribex.android.service.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * 功能：图片缓存管理
 * 
 */
public class BitmapCache {
	/**
	 * Lazily created shared instance; the constructor is public, so separately built caches keep
	 * their own maps.
	 */
	private static BitmapCache cache;
	private Hashtable<Integer, MySoftRef> hashRefs;
	private ReferenceQueue<Bitmap> q;// 垃圾Reference的队列(所引用的对象已经被回收,则将该引用存入队列中)

	public static BitmapCache getInstance() {
		if (cache == null) {
			cache = new BitmapCache();
		}

		return cache;
	}

	public BitmapCache() {
		hashRefs = new Hashtable<Integer, MySoftRef>();
		q = new ReferenceQueue<Bitmap>();
	}

	// 继承SoftReference，使得每一个实例都具有可识别的标识。
	public class MySoftRef extends SoftReference<Bitmap> {
		/**
		 * Map key this reference was stored under; cleanCache needs it because the queue hands
		 * back only the reference, not the map entry.
		 */
		private Integer _key = 0;

		public MySoftRef(Bitmap bmp, ReferenceQueue<Bitmap> q, int key) {
			super(bmp, q);
			_key = key;
		}
	}

	public void addCacheBitmap(Bitmap bmp, Integer key) {
		cleanCache();// 清除垃圾引用
		MySoftRef ref = new MySoftRef(bmp, q, key);
		// Replaces any earlier reference stored under the same key.
		hashRefs.put(key, ref);
	}

	public Bitmap getBitmap(int resId, Context context) {
		Bitmap bmp = null;

		// 缓存中是否有该图片
		if (hashRefs.containsKey(resId)) {
			MySoftRef ref = hashRefs.get(resId);
			bmp = ref.get();
		}

		// 如果没有取到
		if (bmp == null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = 1;

			try {
				// 构建图片
				bmp = BitmapFactory.decodeResource(context.getResources(),
						resId, opt);
				this.addCacheBitmap(bmp, resId);// 保存图片的Soft引用
			} catch (OutOfMemoryError e) {
				bmp = null;
				System.gc();
			} catch (Exception e) {
				bmp = null;
			} finally {
				System.gc();
			}
		}

		return bmp;
	}

	public Bitmap getBackgroundBitmap(int resId, Context context) {
		Bitmap bmp = null;

		// 缓存中是否有该图片
		if (hashRefs.containsKey(resId)) {
			MySoftRef ref = hashRefs.get(resId);
			bmp = ref.get();
		}

		// 如果没有取到
		if (bmp == null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			// A sample size of 2 halves width and height, so a 1080x1920 resource decodes to
			// 540x960, a quarter of the pixels.
			opt.inSampleSize = 2;

			try {
				// 构建图片
				bmp = BitmapFactory.decodeResource(context.getResources(),
						resId, opt);
				this.addCacheBitmap(bmp, resId);// 保存图片的Soft引用
			} catch (OutOfMemoryError e) {
				bmp = null;
				System.gc();
			} catch (Exception e) {
				bmp = null;
			} finally {
				System.gc();
			}
		}

		return bmp;
	}
	
	public Bitmap getByteBitmap(byte[] b,Context context){
		Bitmap bmp = null;
		// 如果没有取到
		if (bmp == null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = 1;

			try {
				// The cache key is the array length and the map is never read here, so every call
				// decodes anew. A null array throws on b.length, lands in the Exception handler
				// and yields null.
				if(b.length > 0){
					// 构建图片
					bmp = BitmapFactory.decodeByteArray(b, 0, b.length, opt);
					this.addCacheBitmap(bmp, b.length);// 保存图片的Soft引用
				}else {
					return null;
				}
			} catch (OutOfMemoryError e) {
				bmp = null;
				System.gc();
			} catch (Exception e) {
				bmp = null;
			} finally {
				System.gc();
			}
		}

		return bmp;
		
	}

	/**
	 * 清除cache中的垃圾对象
	 */
	public void cleanCache() {
		MySoftRef ref = null;
		while ((ref = (MySoftRef) q.poll()) != null) {
			// Removing by _key keeps the map from holding references whose bitmaps are already
			// gone.
			hashRefs.remove(ref._key);
		}
	}

	/**
	 * 清除所有的图片Cache
	 */
	public void clearCache() {
		cleanCache();// 回收之前Cache的垃圾
		hashRefs.clear();
		System.gc();
		System.runFinalization();// 建议虚拟机运行清理对象
	}
}
