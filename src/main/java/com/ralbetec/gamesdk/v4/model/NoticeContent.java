package com.ralbetec.gamesdk.v4.model;

import java.util.List;

/**
 * Content of a notice
 * <code><pre>
 * CLASS NoticeContent
 *   - title: String
 *   - subtitle: String
 *   - message: String
 *   - options: List<String>
 * </pre></code>
 */
public final class NoticeContent {

	/**
	 * main title
	 */
	private String title;

	/**
	 * sub title
	 */
	private String subtitle;
	
	/**
	 * All setters are private and no constructor sets fields, so instances created outside keep
	 * every field null.
	 */
	private String message;
	private List<String> options;

	/**
	 * Only title and message are readable from outside this class.
	 */
	public final String getTitle() {
		return title;
	}

	private void setTitle(String title) {
		this.title = title;
	}

	private String getSubtitle() {
		return subtitle;
	}

	private void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getMessage() {
		return message;
	}

	private void setMessage(String message) {
		this.message = message;
	}

	private List<String> getOptions() {
		return options;
	}

	private void setOptions(List<String> options) {
		this.options = options;
	}
	
}
