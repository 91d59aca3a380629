// Stand-in for the Facebook SDK (sign-in service): base error of the sign-in service (unchecked).
package com.ralbetec.facebook;

/**
 * Only the no-argument and message constructors exist; the SDK's class also has constructors that
 * take a cause.
 */
public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
