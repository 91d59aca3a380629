/*
 * Success listener for the payment config request. It decides from the JSON whether the call
 * succeeded; on success it starts a new session id and stores the response as the SDK's config, in
 * the payment config store and in config.sdk. If the host activity is still alive, it then parses
 * the response into the dialog's config, publishes the payment packages on the SDK singleton,
 * builds the payment methods list and closes the shared loading dialog.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.ConfigParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentDialog$2 implements Response.Listener {
    final PaymentDialog paymentDialog;

    PaymentDialog$2(PaymentDialog paymentDialog) {
        this.paymentDialog = paymentDialog;
    }

    @Override
    public final void onResponse(Object object) {
        JSONObject response = (JSONObject) object;
        Log.i("PaymentDialog", "Got cf payment success.");
        this.paymentDialog.logger.debug("PaymentDialog", response.toString());
        // Worked case: {"status":false,"error_code":0} ends as success, while a non-numeric
        // error_code makes getInt throw and ends as failure.
        boolean bool;
        try {
            // A missing status counts as success; an error_code overrides it
            if (response.has("status")) {
                bool = response.getBoolean("status");
            } else {
                bool = true;
            }
            if (response.has("error_code")) {
                int errorCode = response.getInt("error_code");
                if (errorCode == 0) {
                    bool = true;
                } else {
                    bool = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bool = false;
        }
        if (bool) {
            Log.i("PaymentDialog", "recreate sessionID");
            // The new session id is the current epoch milliseconds as a decimal string.
            RalbetecGameSDK.getInstance().sessionId = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
            RalbetecGameSDK.getInstance().configData = response.toString();
            this.paymentDialog.configStore.savePaymentConfig(response.toString());
        }
        // Only a successful response is written to config.sdk, so the error fallback reads a
        // valid config.
        if (bool) {
            SdkUtils.saveToFile(response.toString(), "config.sdk", false);
        }
        // Views are touched only while the activity exists and is not finishing; the storing above
        // has already happened even if the screen is gone.
        if ((this.paymentDialog.getActivity() == null) || (this.paymentDialog.getActivity().isFinishing())) {
            return;
        }
        // The spinner stays only when the back stack exists and holds exactly one entry; a null
        // back stack hides it.
        if ((this.paymentDialog.backStack == null) || (this.paymentDialog.backStack.size() != 1)) {
            this.paymentDialog.loadingIcon.setVisibility(8);
            this.paymentDialog.loadingIcon.clearAnimation();
        }
        // The steps from here run whether or not the response counted as success.
        this.paymentDialog.pendingTag = response.toString();
        this.paymentDialog.config = ConfigParser.parse(response);
        this.paymentDialog.config.setNoticeUrl(this.paymentDialog.noticeUrl);
        this.paymentDialog.methods = this.paymentDialog.config.getPaymentPackages();
        RalbetecGameSDK.getInstance().itemList = this.paymentDialog.methods;
        // A null package list leaves the methods list unbuilt, but the loading dialog is still
        // dismissed below.
        if (this.paymentDialog.methods != null) {
            this.paymentDialog.loadPaymentMethods();
        } else {
            Log.e("RalbetecGameSDK", "[OnGetPaymentConfigDone] Cannot show payment due to packagePayments is null.");
        }
        if ((RalbetecGameSDK.loadingDialog != null) && (RalbetecGameSDK.loadingDialog.isShowing())) {
            RalbetecGameSDK.loadingDialog.dismiss();
        }
    }
}
