/*
 * Handles a failed init/track call. It marks the SDK not inited, clears paymentInProgress and
 * dismisses the loading dialog. It then restores settings from the saved "track.sdk" file, or from
 * fixed defaults when that file is empty.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

final class RalbetecGameSDK$17 implements Response.ErrorListener {

	final RalbetecGameSDK sdk;

	RalbetecGameSDK$17(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		sdk.isInited = false;
		sdk.paymentInProgress = false;
		if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && sdk.isActivityRunning()) {
			RalbetecGameSDK.loadingDialog.dismiss();
		}

		sdk.configUrl = sdk.preferences.getConfigUrl();
		// An empty stored config URL only shows a toast and a log entry; the fallback below still
		// runs.
		if (TextUtils.isEmpty(sdk.configUrl)) {
			Toast.makeText(sdk.activity,
					sdk.res.getString("com_ralbetec_error_occur"),
					Toast.LENGTH_LONG).show();
			Log.e("RalbetecGameSDK",
					"RalbetecGameSDK:Config URL is empty in trackerror case.");
		}

		/* Safe track mechanism */
		try {
			final String trackJson = SdkUtils.readFile(
					sdk.activity.getPackageName(), "track.sdk");
			if (TextUtils.isEmpty(trackJson)) {
				// The defaults use "vn" and an empty GA id, so no start event is sent on this
				// branch.
				sdk.preferences.setCountryCode("vn");
				sdk.preferences.setGaId("");
				sdk.preferences
						.setPaymentMethods("[\"PAYMENT_SMS\",\"PAYMENT_CARD\",\"PAYMENT_PAYPAL\",\"PAYMENT_EWALLET\",\"PAYMENT_UNIPIN\",\"PAYMENT_INTERNET_BANKING\",\"PAYMENT_APPLE\",\"PAYMENT_GOOGLE_PLAY\"]");
				Toast.makeText(sdk.activity,
						"Fix allowed method for testing", Toast.LENGTH_LONG)
						.show();
			} else {
				// The file must hold data.payment_method, data.location.countrycode and
				// data.ga_id. Any missing key jumps to the catch, which also skips the login
				// button.
				JSONObject trackJsonObj = new JSONObject(trackJson);
				JSONObject dataObj = trackJsonObj.getJSONObject("data");

				final JSONArray paymentMethodObj = dataObj
						.getJSONArray("payment_method");
				final String location = dataObj.getJSONObject("location")
						.getString("countrycode");
				final String gaId = dataObj.getString("ga_id");

				sdk.preferences.setCountryCode(location);
				sdk.preferences.setGaId(gaId);
				sdk.preferences.setPaymentMethods(paymentMethodObj.toString());

				if (!TextUtils.isEmpty(gaId)) {
					sdk.requestManager.sendEvent(gaId, "Start Game "
							+ SdkUtils.getAppName(sdk.activity));
				}
			}

			// Show auto login button if needed
			if (sdk.autoShowLogin && !sdk.isloggedIn()) {
				sdk.addLoginCustomButton();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The Volley error is printed last, after the fallback, whether or not the fallback
		// succeeded.
		error.printStackTrace();
	}
}
