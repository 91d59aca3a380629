/*
 * Handles a failed network request. It clears the SDK's check-in and tracking flags and closes the
 * shared progress dialog. It then restores country code, analytics id and payment methods into
 * preferences from a cached track response, or writes fixed defaults when no cache exists. Parse
 * failures are printed and swallowed.
 */
package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.AppHelper;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

final class RalbetecGameSDK$24 implements Response.ErrorListener {
    final /* synthetic */ RalbetecGameSDK this$0;
    RalbetecGameSDK$24(final RalbetecGameSDK ralbetecGameSDK) {
        this.this$0 = ralbetecGameSDK;
    }
    @Override
    public final void onErrorResponse(final VolleyError error) {
        // Both flags are cleared before anything else, so they stay false even when the cache
        // parsing below throws.
        this.this$0.checkedIn = false;
        this.this$0.trackInProgress = false;
        // The dialog is dismissed only while the activity is still running, so a finished
        // activity's window is not touched.
        if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing() && this.this$0.isActivityRunning()) {
            RalbetecGameSDK.progressDialog.dismiss();
        }
        // The URL is reloaded from preferences. An empty value is only logged, and the method
        // carries on.
        this.this$0.paymentConfigUrl = this.this$0.prefs.getPaymentConfigUrl();
        if (TextUtils.isEmpty((CharSequence)this.this$0.paymentConfigUrl)) {
            Log.w("RalbetecGameSDK", "RalbetecGameSDK:Config URL is empty in trackerror case.");
        }
        try {
            final String cachedTrack = AppHelper.readCache(this.this$0.activity.getPackageName(), "track.sdk");
            if (!TextUtils.isEmpty((CharSequence)cachedTrack)) {
                // All keys are read before any preference is written, so a missing key throws and
                // leaves all three settings unchanged.
                final JSONObject jsonObject = new JSONObject(cachedTrack).getJSONObject("data");
                final JSONArray paymentMethods = jsonObject.getJSONArray("payment_method");
                final String countryCode = jsonObject.getJSONObject("location").getString("countrycode");
                final String gaId = jsonObject.getString("ga_id");
                this.this$0.prefs.setCountryCode(countryCode);
                this.this$0.prefs.setGaId(gaId);
                this.this$0.prefs.setPaymentMethods(paymentMethods.toString());
                // The event is sent only for a non-empty id, named "Start Game " followed by the
                // app name.
                if (!TextUtils.isEmpty((CharSequence)gaId)) {
                    this.this$0.requestManager.sendGaEvent(gaId, "Start Game " + AppHelper.getAppName(this.this$0.activity));
                }
            }
            else {
                // no cached check-in response: fall back to default settings
                this.this$0.prefs.setCountryCode("vn");
                this.this$0.prefs.setGaId("");
                this.this$0.prefs.setPaymentMethods("[\"PAYMENT_SMS\",\"PAYMENT_CARD\",\"PAYMENT_PAYPAL\",\"PAYMENT_EWALLET\",\"PAYMENT_UNIPIN\",\"PAYMENT_INTERNET_BANKING\",\"PAYMENT_APPLE\",\"PAYMENT_GOOGLE_PLAY\"]");
                this.this$0.logger.info("tError", "Fix allowed method for testing");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // The Volley error is printed whether or not the cache step failed.
        error.printStackTrace();
    }
}
