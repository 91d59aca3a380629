package com.ralbetec.gamesdk.v4.core;

import android.content.DialogInterface;

/**
 * Same cancel handling as RalbetecGameSDK$5: cancels the three login request tags.
 */
final class RalbetecGameSDK$7 
	implements DialogInterface.OnCancelListener {
	final RalbetecGameSDK sdk;

    RalbetecGameSDK$7(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        sdk.tracker.trackCancel("LGINOR");
        sdk.tracker.trackCancel("LGIGLT");
        sdk.tracker.trackCancel("LGIFBT");
    }
}
