/*
 * Same cancel handling as the listener above: cancelling this dialog clears the same three tracker
 * entries in the same order.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.DialogInterface;

final class RalbetecGameSDK$8 implements DialogInterface.OnCancelListener {
  final RalbetecGameSDK sdk;

  RalbetecGameSDK$8(RalbetecGameSDK sdk) {
    this.sdk = sdk;
  }

  public final void onCancel(DialogInterface dialogInterface)
  {
    this.sdk.tracker.clear("LGINOR");
    this.sdk.tracker.clear("LGIGLT");
    this.sdk.tracker.clear("LGIFBT");
  }
}
