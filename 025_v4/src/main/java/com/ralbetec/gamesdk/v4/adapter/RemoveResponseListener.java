/*
 * Processes the server's reply to a removal request for one account. The reply's status and
 * error_code decide the outcome. Success removes the account from the adapter and shows a toast.
 * Error_code 2 opens a dialog whose callback can retry. Any other code shows the server's message.
 * The loading dialog is dismissed before the reply is read, and the optional dialog given at
 * construction is closed after the outcome is handled.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.app.Dialog;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RemoveResponseListener implements Response.Listener {
	private void handleResponse(JSONObject response) {
		System.err.println(response.toString());

		if (outer.loadingDialog != null && outer.loadingDialog.isShowing()) {
			outer.loadingDialog.dismiss();
		}

		try {
			boolean status = response.getBoolean("status");
			int error_code = response.getInt("error_code");
			if (status && error_code == 0) {
				Toast.makeText(outer.context, outer.localeManager.getString("com_ralbetec_remove_success"),
						Toast.LENGTH_SHORT).show();
				outer.remove(account);
				outer.notifyDataSetChanged();
			} else {
				if (error_code == 2) {
					AlertDialogManager.showUpdateInfoBeforeRemove(outer.context, new RemoveDialogCallback(
							RemoveResponseListener.this, account), outer.localeManager);
				} else {
					Toast.makeText(outer.context, response.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}

			if (dialog == null)
				return;

			dialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject response2 = (JSONObject) response;
		System.err.println(response2.toString());

		if (outer.loadingDialog != null && outer.loadingDialog.isShowing()) {
			outer.loadingDialog.dismiss();
		}

		try {
			// Both keys are required. If either is missing or has the wrong type, the getter
			// throws, the catch prints the error, and neither a toast nor the dialog dismissal
			// happens.
			boolean status = response2.getBoolean("status");
			int error_code = response2.getInt("error_code");
			// Success needs status true and error_code 0 together. A true status with a nonzero
			// code still takes the error branch.
			if (status && error_code == 0) {
				Toast.makeText(outer.context, outer.localeManager.getString("com_ralbetec_remove_success"),
						Toast.LENGTH_SHORT).show();
				// The account object is removed from the adapter's list, and the row disappears
				// once the list view redraws.
				outer.remove(account);
				outer.notifyDataSetChanged();
			} else {
				if (error_code == 2) {
					// A new RemoveDialogCallback is built for each such reply. It holds this
					// listener, to reach the adapter, and the same account.
					AlertDialogManager.showUpdateInfoBeforeRemove(outer.context, new RemoveDialogCallback(
							RemoveResponseListener.this, account), outer.localeManager);
				} else {
					// Any code other than 0 or 2 shows the server's own message text, which also
					// has to be present.
					Toast.makeText(outer.context, response2.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}

			// The dialog is null for the first request sent from AccountAdapter and set for
			// requests sent from the update-info dialog, so only the latter close a dialog here.
			if (dialog == null)
				return;

			dialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private final RalbetecUserLoginResult account;
	private final Dialog dialog;

	RemoveResponseListener(AccountAdapter outer, RalbetecUserLoginResult account, Dialog dialog) {
		this.outer = outer;
		this.account = account;
		this.dialog = dialog;
	}

	final AccountAdapter outer;
}
