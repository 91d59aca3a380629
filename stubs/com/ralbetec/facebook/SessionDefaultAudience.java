// Stand-in for the Facebook SDK (sign-in service): audience option of an open request (stored, no effect).
package com.ralbetec.facebook;

/**
 * Only EVERYONE is defined; the SDK also has NONE, ONLY_ME and FRIENDS.
 */
public enum SessionDefaultAudience {
    EVERYONE
}
