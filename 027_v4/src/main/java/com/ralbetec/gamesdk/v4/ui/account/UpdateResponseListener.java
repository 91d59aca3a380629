/*
 * Handles the JSON reply to an account update request for a UserInfoFragment, reading and writing
 * that fragment's fields directly. It logs the reply and closes the progress dialog. If the host
 * activity is still alive, it copies the phone input, clears the password and code inputs, and
 * acts on the "status" flag. A true status either finishes the activity, when finishOnSuccess is
 * set, or locks and saves a non-empty email. Both of these paths refresh the web view when
 * needsRefresh is set.
 */
package com.ralbetec.gamesdk.v4.ui.account;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.volley.Response;

final class UpdateResponseListener implements Response.Listener {

	final UserInfoFragment fragment;

	UpdateResponseListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

	public void onResponse(Object response) {
		JSONObject r = (JSONObject) response;

		fragment.logger.error(fragment.logTag, r.toString());

		// The dialog is closed before the activity check, so it closes even when the activity is
		// already finishing.
		if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}

		// A reply that arrives after the activity is gone or finishing skips every view update
		// below.
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			if (fragment.phoneInput != null) {
                String phone = fragment.phoneInput.getText().toString();
                fragment.phone = phone;
            }

			// The password and code fields are cleared whatever the status turns out to be.
			fragment.passwordInput.setText("");
			fragment.codeInput.setText("");

			try {
				// getBoolean throws if "status" is missing or not a boolean. The catch then only
				// prints the trace, so no message is shown.
				boolean status = r.getBoolean("status");
				// Status true with finishOnSuccess true refreshes if needed, finishes the activity
				// and still shows the message. Status false skips both branches and only shows the
				// message.
				if (status && fragment.finishOnSuccess) {
					if (fragment.needsRefresh) {
						fragment.refreshWebView();
					}
					fragment.getActivity().finish();
				} else if (status) {
					// The email field is locked and stored only when it holds text.
					if (!TextUtils.isEmpty(fragment.emailInput.getText().toString())) {
						fragment.emailInput.setEnabled(false);
						fragment.emailStore.saveEmail(fragment.emailInput.getText().toString());
					}
					if (fragment.needsRefresh) {
						fragment.refreshWebView();
					}
				}
				String message = r.getString("message");
				MessageHelper.showMessage(fragment.context, message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Repeats the steps of onResponse on a reply that is already a JSONObject.
	 */
	private void handleUpdateResponse(JSONObject r) {
		fragment.logger.error(fragment.logTag, r.toString());

		if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}

		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			if (fragment.phoneInput != null) {
                String phone = fragment.phoneInput.getText().toString();
                fragment.phone = phone;
            }

			fragment.passwordInput.setText("");
			fragment.codeInput.setText("");

			try {
				boolean status = r.getBoolean("status");
				if (status && fragment.finishOnSuccess) {
					if (fragment.needsRefresh) {
						fragment.refreshWebView();
					}
					fragment.getActivity().finish();
				} else if (status) {
					if (!TextUtils.isEmpty(fragment.emailInput.getText().toString())) {
						fragment.emailInput.setEnabled(false);
						fragment.emailStore.saveEmail(fragment.emailInput.getText().toString());
					}
					if (fragment.needsRefresh) {
						fragment.refreshWebView();
					}
				}
				String message = r.getString("message");
				MessageHelper.showMessage(fragment.context, message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
