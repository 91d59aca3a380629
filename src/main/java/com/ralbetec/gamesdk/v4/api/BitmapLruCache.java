/*
 * Holds Volley's decoded bitmaps in an LRU map keyed by URL. Each entry is weighed by its pixel
 * bytes, so maxSize acts as a byte budget.
 */
package com.ralbetec.gamesdk.v4.api;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import android.support.v4.util.LruCache;

public final class BitmapLruCache extends LruCache implements ImageLoader.ImageCache {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    private static int sizeOfBitmap(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return (Bitmap) get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    /**
     * The weight is row bytes times height: a 100×100 ARGB_8888 bitmap has 400-byte rows and
     * counts as 40,000.
     */
    @Override
    protected int sizeOf(Object key, Object value) {
        return sizeOfBitmap((Bitmap)value);
    }
}
