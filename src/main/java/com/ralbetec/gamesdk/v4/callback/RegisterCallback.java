package com.ralbetec.gamesdk.v4.callback;

/**
 * Told when the player sends the register form, with what the form holds.
 */
public interface RegisterCallback {
	void onRegister(String username, String password, String email);
}
