/*
 * Runnable that reruns the SDK start, reaching the RalbetecGameSDK instance through its
 * RetryScheduler.
 */
package com.ralbetec.gamesdk.v4.core;

final class RetryRunnable implements Runnable {
    final RetryScheduler parent;

    RetryRunnable(RetryScheduler parent2) {
        this.parent = parent2;
    }

    @Override
    public final void run() {
        RalbetecGameSDK.retryStart(this.parent.outer);
    }
}
