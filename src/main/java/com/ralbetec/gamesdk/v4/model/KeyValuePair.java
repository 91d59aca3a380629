/*
 * A serializable key and value pair. The key is public through getKey, while the value is
 * reachable only through toString.
 */
package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;

public final class KeyValuePair implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;

	private String value;

	public final String getKey() {
		return this.key;
	}

	private void setKey(String key) {
		this.key = key;
	}

	private String getValue() {
		return this.value;
	}

	private void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the value alone, not the key, and returns null when the value is null.
	 */
	public final String toString() {
		return value;
	}

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
