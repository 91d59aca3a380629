/*
 * Holds one process-wide Volley request queue and an image loader built on it. init must run
 * before either getter, because each getter throws IllegalStateException while its field is still
 * null.
 */
package com.ralbetec.gamesdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/** The SDK's one Volley request queue and image loader, made at init. */
public class RalbetecVolley {
	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;

	public static void init(Context context) {
		// Later calls find the queue already set and change nothing.
		if (requestQueue == null) {
			// The application context keeps this static queue from holding on to an Activity.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
			// With no size override, the cache counts entries, so it keeps at most 32 bitmaps and
			// evicts the least recently used one.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
			imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
	}

	public static RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			throw new IllegalStateException("RalbetecVolley.init was not called");
		}
		return requestQueue;
	}

	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			throw new IllegalStateException("RalbetecVolley.init was not called");
		}
		return imageLoader;
	}
}
