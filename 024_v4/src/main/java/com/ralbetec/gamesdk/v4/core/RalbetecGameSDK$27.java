/*
 * Processes the server's check-in response for the outer SDK. It first dismisses the progress
 * dialog and marks check-in as done. On success it either opens an update link and stops, or
 * copies the returned payment, support, country, logging and language settings into the SDK's
 * settings. In that second case it then may request activation or show login, reports which listed
 * apps are installed, and tracks a start event. On failure, error codes 1 and 401 reset the
 * session and any other code shows the server message; a JSONException stops processing wherever
 * it occurs, keeping whatever was already applied.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.commons.ViewUtils;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$27 implements Response.Listener
{
	final RalbetecGameSDK outer;

	RalbetecGameSDK$27(RalbetecGameSDK sdk) {
		this.outer = sdk;
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject json = (JSONObject)response;
		try
		{
			JSONObject checkinResult = json;
			// The dialog is dismissed only when it exists, is showing and the outer activity
			// reports it is running.
			if ((RalbetecGameSDK.progressDialog != null) && (RalbetecGameSDK.progressDialog.isShowing()) && (outer.isActivityRunning())) {
				RalbetecGameSDK.progressDialog.dismiss();
			}
			// Set before the status is read, so checkinDone is true even for failed or malformed
			// responses, while checkinSuccess is set only on success.
			outer.checkinDone = true;

			// A missing "status" or "error_code" key throws JSONException and jumps to the outer
			// catch, leaving checkinSuccess false.
			boolean status = checkinResult.getBoolean("status");
			int error_code = checkinResult.getInt("error_code");
			if (status && error_code == 0) {

				outer.checkinSuccess = true;

				outer.logger.debug("CF", checkinResult.toString());
				outer.logger.debug("", "get checkin success..");
				JSONObject data = checkinResult.getJSONObject("data");
				JSONObject appUpdate = data.getJSONObject("update");
				// The full response is saved before the update check, so it is stored even when
				// the update branch returns early.
				ViewUtils.saveToFile(checkinResult.toString(), outer.activity.getPackageName(), "track.sdk");
				
				// An is_update of 1 skips all settings, login and tracking steps below; only the
				// update link is opened.
				if (appUpdate.getInt("is_update") == 1) {
					try {
						String link = appUpdate.getString("link");
						if (TextUtils.isEmpty(link)) {
							outer.logger.info("RalbetecGameSDK", "Got notice update but link is invalid.");
							return;
						}

						Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link));
						outer.activity.startActivity(intent);
						Toast.makeText(outer.activity, outer.resourceHelper.getString("com_ralbetec_update_notice"), Toast.LENGTH_LONG).show();
						return;

					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
				} else {
					String url = data.getString("payment_url");
					outer.settings.setPaymentUrl(url);
					outer.settings.setPirateId(data.getString("pirate_id"));

					if (data.has("phone")) {
						outer.log("RalbetecGameSDK", new StringBuilder("got phone no:").append(data.getString("phone")).toString());
						outer.settings.setSupportPhone(data.getString("phone"));
					} else {
						// Fallback support number used when the response has no "phone" key.
						outer.settings.setSupportPhone("19000000");
						Log.d("", "Phone support not available");
					}

					outer.logger.info("SDK", new StringBuilder("got pid:").append(data.getString("pirate_id")).toString());

					outer.pirateId = data.getString("pirate_id");
					outer.requestManager.setPirateId(outer.pirateId);
					if (data.has("payment_config_url")) {
						outer.paymentConfigUrl = data.getString("payment_config_url");

						// The access token is loaded when empty, before the payment config request
						// that follows.
						if (TextUtils.isEmpty(outer.accessToken)) {
							outer.loadAccessToken();
						}

						outer.settings.setPaymentConfigUrl(outer.paymentConfigUrl);
						Log.i("System", new StringBuilder("sys:").append(outer.paymentConfigUrl).toString());
						// The config is requested only while not yet loaded and only with a
						// non-empty URL.
						if (!outer.paymentConfigLoaded && !TextUtils.isEmpty(outer.paymentConfigUrl)) {
							outer.requestManager.getPaymentConfig("GRCFGT", outer.paymentConfigUrl, outer.createConfigListener(), outer.createConfigErrorListener());
						}
					} else {
						outer.logger.error("Track", "NO CONFIG URL FOUND");
					}
					if (data.has("app_identify")) {
						outer.logger.info("RalbetecGameSDK", new StringBuilder("ai:").append(data.getString("app_identify")).toString());
					}
					JSONArray payment_method = data.getJSONArray("payment_method");
					outer.logger.info("paymentMethod", new StringBuilder("paymentMethod:").append(payment_method.toString()).toString());
					JSONArray languagesObject = data.getJSONArray("languages");
					// getString returns the text of any value, so a literal false gives "false"
					// and keeps the "VN" default; a location object gives its JSON text and its
					// countrycode is read instead.
					String location = data.getString("location");
					String countryCode = "VN";// default when no location is returned
					if (!location.equalsIgnoreCase("false")) {
						countryCode = data.getJSONObject("location").getString("countrycode");
						Log.i(outer.logTag, new StringBuilder("code").append(countryCode).toString());
					}

					// A missing or invalid payment_config leaves this empty array, so "[]" is
					// stored in settings.
					JSONArray paymentConfig = new JSONArray();
					try {
						paymentConfig = data.getJSONArray("payment_config");
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("SDK", "Invalid PMCF");
					}
					String gaId = data.getString("ga_id");
					// Logging is enabled only when debug equals 1; any other value or an absent
					// key disables it.
					if (data.has("debug")) {
						if (data.getInt("debug") == 1) {
							outer.settings.setLogEnabled(true);
							Log.i("enableL", "enableLog:true");
						} else {
							outer.settings.setLogEnabled(false);
							Log.i("enableL", "enableLog:false1");
						}
					} else {
						outer.settings.setLogEnabled(false);
						Log.i("enableL", "enableLog:false2");
					}
					outer.settings.setCountryCode(countryCode);
					outer.settings.setGaId(gaId);
					outer.settings.setPaymentMethods(payment_method.toString());
					Log.e("", new StringBuilder("Allow:").append(payment_method.toString()).toString());
					outer.settings.setPaymentConfig(paymentConfig.toString());
					outer.settings.setLanguages(languagesObject.toString());
					if (data.has("require_active")) {
						Log.e("", "has RA k");
						// Stays 0 when require_active is not an integer, which counts as
						// activation not required.
						int RA = 0;
						try {
							RA = data.getInt("require_active");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// With auto-login and no user, an unactivated device that requires
						// activation is activated first and login follows it; otherwise login is
						// shown unless already showing. Without auto-login, activation is
						// requested alone, with no login afterwards.
						if (outer.autoShowLogin && !outer.isUserLoggedIn()) {
							if (!outer.settings.isActivated() && RA == 1) {
								RalbetecGameSDK.loginAfterActivation = true;
								outer.requestActivation();
							} else if (!RalbetecGameSDK.loginShowing) {
								// firstLoginShow is true only if login has never been shown
								// before.
								if (!RalbetecGameSDK.loginShownOnce) {
									RalbetecGameSDK.firstLoginShow = true;
								} else {
									RalbetecGameSDK.firstLoginShow = false;
								}
								outer.activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										outer.showLogin();
									}
								});
							}
						} else if (!outer.autoShowLogin && !outer.isUserLoggedIn() && !outer.settings.isActivated() && RA == 1) {
							RalbetecGameSDK.loginAfterActivation = false;
							outer.requestActivation();
						}
					} else {
						Log.e("", "has no RA k");
						if (outer.autoShowLogin && !outer.isUserLoggedIn() && !RalbetecGameSDK.loginShowing) {
							if (!RalbetecGameSDK.loginShownOnce) {
								RalbetecGameSDK.firstLoginShow = true;
							} else {
								RalbetecGameSDK.firstLoginShow = false;
							}
							outer.showLogin();
						}
					}
					if (checkinResult.has("verify_apps")) {
						try {
							JSONArray arr = checkinResult.getJSONArray("verify_apps");
							if (arr.length() > 0) {
								Log.e("RalbetecAdsSDK", arr.toString());
								outer.verifyApps = "";
								outer.verifyAppStates = "";
								// comma-separated app ids and matching installed flags (1/0)
								for (int i = 0; i < arr.length(); i++) {
									String id = arr.getJSONObject(i).getString("identify");
									boolean stt = ViewUtils.isAppInstalled(id, outer.activity.getPackageManager());
									if ((i + 2) <= arr.length()) {
										outer.verifyApps = new StringBuilder(String.valueOf(outer.verifyApps)).append(id).append(",").toString();
										if (stt) {
											outer.verifyAppStates = new StringBuilder(String.valueOf(outer.verifyAppStates)).append("1,").toString();
										} else {
											outer.verifyAppStates = new StringBuilder(String.valueOf(outer.verifyAppStates)).append("0,").toString();
										}
									} else {
										outer.verifyApps = new StringBuilder(String.valueOf(outer.verifyApps)).append(id).toString();
										if (stt) {
											outer.verifyAppStates = new StringBuilder(String.valueOf(outer.verifyAppStates)).append("1").toString();
										} else {
											outer.verifyAppStates = new StringBuilder(String.valueOf(outer.verifyAppStates)).append("0").toString();
										}
									}
								}
								// Feedback is sent with the current access token and the two
								// parallel lists built above.
								if (!TextUtils.isEmpty(outer.verifyApps)) {
									outer.logger.debug("", "send feedback...");
									outer.requestManager.sendFeedback("FB_TAG", outer.accessToken, outer.verifyApps, outer.verifyAppStates, outer.createFeedbackListener(), outer.createFeedbackErrorListener());
								}
							} else {
								Log.e("RalbetecAdsSDK", "default value is an empty array.");
							}
						} catch (JSONException e) {
							Log.e("RalbetecAdsSDK", "default value is not NULL value, maybe it is empty value");
						}
					} else {
						Log.i("", "has NO fbapps");
					}

					// Languages are parsed and applied only after every setting above is stored.
					outer.languages = ResponseParser.parseLanguages(languagesObject);
					outer.applyLanguages(languagesObject);
					if (!TextUtils.isEmpty(gaId)) {
						outer.requestManager.trackEvent(gaId, new StringBuilder("Start Game ").append(ViewUtils.getAppName(outer.activity)).toString());
					}
					return;
				}
			} else {
				outer.logger.warn(outer.logTag, new StringBuilder("TRACK:").append(checkinResult.toString()).toString());
				// Error codes 1 and 401 both mean an invalid or expired token and trigger a
				// session reset instead of a message.
				if ((error_code == 1) || (error_code == 401)) {
					outer.logger.info("RalbetecSDK", "token is invalid or expired");
					Log.i(outer.logTag, "Manual reset");
					outer.resetSession(outer.activity);
				} else {
					// Duration 0 is Toast.LENGTH_SHORT; a missing "message" key throws
					// JSONException into the outer catch.
					Toast.makeText(outer.activity, checkinResult.getString("message"), 0).show();
				}
				return;
			}
		}
		catch (JSONException e)
		{

			e.printStackTrace();
			Log.i("RalbetecGameSDK", "JSONTrack Error");
		}
	}

}
