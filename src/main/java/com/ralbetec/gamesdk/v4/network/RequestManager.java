package com.ralbetec.gamesdk.v4.network;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.ralbetec.gamesdk.volley.toolbox.Volley;

/**
 * Helper class quản lý kết nối server của SDK.<br>
 *
 */
public final class RequestManager {

	/**
	 * Process-wide singletons shared by all callers; init replaces them on each call.
	 */
	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;
	private static int cacheSize;

	/**
	 * Khởi tạo RequestQueue và ImageLoader
	 *
	 * @param context application context or activity context
	 */
	public static void init(Context context) {
		cacheSize = SdkUtils.getCacheSize(context);
		// Rebuilds the queue even when one already exists; getRequestQueue only creates one lazily
		// when none is set.
		requestQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(requestQueue, new ImageCache(cacheSize));
	}

	/**
	 *
	 * @param context application context or activity context
	 */
	public static RequestQueue getRequestQueue(Context context) {
		// Returns the existing queue and ignores the context passed in; a null context only fails
		// when no queue exists yet.
		if (null != requestQueue) {
			return requestQueue;
		} else {
			if (null != context) {
				requestQueue = Volley.newRequestQueue(context);
				if (null != requestQueue) {
					return requestQueue;
				} else {
					throw new IllegalStateException("RequestQueue cannot not initialized");
				}
			} else {
				throw new IllegalStateException("RequestQueue cannot not initialized with context is null");
			}
		}
	}

	/**
	 * Throws until init has run, because only init creates the image loader.
	 */
	private static ImageLoader getImageLoader() {
		if (null != imageLoader) {
			return imageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}
}
