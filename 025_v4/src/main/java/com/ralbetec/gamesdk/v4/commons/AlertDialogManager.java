/*
 * Builds and shows the SDK's Android dialogs: item lists, OK/cancel prompts, a first-login screen,
 * a saved-account chooser and a password form shown before an account is removed. A helper builds
 * its dialog with AlertDialog.Builder or a plain Dialog, attaches a custom view or listeners, and
 * shows it. The first-login and chooser helpers return the shown AlertDialog so the caller can
 * close it later. Results reach the caller only through callbacks it passes in: DialogInterface
 * listeners, an item-click listener, or a RemoveAccountCallback that receives the form data as a
 * JSON string.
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
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.adapter.AccountAdapter;
import com.ralbetec.gamesdk.v4.callback.RemoveAccountCallback;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.request.AccountApi;
import com.ralbetec.gamesdk.v4.validation.FormValidator;
import com.ralbetec.gamesdk.v4.validation.ValidatedField;
import com.ralbetec.gamesdk.v4.validation.match.PasswordMatchValidator;
import com.ralbetec.gamesdk.v4.validator.EmptyValidator;
import com.ralbetec.gamesdk.v4.widget.ConfirmLogoutView;
import com.ralbetec.gamesdk.v4.widget.FirstLoginLayout;
import com.ralbetec.gamesdk.v4.widget.UserSelectionView;
import com.ralbetec.gamesdk.volley.Response;
import com.gmo.gamesdk.v4.ui.BaseSDKActivty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers use the static helpers directly; each call creates and shows a new dialog, and no dialog
 * is kept in static state.
 */
public class AlertDialogManager {
    @SuppressWarnings("unused")
    private LoginWebListener listener;
    @SuppressWarnings("unused")
    private Dialog dialog;
    @SuppressWarnings("unused")
    private Context context;
    @SuppressWarnings("unused")
    private RalbetecPreferencesHelper preferenceHelper;
    @SuppressWarnings("unused")
    private AccountApi networkHelper;

