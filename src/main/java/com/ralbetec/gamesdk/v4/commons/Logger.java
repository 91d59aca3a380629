package com.ralbetec.gamesdk.v4.commons;

import android.util.Log;

/**
 * The SDK's log, written to the Android log while enabled.
 */
public final class Logger {
	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void info(String tag, String message) {
		if (enabled) {
			Log.i(tag, String.valueOf(message));
		}
	}

	public void debug(String tag, String message) {
		if (enabled) {
			Log.d(tag, String.valueOf(message));
		}
	}

	public void error(String tag, String message) {
		if (enabled) {
			Log.e(tag, String.valueOf(message));
		}
	}
}
