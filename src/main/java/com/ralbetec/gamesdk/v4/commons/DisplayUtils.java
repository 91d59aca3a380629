package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Sizes on screen, and images kept as base64 PNG text scaled to a size.
 */
public final class DisplayUtils {
	private DisplayUtils() {
	}

	public static int dpToPx(Context context, int dp) {
		return SdkUtils.dpToPx(context, dp);
	}

	public static Bitmap decodeScaledBitmap(String base64, int width, int height) {
		Bitmap bitmap = SdkUtils.decodeBitmap(base64);
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
