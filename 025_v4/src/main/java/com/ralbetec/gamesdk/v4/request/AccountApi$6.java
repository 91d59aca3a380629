/*
 * Sends a payment in the background while a wait-for-payment dialog is shown, then records a
 * tracking event if the payment succeeded. onPreExecute shows the dialog and, when a positive
 * attempt count was given, stores it on the owning AccountApi. doInBackground reads that shared
 * count to call sendPayment. onPostExecute dismisses the dialog and tracks T_S_SEND only when a
 * callback exists and the result has status true with error code 0.
 */
package com.ralbetec.gamesdk.v4.request;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralbetec.gamesdk.v4.callback.RetryCallback;
import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;

final class AccountApi$6 extends AsyncTask<Void, Void, RalbetecPaymentResult> {

    LoadingDialog loadingDialog;

    final AccountApi accountApi;

    private final RetryCallback callback;

    private final String url;

    private final int attempts;

    AccountApi$6(AccountApi accountapi, RetryCallback retryCallback, String url, int attempts) {
        super();
        this.accountApi = accountapi;
        callback = retryCallback;
        this.url = url;
        this.attempts = attempts;
    }

    protected final void onPostExecute(RalbetecPaymentResult result) {
        super.onPostExecute(result);
        if (loadingDialog != null && accountApi.activity != null && !((Activity) accountApi.activity).isFinishing() &&
            loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (callback != null) {
            // Both conditions are required, so a result with status true but a nonzero errorCode
            // is not tracked.
            if (result.status && result.errorCode == 0) {
                accountApi.trackEvent("T_S_SEND", url, AccountApi.getSendValue1(accountApi),
                                      AccountApi.getSendValue2(accountApi));
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        loadingDialog = new LoadingDialog(RalbetecGameSDK.context, accountApi.activity);
        loadingDialog.setMessage(accountApi.langDbHelper.getString("com_ralbetec_wait_payment"));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // A zero or negative count leaves AccountApi.attempts at whatever value it already held.
        if (attempts > 0) {
            accountApi.attempts = attempts;
        }
    }

    @Override
    protected final RalbetecPaymentResult doInBackground(Void[] params) {
        RalbetecPaymentResult payRes = null;

        // Without a network connection the call gets three more attempts; for example, a stored
        // count of 2 becomes 5.
        if (DisplayUtils.isNetworkAvailable(accountApi.activity)) {
            payRes = accountApi.sendPayment(url, accountApi.attempts);
        } else {
            payRes = accountApi.sendPayment(url, accountApi.attempts + 3);
        }

        return payRes;
    }

}
