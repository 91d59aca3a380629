/*
 * Handles the server's answer about removing a device by branching on error_code and status. Code
 * 2 asks the user through a dialog whether to upload data before removal. A true status with code
 * 0 confirms removal at once. Anything else shows the server message as a toast. Afterwards the
 * dialog given to the constructor is dismissed.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.callback.DialogActionCallback;
import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RemoveResponseListener implements Response.Listener<JSONObject> {

	final BaseSDKActivty activity;

	private final Dialog dialog;

	RemoveResponseListener(BaseSDKActivty parentActivity, Dialog dialog) {
		this.activity = parentActivity;
		this.dialog = dialog;
	}

	@Override
	public void onResponse(JSONObject response) {
		activity.logger.debug(activity.tag, response.toString());
		try {
			boolean checkDeviceResult = response.getBoolean("status");
			int errorCode = response.getInt("error_code");

			// Code 2 is tested first, so status does not matter for it.
			if (errorCode == 2) {
				// game cần luu data xuống device trước khi rời khỏi máy
				AlertDialogManager.showUpdateInfoBeforeRemove(activity,
						new DialogActionCallback() {

							@Override
							public void onUpdateAndRemoveClick(String data,
									Dialog dialog) {
								activity.progressDialog.show();
								activity.apiClient.updateInfoAndRemoveDevice(
										activity.updateInfoUrl,
										null,
										activity.preferencesHelper.getAccessToken(),
										data,
										activity.updateAndRemoveListener(dialog),
										activity.updateAndRemoveErrorListener());
							}

							@Override
							public void onRemoveClick(Dialog dialog) {
								activity.progressDialog.show();
								// Passes 1 as the second argument, where ResponseToastListener
								// passes 0.
								activity.apiClient.removeDevice(
										activity.preferencesHelper.getAccessToken(),
										1, activity.removeDeviceListener(dialog),
										activity.removeDeviceErrorListener());
							}
						}, activity.languageHelper);
			} else if (checkDeviceResult && errorCode == 0) {
				activity.progressDialog.show();
				activity.apiClient.confirmRemoveDevice(
						activity.preferencesHelper.getAccessToken(),
						activity.confirmRemoveListener(),
						activity.confirmRemoveErrorListener());

			} else {
				String message = response.getString("message");
				Toast.makeText(activity, message, Toast.LENGTH_SHORT)
						.show();
			}

			// A JSONException from a missing status, error_code or message lands in the catch
			// below and leaves this dialog open.
			if (dialog != null) {
				dialog.dismiss();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
