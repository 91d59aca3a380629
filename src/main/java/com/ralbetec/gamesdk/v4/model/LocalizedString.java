/*
 * An immutable key and value pair; LanguageDownloadTask.parse makes one per string element, with
 * its name attribute as key.
 */
package com.ralbetec.gamesdk.v4.model;

/**
 * One text of the SDK in one language: its key and its value.
 */
public class LocalizedString {
	private final String key;
	private final String value;

	public LocalizedString(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
