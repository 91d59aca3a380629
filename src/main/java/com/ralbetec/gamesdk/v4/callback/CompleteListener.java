/*
 * A single no-argument callback invoked when a task reports completion.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface CompleteListener {
	void onComplete();
}
