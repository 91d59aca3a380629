/*
 * Static holder for one shared Volley request queue and image loader. init builds both from a
 * context; getRequestQueue returns the held queue or builds it on first use, and throws when there
 * is no context to build it from.
 */
package com.ralbetec.gamesdk.v4.network;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.ralbetec.gamesdk.volley.toolbox.Volley;

public final class VolleyHolder {
	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;
	private static int appVersion;

	public static void init(Context context) {

		// The number from getCacheSize is passed to the image cache's constructor.
		appVersion = SdkUtils.getCacheSize(context);

		requestQueue = Volley.newRequestQueue(context, -1);

		imageLoader = new ImageLoader(requestQueue, new ImageCache(appVersion));
	}

	public static RequestQueue getRequestQueue(Context context) {

		// Once a queue exists the context argument is not checked, so later callers may even pass
		// null.
		if (requestQueue != null)

			return requestQueue;

		if (context != null) {

			requestQueue = Volley.newRequestQueue(context, -1);

			if (requestQueue == null) {

				throw new IllegalStateException(
						"RequestQueue cannot not initialized");
			}

			return requestQueue;
		}

		throw new IllegalStateException(
				"RequestQueue cannot not initialized with context is null");
	}

	private static ImageLoader getImageLoader() {

		// Only init assigns the loader, so this throws until init has run.
		if (imageLoader != null)

			return imageLoader;

		throw new IllegalStateException("ImageLoader not initialized");
	}
}
