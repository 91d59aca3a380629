/*
 * Login choice callbacks: the normal login passes the typed username and password, and the other
 * four methods take no arguments.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface LoginClickListener {
	void onClickLoginNormal(String username, String password);

	void onClickQuickLogin();

	void onClickLoginFacebook();

	void onClickLoginTwitter();

	void onClickLoginGoogle();
}
