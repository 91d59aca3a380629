/*
 * Performs a payment request as an AsyncTask while a wait dialog is shown, then reports the
 * outcome to a PaymentCallback. The retry budget lives in the shared apiClient.attempts field:
 * onPreExecute may overwrite it and doInBackground reads it. A successful payment also triggers a
 * T_S_SEND event carrying the same request data.
 */
package com.ralbetec.gamesdk.v4.network;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralbetec.gamesdk.v4.callback.PaymentCallback;
import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;

final class ApiClient$6 extends AsyncTask<Void, Void, RalbetecPaymentResult> {
    final ApiClient apiClient;
    LoadingDialog loadingDialog;
    private final PaymentCallback callback;
    /**
     * Applied to apiClient.attempts only when positive; zero or a negative value keeps whatever
     * count the client already holds.
     */
    private final int initialAttempts;
    private final String data;
    
    ApiClient$6(ApiClient apiClient, PaymentCallback callback, String data, int attempts) {
        super();
        this.apiClient = apiClient;
        this.callback = callback;
        this.data = data;
        initialAttempts = attempts;
    }
    
    @Override
    protected final void onPostExecute(RalbetecPaymentResult result) {
        super.onPostExecute(result);
        if (loadingDialog != null && apiClient.activity != null && !((Activity) apiClient.activity).isFinishing()) {
        	if (loadingDialog.isShowing()) {
        		loadingDialog.dismiss();
        	}
        }
        if (callback != null) {
            // Success needs both status true and errorCode 0; any other combination sends
            // errorMessage to onError.
            if (result.status && result.errorCode == 0) {
                callback.onSuccess(result);
                apiClient.sendEvent("T_S_SEND", data, ApiClient.getDeviceId(apiClient), ApiClient.getSessionId(apiClient));
            } else {
                callback.onError(result.errorMessage);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        loadingDialog = new LoadingDialog(RalbetecGameSDK.dialogWidth, apiClient.activity);
        loadingDialog.setMessage(apiClient.resources.getString("com_ralbetec_wait_payment"));
        loadingDialog.show();
        if (0 < initialAttempts) {
            apiClient.attempts = initialAttempts;
        }
    }

    @Override
    protected final RalbetecPaymentResult doInBackground(Void... params) {
        RalbetecPaymentResult ralbetecPaymentResult;
        // Off Wi-Fi the request gets three more attempts: with attempts at 2, a Wi-Fi connection
        // passes 2 and a mobile connection passes 5. The shared field itself is not changed.
        if (AppUtils.isWifiConnected(apiClient.activity)) {
            ralbetecPaymentResult = apiClient.requestPayment(data, apiClient.attempts);
        } else {
            ralbetecPaymentResult = apiClient.requestPayment(data, apiClient.attempts + 3);
        }
        return ralbetecPaymentResult;
    }
}
