// Stand-in for the Facebook SDK (sign-in service): reported when the stand-in "user" cancels
// (no stand-in login set, see Session.setStandInLogin).
package com.ralbetec.facebook;

/**
 * As in its parent here, no constructor takes a cause, unlike the SDK's class.
 */
public class FacebookOperationCanceledException extends FacebookException {
    private static final long serialVersionUID = 1L;

    public FacebookOperationCanceledException() {
        super();
    }

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
