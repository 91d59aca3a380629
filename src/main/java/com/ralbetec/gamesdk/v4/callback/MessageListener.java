/*
 * A single callback that receives a message string.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface MessageListener {
	void onMessage(String message);
}
