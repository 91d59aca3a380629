/*
 * Shows the saved login accounts as rows, each with a name and a remove icon, and starts removing
 * an account through the account API. Tapping the icon is refused when only one row is left.
 * Otherwise the user is asked to confirm, the shared loading dialog is shown and a removal request
 * is sent. The reply goes to RemoveResponseListener and a failure goes to RemoveErrorListener.
 * Both dismiss that same loading dialog, and a successful reply deletes the row from this adapter.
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
import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.request.AccountApi;
import com.ralbetec.gamesdk.v4.widget.AccountItemView;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.ralbetec.gamesdk.volley.Response;

import java.util.List;

import org.json.JSONObject;

public final class AccountAdapter extends ArrayAdapter<RalbetecUserLoginResult> {

	/**
	 * The response listeners read this through the adapter for their toast texts, so it has to be
	 * set in the constructor before any request can go out.
	 */
	LangDbHelper localeManager;
	/**
	 * One loading dialog serves the whole adapter. It is shown before each request and dismissed
	 * by whichever listener receives the outcome.
	 */
	LoadingDialog loadingDialog;

	AccountApi accountApi;
	Context context;
	private int itemPadding;

	public AccountAdapter(Context context, List<RalbetecUserLoginResult> accounts, AccountApi accountApi) {
		super(context, 0, accounts);
		this.accountApi = accountApi;
		this.context = context;
		// The dialog's text is set once here, so every later show reuses the same localized
		// loading message.
		loadingDialog = new LoadingDialog(RalbetecGameSDK.dialogTheme, context);
		localeManager = RalbetecGameSDK.getInstance().getLangDbHelper();
		loadingDialog.setMessage(localeManager.getString("com_ralbetec_loading"));
		// Computed once so that each new row view gets the same 8 dp spacing without converting
		// again on every bind.
		itemPadding = DisplayUtils.dpToPx(context, 8);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AccountViewHolder viewHolder;
		// Rows are recycled. A new view and holder are built only when none is offered; otherwise
		// the holder kept in the view's tag is reused, so the findViewById lookups run once per
		// view.
		if (convertView == null) {
			convertView = new AccountItemView(itemPadding, context);

			viewHolder = new AccountViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.account_name_view);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.account_icon_view);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AccountViewHolder) convertView.getTag();
		}

		final RalbetecUserLoginResult account = this.getItem(position);
		viewHolder.nameView.setText(account.username);
		// The listener is replaced on every bind because a recycled row may now show a different
		// account. The final account captured here is the one a later click removes.
		viewHolder.iconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				// getCount is read at click time, so the guard reflects rows removed since this
				// view was bound. With one row left no dialog opens and no request is made.
				if (getCount() == 1) {
					Toast.makeText(context, localeManager.getString("com_ralbetec_cannot_remove_remain_account"),
							Toast.LENGTH_SHORT).show();
				} else {
					AlertDialogManager.showButtonsDialog(context,
							localeManager.getString("com_ralbetec_confirm_remove_account"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_NEGATIVE:
										dialog.dismiss();
										break;
									case DialogInterface.BUTTON_POSITIVE:
										loadingDialog.show();
										// This first request passes 0 and no dialog to close.
										// RemoveDialogCallback sends its direct removal with 1 and
										// hands over its own dialog for the listener to close.
										accountApi.removeAccount(account.accessToken, 0,
												createRemoveCallback(account, null), createRemoveErrorCallback());
										break;
									default:
										break;
									}
								}
							});
				}
			}
		});

		return convertView;
	}

	private static final class AccountViewHolder {
		TextView nameView;
		ImageView iconView;
	}

	private Response.Listener<JSONObject> createRemoveCallback(RalbetecUserLoginResult account, Dialog refer) {
		return new RemoveResponseListener(AccountAdapter.this, account, refer);
	}

	private Response.ErrorListener createRemoveErrorCallback() {
		return new RemoveErrorListener(AccountAdapter.this);
	}

	private Response.Listener<JSONObject> createRetryCallback(Dialog refer, RalbetecUserLoginResult account) {
		return new RetryResponseListener(AccountAdapter.this, account, refer);
	}

	private Response.ErrorListener createRetryErrorCallback() {
		return new RetryErrorListener(AccountAdapter.this);
	}
}
