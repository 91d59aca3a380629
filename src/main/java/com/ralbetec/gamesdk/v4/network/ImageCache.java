/*
 * Each bitmap is counted in kilobytes, so the size given to the constructor is in kilobytes too;
 * Volley's image loader goes through getBitmap and putBitmap, keyed by URL.
 */
package com.ralbetec.gamesdk.v4.network;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of the images the SDK's image loader fetched, sized in kilobytes.
 */
final class ImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
	ImageCache(int sizeInKb) {
		super(sizeInKb);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Integer division: a 100 by 100 ARGB_8888 bitmap of 40000 bytes counts as 39, and one
		// under 1024 bytes counts as 0.
		return value.getByteCount() / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
