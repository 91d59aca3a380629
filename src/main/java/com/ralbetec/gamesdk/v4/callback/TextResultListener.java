/*
 * Reports success with no data, or failure with a message string.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface TextResultListener {
	void onSuccess();
	void onError(String message);
}
