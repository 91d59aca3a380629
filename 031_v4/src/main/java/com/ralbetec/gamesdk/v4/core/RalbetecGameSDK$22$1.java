/*
 * Runnable whose run method resumes the pending flow on the owner held by its enclosing
 * RalbetecGameSDK$22 instance.
 */
package com.ralbetec.gamesdk.v4.core;

final class RalbetecGameSDK$22$1 implements Runnable {
    final RalbetecGameSDK$22 parent;

    RalbetecGameSDK$22$1(RalbetecGameSDK$22 ralbetecGameSDK$22) {
        this.parent = ralbetecGameSDK$22;
    }

    @Override
    public final void run() {
        // The owner field is read through parent when run executes, not when this object is
        // constructed.
        this.parent.owner.resumePendingFlow();
    }
}
