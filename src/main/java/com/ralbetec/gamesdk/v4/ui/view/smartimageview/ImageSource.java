package com.ralbetec.gamesdk.v4.ui.view.smartimageview;

import android.content.Context;
import android.graphics.Bitmap;

/** Where a SmartImageView's picture comes from. */
public interface ImageSource {
	/** Reads the picture; null when it cannot be had. Runs off the main thread. */
	Bitmap getBitmap(Context context);
}
