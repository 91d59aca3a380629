/*
 * Receives the remove dialog's button actions with the Dialog, plus JSON text for
 * update-and-remove.
 */
package com.ralbetec.gamesdk.v4.callback;

import android.app.Dialog;

public interface RemoveDialogListener {
	void onRemoveClick(Dialog dialog);
	void onUpdateAndRemoveClick(String jsonObject, Dialog dialog);
}
