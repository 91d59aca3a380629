// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley.toolbox;

import android.graphics.Bitmap;

import com.ralbetec.gamesdk.volley.RequestQueue;

/** Loads images through a queue, keeping decoded bitmaps in an {@link ImageCache}. */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    /** Memory cache of decoded bitmaps, keyed by URL and size. */
    public interface ImageCache extends com.android.volley.toolbox.ImageLoader.ImageCache {
        @Override
        Bitmap getBitmap(String url);

        @Override
        void putBitmap(String url, Bitmap bitmap);
    }

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
