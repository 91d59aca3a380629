package com.ralbetec.gamesdk.v4.request;

import android.graphics.Bitmap;

import android.support.v4.util.LruCache;
import com.android.volley.toolbox.ImageLoader;

public final class BitmapLruCache extends LruCache implements ImageLoader.ImageCache {

    public BitmapLruCache(int cacheSize) {
        super(cacheSize);
    }

    /**
     * Byte size is row bytes times height, e.g. 100 rows of 400 bytes give 40000.
     */
    private static int sizeOfBitmap(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap(String key) {
        return (Bitmap) get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    /**
     * Sizes entries in bytes, so cacheSize passed to the constructor is a byte budget, not an
     * entry count.
     */
    @Override
    protected int sizeOf(Object key, Object value) {
        return ((Bitmap) value).getRowBytes() * ((Bitmap) value).getHeight();
    }

}
