/*
 * Cancel handler for a dialog: cancelling it cancels the tracker requests tagged LGINOR, LGIGLT
 * and LGIFBT.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.DialogInterface;

final class RalbetecGameSDK$5 implements DialogInterface.OnCancelListener {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$5(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        sdk.tracker.trackCancel("LGINOR");
        sdk.tracker.trackCancel("LGIGLT");
        sdk.tracker.trackCancel("LGIFBT");
    }
}
