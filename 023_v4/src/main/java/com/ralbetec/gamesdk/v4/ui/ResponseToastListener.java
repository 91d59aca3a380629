/*
 * On a true status, starts device removal through apiClient.removeDevice and dismisses the given
 * dialog. In either case it then shows the server message as a long toast.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseToastListener implements Response.Listener<JSONObject> {
	final BaseSDKActivty activity;

	private final Dialog dialog;

	ResponseToastListener(BaseSDKActivty parentActivity, Dialog dialog) {
		this.activity = parentActivity;
		this.dialog = dialog;
	}

	@Override
	public void onResponse(JSONObject response) {
		activity.logger.debug(activity.tag, response.toString());
		try {

			boolean responseStatus = response
					.getBoolean("status");
			if (responseStatus) {
				// Shows the progress dialog only if it exists and is not already showing.
				if (activity.progressDialog != null
						&& !activity.progressDialog.isShowing()) {
					activity.progressDialog.show();
				}
				activity.apiClient.removeDevice(
						activity.preferencesHelper.getAccessToken(), 0,
						activity.removeDeviceListener(dialog),
						activity.removeDeviceErrorListener());
				// Unlike RemoveResponseListener, dialog is not null-checked here, so a true status
				// needs a non-null dialog.
				dialog.dismiss();
			}

			String message = response.getString("message");
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
