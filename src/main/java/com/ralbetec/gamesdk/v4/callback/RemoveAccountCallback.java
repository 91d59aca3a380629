package com.ralbetec.gamesdk.v4.callback;

import android.app.Dialog;

/**
 * The player's choice in the dialog shown before an account is removed from the device: remove it
 * as it is, or first save a password (and email or phone) given as a JSON body.
 */
public interface RemoveAccountCallback {
	void onRemoveClick(Dialog dialog);

	void onUpdateAndRemoveClick(String body, Dialog dialog);
}
