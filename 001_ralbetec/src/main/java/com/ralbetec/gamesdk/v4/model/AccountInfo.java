/*
 * A serializable holder for an account's name, email, phone, postal address and avatar link, with
 * a public getter and setter for each. Nothing is validated, so any field may be null until it is
 * set.
 */
package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;

public final class AccountInfo implements Serializable {
	
	/**
	 * Fixed stream version id; if it changes, previously serialized instances fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 661579357605495862L;

	private String name;

	private String email;

	private String phone;

	private String address;

	private String avatarUrl;

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getEmail() {
		return this.email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getPhone() {
		return this.phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getAddress() {
		return this.address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getAvatarUrl() {
		return this.avatarUrl;
	}

	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
