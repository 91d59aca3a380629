/*
 * Cancel listener for a dialog: when the dialog is cancelled, three named tracker entries are
 * cleared one after another.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.DialogInterface;

final class RalbetecGameSDK$6 implements DialogInterface.OnCancelListener {
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$6(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  public final void onCancel(DialogInterface dialogInterface)
  {
    this.sdk.tracker.clear("LGINOR");
    this.sdk.tracker.clear("LGIGLT");
    this.sdk.tracker.clear("LGIFBT");
  }
}
