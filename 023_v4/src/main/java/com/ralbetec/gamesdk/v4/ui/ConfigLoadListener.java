/*
 * Volley success handler for a PaymentDialog's config request. It first caches the raw JSON in the
 * SDK singleton under the session id and in the file config.sdk, even if the dialog's activity is
 * already gone. Only while the activity is alive does it parse the config into the dialog and
 * route either to a single payment method or to the group list.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;
import android.view.View;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.ConfigGroup;
import com.ralbetec.gamesdk.volley.Response;

import java.util.HashMap;

import org.json.JSONObject;

final class ConfigLoadListener implements Response.Listener<JSONObject> {
	final PaymentDialog paymentDialog;

	ConfigLoadListener(PaymentDialog paymentDialog) {
		this.paymentDialog = paymentDialog;
	}

	@Override
	public final void onResponse(JSONObject response) {
		paymentDialog.logger.debug("PaymentDialog", "get cf success");
		paymentDialog.logger.info("PaymentDialog", response.toString());

		/* keep the config for the current session */
		if (RalbetecGameSDK.getInstance().sessionId == null) {
			Log.e("PaymentDialog", "recreate sessionID");
			RalbetecGameSDK.getInstance().sessionId = System.currentTimeMillis()
					+ "";
			RalbetecGameSDK.getInstance().extraParams = new HashMap<String, String>();
			RalbetecGameSDK.getInstance().extraParams.put(
					RalbetecGameSDK.getInstance().sessionId, response.toString());
		} else if (RalbetecGameSDK.getInstance().extraParams == null
				|| RalbetecGameSDK.getInstance().extraParams
						.get(RalbetecGameSDK.getInstance().sessionId) == null) {
			RalbetecGameSDK.getInstance().extraParams = new HashMap<String, String>();
			RalbetecGameSDK.getInstance().extraParams.put(
					RalbetecGameSDK.getInstance().sessionId, response.toString());
		}
		AppUtils.saveToFile(response.toString(),
				"config.sdk");
		// check if activity is still available or not
		if (paymentDialog.getActivity() == null
				|| paymentDialog.getActivity().isFinishing()) {
			return;
		}

		paymentDialog.loadingView.setVisibility(View.GONE);
		paymentDialog.loadingView.clearAnimation();

		paymentDialog.configJson = response.toString();
		paymentDialog.paymentConfig = JsonParser.parseConfig(response);
		paymentDialog.paymentConfig.applyOptions(paymentDialog.paymentOptions);
		paymentDialog.paymentGroups = paymentDialog.paymentConfig.getPaymentGroups();
		RalbetecGameSDK.getInstance().languages = paymentDialog.paymentGroups;

		// With one group holding several methods, or no methods, the group list is opened.
		if (paymentDialog.paymentGroups.size() == 1) {
			// a single group with a single method is opened directly
			if (((ConfigGroup) paymentDialog.paymentGroups.get(0)).methods != null
					&& ((ConfigGroup) paymentDialog.paymentGroups.get(0)).methods.size() == 1) {
				String oneMethodName = ((ConfigGroup) paymentDialog.paymentGroups.get(0)).methods
						.get(0).name;
				paymentDialog.openPaymentMethod(oneMethodName);
			} else {
				paymentDialog.showPaymentGroups();
			}
		} else {
			// No groups, or two or more, also lead to the group list.
			paymentDialog.showPaymentGroups();
		}

		/* dismiss the loading dialog */
		if (RalbetecGameSDK.loadingDialog != null
				&& RalbetecGameSDK.loadingDialog.isShowing()) {
			RalbetecGameSDK.loadingDialog.dismiss();
		}
	}
}
