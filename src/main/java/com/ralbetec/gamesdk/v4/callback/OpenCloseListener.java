/*
 * A pair of no-argument callbacks for an open event and a finish event.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface OpenCloseListener {
	void onOpen();
	void onFinish();
}
