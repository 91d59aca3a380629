/*
 * Shows a brief toast. Toast.makeText needs a thread with a Looper, so callers use the main
 * thread.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;
import android.widget.Toast;

/** Short messages to the player. */
public final class ToastUtils {
	private ToastUtils() {
	}

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
