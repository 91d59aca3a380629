/*
 * Wraps android.util.Log so that each level writes only when logging was enabled in the SDK
 * preferences.
 */
package com.ralbetec.gamesdk.commons;

import android.content.Context;
import android.util.Log;

import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;

public class RalbetecLogger {
	/**
	 * Read once in the constructor, so a later preference change reaches only loggers created
	 * afterwards.
	 */
	private boolean isEnableLogging = false;
	
	public RalbetecLogger(Context context) {
		RalbetecPreferenceHelper preferenceHelper = new RalbetecPreferenceHelper(context);
		isEnableLogging = preferenceHelper.isEnableLogging();
	}

	public void verbose(String tag, String message) {
		if (isEnableLogging) {
			Log.v(tag, message);
		}
	}

	public void debug(String tag, String message) {
		if (isEnableLogging) {
			Log.d(tag, message);
		}
	}

	public void info(String tag, String message) {
		if (isEnableLogging) {
			Log.i(tag, message);
		}
	}

	public void error(String tag, String message) {
		if (isEnableLogging) {
			Log.e(tag, message);
		}
	}
}
