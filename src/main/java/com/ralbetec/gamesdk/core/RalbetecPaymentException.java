/*
 * Checked exception for payment failures, with constructors for a message, a message with its
 * cause, or a cause alone.
 */
package com.ralbetec.gamesdk.core;

public class RalbetecPaymentException extends Exception {
	public RalbetecPaymentException(String exceptionMessage) {
		super(exceptionMessage);
	}

	public RalbetecPaymentException(String exceptionMessage, Throwable reason) {
		super(exceptionMessage, reason);
	}

	public RalbetecPaymentException(Throwable cause) {
		super(cause);
	}
}
