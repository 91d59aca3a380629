/*
 * Single callback that hands the entered username, password and email to the implementer.
 */
package com.ralbetec.gamesdk.v4.callback;

public interface RegisterClickListener {
	void onClickRegisterListener(String username, String password, String email);
}
