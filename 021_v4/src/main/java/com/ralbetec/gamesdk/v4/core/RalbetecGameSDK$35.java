/*
 * Click handler that dismisses the dialog given to its constructor, whichever view was clicked.
 */
package com.ralbetec.gamesdk.v4.core;

import android.app.Dialog;
import android.view.View;

final class RalbetecGameSDK$35 implements View.OnClickListener {
  final RalbetecGameSDK sdk;
  private final Dialog dialog;

  RalbetecGameSDK$35(RalbetecGameSDK sdk, Dialog dialog) {
    this.sdk = sdk;
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
