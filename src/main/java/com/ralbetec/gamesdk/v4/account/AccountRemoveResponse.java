/*
 * Handles the server reply to an account-removal request made through AccountAdapter. It reads the
 * adapter's loading dialog, network client and context directly, so it must be built with that
 * adapter. When status is true it starts a removeDevice call using listeners the adapter creates,
 * then closes the given dialog.
 */
package com.ralbetec.gamesdk.v4.account;

import android.app.Dialog;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class AccountRemoveResponse implements Response.Listener {
	final AccountAdapter adapter;
	private final RalbetecUserLoginResult item;
	private final Dialog dialog;

	AccountRemoveResponse(AccountAdapter adapter, RalbetecUserLoginResult item, Dialog dialog) {
		this.adapter = adapter;
		this.item = item;
		this.dialog = dialog;
	}

	private void handleRemoveResponse(final JSONObject response) {
		System.err.println(response.toString());
		// Checks for a null or already hidden loading dialog before dismissing it.
		if (adapter.loadingDialog != null && adapter.loadingDialog.isShowing()) {
			adapter.loadingDialog.dismiss();
		}
		try {
			if (response.getBoolean("status") == true) {
				adapter.networkClient.removeDevice(item.accessToken, 0,
						adapter.createRemoveSuccessListener(item, dialog), adapter.createRemoveErrorListener());
				dialog.dismiss();
			}
			// The message is read and shown on both branches; a missing status or message field
			// ends in the catch, and no toast is shown.
			String errorMessage = response.getString("message");
			Toast.makeText(adapter.context, errorMessage, Toast.LENGTH_LONG).show();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResponse(Object response) {
		handleRemoveResponse((JSONObject) response);

	}
}
