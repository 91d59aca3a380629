/*
 * Wraps android.util.Log so every level can be silenced by one static flag. Each level has a form
 * with a fixed tag and a form tagged with the simple class name of the given Context, such as
 * "MainActivity" for an activity of that class.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;
import android.util.Log;

public final class LogHelper {
	/**
	 * When false, every method returns without logging; nothing in this class changes it.
	 */
	private static boolean enabled = true;
	private static final String TAG = "OnClanLog";
	
	private static void debug(String msg) {
		if (enabled) {
			Log.d(TAG, msg);
		}
	}

	private static void debug(Context context, String msg) {
		if (enabled) {
			// The context must not be null, since its runtime class supplies the tag.
			Log.d(context.getClass().getSimpleName(), msg);
		}
	}

	private static void error(String msg) {
		if (enabled) {
			Log.e(TAG, msg);
		}
	}

	private static void error(Context context, String msg) {
		if (enabled) {
			Log.e(context.getClass().getSimpleName(), msg);
		}
	}

	private static void info(String msg) {
		if (enabled) {
			Log.i(TAG, msg);
		}
	}

	private static void info(Context context, String msg) {
		if (enabled) {
			Log.i(context.getClass().getSimpleName(), msg);
		}
	}

	private static void wtf(String msg) {
		if (enabled) {
			Log.wtf(TAG, msg);
		}
	}

	private static void wtf(Context context, String msg) {
		if (enabled) {
			Log.wtf(context.getClass().getSimpleName(), msg);
		}
	}

	private static void verbose(String msg) {
		if (enabled) {
			Log.v(TAG, msg);
		}
	}

	private static void verbose(Context context, String msg) {
		if (enabled) {
			Log.v(context.getClass().getSimpleName(), msg);
		}
	}

	private static void warn(String msg) {
		if (enabled) {
			Log.w(TAG, msg);
		}
	}

	private static void warn(Context context, String msg) {
		if (enabled) {
			Log.w(context.getClass().getSimpleName(), msg);
		}
	}
}
