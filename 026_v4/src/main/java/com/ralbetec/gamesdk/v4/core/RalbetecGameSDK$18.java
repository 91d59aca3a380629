/*
 * Applies the server configuration reply. The loading dialog is dismissed first. When status is
 * true and error_code is 0, the data object is read in a fixed order. A pending app update stops
 * everything else by opening the update link. Otherwise payment URLs, pirate id, payment methods
 * and config, languages, the log switch and the tracking id are stored and pushed into the outer
 * SDK's controllers, and tracking starts when a tracking id exists. An error_code of 1 clears data
 * and sends the registration again; any other failure shows the server message, and a parse
 * failure shows a generic error.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.FileStorage;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response listener of the configuration request.
 */
final class RalbetecGameSDK$18 implements Response.Listener {
    /**
     * Private helper that runs the same steps as onResponse on a reply already typed as
     * JSONObject.
     */
    private void __onResponse(JSONObject response) {
        // The dialog is dismissed only while the activity is still running, because a dialog
        // cannot be dismissed safely once its activity has gone.
        if (RalbetecGameSDK.loadingDialog != null
                && RalbetecGameSDK.loadingDialog.isShowing() && this$0.isActivityRunning()) {
            RalbetecGameSDK.loadingDialog.dismiss();
        }
        JSONArray languages;
        String gaid;
        try {
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            if (status && errorCode == 0) {
                // configLoaded is set before any field of data is read, so it stays true even when
                // a later field is missing and the catch block runs.
                this$0.configLoaded = true;
                JSONObject data = response.getJSONObject("data");

                // app update info
                JSONObject updateInfo = data.getJSONObject("update");
                // Only exactly 1 counts as an update; 0, 2 or any other value goes on to the
                // normal setup.
                boolean isUpdate = (updateInfo.getInt("is_update") == 1);
                if (isUpdate) {
                    // The inner try returns on a bad link without reaching the outer catch, so no
                    // generic error toast is shown in the update case.
                    try {
                        String apkUrl = updateInfo.getString("link");
                        if (!TextUtils.isEmpty(apkUrl)) {
                            Intent browserIntent = new Intent(
                                    Intent.ACTION_VIEW);
                            browserIntent.setData(Uri
                                    .parse(apkUrl));
                            this$0.context.startActivity(browserIntent);
                            Toast.makeText(
                                    this$0.context,
                                    this$0.resourceManager.getString("com_ralbetec_update_notice"),
                                    Toast.LENGTH_LONG).show();
                            // Every return in this branch skips all storage below, so the payment
                            // URLs, languages and tracking settings from earlier runs are left as
                            // they were.
                            return;
                        }
                        // An empty link is only logged, and the setup is still skipped.
                        this$0.windowController.log("RalbetecGameSDK",
                                "Got notice update but link is invalid.");
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                // payment_url and pirate_id are required; if one is missing, the rest of the setup
                // is abandoned and only the values stored before it remain.
                String paymentUrl = data.getString("payment_url");
                this$0.storageController.setPaymentUrl(paymentUrl);
                this$0.storageController.setPirateId(data.getString("pirate_id"));
                this$0.windowController.log("SDK",
                        "got pid:" + data.getString("pirate_id"));
                // pirate_id is read again here, so the field, storage and the tracking controller
                // all get the same value.
                this$0.pirateId = data.getString("pirate_id");
                this$0.gaController.setPirateId(this$0.pirateId);
                String configUrl = "";
                if (data.has("payment_config_url")) {
                    configUrl = data.getString("payment_config_url");
                    // The field is overwritten from the fresh URL before configParams is appended,
                    // so repeated config replies do not stack the parameters. Example:
                    // payment_config_url "A" with configParams "B" gives "AB".
                    this$0.paymentConfigUrl = configUrl;
                    // configParams is built only once, the first time it is empty, and then
                    // reused.
                    if (TextUtils.isEmpty(this$0.configParams)) {
                        this$0.buildConfigParams();
                    }
                    this$0.paymentConfigUrl += this$0.configParams;
                    this$0.storageController.setPaymentConfigUrl(this$0.paymentConfigUrl);
                    this$0.windowController.info("System", "sys:" + this$0.paymentConfigUrl);
                } else {
                    // Without payment_config_url, the error is only logged and paymentConfigUrl
                    // keeps its earlier value.
                    this$0.windowController
                            .error("Track", "NO CONFIG URL FOUND");
                }

                // get app identify
                if (data.has("app_identify")) {
                    this$0.windowController.log("RalbetecGameSDK",
                            "ai:" + data.getString("app_identify"));
                }

                // payment method
                JSONArray paymentMethod = data.getJSONArray("payment_method");
                this$0.windowController.log("paymentMethod",
                        "paymentMethod:" + paymentMethod.toString());
                // languages, location, payment_config and ga_id are required; if any one is
                // missing, no value from the store block below is written.
                languages = data.getJSONArray("languages");
                JSONObject location;
                String countryCode = "VN";
                // the location's country code is only read; "VN" is what gets stored
                if (!data.getString("location").equalsIgnoreCase("false")) {
                    location = data.getJSONObject("location");
                    location.getString("countrycode");
                }

                JSONArray paymentConfig = data.getJSONArray("payment_config");
                gaid = data.getString("ga_id");
                // A debug value of 1 turns logging on. Any other value writes "enableLog:false1"
                // and a missing key writes "enableLog:false2", so the logs tell the two cases
                // apart.
                if (data.has("debug")) {
                    if (data.getInt("debug") == 1) {
                        this$0.storageController.setLogEnabled(true);
                        Log.i("enableL", "enableLog:true");
                        // The full reply is written out only after logging has been turned on.
                        this$0.windowController.debug(this$0.TAG,
                                "TRACK:" + response.toString());
                    } else {
                        this$0.storageController.setLogEnabled(false);
                        Log.i("enableL", "enableLog:false1");
                    }
                } else {
                    this$0.storageController.setLogEnabled(false);
                    Log.i("enableL", "enableLog:false2");
                }
                // All five stores run after every read above has succeeded, so a parse failure
                // earlier leaves the previous run's values in place.
                this$0.storageController.setCountryCode(countryCode);
                this$0.storageController.setGaId(gaid);
                this$0.storageController.setPaymentMethods(paymentMethod.toString());
                this$0.storageController.setPaymentConfig(paymentConfig.toString());
                this$0.storageController.setLanguages(languages.toString());
                // Languages are applied only after they have been stored.
                this$0.applyLanguages(languages);
                if (!TextUtils.isEmpty(gaid)) {
                    // An empty ga_id skips tracking; both branches end the handling here.
                    this$0.gaController.startTracking(gaid,
                            "Start Game " + FileStorage.getAppName(this$0.context));
                    return;
                }
                return;
            } else {
                this$0.windowController.debug(this$0.TAG,
                        "TRACK:" + response.toString());
                // Only error_code 1 clears the stored data; the registration id is read after
                // clearData, so it is whatever clearData left in storage.
                if (errorCode == 1) {
                    // token expired
                    this$0.windowController.log("RalbetecSDK",
                            "token is invalid or expired");
                    this$0.clearData(this$0.context);
                    String oldRegId = this$0.storageController.getString(
                            "registration_id", "");
                    // send registration id
                    this$0.gaController.sendRegistration("CLTTRT", oldRegId, this$0.androidId,
                            this$0.getDeviceName(), this$0.getOsVersion());
                } else {
                    // If the reply has no message, this throws into the catch block, which shows
                    // the generic error toast instead.
                    Toast.makeText(this$0.context, response.getString("message"),
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
        } catch (JSONException e2) {
            languages = null;
            gaid = null;
            e2.printStackTrace();
            // The duration 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(this$0.context, this$0.resourceManager.getString("com_ralbetec_error"), 0).show();
            return;
        }
    }

    /**
     * Outer SDK instance whose controllers, context and fields are read and updated by this
     * listener.
     */
    final RalbetecGameSDK this$0;

    RalbetecGameSDK$18(RalbetecGameSDK this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onResponse(Object response) {
        // A reply that is not a JSONObject throws a ClassCastException here, before the dialog is
        // dismissed.
        JSONObject response2 = (JSONObject) response;
        if (RalbetecGameSDK.loadingDialog != null
                && RalbetecGameSDK.loadingDialog.isShowing() && this$0.isActivityRunning()) {
            RalbetecGameSDK.loadingDialog.dismiss();
        }
        JSONArray languages;
        String gaid;
        try {
            boolean status = response2.getBoolean("status");
            int errorCode = response2.getInt("error_code");
            // Success needs both conditions. Example: status true with error_code 2 takes the
            // failure branch, which shows a toast.
            if (status && errorCode == 0) {
                this$0.configLoaded = true;
                JSONObject data = response2.getJSONObject("data");

                // app update info
                JSONObject updateInfo = data.getJSONObject("update");
                boolean isUpdate = (updateInfo.getInt("is_update") == 1);
                if (isUpdate) {
                    try {
                        String apkUrl = updateInfo.getString("link");
                        if (!TextUtils.isEmpty(apkUrl)) {
                            Intent browserIntent = new Intent(
                                    Intent.ACTION_VIEW);
                            browserIntent.setData(Uri
                                    .parse(apkUrl));
                            // The update link opens in whichever app handles ACTION_VIEW, and a
                            // notice toast follows.
                            this$0.context.startActivity(browserIntent);
                            Toast.makeText(
                                    this$0.context,
                                    this$0.resourceManager.getString("com_ralbetec_update_notice"),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        this$0.windowController.log("RalbetecGameSDK",
                                "Got notice update but link is invalid.");
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                String paymentUrl = data.getString("payment_url");
                this$0.storageController.setPaymentUrl(paymentUrl);
                this$0.storageController.setPirateId(data.getString("pirate_id"));
                this$0.windowController.log("SDK",
                        "got pid:" + data.getString("pirate_id"));
                // The pirate id goes to storage, to the SDK field and to the tracking controller,
                // in that order.
                this$0.pirateId = data.getString("pirate_id");
                this$0.gaController.setPirateId(this$0.pirateId);
                String configUrl = "";
                if (data.has("payment_config_url")) {
                    configUrl = data.getString("payment_config_url");
                    this$0.paymentConfigUrl = configUrl;
                    if (TextUtils.isEmpty(this$0.configParams)) {
                        this$0.buildConfigParams();
                    }
                    // Storage keeps the URL with the parameters already appended, not the raw
                    // payment_config_url.
                    this$0.paymentConfigUrl += this$0.configParams;
                    this$0.storageController.setPaymentConfigUrl(this$0.paymentConfigUrl);
                    this$0.windowController.info("System", "sys:" + this$0.paymentConfigUrl);
                } else {
                    this$0.windowController
                            .error("Track", "NO CONFIG URL FOUND");
                }

                // get app identify
                if (data.has("app_identify")) {
                    // app_identify is only logged, never stored.
                    this$0.windowController.log("RalbetecGameSDK",
                            "ai:" + data.getString("app_identify"));
                }

                // payment method
                JSONArray paymentMethod = data.getJSONArray("payment_method");
                this$0.windowController.log("paymentMethod",
                        "paymentMethod:" + paymentMethod.toString());
                languages = data.getJSONArray("languages");
                JSONObject location;
                String countryCode = "VN";
                // the location's country code is only read; "VN" is what gets stored
                if (!data.getString("location").equalsIgnoreCase("false")) {
                    location = data.getJSONObject("location");
                    // countrycode must exist when location is an object, or the parse fails, even
                    // though its value is not kept.
                    location.getString("countrycode");
                }

                JSONArray paymentConfig = data.getJSONArray("payment_config");
                gaid = data.getString("ga_id");
                if (data.has("debug")) {
                    if (data.getInt("debug") == 1) {
                        this$0.storageController.setLogEnabled(true);
                        Log.i("enableL", "enableLog:true");
                        this$0.windowController.debug(this$0.TAG,
                                "TRACK:" + response2.toString());
                    } else {
                        this$0.storageController.setLogEnabled(false);
                        Log.i("enableL", "enableLog:false1");
                    }
                } else {
                    this$0.storageController.setLogEnabled(false);
                    Log.i("enableL", "enableLog:false2");
                }
                // The country code stored is always the fixed default set above.
                this$0.storageController.setCountryCode(countryCode);
                this$0.storageController.setGaId(gaid);
                this$0.storageController.setPaymentMethods(paymentMethod.toString());
                this$0.storageController.setPaymentConfig(paymentConfig.toString());
                this$0.storageController.setLanguages(languages.toString());
                this$0.applyLanguages(languages);
                if (!TextUtils.isEmpty(gaid)) {
                    this$0.gaController.startTracking(gaid,
                            "Start Game " + FileStorage.getAppName(this$0.context));
                    return;
                }
                return;
            } else {
                this$0.windowController.debug(this$0.TAG,
                        "TRACK:" + response2.toString());
                // The token-expired case does not show a toast; it only clears data and sends the
                // registration again.
                if (errorCode == 1) {
                    // token expired
                    this$0.windowController.log("RalbetecSDK",
                            "token is invalid or expired");
                    this$0.clearData(this$0.context);
                    String oldRegId = this$0.storageController.getString(
                            "registration_id", "");
                    // send registration id
                    this$0.gaController.sendRegistration("CLTTRT", oldRegId, this$0.androidId,
                            this$0.getDeviceName(), this$0.getOsVersion());
                } else {
                    Toast.makeText(this$0.context, response2.getString("message"),
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
        } catch (JSONException e2) {
            languages = null;
            gaid = null;
            e2.printStackTrace();
            // This generic error also covers a missing message in the failure branch.
            Toast.makeText(this$0.context, this$0.resourceManager.getString("com_ralbetec_error"), 0).show();
            return;
        }
    }
}
