/*
 * A single no-argument callback that an action source invokes.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface ActionListener {
	void onAction();
}
