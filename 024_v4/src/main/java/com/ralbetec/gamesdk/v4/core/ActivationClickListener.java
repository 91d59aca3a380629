/*
 * Click handler for the activation button that reads the key from the SDK's input field and
 * forwards it to the tracker.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class ActivationClickListener implements View.OnClickListener{
	private RalbetecGameSDK sdk;
	ActivationClickListener(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}
	@Override
	public void onClick(View v) {
		String key = this.sdk.keyInput.getText().toString();

		if (TextUtils.isEmpty(key)) {
			Toast.makeText(this.sdk.context, "Hãy nhập mã kích hoạt", Toast.LENGTH_SHORT).show();
			return;
		}
		// The button is disabled first so further taps don't resend the key, and this class never
		// enables it again.
		this.sdk.activateButton.setEnabled(false);
		this.sdk.tracker.logActivationEvent("RACTD",key, RalbetecGameSDK.getDeviceId(sdk),
				RalbetecGameSDK.getPlatformVersion(sdk));
	}
}
