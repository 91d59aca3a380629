/*
 * Two no-argument hooks, onConfirm and onDismiss, one for each outcome.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface ConfirmCallback {
	void onConfirm();

	void onDismiss();
}
