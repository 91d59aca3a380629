/*
 * Receives a string result, or a cancel notice instead.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface ResultListener {
	void onResult(String obj);
	void onCancel();
}
