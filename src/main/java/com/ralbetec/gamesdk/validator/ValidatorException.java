/*
 * A checked exception that carries only a message, handed straight to Exception.
 */
package com.ralbetec.gamesdk.validator;

/**
 * Thrown by a validator that cannot check a value; its message becomes the field's error.
 */
public class ValidatorException extends Exception {
	public ValidatorException(String message) {
		super(message);
	}
}
