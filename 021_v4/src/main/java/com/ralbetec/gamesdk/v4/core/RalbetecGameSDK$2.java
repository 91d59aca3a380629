/*
 * Click handler for the activation button. It reads the code typed into activationCodeInput; if
 * the code is empty it shows a toast and stops, otherwise it sends the code through
 * apiHelper.activeDevice.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class RalbetecGameSDK$2 implements View.OnClickListener {
	final RalbetecGameSDK sdk;

	RalbetecGameSDK$2(RalbetecGameSDK paramRalbetecGameSDK) {
		this.sdk = paramRalbetecGameSDK;
	}

	@Override
	public void onClick(View paramView)
	{
		String localCode;
		if (TextUtils
				.isEmpty(localCode = this.sdk.activationCodeInput
						.getText().toString())) {
			Toast.makeText(this.sdk.context, "Hãy nhập mã kích hoạt",
					0).show();
			return;
		}
		// RalbetecGameSDK$21 and RalbetecGameSDK$22 both set this button enabled again when they
		// run. Until then, repeat taps cannot send the code twice.
		this.sdk.activateButton.setEnabled(false);
		this.sdk.apiHelper.activeDevice("RACTD", localCode, RalbetecGameSDK.access$2500(this.sdk),
				RalbetecGameSDK.access$2600(this.sdk));
	}
}
