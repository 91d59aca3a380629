/*
 * Holds one process-wide Volley request queue and image loader in static fields. init builds both,
 * sizing the image loader's bitmap cache from SdkUtils.getCacheSize times 1024. getRequestQueue
 * returns the existing queue, or creates one from the given context if none exists yet.
 */
package com.ralbetec.gamesdk.v4.request;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.ralbetec.gamesdk.volley.toolbox.Volley;

public final class VolleyHelper {

    private static RequestQueue requestQueue;

    private static ImageLoader imageLoader;

    private static int cacheSize;

    public static void init(Context context) {
        // The factor 1024 scales the value from SdkUtils.getCacheSize; for example, 4 becomes
        // 4096.
        cacheSize = SdkUtils.getCacheSize(context) * 1024;
        requestQueue = Volley.newRequestQueue(context, -1);
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(cacheSize));
    }

    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue != null) {
            return requestQueue;
        } else if (context != null) {
            requestQueue = Volley.newRequestQueue(context, -1);
            if (requestQueue == null) {
                throw new IllegalStateException("RequestQueue cannot not initialized");
            } else {
                return requestQueue;
            }
        } else {
            throw new IllegalStateException("RequestQueue cannot not initialized with context is null");
        }
    }

    private static ImageLoader getImageLoader() {
        if (imageLoader != null) {
            return imageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }

}