    /**
     * Tapping an item calls clickListener with that item's index as which, and AlertDialog closes
     * an item list on its own after the tap. TextUtils.isEmpty treats null and the empty string
     * alike, so either leaves the dialog without a title.
     */
    public static void showDialogWithItems(Context context, String title, String[] items,
	    DialogInterface.OnClickListener clickListener) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	if (!TextUtils.isEmpty(title)) {
	    builder.setTitle(title);
	}
	builder.setItems(items, clickListener);
	builder.show();
    }

    /**
     * Same list dialog, but cancelListener also runs when the dialog is cancelled, for example
     * with the back button, so the caller can tell a cancel apart from a choice.
     */
    public static void showDialogWithItems(Context context, String title, String[] items,
	    DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	if (!TextUtils.isEmpty(title)) {
	    builder.setTitle(title);
	}
	builder.setItems(items, clickListener);
	builder.setOnCancelListener(cancelListener);
	builder.show();
    }

    /**
     * Both buttons share clickListener, so it must check which (BUTTON_POSITIVE or
     * BUTTON_NEGATIVE) to learn the answer; setCancelable(false) blocks the back button, so one of
     * the two must be pressed.
     */
    public static void showButtonsDialog(Context context, String message,
	    DialogInterface.OnClickListener clickListener) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setMessage(message);
	builder.setPositiveButton(android.R.string.ok, clickListener);
	builder.setNegativeButton(android.R.string.cancel, clickListener);
	builder.setCancelable(false);
	builder.show();
    }

    /**
     * One OK button and no back-button cancel; when clickListener is null, a listener that only
     * dismisses the dialog is used instead.
     */
    public static void showPositiveDialog(Context context, String title, String message,
	    DialogInterface.OnClickListener clickListener) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	if (!TextUtils.isEmpty(title)) {
	    builder.setTitle(title);
	}
	builder.setMessage(message);
	if (clickListener == null) {
	    clickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		    dialog.dismiss();
		}
	    };
	}
	builder.setPositiveButton(android.R.string.ok, clickListener);
	builder.setCancelable(false);
	builder.show();
    }

    /**
     * Lets a plain View close the dialog it was built for; it takes the AlertDialog returned by
     * show(), so it can only be attached after the dialog is shown.
     */
    private static final class DismissDialogListener implements View.OnClickListener {
	private AlertDialog dialog;

	public DismissDialogListener(AlertDialog dialog) {
	    this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
	    dialog.dismiss();
	}

    }

    /**
     * Reopens the login dialog with Ralbetec and social methods offered and back navigation allowed,
     * then closes the account chooser.
     */
    private static final class LoginOptionsClickListener implements View.OnClickListener {
	private Context context;
	private AlertDialog dialog;

	public LoginOptionsClickListener(Context context, AlertDialog dialog) {
	    this.dialog = dialog;
	    this.context = context;
	}

	@Override
	public final void onClick(View v) {
	    Bundle data = new Bundle();
	    ArrayList<String> options = new ArrayList<String>();
	    options.add("LOGIN_RALBETEC");
	    options.add("LOGIN_SOCIAL");
	    data.putStringArrayList("com.ralbetec.gamesdk.login.methods", options);
	    data.putBoolean("can_back", true);
	    BaseSDKActivty.showLoginDialog(context, data);
	    dialog.dismiss();
	}
    }

    /**
     * Puts a FirstLoginLayout built from userInfo into a dialog that neither the back button nor
     * an outside tap can close, so it stays open until the layout or the holder of the returned
     * dialog dismisses it.
     */
    public static AlertDialog showFirstLoginDialog(Context context, AccountApi networkHelper,
	    RalbetecUserLoginResult userInfo) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	FirstLoginLayout layout = new FirstLoginLayout(context, userInfo);
	builder.setView(layout);
	builder.setCancelable(false);
	AlertDialog mDialog = builder.show();
	mDialog.setCanceledOnTouchOutside(false);
	return mDialog;
    }

    /**
     * The chooser's list is filled from users through AccountAdapter, and a tap on a row goes
     * straight to onItemClickListener. The cancel text only dismisses the dialog. The other-login
     * button is shown only when canGoToLogin is true; it reopens the login dialog and closes this
     * one. The shown dialog is returned so the owner of the item listener can dismiss it after a
     * pick.
     */
    public static AlertDialog showUserSelectionDialog(Context context, boolean canGoToLogin,
	    List<RalbetecUserLoginResult> users, AccountApi networkHelper,
	    AdapterView.OnItemClickListener onItemClickListener) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	// Two fifths of the screen width, dividing first so the remainder is dropped: a width of 1084
	// gives 1084 / 5 = 216, and 216 * 2 = 432.
	UserSelectionView layout = new UserSelectionView(context, RalbetecGameSDK.screenWidth / 5 * 2);
	// These lookups depend on the ids UserSelectionView assigns; if the button is not found, the
	// setText call below throws.
	ListView listView = (ListView) layout.findViewById(216);
	Button btn_login_other = (Button) layout.findViewById(217);
	// The label is read from the SDK language table by key, so it follows the language currently
	// set.
	btn_login_other.setText(RalbetecGameSDK.getInstance().getLangDbHelper().getString("com_ralbetec_login_other"));
	TextView txt_cancel = (TextView) layout.findViewById(220);
	if (canGoToLogin) {
	    btn_login_other.setVisibility(View.VISIBLE);
	} else {
	    btn_login_other.setVisibility(View.GONE);
	}
	AccountAdapter accountAdapter = new AccountAdapter(context, users, networkHelper);
	listView.setAdapter(accountAdapter);
	listView.setOnItemClickListener(onItemClickListener);
	builder.setView(layout);
	builder.setCancelable(false);
	// show() must come before the click listeners are attached, because they need the AlertDialog
	// instance that show() returns.
	AlertDialog mDialog = builder.show();
	txt_cancel.setOnClickListener(new DismissDialogListener(mDialog));
	btn_login_other.setOnClickListener(new LoginOptionsClickListener(context, mDialog));
	mDialog.setCanceledOnTouchOutside(false);
	return mDialog;
    }

    /**
     * Remove calls callback.onRemoveClick at once. Update first validates the form, then passes it
     * as a JSON string to callback.onUpdateAndRemoveClick. Neither button closes the dialog; it is
     * handed to the callback to dismiss, and only the close button dismisses it here.
     */
    public static void showUpdateInfoBeforeRemove(Context context, RemoveAccountCallback callback,
	    LangDbHelper langDbHelper) {
	final Dialog dialog = new Dialog(context);
	// Android requires window features to be requested before setContentView, so this order cannot
	// change.
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	final int ln = DisplayUtils.dpToPx(context, 10);
	final ConfirmLogoutView view = new ConfirmLogoutView(context, ln, langDbHelper);
	dialog.setContentView(view);
	// The fields must be looked up after setContentView, because before that the dialog has no
	// content to search.
	final EditText edtPwd = (EditText) dialog.findViewById(201);
	final EditText edtRePwd = (EditText) dialog.findViewById(202);
	final EditText edtEmail = (EditText) dialog.findViewById(204);
	final EditText edtPhone = (EditText) dialog.findViewById(203);
	final Button btnRemove = (Button) dialog.findViewById(199);
	final Button btnUpdate = (Button) dialog.findViewById(200);
	final ImageButton btnClose = (ImageButton) dialog.findViewById(198);

	/*
	 * SET VALIDATOR
	 */
	final FormValidator mFormValidator = new FormValidator();
	// Three checks are registered: each password box must be non-empty, and PasswordMatchValidator
	// compares the two boxes. Email and phone get no check here.
	ValidatedField passwordField = new ValidatedField(edtPwd);
	passwordField.addValidator(new EmptyValidator(context, RalbetecGameSDK.getInstance().getLangDbHelper()));
	ValidatedField repasswordField = new ValidatedField(edtRePwd);
	repasswordField.addValidator(new EmptyValidator(context, RalbetecGameSDK.getInstance().getLangDbHelper()));
	final PasswordMatchValidator matchValidator = new PasswordMatchValidator(edtPwd, edtRePwd, RalbetecGameSDK
		.getInstance().getLangDbHelper());
	mFormValidator.add(passwordField);
	mFormValidator.add(repasswordField);
	mFormValidator.add(matchValidator);
	btnRemove.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		callback.onRemoveClick(dialog);
	    }
	});
	btnUpdate.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// When validate() returns false, this listener does nothing more and the callback is not
		// reached.
		if (mFormValidator.validate()) {
		    JSONObject insertInfo = new JSONObject();
		    try {
			// Example: password abc123, an empty email and phone 0901234567 give
			// {"password":"abc123","phone":"0901234567"}; blank optional fields are left out
			// rather than sent as empty strings.
			insertInfo.put("password", edtPwd.getText().toString());
			String email = edtEmail.getText().toString();
			String phone = edtPhone.getText().toString();
			if (!TextUtils.isEmpty(email)) {
			    insertInfo.put("email", email);
			}
			if (!TextUtils.isEmpty(phone)) {
			    insertInfo.put("phone", phone);
			}
			String data = insertInfo.toString();
			callback.onUpdateAndRemoveClick(data, dialog);
		    } catch (JSONException e) {
			// The exception is only printed, so the callback is skipped and the dialog stays open.
			e.printStackTrace();
		    }

		}
	    }
	});

	btnClose.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		dialog.dismiss();
	    }
	});
	dialog.show();
    }

    public static void showUpdateInfoWarning(final Context context, final AccountApi networkHelper,
	    RalbetecPreferencesHelper preferenceHelper) {

    }

    /**
     * Builds a reply listener that first dismisses the dialog, then shows the reply's message as a
     * long toast only when status is true. A false status, or a missing or wrongly typed status or
     * message, shows nothing.
     */
    @SuppressWarnings("unused")
    private static Response.Listener<JSONObject> updateSuccess(final Context context, final Dialog dialog) {
	return new Response.Listener<JSONObject>() {
	    @Override
	    public void onResponse(JSONObject response) {
		// Dismissing first means the dialog closes even when the reply reports failure or cannot
		// be read.
		dialog.dismiss();
		try {
		    if (!response.getBoolean("status")) {
			return;
		    }
		    String message = response.getString("message");
		    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	};
    }

    public void showLoginFacebookDialog(Context context, AccountApi networkHelper, String url,
	    final LoginWebListener listener) {
    }

    /**
     * One-method interface; implementers are notified through onLoginWebSuccess, which carries no
     * data.
     */
    public interface LoginWebListener {
	public void onLoginWebSuccess();
    }
}
