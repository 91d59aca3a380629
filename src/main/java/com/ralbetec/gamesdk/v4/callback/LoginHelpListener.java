package com.ralbetec.gamesdk.v4.callback;

/**
 * Told that the player asked for help with the login: a forgotten password.
 */
public interface LoginHelpListener {
	void openForgotPassword();
}
