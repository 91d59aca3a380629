/*
 * Receives login screen events: back, close, credential input, confirm and cancel.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface LoginActionListener {
	void onBack();
	void onClose();
	void onInput(String username, String password);
	void onConfirm();
	void onCancel();
}
