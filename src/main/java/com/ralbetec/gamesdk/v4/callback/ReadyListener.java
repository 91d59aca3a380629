/*
 * A single no-argument callback invoked when its source becomes ready.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface ReadyListener {
	void onReady();
}
