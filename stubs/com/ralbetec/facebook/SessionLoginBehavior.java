// Stand-in for the Facebook SDK (sign-in service): login-behaviour option of an open request (stored, no effect).
package com.ralbetec.facebook;

/**
 * Only SSO_WITH_FALLBACK is defined; the SDK also has SSO_ONLY and SUPPRESS_SSO.
 */
public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}
