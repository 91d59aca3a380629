/*
 * Processes the reply to an update-info request sent from the update-info dialog. When status is
 * true it sends the account removal with flag 0, hands the same dialog to a new
 * RemoveResponseListener, and closes that dialog right away. The server's message is shown as a
 * toast whether status is true or false.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.app.Dialog;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RetryResponseListener implements Response.Listener {
	private void handleResponse(JSONObject response) {
		System.err.println(response.toString());

		if (outer.loadingDialog != null && outer.loadingDialog.isShowing()) {
			outer.loadingDialog.dismiss();
		}

		try {
			boolean status = response.getBoolean("status");
			if (status) {
				outer.accountApi.removeAccount(account.accessToken, 0,
						new RemoveResponseListener(outer, account, dialog), new RemoveErrorListener(outer));
				dialog.dismiss();
			}
			String message = response.getString("message");
			Toast.makeText(outer.context, message, Toast.LENGTH_LONG).show();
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
			// Status is read first, so a reply without it sends nothing and shows no toast. When
			// status is true, the removal request goes out before message is read, so a missing
			// message skips only the toast.
			boolean status = response2.getBoolean("status");
			if (status) {
				outer.accountApi.removeAccount(account.accessToken, 0,
						new RemoveResponseListener(outer, account, dialog), new RemoveErrorListener(outer));
				// The dialog is closed as soon as the removal is sent, and RemoveResponseListener
				// calls dismiss on it again when that removal's reply arrives.
				dialog.dismiss();
			}
			// This long toast is shown for success and failure alike.
			String message = response2.getString("message");
			Toast.makeText(outer.context, message, Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private final RalbetecUserLoginResult account;
	private final Dialog dialog;
	final AccountAdapter outer;

	RetryResponseListener(AccountAdapter outer, RalbetecUserLoginResult account, Dialog dialog) {
		this.outer = outer;
		this.account = account;
		this.dialog = dialog;
	}
}
