/*
 * A single no-argument callback invoked when something reports it has finished.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface FinishListener {
	public void onFinish();
}
