/*
 * When the dialog is cancelled, asks the SDK's network helper to cancel the requests identified by
 * "LGINOR", "LGIGLT" and "LGIFBT"; the dialog argument is unused.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.DialogInterface;

final class FirstCancelListener implements DialogInterface.OnCancelListener {
  final RalbetecGameSDK outer;

  FirstCancelListener(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    outer.networkHelper.cancelRequest("LGINOR");
    outer.networkHelper.cancelRequest("LGIGLT");
    outer.networkHelper.cancelRequest("LGIFBT");
  }
}
