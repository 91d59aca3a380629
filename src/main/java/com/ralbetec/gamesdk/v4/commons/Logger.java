package com.ralbetec.gamesdk.v4.commons;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.ralbetec.gamesdk.v4.widget.ConfirmView;

/**
 * The SDK's log, written to the Android log while enabled.
 */
public final class Logger {
	/** The codes of the failures a payment screen reports in its own words. */
	public static final int ERROR_CODE_JSON = -1;
	public static final int ERROR_CODE_SERVER = -2;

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

	/**
	 * Logs a failure and shows its message; confirming (or cancelling, with a cancel listener)
	 * closes the notice and then runs the listener.
	 */
	public void showDialogNotice(Activity activity, int code, String message, final View.OnClickListener confirmListener,
			final View.OnClickListener cancelListener) {
		error("notice", code + ": " + message);
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(new ConfirmView(activity, SdkUtils.dpToPx(activity, 10), message, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(view);
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(view);
				}
			}
		}, cancelListener == null));
		dialog.show();
	}
}
