/*
 * Handles the device-check reply and picks a login path from it. A failed check or a non-zero
 * error code opens the login screen with the configured login methods. On success, the parsed list
 * of users decides: none opens the login screen, one is saved and announced at once, and several
 * are offered in a selection dialog whose click saves the chosen user. Saving writes the user to
 * preferences and to a session.sdk file, then broadcasts a login-success intent.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.android.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceCheckListener implements Response.Listener<JSONObject> {
	final RalbetecGameSDK sdk;

	DeviceCheckListener(RalbetecGameSDK sdk) {
	    this.sdk = sdk;
	}

	private void handleDeviceCheck(JSONObject response) {
		sdk.logger.debug(sdk.logTag, response.toString());
		try {
			// getBoolean and getInt throw if status or error_code is missing; the catch only
			// prints, so no login path runs then.
			boolean status = response.getBoolean("status");
			int errorCode = response.getInt("error_code");
			if ((status) && (errorCode == 0)) {
				// success
				if (!TextUtils.isEmpty(sdk.trackingKey)) {
					sdk.networkHelper.sendAnalyticsEvent(sdk.trackingKey, "check device success");
				}
				// users known for this device
				List<RalbetecUserLoginResult> loginResults = SdkResponseParser.parseLoginResultList(response);
				if (loginResults.size() == 0) {
					Bundle bundle = new Bundle();
	                bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.config.getLoginMethods());
	                sdk.openLoginScreen(bundle);
				} else if (loginResults.size() == 1) {
					// With a single known user, that user is logged in without asking.
					RalbetecUserLoginResult user = loginResults.get(0);
					sdk.preferences.saveLoginResult(user);
					SdkUtils.saveToFile(SdkResponseParser.loginResultToJson(user), sdk.activity.getPackageName(), "session.sdk");
					Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
					Bundle bundle = new Bundle();
					bundle.putParcelable("com.ralbetec.gamesdk.user", user);
					intent.putExtras(bundle);
					// setPackage limits the broadcast to the host app's own package.
					intent.setPackage(sdk.activity.getPackageName());
					sdk.activity.sendBroadcast(intent);
				} else {
					// The dialog is kept in sdk.alertDialog because the click handler dismisses it
					// through that field after saving.
					sdk.alertDialog = AlertDialogManager.showUserSelectionDialog(sdk.activity, true, loginResults,
							sdk.networkHelper, new AdapterView.OnItemClickListener() {
								@Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    RalbetecUserLoginResult user = (RalbetecUserLoginResult) parent.getItemAtPosition(position);
                                    sdk.preferences.saveLoginResult(user);
                                    SdkUtils.saveToFile(SdkResponseParser.loginResultToJson(user), sdk.activity.getPackageName(), "session.sdk");
                                    Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                                    Bundle bundle = new Bundle();
                                    // Unlike the single-user path, this intent carries the package
                                    // name as an extra and no user parcel, and has no target
                                    // package set.
                                    bundle.putString("pkgn", sdk.activity.getPackageName());
                                    intent.putExtras(bundle);
                                    sdk.activity.sendBroadcast(intent);
                                    sdk.alertDialog.dismiss();
								}
							});
				}
			} else {
				Bundle bundle = new Bundle();
                bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", sdk.config.getLoginMethods());
                sdk.openLoginScreen(bundle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
    public void onResponse(JSONObject response) {
		handleDeviceCheck(response);
	}
}
