package com.ralbetec.gamesdk.v4.ui.notification;

/**
 * Called once the shown notification's total duration has elapsed
 * 
 */
public interface DismissListener {
	/**
	 * Runs on the manager's handler thread once display plus animation time has passed.
	 */
	void onDismissed();
}
