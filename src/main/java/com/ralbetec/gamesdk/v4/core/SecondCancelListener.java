/*
 * Same behaviour as FirstCancelListener: cancelling the dialog cancels the requests identified by
 * "LGINOR", "LGIGLT" and "LGIFBT" through the network helper.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.DialogInterface;

final class SecondCancelListener implements DialogInterface.OnCancelListener {
  final RalbetecGameSDK outer;

  SecondCancelListener(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    outer.networkHelper.cancelRequest("LGINOR");
    outer.networkHelper.cancelRequest("LGIGLT");
    outer.networkHelper.cancelRequest("LGIFBT");
  }
}
