/*
 * Polls the status of one payment transaction in the background while a loading dialog is shown,
 * then reports the outcome to a PaymentCallback2. A positive maxRetries overwrites the shared
 * client's maxRetries in onPreExecute. doInBackground passes that value, plus three when no
 * network is reported, to client.checkTransactionStatus. On the UI thread the dialog is closed,
 * and the callback gets either success, followed by a tracking event, or the error message.
 */
package com.ralbetec.gamesdk.v4.network;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralbetec.gamesdk.v4.callback.PaymentCallback2;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;

final class PaymentTask extends AsyncTask<Void, Void, RalbetecPaymentResult> {
	final GameApiClient client;
	private final PaymentCallback2 callback;
	private final String transactionId;
	LoadingDialog progressDialog;
	private final int maxRetries;

	PaymentTask(GameApiClient client, PaymentCallback2 callback, String transactionId, int maxRetries) {
		this.client = client;
		this.callback = callback;
		this.transactionId = transactionId;
		this.maxRetries = maxRetries;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		progressDialog = new LoadingDialog(RalbetecGameSDK.dialogStyle, client.context);
		progressDialog.setMessage(client.strings.getString("com_ralbetec_wait_payment"));
		progressDialog.show();

		// Zero or a negative value keeps the client's existing retry count.
		if (maxRetries > 0) {
			client.maxRetries = maxRetries;
		}
	}

	private RalbetecPaymentResult executePayment() {
		RalbetecPaymentResult result;
		if (SdkUtils.isNetworkAvailable(client.context)) {
			result = client.checkTransactionStatus(transactionId, client.maxRetries);
		} else {
			result = client.checkTransactionStatus(transactionId, client.maxRetries + 3);
		}
		return result;
	}

	@Override
	protected final void onPostExecute(RalbetecPaymentResult result) {
		super.onPostExecute(result);

		if (progressDialog != null && client.context != null) {
			if (!((Activity) client.context).isFinishing() && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		if (callback != null) {
			// Success needs both status true and errorCode 0; anything else goes to onError with
			// the result's message.
			if (result.status && result.errorCode == 0) {
				callback.onSuccess(result);
				client.trackEvent("T_S_SEND", transactionId, client.packageName, client.versionName);
			} else {
				callback.onError(result.errorMessage);
			}
		}
	}

	@Override
	protected final RalbetecPaymentResult doInBackground(Void... params) {
		RalbetecPaymentResult result;

		if (SdkUtils.isNetworkAvailable(client.context)) {
			// Offline, three extra attempts are allowed on top of the client's count, so 5 becomes
			// 8.
			result = client.checkTransactionStatus(transactionId, client.maxRetries);
		} else {
			result = client.checkTransactionStatus(transactionId, client.maxRetries + 3);
		}

		return result;
	}
}
