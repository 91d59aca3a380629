/*
 * Receives a submitted username, password and type string from a form.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface CredentialsListener {

	void onSubmit(String username, String password, String type);

}
