package com.ralbetec.gamesdk.v4.callback;

/**
 * Told when the account the form sent has been registered.
 */
public interface RegisterSuccessListener {
	void onRegisterSuccess();
}
