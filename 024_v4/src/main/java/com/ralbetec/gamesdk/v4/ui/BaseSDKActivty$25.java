/*
 * Handles the tracking reply that sets up payment and display settings. On a true status with
 * error code 0 it saves the raw reply to a file, stores the payment URL, an id and a support
 * phone, and starts a config request when a config URL is given. It then stores the country,
 * payment methods, payment config, languages and the log switch. Other replies are logged, and
 * error code 1 or 401 resets the session. Fields are read in order, so if a required one is
 * missing, settings stored before it are kept and later ones are not.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.ViewUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BaseSDKActivty$25 implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;

    BaseSDKActivty$25(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");
            if ((status) && (errorCode == 0)) {
                Log.i("CF", "get cki success..");
                JSONObject data = response.getJSONObject("data");
                // throws a JSONException when the update block is missing
                data.getJSONObject("update");
                // The file is written before any later field is read, so it holds the full reply
                // even if a later read throws.
                ViewUtils.writeFile(response.toString(), this.activity.getPackageName(), "track.sdk");
                String paymentUrl = data.getString("payment_url");
                this.activity.preferences.setPaymentUrl(paymentUrl);
                this.activity.preferences.setPirateId(data.getString("pirate_id"));
                if (data.has("phone")) {
                    this.activity.preferences.setSupportPhone(data.getString("phone"));
                } else {
                    // Without a phone field, a fixed default number is stored.
                    this.activity.preferences.setSupportPhone("19000000");
                    Log.d("", "Phone support not available");
                }
                String pirateId = data.getString("pirate_id");
                this.activity.apiClient.setPirateId(pirateId);
                // The URL is stored and requested only when non-empty; an empty value is only
                // logged.
                if (data.has("payment_config_url")) {
                    String configUrl = data.getString("payment_config_url");
                    if (!TextUtils.isEmpty(configUrl))
                        this.activity.preferences.setPaymentConfigUrl(configUrl);
                    Log.i("System", "sys:" + configUrl);
                    if (!TextUtils.isEmpty(configUrl))
                        this.activity.apiClient.getConfig("GRCFGT", configUrl, BaseSDKActivty.createConfigSuccessListener(this.activity), BaseSDKActivty.createConfigErrorListener(this.activity));
                } else {
                    Log.e("Track", "NO CONFIG URL FOUND");
                }
                JSONArray paymentMethods = data.getJSONArray("payment_method");
                Log.i("paymentMethod", "paymentMethod:" + paymentMethods.toString());
                JSONArray languages = data.getJSONArray("languages");
                // getString also returns a nested object as text, so only the literal false keeps
                // the default country. For example, false gives VN, while an object with
                // countrycode TH gives TH; an object without countrycode throws.
                String location = data.getString("location");
                String countryCode = "VN";
                if (!location.equalsIgnoreCase("false")) {
                    countryCode = data.getJSONObject("location").getString("countrycode");
                    Log.i(this.activity.logTag, "code" + countryCode);
                }
                JSONArray paymentConfig = new JSONArray();
                // A missing or non-array payment config is caught here, leaving the empty array,
                // so the stored value is "[]".
                try {
                    paymentConfig = data.getJSONArray("payment_config");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SDK", "Invalid PMCF");
                }
                String gaId = data.getString("ga_id");
                // Only a debug value of exactly 1 turns logging on; 0, any other number or a
                // missing field turns it off.
                if (data.has("debug")) {
                    if (data.getInt("debug") == 1) {
                        this.activity.preferences.setLogEnabled(true);
                        Log.i("enableL", "enableLog:true");
                    } else {
                        this.activity.preferences.setLogEnabled(false);
                        Log.i("enableL", "enableLog:false1");
                    }
                } else {
                    this.activity.preferences.setLogEnabled(false);
                    Log.i("enableL", "enableLog:false2");
                }
                // These settings are stored only after every required field above has been read.
                this.activity.preferences.setCountryCode(countryCode);
                this.activity.preferences.setGaId(gaId);
                this.activity.preferences.setPaymentMethods(paymentMethods.toString());
                Log.e("", "Allow:" + paymentMethods.toString());
                this.activity.preferences.setPaymentConfig(paymentConfig.toString());
                this.activity.preferences.setLanguages(languages.toString());
                return;
            }
            // A false status with code 0 also lands here and ends in the message log below.
            RalbetecGameSDK.getInstance().log(this.activity.logTag, "TRACK:" + response.toString());
            // Code 1 or 401 resets the session instead of logging the message.
            if ((errorCode == 1) || (errorCode == 401)) {
                Log.e("RalbetecSDK", "token is invalid or expired");
                Log.i(this.activity.logTag, "Manual reset");
                RalbetecGameSDK.getInstance().resetSession(this.activity);
                return;
            }
            Log.e("CKIError", "" + response.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("GameSDK", "JSONTrack Error");
        }
    }
}
