/*
 * One-method interface whose onComplete takes no arguments and returns nothing.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface CompletionCallback {
	void onComplete();
}
