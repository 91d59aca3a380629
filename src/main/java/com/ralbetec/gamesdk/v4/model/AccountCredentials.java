/*
 * A username and password pair that is set only through the constructor, since both setters are
 * private.
 */
package com.ralbetec.gamesdk.v4.model;

public final class AccountCredentials {
	
	private String username;

	private String password;

	/**
	 * Stores both values exactly as given; null is accepted for either.
	 */
	public AccountCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public final String getUsername() {
		return this.username;
	}

	private void setUsername(String username) {
		this.username = username;
	}

	public final String getPassword() {
		return this.password;
	}

	private void setPassword(String password) {
		this.password = password;
	}
}
