/*
 * One in-memory bitmap cache, capped at an eighth of the heap limit and measured in bytes. The
 * least recently used entries are evicted first.
 */
package com.welravio.app.digitalcity.api;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * 图片内存缓存，ImageLoader共用一个实例
 */
public class LruImageCache implements ImageCache {
	private static LruImageCache instance;
	private LruCache<String, Bitmap> mMemoryCache;

	private LruImageCache() {
		// Example: a 64 MB heap limit gives an 8 MB cap, and a 100×100 bitmap with 400 row bytes
		// counts as 40,000.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized LruImageCache instance() {
		if (instance == null) {
			instance = new LruImageCache();
		}
		return instance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mMemoryCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}

	public void removeBitmap(String key) {
		mMemoryCache.remove(key);
	}

	public void cleanChche() {
		mMemoryCache.evictAll();
	}
}
