/*
 * A checked exception carrying only a message, which FieldValidator shows as the field's error.
 */
package com.ralbetec.gamesdk.v4.validation;

/**
 * Thrown by a rule that cannot check a value; its message becomes the field's error.
 */
public class ValidationException extends Exception {
	public ValidationException(String message) {
		super(message);
	}
}
