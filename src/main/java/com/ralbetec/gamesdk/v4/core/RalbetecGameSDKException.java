/*
 * An unchecked exception for SDK errors, whose three constructors pass straight through to
 * RuntimeException. The nested enum names three kinds of error.
 */
package com.ralbetec.gamesdk.v4.core;

public class RalbetecGameSDKException extends RuntimeException {

	public static enum EXCEPTION_TYPE {
		RalbetecAPIKeyException, RalbetecFacebookAppIDException, RalbetecInvalidOperationException
	}

	public RalbetecGameSDKException(String message) {
		super(message);
	}

	public RalbetecGameSDKException(Throwable cause) {
		super(cause);
	}

	public RalbetecGameSDKException(String message, Throwable cause) {
		super(message, cause);
	}

}
