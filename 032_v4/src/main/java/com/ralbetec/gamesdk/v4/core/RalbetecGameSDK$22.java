/*
 * Handles the reply to the startup request. It dismisses the shared progress dialog. When status
 * is true and error_code is 0, it marks the SDK initialized and copies the server settings into
 * preferences, the network helper and SDK fields. An update flag in the reply stops all of this
 * and opens the given link instead. Once settings are stored, it chooses between showing login and
 * showing activation, and records which listed apps are installed for a task that runs later. It
 * then passes on the languages and starts tracking when a ga_id is present. A failure reply either
 * clears local data and registers the push token again (error_code 1) or shows the server message.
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

final class RalbetecGameSDK$22
implements Response.Listener {
    /**
     * Owning SDK instance whose fields this listener reads and writes; the same instance for the
     * listener's whole life.
     */
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$22(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onResponse(Object object) {
        JSONObject jSONObject = (JSONObject)object;
        // The dialog is static and shared, so it is dismissed only while the activity still runs,
        // not after it has gone.
        if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing() && this.sdk.isActivityRunning()) {
            RalbetecGameSDK.progressDialog.dismiss();
        }
        try {
            // Both keys are required: if either is missing, getBoolean or getInt throws, and the
            // outer catch shows the generic error toast.
            boolean status = jSONObject.getBoolean("status");
            int errorCode = jSONObject.getInt("error_code");
            if (status && errorCode == 0) {
                // Set before the rest of the reply is parsed, so it stays true even when a later
                // required key is missing and the catch runs.
                this.sdk.initialized = true;
                JSONObject data = jSONObject.getJSONObject("data");
                JSONObject update = data.getJSONObject("update");
                // When is_update is 1, every branch below returns, so none of the settings that
                // follow are stored.
                if (update.getInt("is_update") == 1) {
                    try {
                        String link = update.getString("link");
                        if (!TextUtils.isEmpty(link)) {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(link));
                            this.sdk.activity.startActivity(intent);
                            Toast.makeText(this.sdk.activity, this.sdk.stringHelper.getString("com_ralbetec_update_notice"), 1).show();
                            return;
                        }
                    }
                    catch (JSONException jSONException) {
                        jSONException.printStackTrace();
                        return;
                    }
                    this.sdk.logger.info("RalbetecGameSDK", "Got notice update but link is invalid.");
                    return;
                }
                // payment_url and pirate_id are required, and both are saved before the later keys
                // are read, so a missing later key still leaves them stored.
                String paymentUrl = data.getString("payment_url");
                this.sdk.preferences.setPaymentUrl(paymentUrl);
                this.sdk.preferences.setPirateId(data.getString("pirate_id"));
                this.sdk.logger.info("SDK", "got pid:" + data.getString("pirate_id"));
                this.sdk.pirateId = data.getString("pirate_id");
                this.sdk.networkHelper.setPirateId(this.sdk.pirateId);
                if (data.has("payment_config_url")) {
                    this.sdk.paymentConfigUrl = data.getString("payment_config_url");
                    // When the suffix is still empty, readManifestMetadata runs first; the suffix
                    // is then appended, e.g. "cfg" with suffix "_a" is stored as "cfg_a".
                    if (TextUtils.isEmpty(this.sdk.configUrlSuffix)) {
                        this.sdk.readManifestMetadata();
                    }
                    this.sdk.paymentConfigUrl = this.sdk.paymentConfigUrl + this.sdk.configUrlSuffix;
                    this.sdk.preferences.setPaymentConfigUrl(this.sdk.paymentConfigUrl);
                    this.sdk.logger.debug("System", "sys:" + this.sdk.paymentConfigUrl);
                } else {
                    this.sdk.logger.error("Track", "NO CONFIG URL FOUND");
                }
                if (data.has("app_identify")) {
                    this.sdk.logger.info("RalbetecGameSDK", "ai:" + data.getString("app_identify"));
                }
                JSONArray paymentMethods = data.getJSONArray("payment_method");
                this.sdk.logger.info("paymentMethod", "paymentMethod:" + paymentMethods.toString());
                JSONArray languages = data.getJSONArray("languages");
                // location is read as a string first, which also works when it is an object. The
                // value false gives "false" and keeps "VN"; {"countrycode":"TH"} gives "TH".
                String location = data.getString("location");
                String countryCode = "VN";
                if (!location.equalsIgnoreCase("false")) {
                    countryCode = data.getJSONObject("location").getString("countrycode");
                }
                JSONArray paymentConfig = data.getJSONArray("payment_config");
                String gaId = data.getString("ga_id");
                // Only debug equal to 1 turns logging on and traces the whole reply; any other
                // value, or a missing key, turns it off.
                if (data.has("debug")) {
                    if (data.getInt("debug") == 1) {
                        this.sdk.preferences.setLogEnabled(true);
                        Log.i("enableL", "enableLog:true");
                        this.sdk.logger.trace(this.sdk.logTag, "TRACK:" + jSONObject.toString());
                    } else {
                        this.sdk.preferences.setLogEnabled(false);
                        Log.i("enableL", "enableLog:false1");
                    }
                } else {
                    this.sdk.preferences.setLogEnabled(false);
                    Log.i("enableL", "enableLog:false2");
                }
                // These five settings are written only after every required key above has been
                // read, so a missing payment_config or ga_id leaves their old values in place.
                this.sdk.preferences.setCountryCode(countryCode);
                this.sdk.preferences.setGaId(gaId);
                this.sdk.preferences.setPaymentMethods(paymentMethods.toString());
                this.sdk.preferences.setPaymentConfig(paymentConfig.toString());
                this.sdk.preferences.setLanguages(languages.toString());
                // If require_active cannot be read as an int, it stays 0 and is treated as not
                // required.
                if (data.has("require_active")) {
                    Log.e("", "has RA k");
                    int requireActive = 0;
                    try {
                        requireActive = data.getInt("require_active");
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    if (this.sdk.autoShowLogin && !this.sdk.isloggedIn()) {
                        // An activated device, or any require_active other than 1, goes to login
                        // (unless the SDK is finished); otherwise activation is shown.
                        if (this.sdk.preferences.isActivated() || requireActive != 1) {
                            if (!this.sdk.isFinished) {
                                this.sdk.showingLogin = true;
                                RalbetecGameSDK.access$6000(this.sdk);
                            }
                        } else {
                            this.sdk.showingActivation = true;
                            RalbetecGameSDK.access$6800(this.sdk);
                        }
                    }
                } else {
                    Log.e("", "has no RA k");
                    // Without the key there is no activation path, so login is shown under the
                    // same autoShowLogin, not-logged-in and not-finished checks.
                    if (this.sdk.autoShowLogin && !this.sdk.isloggedIn() && !this.sdk.isFinished) {
                        this.sdk.showingLogin = true;
                        RalbetecGameSDK.access$6000(this.sdk);
                    }
                }
                if (data.has("verify_apps")) {
                    try {
                        JSONArray verifyApps = data.getJSONArray("verify_apps");
                        if (verifyApps.length() > 0) {
                            Log.e("RalbetecAdsSDK", verifyApps.toString());
                            // Both lists are reset so entries from an earlier reply are not
                            // appended to.
                            this.sdk.gcmSenderState = "";
                            this.sdk.gcmMessage = "";
                            // comma-separated package list with a matching list of installed flags
                            for (int i = 0; i < verifyApps.length(); ++i) {
                                String identify = verifyApps.getJSONObject(i).getString("identify");
                                boolean installed = SdkUtils.isAppInstalled(identify, this.sdk.activity.getPackageManager());
                                // True for every entry but the last, so the last entry gets no
                                // trailing comma, e.g. apps a, b, c with only b installed give
                                // "a,b,c" and "0,1,0".
                                if (i + 2 <= verifyApps.length()) {
                                    this.sdk.gcmSenderState = this.sdk.gcmSenderState + identify + ",";
                                    if (installed) {
                                        this.sdk.gcmMessage = this.sdk.gcmMessage + "1,";
                                        continue;
                                    }
                                    this.sdk.gcmMessage = this.sdk.gcmMessage + "0,";
                                    continue;
                                }
                                this.sdk.gcmSenderState = this.sdk.gcmSenderState + identify;
                                if (installed) {
                                    this.sdk.gcmMessage = this.sdk.gcmMessage + "1";
                                    continue;
                                }
                                this.sdk.gcmMessage = this.sdk.gcmMessage + "0";
                            }
                            // The follow-up task is posted on the SDK handler 5000 ms later, and
                            // only when the list has at least one entry.
                            this.sdk.handler.postDelayed(new RalbetecGameSDK$22$1(this), 5000L);
                        } else {
                            Log.e("RalbetecAdsSDK", "default value is an empty array.");
                        }
                    }
                    catch (JSONException jSONException) {
                        Log.e("RalbetecAdsSDK", "default value is not NULL value, maybe it is empty value");
                    }
                }
                // Runs whether or not the login or activation screen was started above.
                RalbetecGameSDK.access$7500(this.sdk, languages);
                if (TextUtils.isEmpty(gaId)) return;
                this.sdk.networkHelper.startTracking(gaId, "Start Game " + SdkUtils.getAppLabel(this.sdk.activity));
                return;
            } else {
                this.sdk.logger.trace(this.sdk.logTag, "TRACK:" + jSONObject.toString());
                // error_code 1 clears stored data, then registers the push token again using the
                // stored registration_id, which is an empty string if none is stored.
                if (errorCode == 1) {
                    this.sdk.logger.info("RalbetecSDK", "token is invalid or expired");
                    this.sdk.clearData(this.sdk.activity);
                    String registrationId = this.sdk.preferences.getString("registration_id", "");
                    this.sdk.networkHelper.registerPushToken("CLTTRT", registrationId, this.sdk.pushGroup, RalbetecGameSDK.access$6200(this.sdk), RalbetecGameSDK.access$6300(this.sdk));
                    return;
                }
                // Any other failure shows the server message; a missing message key throws into
                // the catch below.
                Toast.makeText(this.sdk.activity, jSONObject.getString("message"), 0).show();
                return;
            }
        }
        catch (JSONException jSONException) {
            jSONException.printStackTrace();
            Toast.makeText(this.sdk.activity, this.sdk.stringHelper.getString("com_ralbetec_error"), 0).show();
            return;
        }
    }

}
