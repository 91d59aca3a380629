/*
 * Keeps one Volley RequestQueue and one ImageLoader in static fields shared across the process.
 * init builds both, with the loader caching bitmaps in a BitmapLruCache. getRequestQueue returns
 * the stored queue, or builds one from the given context on first use.
 */
package com.ralbetec.gamesdk.v4.api;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.ralbetec.gamesdk.volley.toolbox.Volley;

/**
 * Request Manager, including RequestQueue, ImageLoader
 */
public final class RequestManager {

    private static int cacheSize;           // Cache size available in the application
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    public static void init(Context context){
        // The result of getCacheSize times 1024 becomes the cache's byte budget, since
        // BitmapLruCache weighs entries in bytes; a result of 4096 gives 4,194,304.
        cacheSize = SdkUtils.getCacheSize(context) * 1024;
        requestQueue = Volley.newRequestQueue(context, -1);
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(cacheSize));
    }

    public static RequestQueue getRequestQueue(Context mContext) {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            // With no prior init and a null context, there is nothing to build the queue from, so
            // the call throws IllegalStateException.
            if (mContext != null) {
                requestQueue = Volley.newRequestQueue(mContext, -1);
                if (requestQueue != null){
                    return requestQueue;
                } else {
                	throw new IllegalStateException("RequestQueue cannot not initialized");
                }
            } else {
            	throw new IllegalStateException("RequestQueue cannot not initialized with context is null");
            }
        }
    }

    private static ImageLoader getImageLoader(){
        if (imageLoader != null) {
            return imageLoader;
        } else {
        	throw new IllegalStateException("ImageLoader not initialized");
        }
    }
}
