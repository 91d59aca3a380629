/*
 * Handles the init response. The loading dialog is closed first. If status is true and error_code
 * is 0, the SDK is marked as initialised. It then either opens the update link and stops, or
 * stores the payment URL, pirate id, config URL, payment methods, payment config, languages, GA id
 * and debug flag, and tracks a game start. A failure clears the stored data for error code 1; any
 * other failure shows the server message.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Xử lý response nhận được khi init --> lưu các thông tin như payment url, config url..., cũng mở
 *  link update nếu có cần update.
 */
final class RalbetecGameSDK$16 implements Response.Listener {

    final RalbetecGameSDK sdk;
	RalbetecGameSDK$16(final RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}
	
	/**
	 * The response must carry status and error_code. A missing key here, or any required key under
	 * data, throws a JSONException, which is caught at the end with a generic error toast.
	 */
	private void handleInitResponse(JSONObject jsonObj) {
		JSONArray payment_msgs;
        JSONObject data;
        JSONObject dataLocation;
        boolean status;
        try {
            if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && sdk.isActivityRunning()) {
                RalbetecGameSDK.loadingDialog.dismiss();
            }
            status = jsonObj.getBoolean("status");
            final int errCode = jsonObj.getInt("error_code");
            if (status && errCode == 0) {
                // This is set as soon as the server accepts the request, even when the update
                // branch below returns without storing anything.
                sdk.inited = true;
                //success
                data = jsonObj.getJSONObject("data");
                //Check update.
                final JSONObject update = data.getJSONObject("update");
                final int isUpdate = update.getInt("is_update"); //1==hasUpdate
                // Any is_update value other than 1 goes on to the normal setup. With 1, the method
                // returns whether or not the link opens, so payment and language data are not
                // refreshed.
                if (isUpdate == 1) {
                    //Hiển thị thông điệp thông báo có update mới.
                    try {
                        String uLink = update.getString("link");
                        if (!TextUtils.isEmpty(uLink)) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(uLink));
                            sdk.context.startActivity(browserIntent);
                            Toast.makeText(
                                    sdk.context,
                                    sdk.stringDatabase.getString("com_ralbetec_update_notice"),
                                    Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            Log.e("RalbetecGameSDK", "Got notice update but link is invalid.");
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    // This is reached when the link is empty or its key is missing; setup still
                    // stops here.
                    return;
                }
                //No update.
                String paymentUrl = data.getString("payment_url");
                sdk.preferences.savePaymentUrl(paymentUrl);
                sdk.preferences.savePirateId(data.getString("pirate_id"));
                Log.e("SDK", "got pid:" + data.getString("pirate_id"));
                sdk.pirateId = data.getString("pirate_id");
                sdk.apiClient.setPirateId(sdk.pirateId);

                if (data.has("payment_config_url")) {
                    sdk.configUrl = data.getString("payment_config_url");
                    // The API key is loaded first when the field is empty, because it is appended
                    // to the URL. For example, payment_config_url "P" and key "K" give a stored
                    // config URL of "PK".
                    if (TextUtils.isEmpty(sdk.apiKey)) {
                        sdk.loadApiKey();
                    }
                    sdk.configUrl = sdk.configUrl + sdk.apiKey;
                    sdk.preferences.saveConfigUrl(sdk.configUrl);
                    Log.i("System", "sys:" + sdk.configUrl);
                } else {
                    sdk.logger.e("Track", "NO CONFIG URL FOUND");
                }

                if (data.has("app_identify")) {
                    Log.e("RalbetecGameSDK", "ai:" + data.getString("app_identify"));
                }

                payment_msgs = data.getJSONArray("payment_method");
                Log.e("paymentMethod", "paymentMethod:" + payment_msgs.toString());
                JSONArray paymentjsonArray = null;
                JSONArray langArr = data.getJSONArray("languages");
                // Mã quốc gia luôn là VN; countrycode chỉ được đọc, không được dùng.
                String countryCode = "VN";
                // The location field may be the literal false. Any other value is read as an
                // object, so a string other than false throws and ends in the error toast.
                if (!data.getString("location").equalsIgnoreCase("false")) {
                    dataLocation = data.getJSONObject("location");
                    dataLocation.getString("countrycode");
                }
                paymentjsonArray = data.getJSONArray("payment_config");
                final String gaId = data.getString("ga_id");
                int debugMode = 0;
                // Only debug equal to 1 turns debug mode on; 0, any other number, or an absent key
                // turns it off.
                if (data.has("debug")) {
                    debugMode = data.getInt("debug");
                    if (debugMode == 1) {
                        sdk.preferences.setDebugMode(true);
                        sdk.logger.d(sdk.tag, "TRACK:" + jsonObj.toString());
                    } else {
                        sdk.preferences.setDebugMode(false);
                    }
                } else {
                    sdk.preferences.setDebugMode(false);
                }
                // These writes run only after every required key has been read. A missing key
                // above therefore leaves the earlier methods, config, languages and GA id in
                // place, while the payment URL, pirate id and config URL are already saved.
                sdk.preferences.saveCountryCode(countryCode);
                sdk.preferences.saveGaId(gaId);
                sdk.preferences.savePaymentMethods(payment_msgs.toString());
                sdk.preferences.savePaymentConfig(paymentjsonArray.toString());
                sdk.preferences.saveLanguages(langArr.toString());
                sdk.setPresentLanguage(langArr);
				if (!TextUtils.isEmpty(gaId)) {
					// A start event is sent only when the server returns a non-empty GA id.
					sdk.apiClient.trackEvent(gaId, "Start Game " + AppUtils.getAppName(sdk.context));
				}
				return;
            } else {
                sdk.logger.d(sdk.tag, "TRACK:" + jsonObj.toString());
                // Error code 1 clears the stored data and sends the startup log with the stored
                // registration id. Any other failure, including a true status with a non-zero
                // code, shows the server message.
                if (errCode == 1) {
                    //invalid token or outdated
                    Log.e("RalbetecSDK", "token is invalid or expired");
                    sdk.clearData(sdk.context);
                    final String gcmRegId = sdk.preferences.getString("registration_id", "");
                    sdk.apiClient.sendLog("CLTTRT", gcmRegId, sdk.clientId, sdk.gaId, sdk.logPirateId);
                } else {
                    Toast.makeText(sdk.context, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException je) {
        	// The loading dialog was already dismissed at the start, so only the generic error
        	// string is shown.
        	je.printStackTrace();
            Toast.makeText(
                    sdk.context,
                    sdk.stringDatabase.getString("com_ralbetec_error"),
                    Toast.LENGTH_SHORT).show();
        }
	}
	
	@Override
	public final void onResponse(final Object response) {
		this.handleInitResponse((JSONObject)response);
	}
}
