/*
 * Callback contract with two click handlers, each receiving a Dialog, one also a String.
 */
package com.ralbetec.gamesdk.callback;

import android.app.Dialog;

public interface OnClickCallback {

	void onUpdateAndRemoveClick(String data, Dialog dialog);
	void onRemoveClick(Dialog dialog);
}
