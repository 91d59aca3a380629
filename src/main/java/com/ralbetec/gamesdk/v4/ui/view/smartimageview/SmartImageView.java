/*
 * An ImageView that loads a bitmap from a URL or an id in the background and shows it, optionally
 * with a placeholder while it loads and a fallback resource if nothing comes back. Every public
 * and private loadUrl, loadFromId and load overload funnels into the four-argument load, filling
 * in missing arguments with null or by reusing the fallback. The view holds at most one active
 * task: a new load cancels the previous one before submitting an ImageTask to a thread pool shared
 * by all instances.
 */
package com.ralbetec.gamesdk.v4.ui.view.smartimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {
    /**
     * Note: assigning the thread pool statically, as shown below, means ALL SmartImageView components
     * will use a shared pool limited to 4 threads.
     */
    private static final int threadPoolSize = 4;
    /**
     * Not final, so resetThreadPool can swap in a fresh pool that all instances then use.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(threadPoolSize);

    /**
     * The most recent task started by this view, kept only so the next load can cancel it.
     */
    private ImageTask currentTask;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads the image at the given URL into this view.
     *
     * @param url String url of the image being requested.
     */
    public final void loadUrl(String url) {
        // No fallback or loading resource is passed, so a failed load leaves whatever the view
        // already showed.
        load(new UrlImage(url));
    }

    private void loadUrl(String url, ImageTask.Callback callback) {
        load(new UrlImage(url), null, null, callback);
    }

    private void loadUrl(String url, Integer fallbackResource) {
        load(new UrlImage(url), fallbackResource);
    }

    private void loadUrl(String url, Integer fallbackResource, ImageTask.Callback callback) {
        // The fallback doubles as the loading placeholder, so the same drawable is shown during
        // loading and after a failure.
        load(new UrlImage(url), fallbackResource, fallbackResource, callback);
    }

    private void loadUrl(String url, Integer fallbackResource, Integer loadingResource) {
        load(new UrlImage(url), fallbackResource, loadingResource);
    }


    private void loadUrl(String url, Integer fallbackResource, Integer loadingResource, ImageTask.Callback callback) {
        load(new UrlImage(url), fallbackResource, loadingResource, callback);
    }

    private void loadFromId(long id) {
        load(new IdImage(id));
    }

    private void loadFromId(long id, Integer fallbackResource) {
        load(new IdImage(id), fallbackResource);
    }

    private void loadFromIdWithLoading(long id, Integer fallbackResource) {
        // The fallback resource is also passed as the loading resource, which is what makes this
        // the "with loading" variant.
        load(new IdImage(id), fallbackResource, fallbackResource);
    }
    private void load(ImageSource imageSource) {
        load(imageSource, null, null, null);
    }

    private void load(ImageSource imageSource, ImageTask.Callback callback) {
        load(imageSource, null, null, callback);
    }

    private void load(ImageSource imageSource, Integer fallbackResource) {
        // Passes the fallback in both resource slots, so it is also shown while loading.
        load(imageSource, fallbackResource, fallbackResource, null);
    }

    private void load(ImageSource imageSource, Integer fallbackResource, ImageTask.Callback callback) {
        load(imageSource, fallbackResource, fallbackResource, callback);
    }

    private void load(ImageSource imageSource, Integer fallbackResource, Integer loadingResource) {
        load(imageSource, fallbackResource, loadingResource, null);
    }

    /**
     * The placeholder is set before the old task is cancelled and the new one is queued. The
     * listener is attached before the task reaches the executor, so it is in place whenever the
     * task runs.
     */
    private void load(ImageSource imageSource, final Integer fallbackResource, Integer loadingResource, final ImageTask.Callback callback) {
        if (loadingResource != null) {
            setImageResource(loadingResource);
        }

        // An earlier request for this view is cancelled and dropped before the new task replaces
        // it.
        if (currentTask != null) {
            // Cancel any existing task
            currentTask.cancel();
            currentTask = null;
        }

        currentTask = new ImageTask(getContext(), imageSource);
        currentTask.setBitmapListener(new ImageTask.BitmapListener() {
            @Override
            public final void onBitmapLoaded(Bitmap result) {
                // A null result with no fallback leaves the current image in place, which may
                // still be the loading placeholder.
                if (result != null) {
                    setImageBitmap(result);
                } else if (fallbackResource != null) {
                    setImageResource(fallbackResource);
                }

                if (callback != null) {
                    ImageTask.Callback pendingCallback = callback;
                }
            }
        });

        // Queued on the shared pool; with four threads, a fifth simultaneous load from any
        // instance waits for a free thread.
        executor.execute(currentTask);
    }

    /**
     * shutdownNow interrupts running tasks and discards queued ones, then a new pool of the same
     * size takes their place for later loads.
     */
    private static void resetThreadPool(){
        executor.shutdownNow();
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }
}
