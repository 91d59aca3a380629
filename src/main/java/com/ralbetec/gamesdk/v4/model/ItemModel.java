/*
 * An immutable entry whose fields are set once in the constructor; being Serializable, it can
 * travel in a Bundle or Intent as a screen's arguments.
 */
package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;

/**
 * One entry of the payment chooser: a package the game sells ("package") or a way to pay for the
 * chosen one ("method"); its method is the package id or the payment type.
 */
public class ItemModel implements Serializable {
	/**
	 * A fixed value keeps Java serialization from deriving one from the shape of the class.
	 */
	private static final long serialVersionUID = 1L;

	private final String method;
	private final String type;
	private final String name;

	public ItemModel(String method, String type, String name) {
		this.method = method;
		this.type = type;
		this.name = name;
	}

	public String getMethod() {
		return method;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
