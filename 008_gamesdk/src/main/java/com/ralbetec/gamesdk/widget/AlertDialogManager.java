/*
 * Static helpers that build and show Android dialogs for the SDK: a pick-one item list, an
 * OK/Cancel prompt, a plain message, a saved-account picker and a form to set a password before
 * removal. Each helper builds a new dialog from the given context and holds no state between
 * calls. The account picker wires a list adapter and an "other account" button that opens
 * UserActivity and then closes the picker. The removal form checks its fields before it passes
 * JSON to the callback, and lets the callback dismiss the dialog it receives.
 */
package com.ralbetec.gamesdk.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.UserActivity;
import com.ralbetec.gamesdk.adapter.AccountAdapter;
import com.ralbetec.gamesdk.callback.OnClickCallback;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validate.ConfirmValidate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDialogManager {
	public static void showDialogWithItems(Context context, int title, String[] items, DialogInterface.OnClickListener click) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A title of 0 means no resource was given, so the dialog is shown without a title.
		if (title != 0) {
			builder.setTitle(title);
		}
		builder.setItems(items, click);
		builder.show();
	}
	
	/**
	 * The same listener gets both buttons and must tell them apart by the which argument; because
	 * the dialog cannot be cancelled, the user must press one of them.
	 */
	public static void showButtonsDialog(Context context, int msgId, DialogInterface.OnClickListener click) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msgId)
                .setPositiveButton(android.R.string.ok, click)
                .setNegativeButton(android.R.string.cancel, click)
                .setCancelable(false)
                .show();
    }
	
	public static void showPositiveDialog(Context context, String title, String msg, DialogInterface.OnClickListener click) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // With no listener given, OK just dismisses the dialog, so callers may pass null when they
        // need no result.
        if (click == null) {
        	click = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
        }
        builder.setPositiveButton(android.R.string.ok, click).setCancelable(false).show();
    }
	
	public static AlertDialog showUserSelectionDialog(Context context, boolean enableOtherLoginBtn,
			List<RalbetecSession> users, RalbetecNetworkHelper nwHelper, AdapterView.OnItemClickListener listener) {
		// This sets the theme on the caller's own context, not on a copy. It runs before the
		// builder and inflater read the context, so they pick up the dialog style.
		context.setTheme(R.style.Theme_Ralbetec_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.com_ralbetec_layout_select_user, null);
		ListView listView = (ListView) view
				.findViewById(R.id.com_ralbetec_list_user);
		RalbetecButton btnOtherAcc = (RalbetecButton) view
				.findViewById(R.id.com_ralbetec_btn_other_acc);
		if (enableOtherLoginBtn) {
			btnOtherAcc.setVisibility(View.VISIBLE);
		} else {
			btnOtherAcc.setVisibility(View.GONE);
		}
		
		// Each user session becomes one row, and nwHelper is handed to the adapter for that row's
		// content; the caller's listener receives taps on rows.
		AccountAdapter adapter = new AccountAdapter(context,
				R.layout.com_ralbetec_list_account_item, users, nwHelper);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		builder.setView(view);
		builder.setCancelable(false);
		// The button listener is attached after show() because it needs the AlertDialog that
		// show() returns so it can dismiss it.
		AlertDialog alert = builder.show();
		btnOtherAcc.setOnClickListener(new OtherAccountListener(context, alert));
		// Together with setCancelable(false), neither the back key nor a tap outside closes the
		// picker; only a choice does.
		alert.setCanceledOnTouchOutside(false);
		// Returned so the caller can dismiss the picker from its item listener, which receives the
		// list row and not the dialog.
		return alert;
	}
	
	public static void showUpdateInfoBeforeRemove(final Context context, final OnClickCallback onClick) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.com_ralbetec_layout_update_info_before_remove);
		final RalbetecEditText editPassword = (RalbetecEditText) dialog.findViewById(R.id.com_ralbetec_edit_password);
		final RalbetecEditText editConfirmPass = (RalbetecEditText) dialog.findViewById(R.id.com_ralbetec_edit_confirm_pass);
		final RalbetecEditText editEmail = (RalbetecEditText) dialog.findViewById(R.id.com_ralbetec_edit_email);
		final RalbetecEditText editPhone = (RalbetecEditText) dialog.findViewById(R.id.com_ralbetec_edit_phone);
		RalbetecButton btnRemove = (RalbetecButton) dialog.findViewById(R.id.com_ralbetec_btn_remove_now);
		RalbetecButton btnUpdate = (RalbetecButton) dialog.findViewById(R.id.com_ralbetec_btn_update_and_remove);
		ImageButton btnBack = (ImageButton) dialog.findViewById(R.id.com_ralbetec_btn_back);
		// Password and confirmation must both be non-empty and must pass ConfirmValidate together;
		// email and phone are optional and are not checked.
		final Form form = new Form();
		Validate validatePass = new Validate(editPassword);
		validatePass.addValidator(new NotEmptyValidator(context));
		Validate validateConfirm = new Validate(editConfirmPass);
		validateConfirm.addValidator(new NotEmptyValidator(context));
		ConfirmValidate confirmValidate = new ConfirmValidate(editPassword, editConfirmPass);
		form.addValidates(validatePass);
		form.addValidates(validateConfirm);
		form.addValidates(confirmValidate);
		
		btnRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is passed on so the callback decides when to close it; this button
				// skips validation.
				onClick.onRemoveClick(dialog);
			}
		});
		
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent while any check fails, and the dialog stays open.
				if (form.validate()) {
					JSONObject json = new JSONObject();
					try {
						json.put("password", editPassword.getText().toString());
						String sEmail = editEmail.getText().toString();
						String sPhone = editPhone.getText().toString();
						// Empty optional fields are left out of the JSON. For example, password
						// "abc", an empty email and phone "123" give an object with only the
						// password and phone keys.
						if (!TextUtils.isEmpty(sEmail)) {
							json.put("email", sEmail);
						}
						if (!TextUtils.isEmpty(sPhone)) {
							json.put("phone", sPhone);
						}
						String jsonData = json.toString();
						onClick.onUpdateAndRemoveClick(jsonData, dialog);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Opens the login screen from the account picker, keeping the context that starts it and the
	 * picker dialog that it closes afterwards.
	 */
	private static class OtherAccountListener implements View.OnClickListener {
		private Context context;
		private AlertDialog alert;

		public OtherAccountListener(Context context, AlertDialog alert) {
			this.alert = alert;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, UserActivity.class);
			Bundle bundle = new Bundle();
			ArrayList<String> loginMethods = new ArrayList<String>();
			// Both login method names go in the bundle under the SDK's login-methods key, so the
			// screen opened here can offer both of them.
			loginMethods.add("LOGIN_RALBETEC");
			loginMethods.add("LOGIN_SOCIAL");
			bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", loginMethods);
			// can_back is set to true so that UserActivity gets a flag for this launch from the
			// picker.
			bundle.putBoolean("can_back", true);
			intent.putExtras(bundle);
			context.startActivity(intent);
			// The picker is dismissed only after the activity has been started.
			alert.dismiss();
		}
	}
}
