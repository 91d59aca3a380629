// Stand-in for the Facebook SDK (sign-in service): global settings; logging behaviours are only remembered.
package com.ralbetec.facebook;

import java.util.EnumSet;
import java.util.Set;

public final class Settings {
    private static final Set<LoggingBehavior> LOGGING_BEHAVIORS = EnumSet.noneOf(LoggingBehavior.class);

    private Settings() {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (LOGGING_BEHAVIORS) {
            LOGGING_BEHAVIORS.add(behavior);
        }
    }
}
