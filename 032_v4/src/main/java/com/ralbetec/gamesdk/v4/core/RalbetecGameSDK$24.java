/*
 * Handles a failed startup request. It clears initialized and isTracking, dismisses the shared
 * progress dialog and falls back on stored settings. The payment config URL is restored from
 * preferences, with a toast when none is stored. Country, ga_id and payment methods are then
 * filled from the cached "track.sdk" file, or from fixed defaults when that file is empty.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

final class RalbetecGameSDK$24
implements Response.ErrorListener {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$24(RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.sdk.initialized = false;
        this.sdk.isTracking = false;
        if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing() && this.sdk.isActivityRunning()) {
            RalbetecGameSDK.progressDialog.dismiss();
        }
        // The URL saved by an earlier successful reply is reused; an empty one only triggers the
        // toast and log, and the method continues.
        this.sdk.paymentConfigUrl = this.sdk.preferences.getPaymentConfigUrl();
        if (TextUtils.isEmpty(this.sdk.paymentConfigUrl)) {
            Toast.makeText(this.sdk.activity, this.sdk.stringHelper.getString("com_ralbetec_error_occur"), 1).show();
            this.sdk.logger.info("RalbetecGameSDK", "RalbetecGameSDK:Config URL is empty in trackerror case.");
        }
        try {
            String cached = SdkUtils.readFile(this.sdk.activity.getPackageName(), "track.sdk");
            if (TextUtils.isEmpty(cached)) {
                // With no cache, the country is "vn", ga_id is cleared and a fixed list of payment
                // methods is stored, so tracking is not started.
                this.sdk.preferences.setCountryCode("vn");
                this.sdk.preferences.setGaId("");
                this.sdk.preferences.setPaymentMethods("[\"PAYMENT_SMS\",\"PAYMENT_CARD\",\"PAYMENT_PAYPAL\",\"PAYMENT_EWALLET\",\"PAYMENT_UNIPIN\",\"PAYMENT_INTERNET_BANKING\",\"PAYMENT_APPLE\",\"PAYMENT_GOOGLE_PLAY\"]");
                this.sdk.logger.info("tError", "Fix allowed method for testing");
            } else {
                // The cache must hold a whole reply wrapped in data, with location as an object; a
                // cached location of false throws, and the catch leaves earlier preferences as
                // they were.
                JSONObject data = new JSONObject(cached).getJSONObject("data");
                JSONArray paymentMethods = data.getJSONArray("payment_method");
                String countryCode = data.getJSONObject("location").getString("countrycode");
                String gaId = data.getString("ga_id");
                this.sdk.preferences.setCountryCode(countryCode);
                this.sdk.preferences.setGaId(gaId);
                this.sdk.preferences.setPaymentMethods(paymentMethods.toString());
                if (!TextUtils.isEmpty(gaId)) {
                    this.sdk.networkHelper.startTracking(gaId, "Start Game " + SdkUtils.getAppLabel(this.sdk.activity));
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        error.printStackTrace();
    }

}
