/*
 * A pair of no-argument callbacks for start and stop events.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface StateListener {
	void onStart();
	void onStop();
}
