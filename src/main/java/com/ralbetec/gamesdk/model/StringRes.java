package com.ralbetec.gamesdk.model;

/**
 * One entry of a downloaded language file: the string resource name and its text.
 */
public class StringRes {
	private String name;
	private String value;

	public StringRes(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
