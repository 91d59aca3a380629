package com.ralbetec.gamesdk.v4.callback;

/**
 * When click on logout button 
 *
 */
public interface LogoutClickListener {
	/**
	 * Called when the logout button is pressed.
	 */
	void onClickLogoutListener();
}
