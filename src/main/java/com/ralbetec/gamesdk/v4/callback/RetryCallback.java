/*
 * Two no-argument hooks, onRetry and onCancel, one for each answer.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface RetryCallback {
	void onRetry();
	void onCancel();
}
