package com.ralbetec.gamesdk.v4.callback;

/**
 * Told whether the device can reach the network.
 */
public interface CheckCallback {
	void onChecked(boolean connected);
}
