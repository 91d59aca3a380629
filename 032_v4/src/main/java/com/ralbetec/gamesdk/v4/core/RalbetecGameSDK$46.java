/*
 * Click handler for the activation form: it reads the code typed into sdk.activationCodeInput,
 * shows a short toast and sends nothing when the code is empty, and otherwise sends an activation
 * request.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class RalbetecGameSDK$46 implements android.view.View.OnClickListener
{
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$46(RalbetecGameSDK sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void onClick(final View view)
    {
        final String activationCode = sdk.activationCodeInput.getText().toString();
        
        if (TextUtils.isEmpty(activationCode))
        {
            Toast.makeText(sdk.activity, "H\u00e3y nh\u1eadp m\u00e3 k\u00edch ho\u1ea1t", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // send request activate
            sdk.activationMessage.setEnabled(false);
            
            // The request carries the code RACTD, the entered code, and the user and access
            // tokens. activationMessage was disabled just before, and nothing in this handler
            // enables it again.
            sdk.networkHelper.sendActivationRequest("RACTD", 
                    activationCode, 
                    sdk.getUserToken(),
                    sdk.getAccessToken());
        }
    }
}
