/*
 * Holds one process-wide Volley request queue and image loader in static fields.
 */
package com.ralbetec.gamesdk.v4.network;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.volley.RequestQueue;
import com.ralbetec.gamesdk.volley.toolbox.ImageLoader;
import com.ralbetec.gamesdk.volley.toolbox.Volley;

public final class RequestManager {
	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;
	private static int cacheSize = 0;
	
	/**
	 * Meant to run once at startup. It sizes the bitmap cache from AppUtils.getCacheSize, then
	 * builds the queue and an image loader that shares it.
	 */
	public static void init(Context context) {
		cacheSize = AppUtils.getCacheSize(context);
		requestQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(cacheSize));
	}

	/**
	 * Returns the queue made by init, or creates one on first use when init was skipped. A null
	 * context is rejected with IllegalStateException only when no queue exists yet.
	 */
	public static RequestQueue getRequestQueue(Context context) {
		if (requestQueue != null) {
			return requestQueue;
		}else {
			if (context != null) {
				requestQueue = Volley.newRequestQueue(context);
				if (requestQueue == null) {
					throw new IllegalStateException("RequestQueue cannot not initialized");
				}
			}else {
				throw new IllegalStateException("RequestQueue cannot not initialized with context is null");
			}
			return requestQueue;
		}
	}
	
	private static ImageLoader getImageLoader() {
		if (imageLoader != null) {
			return imageLoader;
		}else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}
}
