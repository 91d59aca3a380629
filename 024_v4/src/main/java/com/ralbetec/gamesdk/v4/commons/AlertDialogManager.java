/*
 * Builds and shows the SDK's Android dialogs for login and account flows. Static helpers wrap
 * AlertDialog.Builder for item lists, OK/Cancel prompts and single-OK messages. Other helpers
 * build custom-view dialogs for first login, choosing a saved account, and updating account
 * details before removal. The account-choice dialog connects its list to an AccountAdapter and its
 * buttons to two nested listeners, each holding the shown dialog so it can dismiss it. The removal
 * dialog validates the password fields, packs the input as JSON and passes it, with the dialog
 * itself, to a RemoveCallback.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.account.AccountAdapter;
import com.ralbetec.gamesdk.v4.validation.InputValidator;
import com.ralbetec.gamesdk.v4.validation.FieldValidator;
import com.ralbetec.gamesdk.v4.validation.rule.ErrorMessageValidator;
import com.ralbetec.gamesdk.v4.validation.match.PasswordMatchValidator;
import com.ralbetec.gamesdk.v4.callback.RemoveCallback;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.network.ApiClient;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.widget.ConfirmLogoutView;
import com.ralbetec.gamesdk.v4.widget.FirstLoginLayout;
import com.ralbetec.gamesdk.v4.widget.UserSelectionView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDialogManager {

	private Context context;
	private RalbetecPreferencesHelper preferenceHelper;
	private Dialog dialog;
	@SuppressWarnings("unused")
	private ApiClient networkHelper;
	private LoginWebListener listener;

	/* some static methods */
	public static void showDialogWithItems(Context context, String title, String[] items,
			DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Null and empty titles are both skipped, so no title is set in either case.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		// Tapping an item calls the listener with that item's index as which, and the list dialog
		// closes after the tap.
		builder.setItems(items, onClickListener);
		builder.show();
	}

	/**
	 * Works like the three-argument overload but also reports cancellation, such as a back press,
	 * because this builder stays cancelable.
	 */
	public static void showDialogWithItems(Context context, String title, String[] items,
			DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items, onClickListener);
		builder.setOnCancelListener(onCancelListener);
		builder.show();
	}

	/**
	 * Both buttons share one listener, so it must branch on which (DialogInterface.BUTTON_POSITIVE
	 * or BUTTON_NEGATIVE) to tell OK from Cancel.
	 */
	public static void showButtonsDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, onClickListener);
		builder.setNegativeButton(android.R.string.cancel, onClickListener);
		// Not cancelable, so the back key cannot close it and the user must press one of the two
		// buttons.
		builder.setCancelable(false);
		builder.show();
	}

	public static void showPositiveDialog(Context context, String title, String message,
			DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		// A null listener is replaced by one that only dismisses, so callers can pass null to get
		// a plain acknowledgement dialog.
		if (onClickListener == null) {
			onClickListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		builder.setPositiveButton(android.R.string.ok, onClickListener);
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Returns the shown dialog so the caller can close it, because neither the back key nor a
	 * touch outside can.
	 */
	public static AlertDialog showFirstLoginDialog(Context context, ApiClient networkHelper,
			RalbetecUserLoginResult loginResult) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View view = new FirstLoginLayout(context, loginResult);
		builder.setView(view);
		builder.setCancelable(false);
		AlertDialog dialog = builder.show();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static AlertDialog showUserSelectionDialog(Context context, boolean hasRemainUser,
			List<RalbetecUserLoginResult> loginResults, ApiClient networkHelper,
			AdapterView.OnItemClickListener onItemClickListener) {
		AlertDialog builder = null;
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		// The selection view margin is 10 dp, converted to pixels.
		View view = new UserSelectionView(context, ViewUtils.dpToPx(context, 10));
		// Child views are looked up by numeric id inside the UserSelectionView built in code; a
		// missing id would return null and fail on the next call.
		ListView accountList = (ListView) view.findViewById(216);
		Button otherLoginButton = (Button) view.findViewById(217);
		otherLoginButton.setText(RalbetecGameSDK.getInstance().getLocalizedStrings().getString("com_ralbetec_login_other"));
		TextView cancelButton = (TextView) view.findViewById(220);
		// hasRemainUser decides whether the alternate-login button is offered, and GONE also
		// removes the button's space from the layout.
		if (hasRemainUser) {
			otherLoginButton.setVisibility(View.VISIBLE);
		} else {
			otherLoginButton.setVisibility(View.GONE);
		}
		// The adapter receives networkHelper along with the accounts, and item taps go to the
		// caller's listener together with the list position.
		AccountAdapter adapter = new AccountAdapter(context, loginResults, networkHelper);
		accountList.setAdapter(adapter);
		accountList.setOnItemClickListener(onItemClickListener);
		dialogBuilder.setView(view);
		dialogBuilder.setCancelable(false);
		// show() must run before the click listeners are attached, because both listeners need the
		// AlertDialog instance that it returns.
		builder = dialogBuilder.show();
		cancelButton.setOnClickListener(new DismissClickListener(builder));
		otherLoginButton.setOnClickListener(new LoginOptionsClickListener(context, builder));
		builder.setCanceledOnTouchOutside(false);
		return builder;
	}

	/**
	 * Closes the account-choice dialog without notifying anyone, so the caller's item listener is
	 * not called.
	 */
	private static final class DismissClickListener implements View.OnClickListener {

		private AlertDialog dialog;

		public DismissClickListener(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * Holds the context used to launch the login activity and the dialog to dismiss once that
	 * launch has been requested.
	 */
	private static final class LoginOptionsClickListener implements View.OnClickListener {
		private AlertDialog dialog;
		private Context context;

		public LoginOptionsClickListener(Context context, AlertDialog dialog) {
			this.dialog = dialog;
			this.context = context;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// Offers Ralbetec and social login, with back navigation allowed, then closes the
			// selection dialog.
			Bundle bundle = new Bundle();
			ArrayList<String> methods = new ArrayList<String>();
			methods.add("LOGIN_RALBETEC");
			methods.add("LOGIN_SOCIAL");
			bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", methods);
			bundle.putBoolean("can_back", true);
			BaseSDKActivty.launchWithBundle(context, bundle);
			dialog.dismiss();
		}

	}

	public static void showUpdateInfoWarning(final Context context, final ApiClient networkHelper,
			final RalbetecPreferencesHelper preferencesHelper) {
	}

	/**
	 * Builds a dialog with no title around ConfirmLogoutView and offers three exits: remove
	 * without updating, validate and update then remove, or close.
	 */
	public static void showUpdateInfoBeforeRemove(final Context context, final RemoveCallback callback, LocalizedStrings strings){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ConfirmLogoutView(context, ViewUtils.dpToPx(context, 10), strings));
        // Fields are found on the dialog only after setContentView; looking them up earlier would
        // return null.
        final EditText passwordField = (EditText) dialog.findViewById(201);
        final EditText confirmPasswordField = (EditText) dialog.findViewById(202);
        final EditText emailField = (EditText) dialog.findViewById(204);
        final EditText phoneField = (EditText) dialog.findViewById(203);
        Button removeWithoutUpdate = (Button) dialog.findViewById(199);
        Button updateAndRemoveButton = (Button) dialog.findViewById(200);
        ImageButton closeBtn = (ImageButton) dialog.findViewById(198);
        // Three checks are combined: each password field gets an error-message rule, and a match
        // check compares the two fields.
        final InputValidator passwordValidator = new InputValidator();
        FieldValidator fieldValidator = new FieldValidator(passwordField);
        fieldValidator.addRule(new ErrorMessageValidator(context,RalbetecGameSDK.getInstance().getLocalizedStrings()));
        FieldValidator confirmFieldValidator = new FieldValidator(confirmPasswordField);
        confirmFieldValidator.addRule(new ErrorMessageValidator(context,RalbetecGameSDK.getInstance().getLocalizedStrings()));
        PasswordMatchValidator passwordMatchValidator = new PasswordMatchValidator(passwordField, confirmPasswordField, RalbetecGameSDK.getInstance().getLocalizedStrings());
        passwordValidator.add(fieldValidator);
        passwordValidator.add(confirmFieldValidator);
        passwordValidator.add(passwordMatchValidator);

        removeWithoutUpdate.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // This path hands the dialog to the callback without dismissing it, so the
                // callback decides when to close it.
                callback.onRemoveClick(dialog);
            }
        });
        updateAndRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless validation passes, so the dialog stays open and the user
                // can correct the fields.
                if(passwordValidator.validate()){
                    // The password is always sent, while email and phone are added only when
                    // non-empty; for example, password abc, an empty email and phone 555 give an
                    // object with only the keys password and phone.
                    JSONObject updateInfo = new JSONObject();
                    try {
                        updateInfo.put("password", passwordField.getText().toString());
                        String emailText = emailField.getText().toString();
                        String phoneNumberText = phoneField.getText().toString();
						if (!TextUtils.isEmpty(emailText)) {
							updateInfo.put("email", emailText);
						}
						if (!TextUtils.isEmpty(phoneNumberText)) {
							updateInfo.put("phone", phoneNumberText);
						}
						String updateInfoString = updateInfo.toString();
						callback.onUpdateAndRemoveClick(updateInfoString, dialog);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close only dismisses the dialog, and the callback is not told.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void showLoginFacebookDialog(Context context, ApiClient networkHelper, String gameId,
			LoginWebListener listener) {
	}

	/**
	 * Dismisses the dialog first, then shows the raw response JSON as a message.
	 */
	private static com.ralbetec.gamesdk.volley.Response.Listener<JSONObject> updateSuccess(final Context context, final Dialog dialog) {

		return new com.ralbetec.gamesdk.volley.Response.Listener<JSONObject>() {
			@SuppressWarnings("deprecation")
			@Override
			public void onResponse(JSONObject response) {
				dialog.dismiss();
				MessageUtils.showMessage(context, response.toString());
			}
		};
	}

	/**
	 * Dismisses the dialog, prints the error's stack trace and shows a fixed message.
	 */
	private static com.ralbetec.gamesdk.volley.Response.ErrorListener updateError(final Context context, final Dialog dialog) {
		return new com.ralbetec.gamesdk.volley.Response.ErrorListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onErrorResponse(com.ralbetec.gamesdk.volley.VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
				MessageUtils.showMessage(context, "Payment Error");
			}
		};
	}

	/**
	 * Single callback signalling a successful web login; it carries no data.
	 */
	public interface LoginWebListener {
		public void onLoginWebSuccess();
	}
}
