/*
 * Handles the server's check-in reply. On success it saves the returned payment, language,
 * location, analytics and logging settings to preferences and SDK fields, may request the payment
 * config, chooses whether to start activation or login UI, and reports which listed apps are
 * installed. A reply flagged as an update instead opens the given link and stops there. Failure
 * replies either clear the session and retry (error codes 1 and 401) or show the server's message
 * in a toast.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.ConfigParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley success listener for one SDK instance; it reads and writes the outer SDK's fields
 * directly, so activity, logger, prefsHelper and networkHelper must be non-null when a reply
 * arrives.
 */
final class RalbetecGameSDK$27 implements Response.Listener {
    final RalbetecGameSDK outerSdk;

    RalbetecGameSDK$27(RalbetecGameSDK sdk) {
        outerSdk = sdk;
    }

    private void handleCheckinResponse(JSONObject  response) {
        final JSONObject  checkinResponse = response;
        // The static, shared loading dialog is closed before any parsing, whatever the outcome,
        // but only while it is showing and the host activity is running.
        if ((RalbetecGameSDK.loadingDialog != null ? 1 : 0) != 0 && RalbetecGameSDK.loadingDialog.isShowing() && this.outerSdk.isActivityRunning()) {
            RalbetecGameSDK.loadingDialog.dismiss();
        }
        // Set before parsing, so needsRetry stays true on every path, including a JSONException.
        this.outerSdk.needsRetry = true;
        try {
            // getBoolean and getInt throw if either key is missing, which jumps to the final catch
            // and skips all handling.
            boolean status = checkinResponse.getBoolean("status");
            int errorCode = checkinResponse.getInt("error_code");
            JSONObject  data;
            String stringify;
            // Only status true with error_code 0 counts as success; status true with error_code 5
            // goes to the failure branch.
            if (status && errorCode == 0) {
                JSONObject  update;
                this.outerSdk.initialized = true;
                this.outerSdk.logger.d("CF", new StringBuilder(String.valueOf(checkinResponse.toString())).toString());
                this.outerSdk.logger.d("", "get checkin success..");
                data = checkinResponse.getJSONObject("data");
                update = data.getJSONObject("update");
                // The raw reply is persisted to a file and to a cache keyed by package name before
                // the update check, so even an update reply is saved.
                SdkUtils.writeToFile(checkinResponse.toString(), "Track0607.txt", false);
                SdkUtils.saveToCache(checkinResponse.toString(), this.outerSdk.activity.getPackageName(), "track.sdk");
                // An update reply opens the link with a VIEW intent and returns, so none of the
                // payment, language or login settings below are applied; an empty link also
                // returns.
                if (update.getInt("is_update") == 1) {
                    try {
                        stringify = update.getString("link");
                        if (TextUtils.isEmpty(stringify)) {
                            this.outerSdk.logger.info("RalbetecGameSDK", "Got notice update but link is invalid.");
                            return;
                        }
                        Intent i = new Intent("android.intent.action.VIEW");
                        i.setData(Uri.parse(stringify));
                        this.outerSdk.activity.startActivity(i);
                        Toast.makeText(this.outerSdk.activity, this.outerSdk.stringHelper.getString("com_ralbetec_update_notice"), 1).show();
                        return;
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        return;
                    }
                }
                // getString throws if payment_url or pirate_id is absent, aborting the rest of the
                // success handling.
                String paymentUrl = data.getString("payment_url");
                this.outerSdk.prefsHelper.setPaymentUrl(paymentUrl);
                this.outerSdk.prefsHelper.setPirateId(data.getString("pirate_id"));
                this.outerSdk.logger.info("SDK", new StringBuilder("got pid:").append(data.getString("pirate_id")).toString());
                // gameVersion takes the pirate_id value and is then handed to networkHelper.
                this.outerSdk.gameVersion = data.getString("pirate_id");
                this.outerSdk.networkHelper.setPirateId(this.outerSdk.gameVersion);
                if (data.has("payment_config_url")) {
                    this.outerSdk.configUrl = data.getString("payment_config_url");
                    if (TextUtils.isEmpty(this.outerSdk.apiKey)) {
                        this.outerSdk.loadApiKey();
                    }
                    this.outerSdk.prefsHelper.setPaymentConfigUrl(this.outerSdk.configUrl);
                    Log.i("System", new StringBuilder("sys:").append(this.outerSdk.configUrl).toString());
                    // The payment config is requested only when hasConfigUrl is false and the
                    // received URL is non-empty; its results go to the SDK's payment-config
                    // listeners.
                    if (!this.outerSdk.hasConfigUrl && !TextUtils.isEmpty(this.outerSdk.configUrl)) {
                        this.outerSdk.networkHelper.requestPaymentConfig("GRCFGT", this.outerSdk.configUrl, this.outerSdk.getPaymentConfigListener(), this.outerSdk.getPaymentConfigErrorListener());
                    }
                } else {
                    this.outerSdk.logger.e("Track", "NO CONFIG URL FOUND");
                }
                if (data.has("app_identify")) {
                    this.outerSdk.logger.info("RalbetecGameSDK", new StringBuilder("ai:").append(data.getString("app_identify")).toString());
                }
                JSONArray paymentMethod = data.getJSONArray("payment_method");
                this.outerSdk.logger.info("paymentMethod", new StringBuilder("paymentMethod:").append(paymentMethod.toString()).toString());
                JSONArray languages = data.getJSONArray("languages");
                // location is first read as a string. The literal "false" keeps the default
                // country code "VN"; otherwise the same key is read as an object and its
                // countrycode is used.
                stringify = data.getString("location");
                String countryCode = "VN";
                if (!stringify.equalsIgnoreCase("false")) {
                    countryCode = data.getJSONObject("location").getString("countrycode");
                    Log.i(this.outerSdk.logTag, new StringBuilder("code").append(countryCode).toString());
                }
                // payment_config is optional: any exception leaves the empty array, which is
                // stored as "[]".
                JSONArray paymentConfig = new JSONArray();
                try {
                    paymentConfig = data.getJSONArray("payment_config");
                } catch (Exception e) {
                }
                // stringify now holds ga_id, which is saved below and used for the Start Game
                // event at the end.
                stringify = data.getString("ga_id");
                // Logging is on only when debug is present and equals 1; a missing key or any
                // other value turns it off.
                if (data.has("debug")) {
                    if (data.getInt("debug") == 1) {
                        this.outerSdk.prefsHelper.setLogEnabled(true);
                        Log.i("enableL", "enableLog:true");
                    } else {
                        this.outerSdk.prefsHelper.setLogEnabled(false);
                        Log.i("enableL", "enableLog:false1");
                    }
                } else {
                    this.outerSdk.prefsHelper.setLogEnabled(false);
                    Log.i("enableL", "enableLog:false2");
                }
                this.outerSdk.prefsHelper.setCountryCode(countryCode);
                this.outerSdk.prefsHelper.setGaId(stringify);
                this.outerSdk.prefsHelper.setPaymentMethods(paymentMethod.toString());
                Log.e("", new StringBuilder("Allow:").append(paymentMethod.toString()).toString());
                this.outerSdk.prefsHelper.setPaymentConfig(paymentConfig.toString());
                this.outerSdk.prefsHelper.setLanguages(languages.toString());
                // A read error on require_active leaves it 0. With the auto login dialog on and no
                // logged-in user, an unactivated install needing activation sets isConfigured true
                // and calls access$6000. Otherwise, if the SDK is not yet ready, the button flag
                // is set and a UI task is posted. With the dialog off, only the activation case
                // applies, with isConfigured false.
                if (data.has("require_active")) {
                    Log.e("", "has RA k");
                    int requireActive = 0;
                    try {
                        requireActive = data.getInt("require_active");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    if (this.outerSdk.autoShowLoginDialog && !this.outerSdk.isUserLoggedIn()) {
                        if (!this.outerSdk.prefsHelper.isActivated() && requireActive == 1) {
                            this.outerSdk.isConfigured = true;
                            RalbetecGameSDK.access$6000(this.outerSdk);
                        } else if (this.outerSdk.isSdkReady) {
                        } else {
                            if (this.outerSdk.sdkButtonHidden) {
                                this.outerSdk.showSdkButton = false;
                            } else {
                                this.outerSdk.showSdkButton = true;
                            }
                            this.outerSdk.activity.runOnUiThread(new RalbetecGameSDK$27$1(this));
                        }
                    } else if (!this.outerSdk.autoShowLoginDialog && !this.outerSdk.isUserLoggedIn() && !this.outerSdk.prefsHelper.isActivated() && requireActive == 1) {
                        this.outerSdk.isConfigured = false;
                        RalbetecGameSDK.access$6000(this.outerSdk);
                    }
                } else {
                    // Without require_active, only the case of auto dialog on, no user and SDK not
                    // ready acts, calling access$4700 directly rather than posting to the UI
                    // thread.
                    Log.e("", "has no RA k");
                    if (this.outerSdk.autoShowLoginDialog && !this.outerSdk.isUserLoggedIn() && !this.outerSdk.isSdkReady) {
                        if (this.outerSdk.sdkButtonHidden) {
                            this.outerSdk.showSdkButton = false;
                        } else {
                            this.outerSdk.showSdkButton = true;
                        }
                        RalbetecGameSDK.access$4700(this.outerSdk);
                    }
                }
                // verify_apps is read from the top level of the reply, not from data.
                if (checkinResponse.has("verify_apps")) {
                    JSONArray verifyApps;
                    try {
                        verifyApps = checkinResponse.getJSONArray("verify_apps");
                        if (verifyApps.length() > 0) {
                            Log.e("RalbetecAdsSDK", verifyApps.toString());
                            // Both strings are reset so each check-in builds a fresh pair of
                            // lists.
                            this.outerSdk.lastMessage = "";
                            this.outerSdk.lastErrorMessage = "";
                            for (int i = 0; i < verifyApps.length(); i++) {
                                String identify = verifyApps.getJSONObject(i).getString("identify");
                                boolean installed = SdkUtils.isAppInstalled(identify, this.outerSdk.activity.getPackageManager());
                                // True for all but the last entry, so commas fall only between
                                // items; three apps a, b, c with the first and third installed
                                // give "a,b,c" and "1,0,1".
                                if (i + 2 <= verifyApps.length()) {
                                    this.outerSdk.lastMessage = new StringBuilder(String.valueOf(this.outerSdk.lastMessage)).append(identify).append(",").toString();
                                    if (installed) {
                                        this.outerSdk.lastErrorMessage = new StringBuilder(String.valueOf(this.outerSdk.lastErrorMessage)).append("1,").toString();
                                    } else {
                                        this.outerSdk.lastErrorMessage = new StringBuilder(String.valueOf(this.outerSdk.lastErrorMessage)).append("0,").toString();
                                    }
                                } else {
                                    this.outerSdk.lastMessage = new StringBuilder(String.valueOf(this.outerSdk.lastMessage)).append(identify).toString();
                                    if (installed) {
                                        this.outerSdk.lastErrorMessage = new StringBuilder(String.valueOf(this.outerSdk.lastErrorMessage)).append("1").toString();
                                    } else {
                                        this.outerSdk.lastErrorMessage = new StringBuilder(String.valueOf(this.outerSdk.lastErrorMessage)).append("0").toString();
                                    }
                                }
                            }
                            // Feedback is sent only if the joined identifier list is non-empty.
                            if (!TextUtils.isEmpty(this.outerSdk.lastMessage)) {
                                this.outerSdk.logger.d("", "send feedback...");
                                this.outerSdk.networkHelper.sendVerifyAppsFeedback("FB_TAG", this.outerSdk.apiKey, this.outerSdk.lastMessage, this.outerSdk.lastErrorMessage, RalbetecGameSDK.access$6500(this.outerSdk), RalbetecGameSDK.access$6600(this.outerSdk));
                            }
                        } else {
                            Log.e("RalbetecAdsSDK", "default value is an empty array.");
                        }
                    } catch (JSONException e3) {
                        Log.e("RalbetecAdsSDK", "default value is not NULL value, maybe it is empty value");
                    }
                } else {
                    Log.i("", "has NO fbapps");
                }
                this.outerSdk.supportedLanguages = ConfigParser.parseLanguages(languages);
                RalbetecGameSDK.access$6800(this.outerSdk, languages);
                // The Start Game event is sent only when ga_id is non-empty, labelled with the app
                // name.
                if (!TextUtils.isEmpty(stringify)) {
                    this.outerSdk.networkHelper.sendGaEvent(stringify, new StringBuilder("Start Game ").append(SdkUtils.getAppName(this.outerSdk.activity)).toString());
                }
            } else {
                this.outerSdk.logger.trace(this.outerSdk.logTag, new StringBuilder("TRACK:").append(checkinResponse.toString()).toString());
                // Error codes 1 and 401 clear the session and retry instead of showing a toast.
                if (errorCode == 1 || errorCode == 401) {
                    this.outerSdk.logger.info("RalbetecSDK", "token is invalid or expired");
                    Log.i(this.outerSdk.logTag, "Manual reset");
                    this.outerSdk.clearSessionAndRetry(this.outerSdk.activity);
                    return;
                }
                // If message is absent, getString throws, the catch below handles it, and no toast
                // appears.
                Toast.makeText(this.outerSdk.activity, checkinResponse.getString("message"), 0).show();
            }
        } catch (JSONException e4) {
            e4.printStackTrace();
            Log.i("RalbetecGameSDK", "JSONTrack Error");
        }
    }

    @Override
    public final void onResponse(Object response) {
        // The cast throws ClassCastException if the payload is not a JSONObject.
        handleCheckinResponse((JSONObject ) response);
    }
}
