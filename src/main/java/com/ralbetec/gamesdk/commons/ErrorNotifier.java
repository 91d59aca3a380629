/*
 * Shows errors as a short toast or as a single-button dialog. A toast carries either the raw
 * message or an error code formatted into a resource string.
 */
package com.ralbetec.gamesdk.commons;

import android.content.Context;
import android.widget.Toast;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.widget.AlertDialogManager;

public class ErrorNotifier {

	public static void showToastError(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToastError(Context context, int errorCode) {
		Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), errorCode), Toast.LENGTH_SHORT).show();
	}
	
	public static void showDialogError(Context context, String title, String message) {
		AlertDialogManager.showPositiveDialog(context, title, message, null);
	}
}
