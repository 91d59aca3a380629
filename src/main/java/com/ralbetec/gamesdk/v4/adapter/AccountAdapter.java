/*
 * Lists saved accounts by username, each AccountItemView row with its own remove button. When only
 * one account is left, pressing remove just shows a toast. Otherwise it asks for confirmation,
 * shows the shared loading dialog and asks the API client to remove the device for that account's
 * token. The removal listeners then update the SDK singleton's selected account, refetch accounts,
 * drop the row and close the dialog. The dialog opened in the click path is closed only by one of
 * those two listeners.
 */
package com.ralbetec.gamesdk.v4.adapter;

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
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountAdapter extends ArrayAdapter<RalbetecUserLoginResult> {
	
	Context context;
	private int avatarSize;
	/**
	 * One dialog per adapter, shared by the removal requests of every row and closed by the
	 * removal listeners.
	 */
	LoadingDialog progressDialog;
	GameApiClient accountApi;
	StringResources strings;
	
	public AccountAdapter(Context context,
			List<RalbetecUserLoginResult> accounts, GameApiClient accountApi) {
		super(context, 0, accounts);
		this.accountApi = accountApi;
		this.context = context;
		// The dialog style comes from a static SDK field; the message is set once here.
		progressDialog = new LoadingDialog(RalbetecGameSDK.dialogStyle, context);
		strings = RalbetecGameSDK.getInstance().getStringHelper();
		progressDialog.setMessage(strings.getString("com_ralbetec_loading"));
		// 8 dp in pixels, handed to each new AccountItemView.
		avatarSize = SdkUtils.dpToPx(context, 8);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			AccountItemView content = new AccountItemView(avatarSize, context);
			holder = new ViewHolder();
			holder.nameText = (TextView) content.findViewById(218);
			holder.removeButton = (ImageView) content.findViewById(219);
			content.setTag(holder);
			convertView = content;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RalbetecUserLoginResult user = getItem(position);
		holder.nameText.setText(user.username);
		// A new listener is set on each bind so that a recycled button acts on the user now shown
		// in that row, not on the one it was first built for.
		holder.removeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// the last remaining account cannot be removed
				if (getCount() == 1) {
					Toast.makeText(context, strings.getString("com_ralbetec_cannot_remove_remain_account"), Toast.LENGTH_SHORT).show();
				} else {
		            AlertDialogManager.showButtonsDialog(context, strings.getString("com_ralbetec_confirm_remove_account"), new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				            switch (which){
				                case DialogInterface.BUTTON_POSITIVE:
				                	// Shown before the request is sent; the dismiss happens in the
				                	// success or error listener.
				                	progressDialog.show();
				                	// The success listener closes the shared progress dialog.
				                	accountApi.removeDevice(user.accessToken, 0, createRemoveSuccessListener(user, progressDialog), createRemoveErrorListener());
				                	break;
				                case DialogInterface.BUTTON_NEGATIVE:
				                	// The negative button only dismisses the dialog; no request is
				                	// made.
				                	dialog.dismiss();
					                break;
				            }
				        }
				    });
				}
			}
		});
		return convertView;
	}
	
    private static final class ViewHolder {
        TextView nameText;
        ImageView removeButton;
    }
	
	private Listener<JSONObject> createSuccessListener(
			final Dialog progressDialog, final RalbetecUserLoginResult user) {
		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					int errorCode = response.getInt("err_code");
					if (errorCode == 0) {
						RalbetecGameSDK.getInstance().fetchAccount(accountApi, response.getJSONObject("response").getString("access_token"), RalbetecGameSDK.getInstance().getApiKey());
						progressDialog.dismiss();
						return;
					} else {
						Toast.makeText(context, response.getString("err_message"),
								Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
						return;
					}
				} catch (JSONException e) {
				}
			}
		};
	}

	private ErrorListener createErrorListener() {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		};
	}
	
	/**
	 * On err_code 0 this clears the selected account if it is the one removed (usernames compared
	 * ignoring case), refreshes, and drops the row. If no rows remain, it falls back to the
	 * default token. A nonzero code shows err_message, closes the dialog and returns.
	 */
	private Listener<JSONObject> createRemoveSuccessListener(
			final RalbetecUserLoginResult user, final Dialog progressDialog) {
		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					int errorCode = response.getInt("err_code");
					if (errorCode == 0) {
						RalbetecUserLoginResult selectedUser = RalbetecGameSDK.getInstance().getSelectedAccount();
						if (user.username.equalsIgnoreCase(selectedUser.username)) {
							RalbetecGameSDK.getInstance().setSelectedAccount(null);
						}
						// This refetch with a null token runs on every success, before the row is
						// dropped. The default-token refetch below runs as well only when the list
						// is then empty.
						RalbetecGameSDK.getInstance().fetchAccount(
								accountApi, null,
								RalbetecGameSDK.getInstance().getApiKey());
						// ArrayAdapter.remove also notifies observers, so the list redraws without
						// the row.
						remove(user);
						if (getCount() == 0) {
							RalbetecGameSDK.getInstance().fetchAccount(accountApi, 
									RalbetecGameSDK.getInstance().getDefaultToken(), RalbetecGameSDK.getInstance().getApiKey());
						}
					} else {
						Toast.makeText(context, response.getString("err_message"),
								Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
						return;
					}
				} catch (JSONException e) {
				}
				// Reached both after success and after a swallowed JSON parse failure, so the
				// dialog closes either way. Only the nonzero-code branch returns early, after its
				// own dismiss.
				progressDialog.dismiss();
			}
		};
	}

	private ErrorListener createRemoveErrorListener() {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT)
						.show();
				// Closes the dialog opened on confirm, since no success callback follows a network
				// error.
				progressDialog.dismiss();
			}
		};
	}
}
