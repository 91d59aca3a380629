/*
 * Handles a payment-config response for a PaymentDialog. It first decides whether the server
 * reported success; only then does it start a new SDK sessionId and store the JSON on
 * RalbetecGameSDK and in preferences. The raw reply is written to config.sdk either way, the file
 * name PaymentConfigErrorListener reads back. If the dialog's activity is still alive, it then
 * parses the config, shares packagePayments with the SDK singleton, shows the package list and
 * closes the shared progress dialog.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.CardUtils;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentConfigListener implements Response.Listener {
    final PaymentDialog paymentDialog;

    PaymentConfigListener(PaymentDialog paymentDialog) {
        this.paymentDialog = paymentDialog;
    }

    /**
     * Runs the same steps as onResponse, on a response that is already a JSONObject.
     */
    private void handleConfigResponse(JSONObject response) {
        Log.i("PaymentDialog", "Got cf payment success.");
        paymentDialog.logger.info("PaymentDialog", response.toString());
        boolean success = false;
        try {
            if (response.has("status")) {
                success = response.getBoolean("status");
            } else {
                success = true;
            }
            if (response.has("error_code")) {
                if (response.getInt("error_code") == 0) {
                    success = true;
                } else {
                    success = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }
        if (success) {
            Log.i("PaymentDialog", "recreate sessionID");
            RalbetecGameSDK.getInstance().sessionId = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
            RalbetecGameSDK.getInstance().configJson = response.toString();
            paymentDialog.preferences.saveConfig(response.toString());
        }
        SdkUtils.writeFile(response.toString(), "config.sdk", false);
        if (paymentDialog.getActivity() == null || paymentDialog.getActivity().isFinishing()) {
            return;
        }
        paymentDialog.loadingView.setVisibility(8);
        paymentDialog.loadingView.clearAnimation();
        paymentDialog.configJson = response.toString();
        paymentDialog.sdkConfig = CardUtils.parseConfig(response);
        paymentDialog.sdkConfig.setPaymentPackage(paymentDialog.paymentPackage);
        paymentDialog.packagePayments = paymentDialog.sdkConfig.getPackagePayments();
        RalbetecGameSDK.getInstance().packagePayments = paymentDialog.packagePayments;
        if (paymentDialog.packagePayments != null) {
            paymentDialog.showPaymentPackages();
        } else {
            Log.e("RalbetecGameSDK", "[OnGetPaymentConfigDone] Cannot show payment due to packagePayments is null.");
        }
        if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing()) {
            RalbetecGameSDK.progressDialog.dismiss();
        }
    }

    @Override
    public final void onResponse(Object obj) {
        // The listener is raw-typed, so the reply is cast, and a non-JSONObject throws
        // ClassCastException here.
        JSONObject response = (JSONObject) obj;
        Log.i("PaymentDialog", "Got cf payment success.");
        paymentDialog.logger.info("PaymentDialog", response.toString());
        boolean success = false;
        try {
            // A missing status counts as success, and error_code, when present, overrides status.
            // So {} and {status:false, error_code:0} both succeed, while {status:true,
            // error_code:3} fails.
            if (response.has("status")) {
                success = response.getBoolean("status");
            } else {
                success = true;
            }
            if (response.has("error_code")) {
                if (response.getInt("error_code") == 0) {
                    success = true;
                } else {
                    success = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A status or error_code of the wrong type counts as failure.
            success = false;
        }
        if (success) {
            Log.i("PaymentDialog", "recreate sessionID");
            // The new sessionId is the current time in milliseconds, written as a decimal string.
            RalbetecGameSDK.getInstance().sessionId = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
            RalbetecGameSDK.getInstance().configJson = response.toString();
            paymentDialog.preferences.saveConfig(response.toString());
        }
        // The reply is cached even when success is false. It is cached before the activity check,
        // so it is also saved after the dialog has closed.
        SdkUtils.writeFile(response.toString(), "config.sdk", false);
        // Returning here also skips the progress-dialog dismissal at the end.
        if (paymentDialog.getActivity() == null || paymentDialog.getActivity().isFinishing()) {
            return;
        }
        paymentDialog.loadingView.setVisibility(8);
        paymentDialog.loadingView.clearAnimation();
        paymentDialog.configJson = response.toString();
        paymentDialog.sdkConfig = CardUtils.parseConfig(response);
        // The dialog's paymentPackage is set on the freshly parsed config before packagePayments
        // is read from it.
        paymentDialog.sdkConfig.setPaymentPackage(paymentDialog.paymentPackage);
        paymentDialog.packagePayments = paymentDialog.sdkConfig.getPackagePayments();
        // Plain reference assignment: the SDK singleton and the dialog now point at the same list
        // object.
        RalbetecGameSDK.getInstance().packagePayments = paymentDialog.packagePayments;
        if (paymentDialog.packagePayments != null) {
            paymentDialog.showPaymentPackages();
        } else {
            Log.e("RalbetecGameSDK", "[OnGetPaymentConfigDone] Cannot show payment due to packagePayments is null.");
        }
        if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing()) {
            RalbetecGameSDK.progressDialog.dismiss();
        }
    }
}
