/*
 * Holds a user's first and last name, phone and email, with a public getter and setter for each.
 * Nothing is validated, so any field may be null or empty.
 */
package com.ralbetec.gamesdk.v4.model;

public final class UserDetails {
	
	private String firstName;

	private String lastName;

	private String phone;

	private String email;

	public final String getFirstName() {
		return this.firstName;
	}

	public final void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public final String getLastName() {
		return this.lastName;
	}

	public final void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public final String getPhone() {
		return this.phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getEmail() {
		return this.email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}
}
