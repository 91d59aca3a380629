package com.ralbetec.gamesdk.v4.callback;

/** Told that the user's action was called off. */
public interface CancelCallback {
	void onCancel();
}
