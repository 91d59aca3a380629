package com.ralbetec.gamesdk.v4.callback;

/**
 * Told which language the player chose on the login screen.
 */
public interface LoginLanguageListener {
	void onLoginSuccess(String language);
}
