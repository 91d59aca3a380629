/*
 * Handles a successful payment-config response. It first decides whether the server accepted the
 * config. If it did, it renews the SDK session id and stores the raw JSON on the SDK singleton, in
 * configStore and in config.sdk. The response is then always parsed into paymentConfig and
 * packageInfoList, even when it was rejected, provided the dialog's activity is still alive. The
 * list is published as the SDK's packageConfigs and the payment methods are shown.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;
import android.view.View;

import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.commons.ViewUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentConfigSuccessListener implements Response.Listener<JSONObject> {

	final PaymentDialog paymentDialog;
	
	PaymentConfigSuccessListener(PaymentDialog paymentDialog){
		this.paymentDialog = paymentDialog;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		Log.i("PaymentDialog", "Got cf payment success.");
		paymentDialog.eventTracker.logDebug("PaymentDialog", response.toString());
		boolean status = false;
		try{
			// A missing "status" counts as accepted, and an error_code present overrides status.
			// For example, {"status":false,"error_code":0} is accepted and {"error_code":5} is
			// rejected. A non-boolean status throws, which means rejected.
			status = (response.has("status"))?response.getBoolean("status"):true;
			if (response.has("error_code")){
				if (response.getInt("error_code") == 0)
					status = true;
				else
					status = false;
			}
		}catch(JSONException e){
			status = false;
			e.printStackTrace();
		}
		if (status){
			Log.i("PaymentDialog", "recreate sessionID");
			// The new session id is the current epoch milliseconds written as a decimal string.
			RalbetecGameSDK.getInstance().sessionId = System.currentTimeMillis() + "";
			RalbetecGameSDK.getInstance().configJson = response.toString();
			paymentDialog.configStore.saveConfig(response.toString());
			// Only an accepted config is written to config.sdk, which the error listener later
			// reads as its fallback config.
			ViewUtils.writeFile(response.toString(), "config.sdk", false);
		}
		// Persistence above runs even when the activity is gone. Only the UI work below stops.
		if (paymentDialog.getActivity() == null || paymentDialog.getActivity().isFinishing())
			return;
		if (paymentDialog.paymentMethods == null || paymentDialog.paymentMethods.size() != 1){
			paymentDialog.loadingIcon.setVisibility(View.GONE);
			paymentDialog.loadingIcon.clearAnimation();
		}
		// The response is parsed whatever status came out as, so a rejected config still replaces
		// paymentConfig.
		paymentDialog.errorMessage = response.toString();
		paymentDialog.paymentConfig = ResponseParser.parseConfig(response);
		paymentDialog.paymentConfig.setNoticeUrl(paymentDialog.noticeUrl);
		paymentDialog.packageInfoList = paymentDialog.paymentConfig.getPackageList();
		RalbetecGameSDK.getInstance().packageConfigs = paymentDialog.packageInfoList;
		if (paymentDialog.packageInfoList != null)
			paymentDialog.showPaymentMethods();
		else
			Log.e("RalbetecGameSDK", "[OnGetPaymentConfigDone] Cannot show payment due to packagePayments is null.");
		if (RalbetecGameSDK.loadingDialog != null
				&& RalbetecGameSDK.loadingDialog.isShowing())
			RalbetecGameSDK.loadingDialog.dismiss();
	}

}
