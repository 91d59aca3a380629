/*
 * A single no-argument callback invoked when a retry is requested.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface RetryListener {
	void onRetry();
}
