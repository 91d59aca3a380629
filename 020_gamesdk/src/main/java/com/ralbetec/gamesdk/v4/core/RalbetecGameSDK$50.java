/*
 * Click handler for the activation form: empty input gets a toast prompt, otherwise the entered
 * code is sent for activation.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class RalbetecGameSDK$50 implements View.OnClickListener {
    final RalbetecGameSDK outerSdk;

    RalbetecGameSDK$50(RalbetecGameSDK sdk) {
        outerSdk = sdk;
    }

    @Override
    public final void onClick(View v) {
        String activationCode = this.outerSdk.activationCodeInput.getText().toString();
        if (TextUtils.isEmpty(activationCode)) {
            Toast.makeText(this.outerSdk.activity, "Hãy nhập mã kích hoạt", 0).show();
            return;
        }
        // The message view is disabled before the request; nothing in this class enables it again.
        this.outerSdk.activationMessageView.setEnabled(false);
        this.outerSdk.networkHelper.requestActivation("RACTD", activationCode, RalbetecGameSDK.access$2400(this.outerSdk), RalbetecGameSDK.access$2500(this.outerSdk));
    }
}
