/*
 * Handles the init/track reply and dismisses the shared loading dialog. On success it marks the
 * SDK inited and returns early on a forced update. Otherwise it stores the payment URL, pirate id,
 * config URL, payment methods, languages, country, GA id and debug flag in preferences. It then
 * downloads languages and may add the login button. error_code 1 clears the session and resends
 * CLTTRT; any other failure toasts the server message.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$16 implements Response.Listener {

	final RalbetecGameSDK sdk;

	RalbetecGameSDK$16(RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onResponse(Object result) {
		JSONObject jsonResult = (JSONObject) result;
		// loadingDialog is static and shared. It is dismissed only while the activity is still
		// running.
		if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && sdk.isActivityRunning()) {
			RalbetecGameSDK.loadingDialog.dismiss();
		}
		try {
			final boolean status = jsonResult.getBoolean("status");
			final int error_code = jsonResult.getInt("error_code");
			// Both must hold: a true status with a non-zero error_code still takes the error
			// branch.
			if (status && error_code == 0) {
				// This is set before any data parsing, so it stays true even if a later required
				// key is missing and the outer catch runs.
				sdk.isInited = true;
				final JSONObject dataObj = jsonResult
						.getJSONObject("data");

				// Forced update
				final JSONObject updateObj = dataObj
						.getJSONObject("update");
				final int isUpdate = updateObj.getInt("is_update");
				if (isUpdate == 1) {
					try {
						final String link = updateObj.getString("link");
						if (!TextUtils.isEmpty(link)) {
							// Open update link
							final Intent intent = new Intent(
									Intent.ACTION_VIEW);
							intent.setData(Uri.parse(link));
							sdk.activity.startActivity(intent);
							Toast.makeText(
									sdk.activity,
									sdk.res.getString(
											"com_ralbetec_update_notice"),
									Toast.LENGTH_LONG).show();
						} else {
							Log.e("RalbetecGameSDK",
									"Got notice update but link is invalid.");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Returning here skips every write below. On a forced update the payment URL,
					// pirate id and config are not refreshed from this reply.
					return;
				}

				// Payment URL
				final String paymentUrl = dataObj
						.getString("payment_url");
				sdk.preferences.setPaymentUrl(paymentUrl);
				final String pirateId = dataObj
						.getString("pirate_id");
				sdk.preferences.setPirateId(pirateId);

				Log.e("SDK", "got pid:" + dataObj.getString("pirate_id"));

				// The same pirate_id goes to preferences, to pendingAction and to the request
				// manager.
				sdk.pendingAction = dataObj
						.getString("pirate_id");
				sdk.requestManager
						.setPirateId(sdk.pendingAction);

				if (dataObj.has("payment_config_url")) {
					sdk.configUrl = dataObj
							.getString("payment_config_url");
					if (TextUtils.isEmpty(sdk.apiKey)) {
						sdk.loadApiKey();
					}
					sdk.configUrl += "?apikey="
							+ sdk.apiKey;
					sdk.preferences
							.setConfigUrl(sdk.configUrl);
					Log.i("System", "sys:"
							+ sdk.configUrl);
				} else {
					sdk.logger.logError(
							"Track", "NO CONFIG URL FOUND");
				}

				if (dataObj.has("app_identify")) {
					Log.e("RalbetecGameSDK", "ai:"
							+ dataObj.getString("app_identify"));
				}

				// Payment method
				final JSONArray paymentMethodObj = dataObj
						.getJSONArray("payment_method");
				Log.e("paymentMethod", "paymentMethod:"
						+ paymentMethodObj.toString());

				// Without Google Play, add the remaining methods for testing
				if (!paymentMethodObj.toString().contains("PAYMENT_GOOGLE_PLAY")) {
					Toast.makeText(sdk.activity, "Set payment for TESTING",
							Toast.LENGTH_LONG).show();
					paymentMethodObj.put("PAYMENT_GOOGLE_PLAY");
					if (!paymentMethodObj.toString().contains("PAYMENT_PAYPAL")) {
						paymentMethodObj.put("PAYMENT_PAYPAL");
					}
					if (!paymentMethodObj.toString().contains("PAYMENT_SMS")) {
						paymentMethodObj.put("PAYMENT_SMS");
					}
					if (!paymentMethodObj.toString().contains("PAYMENT_APPLE")) {
						paymentMethodObj.put("PAYMENT_APPLE");
					}
				}

				// languages
				final JSONArray languagesArray = dataObj
						.getJSONArray("languages");

				// Location; the stored country code defaults to VN
				final String location = dataObj
						.getString("location");
				String countryCode = "VN";
				// location is first read as text. Only the value "false", in any case, keeps VN;
				// anything else must be an object with countrycode, or a JSONException follows.
				if (!location.equalsIgnoreCase("false")) {
					countryCode = dataObj.getJSONObject("location")
							.getString("countrycode");
				}

				// payment config
				final JSONArray paymentConfig = dataObj
						.getJSONArray("payment_config");

				// Google Analytics
				final String gaId = dataObj
						.getString("ga_id");

				if (dataObj.has("debug")) {
					final int mode = dataObj.getInt("debug");
					// Only 1 enables debug mode and logs the whole reply. Any other value, or a
					// missing key, turns it off.
					if (mode == 1) {
						sdk.preferences.setDebugMode(true);
						sdk.logger
								.log(sdk.logTag, "TRACK:"
										+ jsonResult.toString());
					} else {
						sdk.preferences.setDebugMode(false);
					}
				} else {
					sdk.preferences.setDebugMode(false);
				}

				// These writes run only after languages, location, payment_config and ga_id all
				// parsed. A missing key leaves the older stored values, though paymentUrl and
				// pirateId were already written.
				sdk.preferences.setCountryCode(countryCode);
				sdk.preferences.setGaId(gaId);
				sdk.preferences.setPaymentMethods(paymentMethodObj.toString());
				sdk.preferences
						.setPaymentConfig(paymentConfig.toString());
				sdk.preferences.setLanguages(languagesArray.toString());

				// Download languages
				sdk.downloadLanguages(languagesArray);

				// The start event is sent only for a non-empty GA id.
				if (!TextUtils.isEmpty(gaId)) {
					sdk.requestManager.sendEvent(gaId, "Start Game "
							+ SdkUtils.getAppName(sdk.activity));
				}

				// The button appears only when autoShowLogin is set and no user is logged in.
				if (sdk.autoShowLogin && !sdk.isloggedIn()) {
					sdk.sdkButtonVisible = true;
					sdk.addLoginCustomButton();
				}
			} else {
				sdk.logger.log(sdk.logTag, "TRACK:"
						+ jsonResult.toString());
				// Wrong token
				if (error_code == 1) {
					// error_code 1 clears session data, then re-reads registration_id after
					// clearData and resends CLTTRT.
					Log.e("RalbetecSDK", "token is invalid or expired");

					// clear all previous session token
					sdk.clearData(sdk.activity);

					String registrationId = sdk.preferences.getString(
							"registration_id", "");
					sdk.requestManager.sendRequest(
							"CLTTRT", registrationId, sdk.pushGroup,
							sdk.pirateId, sdk.trackExtra);
				} else {
					Toast.makeText(
							sdk.activity,
							jsonResult.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			// Any missing or mistyped key, including status or error_code, ends here with a
			// generic toast. Changes made before the failure stay in place.
			e.printStackTrace();
			Toast.makeText(sdk.activity, sdk.res.getString("com_ralbetec_error"),
					Toast.LENGTH_SHORT).show();
		}
	}
}
