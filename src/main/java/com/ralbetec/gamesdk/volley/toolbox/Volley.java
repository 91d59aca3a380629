package com.ralbetec.gamesdk.volley.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Helper class that is used to provide references to initialized RequestQueues.
 */
public final class Volley {

    /** Default on-disk cache directory. */
    private static final String DEFAULT_CACHE_DIR = "volley";

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param maxDiskCacheBytes the maximum size of the disk cache, in bytes. Use -1 for default size.
     *
     * @return The {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context, int maxDiskCacheBytes) {
        // The disk cache lives in a "volley" folder under the app's cache directory.
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        String userAgent;
        // A failed package lookup is swallowed, so queue creation goes ahead regardless.
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        HttpStack stack;
        // HurlStack is chosen from API level 9 up.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack();
        } else {
            // Older platforms use the HTTP client based stack
            stack = new HttpClientStack(new DefaultHttpClient());
        }

        // Handed over as a BaseHttpStack (HurlStack is one), so no adapter for the older HttpStack
        // sits in between.
        BasicNetwork network = new BasicNetwork((BaseHttpStack) stack);

        RequestQueue queue;
        // Any value of -1 or below selects the cache's default size; 0 and above are passed on as
        // the byte cap.
        if (maxDiskCacheBytes <= -1)
        {
            // No maximum size specified
            queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        }
        else
        {
            // Disk cache size specified
            queue = new RequestQueue(new DiskBasedCache(cacheDir, maxDiskCacheBytes), network);
        }

        // The queue is handed back only after start() has run on it.
        queue.start();

        return queue;
    }

    private static RequestQueue createRequestQueue(Context context, int maxDiskCacheBytes) {
        return newRequestQueue(context, maxDiskCacheBytes);
    }

    private static RequestQueue createDefaultRequestQueue(Context context) {
    	// Passing -1 selects the default-sized disk cache.
    	return newRequestQueue(context, -1);
    }

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, -1);
    }
}
