/*
 * Shows the player's saved login accounts, one row per account with its username and a remove
 * button. Removing refuses when only one account is left, otherwise asks for confirmation, shows a
 * loading dialog and calls removeDevice with the account's access token. The success listener
 * drops the row only when the server reports status true, and both remove listeners close the
 * loading dialog. The loading dialog and the string helper are created once per adapter and shared
 * by all rows.
 */
package com.ralbetec.gamesdk.v4.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.widget.AccountItemView;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountAdapter extends ArrayAdapter<RalbetecUserLoginResult> {

	GameApiClient networkClient;
	LoadingDialog loadingDialog;
	StringResources strings;
	Context context;
	/**
	 * 8 dp converted to pixels once, then passed to each new row view.
	 */
	private int padding;

	public AccountAdapter(Context context, List<RalbetecUserLoginResult> objects, final GameApiClient networkHelper) {
		super(context, 0, objects);
		this.networkClient = networkHelper;
		this.context = context;
		loadingDialog = new LoadingDialog(RalbetecGameSDK.dialogStyle, context);
		strings = RalbetecGameSDK.getInstance().getStringHelper();
		loadingDialog.setMessage(strings.getString("com_ralbetec_loading"));
		padding = SdkUtils.dpToPx(context, 8);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = new AccountItemView(padding, context);
			holder = new ViewHolder();
			// The row's views are found by the fixed ids 218 and 219, which must match the ids
			// AccountItemView gives them; a mismatch leaves the holder fields null.
			holder.usernameView = (TextView) convertView.findViewById(218);
			holder.removeButton = (ImageView) convertView.findViewById(219);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its cached views, so no lookup is repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		final RalbetecUserLoginResult item = getItem(position);
		holder.usernameView.setText(item.username);
		// The listener is set on every bind because a recycled row may now show another account;
		// it captures this position's item.
		holder.removeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keeps at least one saved account: the last one cannot be removed.
				if (getCount() == 1) {
					Toast.makeText(context, strings.getString("com_ralbetec_cannot_remove_remain_account"), Toast.LENGTH_SHORT)
							.show();
				} else {
					AlertDialogManager.showButtonsDialog(context, strings.getString("com_ralbetec_confirm_remove_account"),
							new DialogInterface.OnClickListener() {

								@SuppressWarnings({ "deprecation" })
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_NEGATIVE:
										dialog.dismiss();
										break;
									case DialogInterface.BUTTON_POSITIVE:
										loadingDialog.show();
										// The success listener gets a null dialog, so only the
										// loading dialog is closed when the answer comes.
										networkClient
												.removeDevice(item.accessToken, 0,
														createRemoveSuccessListener(item, null),
														createRemoveErrorListener());
										break;
									}

								}
							});
				}
			}
		});

		return convertView;
	}

	Response.Listener<JSONObject> createRemoveSuccessListener(final RalbetecUserLoginResult item, final Dialog dialog) {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					// The row is removed only when status is true; the server's message is shown
					// either way.
					if (response.getBoolean("status") == true) {
						remove(item);
						notifyDataSetChanged();
					}
					if (dialog != null) {
						dialog.dismiss();
					}
					String errorMessage = response.getString("message");
					Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

	}

	/**
	 * Network failures close the loading dialog shown before the request and show the error.
	 */
	Response.ErrorListener createRemoveErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(context, strings.getString("com_ralbetec_error"), Toast.LENGTH_LONG).show();
			}
		};

	}

	/**
	 * Unlike the remove listener, the dialog comes first here and is handed to
	 * AccountRemoveResponse together with this adapter.
	 */
	Response.Listener<JSONObject> createUpdateInfoSuccessListener(Dialog dialog, RalbetecUserLoginResult item) {
		return new AccountRemoveResponse(this, item, dialog);
	}

	Response.ErrorListener createUpdateInfoErrorListener() {
		return new Response.ErrorListener() {

			// Failures of that request are ignored: no dialog is closed and nothing is shown.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
	}

	private static final class ViewHolder {
		TextView usernameView;
		ImageView removeButton;
	}

}
