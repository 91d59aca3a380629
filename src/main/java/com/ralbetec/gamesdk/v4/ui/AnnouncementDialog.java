/*
 * The constructor only prepares a builder; nothing shows until setOnConfirmListener adds the OK
 * button and shows the dialog, so each call shows another dialog.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A notice from the server (such as a new version's change log) that the player confirms.
 */
public class AnnouncementDialog {
	private final AlertDialog.Builder builder;

	public AnnouncementDialog(Activity activity, String title, String content) {
		builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(content);
	}

	/** Shows the notice; the listener is told when the player confirms it. */
	public AlertDialog setOnConfirmListener(DialogInterface.OnClickListener listener) {
		// A null listener still gives a button that just closes the dialog.
		return builder.setPositiveButton(android.R.string.ok, listener).show();
	}
}
