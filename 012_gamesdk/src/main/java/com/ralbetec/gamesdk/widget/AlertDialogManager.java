/*
 * Static helpers that build and show AlertDialogs: a list of items with an optional title, an
 * OK/Cancel prompt, a single-OK message, and an account picker. The picker fills a ListView with
 * saved sessions through AccountAdapter and passes item taps to the caller's listener. It can also
 * show a button that opens UserActivity for another login and then dismisses the picker. Each
 * helper shows its dialog itself; only the picker returns it, so the caller can dismiss it later.
 */
package com.ralbetec.gamesdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.UserActivity;
import com.ralbetec.gamesdk.adapter.AccountAdapter;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.model.RalbetecSession;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Java class for easily creating AlertDialog
 *
 */
public class AlertDialogManager {

	public static void showDialogWithItems(Context context, int title,
			String[] items, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Passing 0 leaves the dialog untitled.
		if (title != 0) {
			builder.setTitle(title);
		}

		builder.setItems(items, listener);
		builder.show();
	}

	public static void showButtonsDialog(Context context, int message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(message);
		// One listener serves both buttons, so it must tell them apart by its which argument,
		// BUTTON_POSITIVE or BUTTON_NEGATIVE.
		builder.setPositiveButton(android.R.string.ok, listener);
		builder.setNegativeButton(android.R.string.cancel, listener);
		// With cancel turned off, the back key does not close the prompt; the user must press a
		// button.
		builder.setCancelable(false);
		builder.show();
	}

	public static void showPositiveDialog(Context context, String title,
			String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(message);

		// show default listener if null
		if (listener == null) {
			// The fallback only dismisses, so callers that pass null get a plain acknowledgement
			// dialog.
			listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			};
		}

		builder.setPositiveButton(android.R.string.ok, listener);
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Opens UserActivity limited to the Ralbetec login method, with back allowed, then dismisses the
	 * selection dialog.
	 */
	private static class OtherAccountListener implements
			View.OnClickListener {

		private Context context;
		private AlertDialog alert;

		public OtherAccountListener(Context context, AlertDialog alert) {
			this.alert = alert;
			this.context = context;
		}

		@Override
		public void onClick(View arg0) {
			Intent login = new Intent(context, UserActivity.class);
			Bundle bundle = new Bundle();
			ArrayList<String> loginMethods = new ArrayList<String>();
			loginMethods.add("LOGIN_RALBETEC");
			bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", loginMethods);
			bundle.putBoolean("can_back", true);
			login.putExtras(bundle);
			context.startActivity(login);
			alert.dismiss();
		}

	}

	public static AlertDialog showUserSelectionDialog(Context context, boolean isAllowOtherAccount, List<RalbetecSession> users, RalbetecNetworkHelper nwHelper, AdapterView.OnItemClickListener listener) {
		// The dialog theme is applied to the caller's context itself, before the builder and
		// inflater read it.
		context.setTheme(R.style.Theme_Ralbetec_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.com_ralbetec_layout_select_user, null);
		ListView listView = (ListView) view.findViewById(R.id.com_ralbetec_list_user);
		RalbetecButton btnLoginOther = (RalbetecButton) view.findViewById(R.id.com_ralbetec_btn_other_acc);
		if (isAllowOtherAccount) {
			btnLoginOther.setVisibility(View.VISIBLE);
		} else {
			// GONE, not INVISIBLE, so the hidden button takes no space in the layout.
			btnLoginOther.setVisibility(View.GONE);
		}

		AccountAdapter adapter = new AccountAdapter(context, R.layout.com_ralbetec_list_account_item, users, nwHelper);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);

		builder.setView(view);
		builder.setCancelable(false);
		// show() creates and displays the dialog in one step. The other-account listener is
		// attached afterwards because it needs this AlertDialog in order to dismiss it.
		AlertDialog alert = builder.show();
		btnLoginOther.setOnClickListener(new OtherAccountListener(context, alert));
        // With setCancelable(false) as well, neither back nor a touch outside closes the picker.
        // It ends only through the caller's item handler or the other-account button.
        alert.setCanceledOnTouchOutside(false);

		return alert;
	}
}
