/*
 * Handles the JSON reply of a check-in request for the enclosing SDK object, whose fields it reads
 * and writes directly. On success it saves the raw reply to a file. It then either opens an update
 * link and stops, or stores the payment, country, language, analytics and logging settings, starts
 * loading the payment config, decides whether to init the SDK or show login, reports which listed
 * apps are installed, and loads languages. On failure, codes 1 and 401 reset the session and
 * retry, and other codes toast the server message.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$22
        implements Response.Listener {
    RalbetecGameSDK$22(RalbetecGameSDK ralbetecGameSDK) {
        owner = ralbetecGameSDK;
    }

    public final void onResponse(Object reponse) {
        JSONObject json = (JSONObject)reponse;
        // The dialog is dismissed only while it is showing and the activity is still running, so a
        // late reply leaves a finished activity's window alone.
        if(RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && owner.isActivityRunning())
            RalbetecGameSDK.loadingDialog.dismiss();
        // Set before any parsing, so it is set even when the reply is a failure or malformed.
        owner.isPaymentRetry = true;
        try {
            boolean status = json.getBoolean("status");
            int errorCode = json.getInt("error_code");
            // Both conditions are required, so status true with a nonzero code, or code 0 with
            // status false, falls to the failure branch.
            if(status && errorCode == 0) {
                owner.isInited = true;
                owner.logger.d("CF", json.toString());
                owner.logger.d("", "get checkin success..");
                JSONObject jsonObject = json.getJSONObject("data");
                JSONObject updateObj = jsonObject.getJSONObject("update");
                // The whole reply, not only "data", is written to track.sdk under the app's
                // package name.
                AppUtils.saveToFile(json.toString(), owner.currentActivity.getPackageName(), "track.sdk");
                // An update notice ends handling here, whether or not the link was usable, so none
                // of the payment, language or login steps run.
                if(updateObj.getInt("is_update") == 1) {
                    try {
                        String s = updateObj.getString("link");
                        if(!TextUtils.isEmpty(s)) {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(s));
                            owner.currentActivity.startActivity(intent);
                            Toast.makeText(owner.currentActivity, owner.stringHelper.getString("com_ralbetec_update_notice"), 1).show();
                        } else {
                            owner.logger.info("RalbetecGameSDK", "Got notice update but link is invalid.");
                        }
                    } catch(JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    return;
                }
                String paymentUrl = jsonObject.getString("payment_url");
                owner.preferencesHelper.setPaymentUrl(paymentUrl);
                owner.preferencesHelper.setPirateId(jsonObject.getString("pirate_id"));
                owner.logger.info("SDK", (new StringBuilder("got pid:")).append(jsonObject.getString("pirate_id")).toString());
                owner.pendingMessage = jsonObject.getString("pirate_id");
                owner.networkHelper.setPirateId(owner.pendingMessage);
                if(jsonObject.has("payment_config_url")) {
                    owner.configUrl = jsonObject.getString("payment_config_url");
                    // Metadata is loaded only when no API key is set yet, and the key is later
                    // sent with the installed-app feedback.
                    if(TextUtils.isEmpty(owner.apiKey))
                        owner.loadAppMetadata();
                    owner.preferencesHelper.setPaymentConfigUrl(owner.configUrl);
                    Log.i("System", (new StringBuilder("sys:")).append(owner.configUrl).toString());
                    // The config is requested only while it is not yet loaded and the URL is
                    // non-empty; its reply and errors go to the owner's config listeners.
                    if(!owner.isConfigLoaded && !TextUtils.isEmpty(owner.configUrl))
                        owner.networkHelper.requestPaymentConfig("GRCFGT", owner.configUrl, owner.createConfigListener(), owner.createConfigErrorListener());
                } else {
                    /*Log error*/
                    owner.logger.e("Track", "NO CONFIG URL FOUND");
                }
                if(jsonObject.has("app_identify"))
                    owner.logger.info("RalbetecGameSDK", (new StringBuilder("ai:")).append(jsonObject.getString("app_identify")).toString());
                //Payment
                JSONArray paymentMethod = jsonObject.getJSONArray("payment_method");
                owner.logger.info("paymentMethod", (new StringBuilder("paymentMethod:")).append(paymentMethod.toString()).toString());
                // A missing "languages", "payment_method" or "ga_id" throws to the outer catch,
                // which skips the saved settings, login and languages below even though the
                // payment URL and config request above already happened.
                JSONArray languages = jsonObject.getJSONArray("languages");
                String s2 = jsonObject.getString("location");
                String countryCode = "VN";
                // "location" is first read as a string; the literal "false" keeps the default
                // "VN", and anything else is read as an object holding "countrycode".
                if(!s2.equalsIgnoreCase("false")) {
                    countryCode = jsonObject.getJSONObject("location").getString("countrycode");
                    Log.i(owner.logTag, (new StringBuilder("code")).append(countryCode).toString());
                }
                //PaymentConfig
                JSONArray paymentConfig = new JSONArray();
                // A missing or non-array "payment_config" keeps the empty array, which is saved as
                // "[]".
                try {
                    paymentConfig = jsonObject.getJSONArray("payment_config");
                } catch(Exception e) {
                    /*May missing payment_config key*/
                }
                String gaKey = jsonObject.getString("ga_id");
                // Logging is enabled only when "debug" equals 1, and any other value or an absent
                // key disables it.
                if(jsonObject.has("debug")) {
                    if(jsonObject.getInt("debug") == 1) {
                        owner.preferencesHelper.setLogEnabled(true);
                        Log.i("enableL", "enableLog:true");
                    } else {
                        owner.preferencesHelper.setLogEnabled(false);
                        Log.i("enableL", "enableLog:false1");
                    }
                } else {
                    owner.preferencesHelper.setLogEnabled(false);
                    Log.i("enableL", "enableLog:false2");
                }
                owner.preferencesHelper.setCountryCode(countryCode);
                owner.preferencesHelper.setGaId(gaKey);
                owner.preferencesHelper.setPaymentMethods(paymentMethod.toString());
                Log.e("", "Allow:"+paymentMethod.toString());
                owner.preferencesHelper.setPaymentConfig(paymentConfig.toString());
                owner.preferencesHelper.setLanguages(languages.toString());
                if(jsonObject.has("require_active")) {
                    Log.e("", "has RA k");
                    // Stays 0 if "require_active" is not an int, which is treated as not requiring
                    // activation.
                    int canPlay = 0;
                    try {
                        canPlay = jsonObject.getInt("require_active");
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    // With auto login on and no user, the game proceeds when the device is
                    // activated or activation is not required. Otherwise it waits for payment and
                    // shows login, as when canPlay is 1 on a device that is not activated.
                    if(owner.autoShowLogin && !owner.isUserLoggedIn()) {
                        if(owner.preferencesHelper.isActivated() || canPlay != 1) {
                            if(!owner.isLoginPending) {
                                if(!owner.sdkButtonHidden)
                                    owner.isSdkButtonShown = true;
                                else
                                    owner.isSdkButtonShown = false;
                                // initSDK is posted to the UI thread, and it is skipped entirely
                                // while a login is pending.
                                owner.currentActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        owner.initSDK();
                                    }
                                });
                            }
                        } else {
                            owner.isWaitingPayment = true;
                            owner.showLoginIfNeed();
                        }
                    } else if(!owner.autoShowLogin && !owner.isUserLoggedIn() && !owner.preferencesHelper.isActivated() && canPlay == 1) {
                        // With auto login off, login is still shown when activation is required
                        // and the device is neither activated nor logged in, but without the
                        // payment-waiting flag.
                        owner.isWaitingPayment = false;
                        owner.showLoginIfNeed();
                    }
                } else {
                    Log.e("", "has no RA k");
                    // Without the key, activation is never checked; the SDK inits when auto login
                    // is on, no user is logged in and no login is pending.
                    if(owner.autoShowLogin && !owner.isUserLoggedIn() && !owner.isLoginPending) {
                        if(!owner.sdkButtonHidden)
                            owner.isSdkButtonShown = true;
                        else
                            owner.isSdkButtonShown = false;
                        owner.initSDK();
                    }
                }
                if(json.has("verify_apps")) {
                    JSONArray fbArray;
                    try {
                        fbArray = json.getJSONArray("verify_apps");
                        if(fbArray.length() > 0) {
                            String identify;
                            boolean isInstalled;
                            Log.e("RalbetecAdsSDK", fbArray.toString());
                            // Both strings are rebuilt from empty on each reply, so results from
                            // an earlier check-in do not carry over.
                            owner.packageId = "";
                            owner.lastLoginType = "";
                            for(int k = 0; k < fbArray.length(); k++) {
                                identify = fbArray.getJSONObject(k).getString("identify");
                                isInstalled = AppUtils.isAppInstalled(identify, owner.currentActivity.getPackageManager());
                                // True for every index but the last, so entries are
                                // comma-separated with no trailing comma. For entries a, b, c with
                                // only b installed, the result is "a,b,c" and "0,1,0", because
                                // index 2 fails 4 <= 3.
                                if(k + 2 <= fbArray.length()) {
                                    owner.packageId = owner.packageId+identify+",";
                                    if(isInstalled)
                                        owner.lastLoginType = owner.lastLoginType+"1,";
                                    else
                                        owner.lastLoginType = owner.lastLoginType+"0,";
                                } else {
                                    owner.packageId = owner.packageId+identify;
                                    if(isInstalled)
                                        owner.lastLoginType = owner.lastLoginType+"1";
                                    else
                                        owner.lastLoginType = owner.lastLoginType+"0";
                                }
                            }
                            // Empty only for a single entry with an empty identifier, and then no
                            // feedback is sent.
                            if(TextUtils.isEmpty(owner.packageId)) {

                            } else {
                                owner.logger.d("", "send feedback...");
                                owner.networkHelper.sendFeedback("FB_TAG", owner.apiKey, owner.packageId, owner.lastLoginType, owner.facebookSyncSuccessLsn, owner.facebookSyncFailedLsn);
                            }
                        } else {
                            Log.e("RalbetecAdsSDK", "default value is an empty array.");
                        }
                    } catch(JSONException e) {
                        // A JSON error in this block is caught here, so language loading and
                        // analytics below still run.
                        Log.e("RalbetecAdsSDK", "default value is not NULL value, maybe it is empty value");
                    }


                } else {
                    Log.i("", "has NO fbapps");
                }
                // Languages are parsed into the owner's list and also loaded, after the login
                // decision above.
                owner.supportedLanguages = JsonParser.parseLanguages(languages);
                owner.loadLanguageData(languages);
                if(!TextUtils.isEmpty(gaKey))
                    owner.networkHelper.sendAnalytics(gaKey, new StringBuilder("Start Game ").append(AppUtils.getAppName(owner.currentActivity)).toString());
            } else {
                owner.logger.warn(owner.logTag, (new StringBuilder("TRACK:")).append(json.toString()).toString());
                // The code logs these two codes as an invalid or expired token, then resets the
                // session for the current activity and retries the tracked payment.
                if(errorCode == 1 || errorCode == 401) {
                    owner.logger.info("RalbetecSDK", "token is invalid or expired");
                    Log.i(owner.logTag, "Manual reset");
                    owner.resetSession(owner.currentActivity);
                    owner.retryTrackedPayment();
                } else {
                    // Any other failure shows the server's "message" as a short toast, and a
                    // missing "message" throws to the catch below.
                    Toast.makeText(owner.currentActivity, json.getString("message"), 0).show();
                    return;
                }
            }
        } catch(JSONException e) {
            // Any JSON error not caught earlier ends handling with a log, and settings already
            // saved stay in place.
            e.printStackTrace();
            Log.i("RalbetecGameSDK", "JSONTrack Error");
        }
    }

    /**
     * The SDK object whose state this listener reads and changes.
     */
    final RalbetecGameSDK owner;
}
