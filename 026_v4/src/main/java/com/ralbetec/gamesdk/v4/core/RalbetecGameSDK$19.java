/*
 * Falls back when the configuration request fails. It marks the config as not loaded and not
 * tracked, dismisses the loading dialog, and restores paymentConfigUrl from storage, showing a
 * warning toast when nothing is stored. It then rebuilds the country code, tracking id and payment
 * methods from a cached "track.sdk" file, or from fixed defaults when that file is empty. Tracking
 * starts only from the cached file, and only when its ga_id is not empty.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.FileStorage;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Error listener of the configuration request.
 */
final class RalbetecGameSDK$19 implements Response.ErrorListener {
    final RalbetecGameSDK this$0;

    RalbetecGameSDK$19(RalbetecGameSDK this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        this$0.configLoaded = false;
        this$0.tracked = false;
        if (RalbetecGameSDK.loadingDialog != null
                && RalbetecGameSDK.loadingDialog.isShowing() && this$0.isActivityRunning()) {
            RalbetecGameSDK.loadingDialog.dismiss();
        }

        // The stored URL replaces the in-memory value, even one set earlier in this session.
        this$0.paymentConfigUrl = this$0.storageController.getPaymentConfigUrl();
        if (TextUtils.isEmpty(this$0.paymentConfigUrl)) {
            Toast.makeText(this$0.context,
                    this$0.resourceManager.getString("com_ralbetec_error_occur"),
                    Toast.LENGTH_LONG).show();
            this$0.windowController.log("RalbetecGameSDK",
                    "RalbetecGameSDK:Config URL is empty in trackerror case.");
        }

        try {
            // All reads from the cached file come before any store, so a malformed file throws
            // into the catch block and changes nothing in storage.
            String jsondata = FileStorage.readFile(
                    this$0.context.getPackageName(), "track.sdk");
            if (TextUtils.isEmpty(jsondata)) {
                // Defaults: country "vn" in lowercase, an empty tracking id (so tracking does not
                // start), and a fixed list of eight payment method names.
                this$0.storageController.setCountryCode("vn");
                this$0.storageController.setGaId("");
                this$0.storageController
                        .setPaymentMethods("[\"PAYMENT_SMS\",\"PAYMENT_CARD\",\"PAYMENT_PAYPAL\",\"PAYMENT_EWALLET\",\"PAYMENT_UNIPIN\",\"PAYMENT_INTERNET_BANKING\",\"PAYMENT_APPLE\",\"PAYMENT_GOOGLE_PLAY\"]");
                this$0.windowController.log("tError",
                        "Fix allowed method for testing");
            } else {
                JSONObject obj = new JSONObject(jsondata);
                JSONObject data = obj.getJSONObject("data");
                JSONArray paymentMethod = data.getJSONArray("payment_method");
                // In the cached file, location must be an object with countrycode, and that value
                // is the one stored.
                String countryCode = data.getJSONObject("location")
                        .getString("countrycode");
                String gaid = data.getString("ga_id");
                this$0.storageController.setCountryCode(countryCode);
                this$0.storageController.setGaId(gaid);
                this$0.storageController.setPaymentMethods(paymentMethod.toString());

                if (!TextUtils.isEmpty(gaid)) {
                    this$0.gaController.startTracking(gaid,
                            "Start Game " + FileStorage.getAppName(this$0.context));
                }
            }
        } catch (Exception e) {
            // Every failure, including a parse error or a missing key in the cached JSON, is
            // reduced to a stack trace.
            e.printStackTrace();
        }

        volleyError.printStackTrace();
    }
}
