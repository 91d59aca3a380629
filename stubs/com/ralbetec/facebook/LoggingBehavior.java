// Stand-in for the Facebook SDK (sign-in service): debug-logging switch names (no effect).
package com.ralbetec.facebook;

/**
 * Only one value is defined; the SDK's enum has others too, such as REQUESTS.
 */
public enum LoggingBehavior {
    INCLUDE_ACCESS_TOKENS
}
