/*
 * Volley success listener for an update-check reply: it logs the reply and stops unless both the
 * outer and the data-level status are true. It then parses the update block and shows a promo
 * dialog for a known update type, gated by the SDK's daily-prompt check.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.JsonListParser;
import com.ralbetec.gamesdk.v4.model.PromoConfig;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$11 implements Response.Listener<JSONObject> {
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$11(final RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }

    private void handleUpdateCheck(final JSONObject object) {
        this.sdk.logger.log(this.sdk.logTag, new StringBuilder(String.valueOf(object.toString())).toString());
        try {
            // getBoolean throws JSONException if status is missing; the catch below swallows it,
            // so nothing further happens.
            if (!object.getBoolean("status")) {
                return;
            }
            if (!TextUtils.isEmpty(this.sdk.cachedUserToken)) {
                this.sdk.api.report(this.sdk.cachedUserToken, "check update success");
            }
            final JSONObject jsonObject = object.getJSONObject("data");
            // A missing inner status counts as false, unlike the outer one, so its absence ends
            // the handler quietly without an exception.
            boolean status = false;
            if (jsonObject.has("status")) {
                status = jsonObject.getBoolean("status");
            }
            if (!status) {
                return;
            }
            final PromoConfig promoConfig = JsonListParser.parseUpdate(jsonObject.getJSONObject("update"));
            SharedPreferences.Editor editor;
            // Both known types take the same path; any other type, including a null one, sets the
            // neverShowUpdate flag instead of showing a dialog.
            if (TextUtils.equals(promoConfig.getType(), "force_update")) {
                if (this.sdk.shouldShowDailyPrompt()) {
                    this.sdk.showPromoDialog(promoConfig);
                }
            } else if (TextUtils.equals(promoConfig.getType(), "normal_update")) {
                if (this.sdk.shouldShowDailyPrompt()) {
                    this.sdk.showPromoDialog(promoConfig);
                }
            } else {
                // Unknown update type: stop prompting for updates
                editor = this.sdk.activity.getApplicationContext().getSharedPreferences("com.ralbetec.gamesdk.pref", 0).edit();
                editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
                // commit writes synchronously on the calling thread, unlike apply.
                editor.commit();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleUpdateCheck(response);
    }
}
