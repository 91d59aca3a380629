/*
 * Reads the activation code typed into the SDK's input field on click. If the code is not empty,
 * it disables the message view and sends the code through the network helper, together with the
 * attribution id and the device token.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class ActivationClickListener implements View.OnClickListener {
	final RalbetecGameSDK sdk;

	ActivationClickListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onClick(View v) {
		String code = sdk.activationCodeInput.getText().toString();
		if(TextUtils.isEmpty(code)) {
			Toast.makeText(sdk.currentActivity, "Hãy nhập mã kích hoạt", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Nothing in this listener turns the message view back on.
		sdk.activationMessage.setEnabled(false);

        //send activation code
        sdk.networkHelper.sendActivationCode("RACTD", code,
                RalbetecGameSDK.getAttributionId(sdk),
                RalbetecGameSDK.getDeviceToken(sdk));
	}
}
