package com.ralbetec.gamesdk.v4.callback;

/** Told that a screen stopped on an error the user has to act on. */
public interface ErrorCallback {
	void onError();
}
