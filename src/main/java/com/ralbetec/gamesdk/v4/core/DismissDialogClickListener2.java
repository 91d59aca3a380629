/*
 * Closes the dialog fixed at construction when its view is clicked; it behaves the same as
 * DismissDialogClickListener.
 */
package com.ralbetec.gamesdk.v4.core;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener2 implements View.OnClickListener {
    final RalbetecGameSDK sdk;
    private final Dialog dialog;

    DismissDialogClickListener2(RalbetecGameSDK sdk, Dialog dialog) {
        this.sdk = sdk;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
