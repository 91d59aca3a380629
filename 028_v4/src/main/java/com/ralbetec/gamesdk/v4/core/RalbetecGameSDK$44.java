/*
 * Sends the activation code typed by the user. An empty field only shows a short toast and sends
 * nothing. Otherwise activationMessage is disabled and activateCode is called with the "RACTD"
 * tag, the text and two listeners taken from the sdk.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class RalbetecGameSDK$44 implements android.view.View.OnClickListener
{
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$44(RalbetecGameSDK appotagamesdk)
    {
        sdk = appotagamesdk;
    }

    public final void onClick(View view)
    {
        String s;
        if (TextUtils.isEmpty(s = sdk.activationCodeInput.getText().toString()))
        {
            Toast.makeText(sdk.activity, "H\343y nh\u1EADp m\343 k\355ch ho\u1EA1t", 0).show();
            return;
        } else
        {
            sdk.activationMessage.setEnabled(false);
            sdk.apiClient.activateCode("RACTD", s, RalbetecGameSDK.access$2500(sdk), RalbetecGameSDK.access$2600(sdk));
            return;
        }
    }
}
