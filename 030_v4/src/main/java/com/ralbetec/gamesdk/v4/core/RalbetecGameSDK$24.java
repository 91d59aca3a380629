/*
 * Handles the server's check-in reply. On success it either opens an update link, or it copies the
 * returned payment, support, locale, logging and language settings into the SDK's preferences and
 * fields. It then picks which login flow to start and reports which listed packages are installed.
 * onResponse does this for each Volley reply, and handleCheckinResponse runs the same steps on a
 * JSONObject it is given. Both share state with the outer SDK instance through outerSdk and the
 * static flags on its class. A JSON error at any step ends the method, and whatever was already
 * written stays.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.JsonListParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$24 implements Response.Listener
{
	/**
	 * Owning SDK instance; the handlers write their results into its fields and preferences and
	 * also set static flags on its class.
	 */
	final RalbetecGameSDK outerSdk;

	RalbetecGameSDK$24(RalbetecGameSDK sdk) {
		this.outerSdk = sdk;
	}

	/**
	 * Applies a check-in reply that is already a JSONObject, with the same branches, order and
	 * side effects as onResponse below.
	 */
	private void handleCheckinResponse(JSONObject jsonObject) {
		if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && this.outerSdk.isActivityRunning()) {
			RalbetecGameSDK.loadingDialog.dismiss();
		}
		// Set before any key is read, so it ends up true whether the reply succeeds, fails or
		// cannot be parsed.
		this.outerSdk.configFailed = true;
		try {
			boolean status = jsonObject.getBoolean("status");
			int errorCode = jsonObject.getInt("error_code");
			if (status && errorCode == 0) {
				this.outerSdk.checkedIn = true;
				this.outerSdk.logger.d("CF", jsonObject.toString());
				this.outerSdk.logger.d("", "get checkin success..");
				JSONObject data = jsonObject.getJSONObject("data");
				JSONObject update = data.getJSONObject("update");
				// The whole reply is written to track.sdk before the update branch, so an update
				// notice is persisted as well.
				SdkUtils.writeEncryptedFile(jsonObject.toString(), this.outerSdk.activity.getPackageName(), "track.sdk");
				int isUpdate = update.getInt("is_update");
				// An update notice skips everything in the else branch: no configuration is
				// stored, no login flow starts and no tracking is sent.
				if (isUpdate == 1) {
					try {
						String updateLink = update.getString("link");
						if (!TextUtils.isEmpty(updateLink)) {
							Intent iView = new Intent("android.intent.action.VIEW");
							iView.setData(Uri.parse(updateLink));
							this.outerSdk.activity.startActivity(iView);
							Toast.makeText(this.outerSdk.activity, this.outerSdk.dbHelper.getString("com_ralbetec_update_notice"), Toast.LENGTH_LONG).show();
						} else {
							this.outerSdk.logger.info("RalbetecGameSDK", "Got notice update but link is invalid.");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					// config data
					String paymentToken = data.getString("payment_url");
					this.outerSdk.preferences.setPaymentUrl(paymentToken);
					this.outerSdk.preferences.setPirateId(data.getString("pirate_id"));
					if (data.has("phone")) {
						this.outerSdk.logMessage("RalbetecGameSDK", "got phone no:" + data.getString("phone"));
						this.outerSdk.preferences.setSupportPhone(data.getString("phone"));
					} else {
						// Fallback support number stored whenever the reply has no phone key.
						this.outerSdk.preferences.setSupportPhone("19001234");
						Log.d("", "Phone support not available");
					}
					this.outerSdk.logger.info("SDK", "got pid:" + data.getString("pirate_id"));
					this.outerSdk.pendingAction = data.getString("pirate_id");
					this.outerSdk.api.setPirateId(this.outerSdk.pendingAction);

					if (data.has("payment_config_url")) {
						this.outerSdk.cachedSessionId = data.getString("payment_config_url");
						if (TextUtils.isEmpty(this.outerSdk.apiKey)) {
							this.outerSdk.readMetaData();
						}
						this.outerSdk.preferences.setPaymentConfigUrl(this.outerSdk.cachedSessionId);
						Log.i("System", "sys:" + this.outerSdk.cachedSessionId);
						if (!this.outerSdk.hasBaseConfig && !TextUtils.isEmpty(this.outerSdk.cachedSessionId)) {
							this.outerSdk.api.requestPaymentConfig("GRCFGT", this.outerSdk.cachedSessionId, this.outerSdk.createPaymentConfigSuccessListener(), this.outerSdk.createPaymentConfigErrorListener());
						}
					} else {
						this.outerSdk.logger.e("Track", "NO CONFIG URL FOUND");
					}
					if (data.has("app_identify")) {
						this.outerSdk.logger.info("RalbetecGameSDK", "ai:" + data.getString("app_identify"));
					}
					
					JSONArray paymentMethod = data.getJSONArray("payment_method");
					this.outerSdk.logger.info("paymentMethod", "paymentMethod:" + paymentMethod.toString());
					
					JSONArray listLanguages = data.getJSONArray("languages");
					String country = "VN";
					String location = data.getString("location");
					// The location value is read as a string first, so a false value (string or
					// boolean, any letter case) keeps the VN default. Any other value must be an
					// object holding countrycode, or the outer catch ends the method.
					if (!location.equalsIgnoreCase("false")) {
						JSONObject objLocation = data.getJSONObject("location");
						country = objLocation.getString("countrycode");
						Log.i(this.outerSdk.logTag, "code" + country);

					}
					JSONArray paymentConfig = new JSONArray();
					try {
						paymentConfig = data.getJSONArray("payment_config");
					} catch (Exception e) {
					}
					String gaid = data.getString("ga_id");
					if (data.has("debug")) {
						if (data.getInt("debug") == 1) {
							this.outerSdk.preferences.setLogEnabled(true);
							Log.i("enableL", "enableLog:true");
						} else {
							this.outerSdk.preferences.setLogEnabled(false);
							Log.i("enableL", "enableLog:false1");
						}
					} else {
						this.outerSdk.preferences.setLogEnabled(false);
						Log.i("enableL", "enableLog:false2");
					}
					this.outerSdk.preferences.setCountryCode(country);
					this.outerSdk.preferences.setGaId(gaid);
					this.outerSdk.preferences.setPaymentMethods(paymentMethod.toString());
					Log.e("", "Allow:" + paymentMethod.toString());
					this.outerSdk.preferences.setPaymentConfig(paymentConfig.toString());
					this.outerSdk.preferences.setLanguages(listLanguages.toString());
					if (data.has("require_active")) {
						Log.e("", "has RA k");
						int requireGA = 0;
						try {
							requireGA = data.getInt("require_active");
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						if (this.outerSdk.autoInit && !this.outerSdk.isUserLoggedIn()) {
							// A logged-out, not-activated user with require_active 1 gets the
							// required login with debugMode3 true. Any other logged-out case falls
							// through to the optional login.
							if (!this.outerSdk.preferences.isActivated() && requireGA == 1) {
								RalbetecGameSDK.debugMode3 = true;
								RalbetecGameSDK.startRequiredLogin(this.outerSdk);
							} else if (!RalbetecGameSDK.debugMode) {
								if (!RalbetecGameSDK.isSdkStarted) {
									RalbetecGameSDK.buttonShouldShow = true;
								} else {
									RalbetecGameSDK.buttonShouldShow = false;
								}
								this.outerSdk.activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										RalbetecGameSDK.startOptionalLogin(RalbetecGameSDK$24.this.outerSdk);
									}
								});
							}
						} else if (!this.outerSdk.autoInit && !this.outerSdk.isUserLoggedIn() && !this.outerSdk.preferences.isActivated()) {
							if (requireGA == 1) {
								RalbetecGameSDK.debugMode3 = false;
								RalbetecGameSDK.startRequiredLogin(this.outerSdk);
							}
						}
					} else {
						Log.e("", "has no RA k");
						if (this.outerSdk.autoInit && !this.outerSdk.isUserLoggedIn() && !RalbetecGameSDK.debugMode) {
							if (!RalbetecGameSDK.isSdkStarted) {
								RalbetecGameSDK.buttonShouldShow = true;
							} else {
								RalbetecGameSDK.buttonShouldShow = false;
							}
							RalbetecGameSDK.startOptionalLogin(this.outerSdk);
						}
					}

					if (jsonObject.has("verify_apps")) {
						try {
							JSONArray fbAppIDs = jsonObject.getJSONArray("verify_apps");
							if (fbAppIDs.length() > 0) {
								Log.e("AdsSDK", fbAppIDs.toString());
								this.outerSdk.savedToken = "";
								this.outerSdk.savedSecret = "";
								for (int i = 0; i < fbAppIDs.length(); ++i) {
									String appIdentifier = fbAppIDs.getJSONObject(i).getString("identify");
									boolean installed = SdkUtils.isPackageAvailable(appIdentifier, this.outerSdk.activity.getPackageManager());
									// True for every entry but the last, so entries are
									// comma-separated with no trailing comma.
									if (i + 2 <= fbAppIDs.length()) {
										this.outerSdk.savedToken += appIdentifier + ",";
										if (installed) {
											this.outerSdk.savedSecret += "1,";
										} else {
											this.outerSdk.savedSecret += "0,";
										}
									} else {
										this.outerSdk.savedToken += appIdentifier;
										if (installed) {
											this.outerSdk.savedSecret += "1";
										} else {
											this.outerSdk.savedSecret += "0";
										}
									}
								}
								if (!TextUtils.isEmpty(this.outerSdk.savedToken)) {
									this.outerSdk.logger.d("", "send feedback...");
									this.outerSdk.api.sendFeedback("FB_TAG", this.outerSdk.apiKey, this.outerSdk.savedToken, this.outerSdk.savedSecret, RalbetecGameSDK.getFeedbackToken(this.outerSdk), RalbetecGameSDK.getFeedbackSecret(this.outerSdk));
								}
							} else {
								Log.e("AdsSDK", "default value is an empty array.");
							}
						} catch (JSONException e) {
							// Caught here rather than by the outer catch, so the language and
							// tracking steps below still run.
							Log.e("AdsSDK", "default value is not NULL value, maybe it is empty value");
						}
					} else {
						Log.i("", "has NO fbapps");
					}
					this.outerSdk.mSupportedLanguages = JsonListParser.parseLanguages(listLanguages);
					RalbetecGameSDK.onLanguageListReceived(this.outerSdk, listLanguages);

					if (!TextUtils.isEmpty(gaid)) {
						this.outerSdk.api.trackGaEvent(gaid, "Start Game " + SdkUtils.getAppName(this.outerSdk.activity));
					}
				}
			} else {
				this.outerSdk.logger.logResponse(this.outerSdk.logTag, "TRACK:" + jsonObject.toString());
				// Codes 1 and 401 clear the stored session. Any other failure shows the server's
				// message as a toast.
				if (errorCode == 1 || errorCode == 401) {
					this.outerSdk.logger.info("GameSDK", "token is invalid or expired");
					Log.i(this.outerSdk.logTag, "Manual reset");
					this.outerSdk.clearSessionFile(this.outerSdk.activity);
				} else {
					Toast.makeText(this.outerSdk.activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			// Anything already stored in preferences before the failing key stays stored; nothing
			// is rolled back.
			e.printStackTrace();
			Log.i("RalbetecGameSDK", "JSONTrack Error");
			return;
		}
	}

	@Override
	public final void onResponse(Object response) {
		// A response that is not a JSONObject throws ClassCastException here, before the dialog is
		// dismissed.
		JSONObject jsonObject = (JSONObject) response;
		// Dismissed only while it is showing and the activity is running, so dismiss never targets
		// the window of an activity that is no longer running.
		if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && this.outerSdk.isActivityRunning()) {
			RalbetecGameSDK.loadingDialog.dismiss();
		}
		// Set unconditionally before parsing, so it is true after every reply, including failed
		// and malformed ones.
		this.outerSdk.configFailed = true;
		try {
			// Both keys are required: if either is missing or of the wrong type, the outer catch
			// ends the method and no state below changes.
			boolean status = jsonObject.getBoolean("status");
			int errorCode = jsonObject.getInt("error_code");
			// Success needs both values, e.g. status true with error_code 5 goes to the failure
			// branch.
			if (status && errorCode == 0) {
				this.outerSdk.checkedIn = true;
				this.outerSdk.logger.d("CF", jsonObject.toString());
				this.outerSdk.logger.d("", "get checkin success..");
				JSONObject data = jsonObject.getJSONObject("data");
				JSONObject update = data.getJSONObject("update");
				// Persisted before the update check, so the encrypted file holds the latest reply
				// even when only an update notice follows.
				SdkUtils.writeEncryptedFile(jsonObject.toString(), this.outerSdk.activity.getPackageName(), "track.sdk");
				int isUpdate = update.getInt("is_update");
				// With is_update 1 the method only opens the link; configuration, login and
				// feedback are all skipped.
				if (isUpdate == 1) {
					try {
						String updateLink = update.getString("link");
						// An empty link only logs. A non-empty one opens ACTION_VIEW and shows the
						// update notice text looked up from dbHelper.
						if (!TextUtils.isEmpty(updateLink)) {
							Intent iView = new Intent("android.intent.action.VIEW");
							iView.setData(Uri.parse(updateLink));
							this.outerSdk.activity.startActivity(iView);
							Toast.makeText(this.outerSdk.activity, this.outerSdk.dbHelper.getString("com_ralbetec_update_notice"), Toast.LENGTH_LONG).show();
						} else {
							this.outerSdk.logger.info("RalbetecGameSDK", "Got notice update but link is invalid.");
						}
					} catch (JSONException e) {
						// Only a missing link key can reach here, so an update notice never falls
						// into the outer catch.
						e.printStackTrace();
					}
				} else {

					// config data
					String paymentToken = data.getString("payment_url");
					this.outerSdk.preferences.setPaymentUrl(paymentToken);
					// pirate_id is required; the same value goes to preferences, pendingAction and
					// the api client.
					this.outerSdk.preferences.setPirateId(data.getString("pirate_id"));
					if (data.has("phone")) {
						this.outerSdk.logMessage("RalbetecGameSDK", "got phone no:" + data.getString("phone"));
						this.outerSdk.preferences.setSupportPhone(data.getString("phone"));
					} else {
						// Used when the reply has no phone key, so preferences always hold some
						// support number after a successful check-in.
						this.outerSdk.preferences.setSupportPhone("19001234");
						Log.d("", "Phone support not available");
					}
					this.outerSdk.logger.info("SDK", "got pid:" + data.getString("pirate_id"));
					this.outerSdk.pendingAction = data.getString("pirate_id");
					this.outerSdk.api.setPirateId(this.outerSdk.pendingAction);

					if (data.has("payment_config_url")) {
						this.outerSdk.cachedSessionId = data.getString("payment_config_url");
						if (TextUtils.isEmpty(this.outerSdk.apiKey)) {
							this.outerSdk.readMetaData();
						}
						this.outerSdk.preferences.setPaymentConfigUrl(this.outerSdk.cachedSessionId);
						Log.i("System", "sys:" + this.outerSdk.cachedSessionId);
						// The URL is stored even when empty, but payment config is requested only
						// when no base config exists yet and the URL is non-empty.
						if (!this.outerSdk.hasBaseConfig && !TextUtils.isEmpty(this.outerSdk.cachedSessionId)) {
							this.outerSdk.api.requestPaymentConfig("GRCFGT", this.outerSdk.cachedSessionId, this.outerSdk.createPaymentConfigSuccessListener(), this.outerSdk.createPaymentConfigErrorListener());
						}
					} else {
						this.outerSdk.logger.e("Track", "NO CONFIG URL FOUND");
					}
					if (data.has("app_identify")) {
						this.outerSdk.logger.info("RalbetecGameSDK", "ai:" + data.getString("app_identify"));
					}
					
					// payment_method and languages are required arrays: a missing one stops the
					// method here, before preferences, login and feedback.
					JSONArray paymentMethod = data.getJSONArray("payment_method");
					this.outerSdk.logger.info("paymentMethod", "paymentMethod:" + paymentMethod.toString());
					
					JSONArray listLanguages = data.getJSONArray("languages");
					String country = "VN";
					String location = data.getString("location");
					// getString coerces the stored value, so a boolean false or the string false
					// (any case) keeps country at VN. An object value is then read again as an
					// object for countrycode.
					if (!location.equalsIgnoreCase("false")) {
						JSONObject objLocation = data.getJSONObject("location");
						country = objLocation.getString("countrycode");
						Log.i(this.outerSdk.logTag, "code" + country);

					}
					// payment_config is optional: any failure keeps the empty array, so
					// preferences receive [] rather than a stale value.
					JSONArray paymentConfig = new JSONArray();
					try {
						paymentConfig = data.getJSONArray("payment_config");
					} catch (Exception e) {
					}
					// ga_id must be present but may be empty; an empty value only skips the
					// start-game tracking event at the end.
					String gaid = data.getString("ga_id");
					// Logging is enabled only for debug equal to 1; any other number or a missing
					// key disables it.
					if (data.has("debug")) {
						if (data.getInt("debug") == 1) {
							this.outerSdk.preferences.setLogEnabled(true);
							Log.i("enableL", "enableLog:true");
						} else {
							this.outerSdk.preferences.setLogEnabled(false);
							Log.i("enableL", "enableLog:false1");
						}
					} else {
						this.outerSdk.preferences.setLogEnabled(false);
						Log.i("enableL", "enableLog:false2");
					}
					// Stored only after every required key above has been read, so a missing key
					// leaves these preferences at their old values.
					this.outerSdk.preferences.setCountryCode(country);
					this.outerSdk.preferences.setGaId(gaid);
					this.outerSdk.preferences.setPaymentMethods(paymentMethod.toString());
					Log.e("", "Allow:" + paymentMethod.toString());
					this.outerSdk.preferences.setPaymentConfig(paymentConfig.toString());
					this.outerSdk.preferences.setLanguages(listLanguages.toString());
					if (data.has("require_active")) {
						Log.e("", "has RA k");
						// A value that cannot be read as an int leaves 0 and is treated as not
						// requiring activation.
						int requireGA = 0;
						try {
							requireGA = data.getInt("require_active");
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// With autoInit on, a logged-out user always gets some login flow unless
						// debugMode is set and activation is not required.
						if (this.outerSdk.autoInit && !this.outerSdk.isUserLoggedIn()) {
							// E.g. isActivated false and require_active 1 start the required
							// login; isActivated true falls to the optional branch.
							if (!this.outerSdk.preferences.isActivated() && requireGA == 1) {
								RalbetecGameSDK.debugMode3 = true;
								RalbetecGameSDK.startRequiredLogin(this.outerSdk);
							} else if (!RalbetecGameSDK.debugMode) {
								// buttonShouldShow becomes the inverse of isSdkStarted before the
								// optional login starts.
								if (!RalbetecGameSDK.isSdkStarted) {
									RalbetecGameSDK.buttonShouldShow = true;
								} else {
									RalbetecGameSDK.buttonShouldShow = false;
								}
								// Here the optional login is posted to the UI thread; the branch
								// without require_active below calls it directly.
								this.outerSdk.activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										RalbetecGameSDK.startOptionalLogin(RalbetecGameSDK$24.this.outerSdk);
									}
								});
							}
						} else if (!this.outerSdk.autoInit && !this.outerSdk.isUserLoggedIn() && !this.outerSdk.preferences.isActivated()) {
							// Without autoInit, only the required login can start, and only for a
							// logged-out, not-activated user.
							if (requireGA == 1) {
								RalbetecGameSDK.debugMode3 = false;
								RalbetecGameSDK.startRequiredLogin(this.outerSdk);
							}
						}
					} else {
						Log.e("", "has no RA k");
						if (this.outerSdk.autoInit && !this.outerSdk.isUserLoggedIn() && !RalbetecGameSDK.debugMode) {
							if (!RalbetecGameSDK.isSdkStarted) {
								RalbetecGameSDK.buttonShouldShow = true;
							} else {
								RalbetecGameSDK.buttonShouldShow = false;
							}
							RalbetecGameSDK.startOptionalLogin(this.outerSdk);
						}
					}

					// verify_apps is read from the top level of the reply, not from data.
					if (jsonObject.has("verify_apps")) {
						try {
							JSONArray fbAppIDs = jsonObject.getJSONArray("verify_apps");
							if (fbAppIDs.length() > 0) {
								Log.e("AdsSDK", fbAppIDs.toString());
								// Cleared so each reply builds its lists from scratch rather than
								// appending to earlier ones.
								this.outerSdk.savedToken = "";
								this.outerSdk.savedSecret = "";
								for (int i = 0; i < fbAppIDs.length(); ++i) {
									String appIdentifier = fbAppIDs.getJSONObject(i).getString("identify");
									boolean installed = SdkUtils.isPackageAvailable(appIdentifier, this.outerSdk.activity.getPackageManager());
									// E.g. with identifiers a, b, c where only b is installed,
									// savedToken becomes a,b,c and savedSecret becomes 0,1,0, in
									// matching order.
									if (i + 2 <= fbAppIDs.length()) {
										this.outerSdk.savedToken += appIdentifier + ",";
										if (installed) {
											this.outerSdk.savedSecret += "1,";
										} else {
											this.outerSdk.savedSecret += "0,";
										}
									} else {
										this.outerSdk.savedToken += appIdentifier;
										if (installed) {
											this.outerSdk.savedSecret += "1";
										} else {
											this.outerSdk.savedSecret += "0";
										}
									}
								}
								// Feedback is sent only when at least one identifier was
								// collected.
								if (!TextUtils.isEmpty(this.outerSdk.savedToken)) {
									this.outerSdk.logger.d("", "send feedback...");
									this.outerSdk.api.sendFeedback("FB_TAG", this.outerSdk.apiKey, this.outerSdk.savedToken, this.outerSdk.savedSecret, RalbetecGameSDK.getFeedbackToken(this.outerSdk), RalbetecGameSDK.getFeedbackSecret(this.outerSdk));
								}
							} else {
								Log.e("AdsSDK", "default value is an empty array.");
							}
						} catch (JSONException e) {
							// A bad entry stops the loop mid-way. savedToken and savedSecret keep
							// the entries built so far, and no feedback is sent.
							Log.e("AdsSDK", "default value is not NULL value, maybe it is empty value");
						}
					} else {
						Log.i("", "has NO fbapps");
					}
					// Parsed after the login decision, so a login flow started above may run
					// before mSupportedLanguages is replaced.
					this.outerSdk.mSupportedLanguages = JsonListParser.parseLanguages(listLanguages);
					RalbetecGameSDK.onLanguageListReceived(this.outerSdk, listLanguages);

					// Skipped for an empty ga_id; the event label adds the app name to the fixed
					// prefix.
					if (!TextUtils.isEmpty(gaid)) {
						this.outerSdk.api.trackGaEvent(gaid, "Start Game " + SdkUtils.getAppName(this.outerSdk.activity));
					}
				}
			} else {
				this.outerSdk.logger.logResponse(this.outerSdk.logTag, "TRACK:" + jsonObject.toString());
				// Codes 1 and 401 clear the session file. Any other failure toasts the message
				// key, and a missing message ends in the catch below.
				if (errorCode == 1 || errorCode == 401) {
					this.outerSdk.logger.info("GameSDK", "token is invalid or expired");
					Log.i(this.outerSdk.logTag, "Manual reset");
					this.outerSdk.clearSessionFile(this.outerSdk.activity);
				} else {
					Toast.makeText(this.outerSdk.activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			// Prints and logs only: there is no retry, and values stored before the failing key
			// remain.
			e.printStackTrace();
			Log.i("RalbetecGameSDK", "JSONTrack Error");
			return;
		}
	}
}
