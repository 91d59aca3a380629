/*
 * Handles a payment-config reply. The reply counts as OK unless its "status" is false or its
 * "error_code" is non-zero. An OK reply renews the SDK session ID and stores the config on the SDK
 * instance and through the preferences helper. Every reply, OK or not, is then written to
 * config.sdk. While the activity is alive, the reply is also parsed into the payment dialog's
 * config and package list, and that list is shown when it is not null.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;
import android.view.View;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.LoginResultParser;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentConfigResponseListener implements Response.Listener {

	private final PaymentDialog paymentDialog;

	PaymentConfigResponseListener(PaymentDialog paymentDialog) {
		this.paymentDialog = paymentDialog;
	}

	@Override
	public final void onResponse(Object response) {
		handleConfigResponse((JSONObject) response);
	}

	private void handleConfigResponse(JSONObject response) {
		Log.i("PaymentDialog", "Got cf payment success.");
		paymentDialog.logger.info("PaymentDialog", response.toString());
		boolean status = true;
		try {
			if(response.has("status"))
				status = response.getBoolean("status");
			// "error_code" overrides "status" when both are present: for example, status false
			// with error_code 0 is treated as OK.
			if(response.has("error_code")){
				if(response.getInt("error_code") == 0)
					status = true;
				else
					status = false;
			}		
		} catch (JSONException e1) {
			status = false;
			e1.printStackTrace();
		}
		if(status){
			Log.i("PaymentDialog","recreate sessionID");
			// The new session ID is the current time in milliseconds, written as a decimal string.
			RalbetecGameSDK.getInstance().sessionId = System.currentTimeMillis()+"";
			RalbetecGameSDK.getInstance().paymentConfig = response.toString();
			paymentDialog.preferencesHelper.savePaymentConfig(response.toString());
		}
		
		DisplayUtils.writeFile(response.toString(), "config.sdk", false);
		
		// Caching happens before this check, so a reply that arrives after the activity has
		// finished is still saved.
		if(paymentDialog.getActivity() == null || paymentDialog.getActivity().isFinishing())
			return;

		if(paymentDialog.paymentMethods == null || paymentDialog.paymentMethods.size() != 1){
			paymentDialog.loadingView.setVisibility(View.GONE);
			paymentDialog.loadingView.clearAnimation();
		}

		paymentDialog.paymentConfigJson = response.toString();
		paymentDialog.config = LoginResultParser.parseConfig(response);
		paymentDialog.config.setGameCurrency(paymentDialog.gameCurrency);
		paymentDialog.packagePayments = paymentDialog.config.getPackagePayments();

		RalbetecGameSDK.getInstance().packagePayments = paymentDialog.packagePayments;
		if(paymentDialog.packagePayments!=null)
			paymentDialog.showPackagePayments();
		else{
			Log.e("RalbetecGameSDK","[OnGetPaymentConfigDone] Cannot show payment due to packagePayments is null.");
		}

		if(RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing())
			RalbetecGameSDK.progressDialog.dismiss();
	}

}
