/*
 * Handles a tap on the activation button: reads the typed code from the SDK's input field, rejects
 * an empty one with a short toast, otherwise disables the button and sends the code along with the
 * SDK's success and error listeners.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class ActivateClickListener implements View.OnClickListener {
  final RalbetecGameSDK outer;

  ActivateClickListener(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  @Override
  public void onClick(final View v) {
    final String code = outer.activationCodeInput.getText().toString();

    if (TextUtils.isEmpty(code)) {
      Toast.makeText(outer.context, "Hãy nhập mã kích hoạt", Toast.LENGTH_SHORT).show();
      return;
    }
    // disable the button while the code is checked
    outer.activateButton.setEnabled(false);

    // send activation code to validate
    outer.requestHelper.activateCode("RACTD", code, outer.createActivateListener(),
            outer.createActivateErrorListener());
  }
}
