/*
 * run reads the bitmap on whichever thread executes it, then posts delivery to the main looper,
 * where the listener receives it unless cancel was called before the post runs.
 */
package com.ralbetec.gamesdk.v4.ui.view.smartimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/** Reads one SmartImageView picture on the view's thread pool and hands it over on the main thread. */
public class ImageTask implements Runnable {
	/** What SmartImageView's callers hand in with a load. */
	public interface Callback {
	}

	public interface BitmapListener {
		void onBitmapLoaded(Bitmap result);
	}

	private final Context context;
	private final ImageSource source;
	private BitmapListener listener;
	/**
	 * Checked on the main thread right before delivery; volatile makes a cancel from another
	 * thread visible there.
	 */
	private volatile boolean cancelled;

	public ImageTask(Context context, ImageSource source) {
		this.context = context;
		this.source = source;
	}

	public void setBitmapListener(BitmapListener listener) {
		this.listener = listener;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		final Bitmap bitmap = source.getBitmap(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Cancelling only stops delivery, not the load, and a null bitmap from the source
				// is delivered as null.
				if (!cancelled && listener != null) {
					listener.onBitmapLoaded(bitmap);
				}
			}
		});
	}
}
