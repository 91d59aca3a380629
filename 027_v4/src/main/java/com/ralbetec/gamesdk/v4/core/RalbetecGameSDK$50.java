/*
 * Click handler that submits the typed activation code. An empty field only shows a short toast
 * and sends nothing. Otherwise the button is disabled and the tracker requests activation with the
 * code and the SDK's stored user id and phone.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class RalbetecGameSDK$50 implements View.OnClickListener {
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$50(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onClick(View view) {
		String activationCode = sdk.activationCodeInput.getText().toString();
		if (TextUtils.isEmpty(activationCode)) {
			Toast.makeText(sdk.context, "Hãy nhập mã kích hoạt",
					Toast.LENGTH_SHORT).show();
		} else {
			// Disabled before the request goes out; nothing here turns it back on.
			sdk.activateButton.setEnabled(false);
			sdk.tracker.requestActivation("RACTD", activationCode, sdk.activateUserId, sdk.activatePhone);
		}
	}
}
