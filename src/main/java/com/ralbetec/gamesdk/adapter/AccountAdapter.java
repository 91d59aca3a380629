/*
 * Shows the stored account sessions as a list in which every row has a delete button, and runs the
 * removal flow for that account against the server. A delete tap is refused when only one row is
 * left; otherwise a confirmation dialog leads to a removal request. The success listener either
 * drops the row, or, on error code 2, opens a dialog that offers a forced removal or an info
 * update followed by removal. One progress dialog is shared by every request and is dismissed by
 * each listener.
 */
package com.ralbetec.gamesdk.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.callback.OnClickCallback;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAdapter extends ArrayAdapter<RalbetecSession> {

	private LayoutInflater inflater;

	/**
	 * Shared by every request this adapter starts: it is shown before each removal or update
	 * request and hidden in every success and error listener.
	 */
	private ProgressDialog dialog;
	private RalbetecNetworkHelper nwHelper;
	private Context context;

	/**
	 * Used only to look up localized strings through Util.getTextString for the language in lang.
	 */
	private RalbetecDatabaseHelper db;
	private String lang;

	public AccountAdapter(Context context, int textViewResourceId, List<RalbetecSession> objects,
			RalbetecNetworkHelper nwHelper, String lang) {
		super(context, textViewResourceId, objects);

		this.nwHelper = nwHelper;
		this.context = context;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.com_ralbetec_loading));

		this.lang = lang;
		db = new RalbetecDatabaseHelper(context, lang);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates the row layout only when there is no view to recycle, and keeps the found child
		// views in a tagged holder so recycled rows skip findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.com_ralbetec_list_account_item, null);
			holder = new ViewHolder();

			holder.name = (RalbetecTextView) convertView.findViewById(R.id.com_ralbetec_text_account);
			holder.btnDelete = (Button) convertView.findViewById(R.id.com_ralbetec_btn_delete_account);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RalbetecSession user = getItem(position);
		holder.name.setText(user.username);
		// The listener is set again on every bind, so a recycled row always deletes the session
		// now at this position rather than the one it showed before.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The last remaining account can never be removed; the toast explains this and no
				// request is sent.
				if (getCount() == 1) {
					Toast.makeText(context, R.string.com_ralbetec_cannot_remove_remain_account, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				AlertDialogManager.showButtonsDialog(context,
						Util.getTextString(context, lang, R.string.com_ralbetec_confirm_remove_account, db),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									dialog.show();
									// The first attempt passes 0 as the second argument, while the
									// error-code-2 path passes 1. There is no update-info dialog
									// yet, so the listener gets null for it.
									nwHelper.removeAccount(user.accessToken, 0, removeSuccess(user, null), removeError());
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									dialogInterface.dismiss();
									break;
								}
							}
						});
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		RalbetecTextView name;
		Button btnDelete;
	}

	/**
	 * confirmDialog is the update-info dialog when the request came from that dialog, or null
	 * otherwise. It is dismissed after any response that parses.
	 */
	private Response.Listener<JSONObject> removeSuccess(final RalbetecSession user, final Dialog confirmDialog) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				System.err.println(json.toString());

				dialog.dismiss();
				try {
					// If "status" or "error_code" is missing, a JSONException jumps to the catch
					// block, which skips the toast, the row removal and the confirmDialog
					// dismissal.
					boolean status = json.getBoolean("status");
					int errorCode = json.getInt("error_code");
					// Both conditions must hold: status true with error_code 2 still takes the
					// next branch, not this one.
					if (status && errorCode == 0) {
						Toast.makeText(context, R.string.com_ralbetec_remove_success, Toast.LENGTH_SHORT).show();
						remove(user);
						notifyDataSetChanged();
					} else if (errorCode == 2) {
						// Error code 2 lets the player choose a forced removal or an info update
						// before removal; each choice starts its own request and passes the dialog
						// on so it can be closed once that request finishes.
						AlertDialogManager.showUpdateInfoBeforeRemove(context, new OnClickCallback() {

							@Override
							public void onRemoveClick(Dialog confirmDialog) {
								dialog.show();
								// Retries with 1 instead of 0 and hands over confirmDialog so that
								// removeSuccess closes it.
								nwHelper.removeAccount(user.accessToken, 1, removeSuccess(user, confirmDialog),
										removeError());
							}

							@Override
							public void onUpdateAndRemoveClick(String data, Dialog confirmDialog) {
								dialog.show();
								// The account is removed only after the update succeeds, because
								// updateSuccess sends the removal request itself.
								nwHelper.updateUserInfo(user.accessToken, data, updateSuccess(confirmDialog, user),
										updateError());
							}

						}, lang);
					} else {
						// Any other outcome shows the server's "message" text and leaves the row
						// in place.
						Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
					if (confirmDialog != null)
						confirmDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * On a network or server failure it only hides the progress dialog; the row stays and the
	 * player sees no message.
	 */
	private Response.ErrorListener removeError() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
			}
		};
	}

	/**
	 * When status is true it sends a removal with 0, reusing removeSuccess with the same dialog,
	 * and then closes the update dialog. The server's message is shown in both cases. The progress
	 * dialog is not shown again for this chained removal.
	 */
	private Response.Listener<JSONObject> updateSuccess(final Dialog confirmDialog, final RalbetecSession user) {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {
				System.err.println(json.toString());
				dialog.dismiss();
				try {
					boolean status = json.getBoolean("status");
					if (status) {
						// remove account
						nwHelper.removeAccount(user.accessToken, 0, removeSuccess(user, confirmDialog), removeError());
						// dismiss confirm dialog
						confirmDialog.dismiss();
					}
					String message = json.getString("message");
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Like removeError, it only hides the progress dialog and prints the error.
	 */
	private Response.ErrorListener updateError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
			}
		};
	}
}
