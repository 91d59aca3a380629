/*
 * Builds the SDK's dialogs. Static helpers show list, confirm and OK-only alerts, the first-login
 * and account-selection dialogs, and the form shown before an account is removed, which hands its
 * outcome to a RemoveAccountCallback. The instance side handles a web login: RalbetecWebViewClient
 * watches for a redirect carrying a request token and exchanges it through networkHelper.
 * success() then stores the login, notifies the SDK callback, broadcasts it and dismisses the
 * dialog. That path reads the instance fields, so networkHelper, preferenceHelper and context must
 * be set before a redirect arrives.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbetec.facebook.Session;
import com.ralbetec.gamesdk.v4.adapter.AccountAdapter;
import com.ralbetec.gamesdk.v4.validation.FieldValidator;
import com.ralbetec.gamesdk.v4.validation.FormValidator;
import com.ralbetec.gamesdk.v4.validation.confirm.PasswordConfirmValidator;
import com.ralbetec.gamesdk.v4.validation.rules.InputFieldWatcher;
import com.ralbetec.gamesdk.v4.callback.RemoveAccountCallback;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.DeviceInfo;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.widget.ConfirmLogoutView;
import com.ralbetec.gamesdk.v4.widget.FirstLoginLayout;
import com.ralbetec.gamesdk.v4.widget.UserSelectionView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDialogManager {

	/**
	 * Shows a list where each tap reaches onClickListener with the item's index as which. The
	 * title is set only when non-empty, so null or "" gives a list with no title.
	 */
	public static void showDialogWithItems(Context context, String title,
			String[] items, DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items, onClickListener);
		builder.show();
	}

	/**
	 * Works like the list above, and also calls onCancelListener when the user backs out without
	 * picking an item.
	 */
	public static void showDialogWithItems(Context context, String title,
			String[] items, DialogInterface.OnClickListener onClickListener,
			DialogInterface.OnCancelListener onCancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items, onClickListener);
		builder.setOnCancelListener(onCancelListener);
		builder.show();
	}

	/**
	 * OK and Cancel both report to the same listener, which tells them apart by which
	 * (BUTTON_POSITIVE or BUTTON_NEGATIVE). setCancelable(false) stops the back key from closing
	 * the dialog, so one of the two buttons must be tapped.
	 */
	public static void showButtonsDialog(Context context, String message,
			DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, onClickListener);
		builder.setNegativeButton(android.R.string.cancel, onClickListener);
		builder.setCancelable(false);
		builder.show();
	}

	public static void showPositiveDialog(Context context, String title,
			String message, DialogInterface.OnClickListener clickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		// When no listener is given, OK just dismisses. The dialog is not cancelable, so OK is the
		// only way out.
		if (clickListener == null) {
			clickListener = new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		builder.setPositiveButton(android.R.string.ok, clickListener);
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Told once the web login's token exchange comes back with a true status.
	 */
	public interface LoginWebListener {
		public void onLoginWebSuccess();
	}

	/**
	 * State read by the web-login path. success() dismisses dialog if it is showing, uses context
	 * to store and broadcast the login, and calls listener. networkHelper exchanges the token, and
	 * preferenceHelper supplies the gaid.
	 */
	Dialog dialog;
	Context context;
	GameApiClient networkHelper;
	RalbetecPreferencesHelper preferenceHelper;

	LoginWebListener listener;

	/**
	 * Shows a FirstLoginLayout built from the login result, in a dialog that neither the back key
	 * nor an outside touch closes. The caller gets the dialog back and must dismiss it.
	 */
	public static AlertDialog showFirstLoginDialog(Context context,
			GameApiClient networkHelper,
			RalbetecUserLoginResult ralbetecUserLoginResult) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(new FirstLoginLayout(context, ralbetecUserLoginResult));
		builder.setCancelable(false);
		final AlertDialog dialog = builder.show();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static AlertDialog showUserSelectionDialog(Context context,
			boolean isShowButton, List<RalbetecUserLoginResult> accounts,
			GameApiClient networkHelper,
			AdapterView.OnItemClickListener onItemClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Integer arithmetic divides before it multiplies, so a dialogStyle of 12 gives 12 / 5 = 2
		// and then 4, and any value below 5 gives 0.
		View view = new UserSelectionView(context, RalbetecGameSDK.dialogStyle
				/ 5 * 2);

		ListView listView = (ListView) view.findViewById(216);
		Button btOtherLoginMethod = (Button) view.findViewById(217);

		btOtherLoginMethod.setText(RalbetecGameSDK.getInstance()
				.getStringHelper().getString("com_ralbetec_login_other"));
		TextView textClose = (TextView) view.findViewById(220);

		// When isShowButton is false, the other-login button is GONE, so it takes up no space in
		// the layout.
		if (isShowButton) {
			btOtherLoginMethod.setVisibility(View.VISIBLE);
		} else {
			btOtherLoginMethod.setVisibility(View.GONE);
		}

		AccountAdapter accountAdapter = new AccountAdapter(context, accounts,
				networkHelper);
		listView.setAdapter(accountAdapter);
		listView.setOnItemClickListener(onItemClickListener);

		builder.setView(view);
		builder.setCancelable(false);
		// The close text and the other-login button get their listeners only after show(), because
		// both need the created dialog in order to dismiss it.
		final AlertDialog dialog = builder.show();
		textClose.setOnClickListener(new DismissClickListener(dialog));
		btOtherLoginMethod.setOnClickListener(new LoginMethodClickListener(
				context, dialog));
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	public void showLoginFacebookDialog(final Context context,
			GameApiClient networkHelper, String requestToken,
			LoginWebListener listener) {
	}

	/**
	 * Builds the form shown before an account is removed. Remove calls onRemoveClick at once,
	 * without checking any field, while the other button runs the validators first. Both pass the
	 * dialog on, so the callback decides when it closes; here only Back dismisses it.
	 */
	public static void showUpdateInfoBeforeRemove(final Context context,
			final RemoveAccountCallback callback,
			final StringResources stringHelper) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ConfirmLogoutView(context, HashUtils.dpToPx(
				context, 10), stringHelper));

		final EditText passwordInput = (EditText) dialog.findViewById(201);
		final EditText confirmPassword = (EditText) dialog.findViewById(202);
		final EditText emailInput = (EditText) dialog.findViewById(204);
		final EditText phoneNumberInput = (EditText) dialog.findViewById(203);
		final Button btRemoveAccount = (Button) dialog.findViewById(199);
		final Button btAddInfoRemoveAccount = (Button) dialog.findViewById(200);
		final ImageButton btBack = (ImageButton) dialog.findViewById(198);

		// Three validators are registered: an InputFieldWatcher rule on each password field, and a
		// PasswordConfirmValidator given both fields. The email and phone fields get none.
		final FormValidator formValidator = new FormValidator();

		FieldValidator passwordFieldValidator = new FieldValidator(passwordInput);
		passwordFieldValidator.addRule(new InputFieldWatcher(context,
				RalbetecGameSDK.getInstance().getStringHelper()));
		FieldValidator confirmPasswordFieldValidator = new FieldValidator(
				confirmPassword);
		confirmPasswordFieldValidator.addRule(new InputFieldWatcher(context,
				RalbetecGameSDK.getInstance().getStringHelper()));
		PasswordConfirmValidator confirmValidator = new PasswordConfirmValidator(
				passwordInput, confirmPassword, RalbetecGameSDK.getInstance()
						.getStringHelper());

		formValidator.addValidator(passwordFieldValidator);
		formValidator.addValidator(confirmPasswordFieldValidator);
		formValidator.addValidator(confirmValidator);

		btRemoveAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				callback.onRemoveClick(dialog);
			}
		});

		btAddInfoRemoveAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// The body always carries the password, and carries email or phone only when they
				// are non-empty. Password "p", an empty email and phone "555" give
				// {"password":"p","phone":"555"}.
				if (formValidator.validate()) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("password", passwordInput.getText()
								.toString());
						String email = emailInput.getText().toString();
						String phoneNumber = phoneNumberInput.getText()
								.toString();

						if (!TextUtils.isEmpty(email))
							jsonObject.put("email", email);
						if (!TextUtils.isEmpty(phoneNumber))
							jsonObject.put("phone", phoneNumber);

						String body = jsonObject.toString();
						callback.onUpdateAndRemoveClick(body, dialog);

					} catch (JSONException e) {
						// If building the JSON fails, the trace is printed, the callback is not
						// called and the dialog stays open.
						e.printStackTrace();
					}
				}
			}
		});

		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private static Response.Listener<JSONObject> updateSuccess(
			final Context context, final Dialog dialog) {
		return new Response.Listener<JSONObject>() {
			@Override
			public final void onResponse(JSONObject jsonObject) {
			}
		};
	}

	/**
	 * Builds the error handler for an update request: it closes the dialog, prints the Volley
	 * error and shows a toast.
	 */
	private static Response.ErrorListener updateError(
			final Context context, final Dialog dialog) {
		return new Response.ErrorListener() {
			@Override
			public final void onErrorResponse(VolleyError err) {
				dialog.dismiss();
				err.printStackTrace();
				ToastUtils.show(context, "Payment Error");
			}
		};
	}

	public static void showUpdateInfoWarning(Context context,
			GameApiClient networkHelper, RalbetecPreferencesHelper preferenceHelper) {
	}

	/**
	 * Shows the progress bar in place of the page while it loads. A report below 100 while the bar
	 * is hidden swaps the two, and 100 swaps them back. For example, 30 hides the page, 80 changes
	 * nothing, and 100 shows the page again.
	 */
	private final class ProgressChromeClient extends WebChromeClient {
		private ProgressBar progressBar;

		public ProgressChromeClient(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public final void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
				progressBar.setVisibility(ProgressBar.VISIBLE);
				view.setVisibility(WebView.GONE);
			}

			if (newProgress == 100) {
				progressBar.clearAnimation();
				progressBar.setVisibility(ProgressBar.GONE);
				view.setVisibility(WebView.VISIBLE);
			}
		}
	}

	/**
	 * Points the WebView at url with progress tracking, JavaScript, DOM storage, databases and
	 * zoom turned on, keeping the app cache and databases under the app's files directory. A null
	 * web does nothing.
	 */
	@SuppressLint("NewApi")
	private void drawUI(WebView web, Context mContext, String url, ProgressBar progressBar) {
		System.err.println("aaaasdasdas  " + url);
		if (web != null) {
			web.setWebChromeClient(new ProgressChromeClient(progressBar));
			web.setWebViewClient(new RalbetecWebViewClient(progressBar));
			web.setAnimationCacheEnabled(false);
			web.setDrawingCacheEnabled(false);
			web.setDrawingCacheBackgroundColor(mContext.getResources().getColor(17170447));
			web.setWillNotCacheDrawing(true);
			web.setFocusable(true);
			web.setFocusableInTouchMode(true);
			web.setSaveEnabled(true);

			WebSettings webSettings = web.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setLightTouchEnabled(true);
			webSettings.setSupportMultipleWindows(false);

			webSettings.setDomStorageEnabled(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setAppCachePath(mContext.getFilesDir().getAbsolutePath() + "/cache");
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setGeolocationEnabled(true);
			webSettings.setGeolocationDatabasePath(mContext.getFilesDir().getAbsolutePath());
			webSettings.setDatabaseEnabled(true);
			webSettings.setDatabasePath(mContext.getFilesDir().getAbsolutePath() + "/databases");

			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			// These two settings exist from API level 11, so older devices skip them.
			if (DeviceInfo.sdkInt >= 11) {
				webSettings.setDisplayZoomControls(false);
				webSettings.setAllowContentAccess(true);
			}
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setLoadsImagesAutomatically(true);

			web.loadUrl(url);
		}
	}

	/**
	 * Web client for the login page. Any SSL error cancels the load, and the progress bar is shown
	 * when a page starts and hidden, with the page shown, when it finishes.
	 */
	private class RalbetecWebViewClient extends WebViewClient {

		private ProgressBar progressBar;

		public RalbetecWebViewClient(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("WEB", url);
			// The login page redirects to an "ralbetec" scheme URL carrying the request token
			if (url.startsWith("ralbetec")) {
				// parseUrlParams maps each name to a list of values, and only the first
				// request_token is used.
				Map<String, List<String>> params = new HashMap<String, List<String>>();
				params = HashUtils.parseUrlParams(url);
				List<String> tokens = params.get("request_token");
				// A redirect without a request_token is consumed without a login request.
				if (tokens == null || tokens.isEmpty()) {
					return true;
				}
				String request_token = tokens.get(0);
				// Everything from the first '#' on is dropped, so a token value of "abc#x" is sent
				// as "abc".
				String tempRequestToken = request_token.split("#")[0];
				networkHelper.exchangeAccessToken(tempRequestToken, success(), error());
				// Returning true keeps the WebView from loading the custom-scheme URL itself.
				return true;
			} else {
				// Any other URL is loaded by the view itself, and then the default result is
				// returned.
				view.loadUrl(url);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(ProgressBar.GONE);
			view.setVisibility(WebView.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(ProgressBar.VISIBLE);
		}
	}

	/**
	 * Handles the reply to the token exchange, acting only on a true status. A false status is
	 * ignored. A missing status key throws a JSONException, which is printed, and nothing else
	 * happens.
	 */
	private Response.Listener<JSONObject> success() {
		return new Response.Listener<JSONObject>() {
			@Override
			public final void onResponse(final JSONObject jsonObject) {
				Log.d("WEB", "exchangeAccessToken response received");
				try {
					boolean status = jsonObject.getBoolean("status");

					if (status) {
						// An analytics event is sent only when the preferences hold a non-empty
						// gaid.
						String gaid = preferenceHelper.getGaid();
						if (!TextUtils.isEmpty(gaid)) {
							networkHelper.sendAnalyticsEvent(gaid,
									"Login success");
						}
						// The parsed result is saved to preferences and written as JSON to
						// session.sdk under the package name before any listener is told of the
						// login.
						RalbetecUserLoginResult ralbetecUserLoginResult = SdkResponseParser
								.parseLoginResult(jsonObject);
						RalbetecPreferencesHelper.getInstance().init(context)
								.saveLoginResult(ralbetecUserLoginResult);
						HashUtils.writeToFile(SdkResponseParser
								.loginResultToJson(ralbetecUserLoginResult),
								context.getPackageName(), "session.sdk");

						// Any Session that is open is closed and its token information cleared.
						Session session = Session.getActiveSession();
						if (null != session && session.isOpened()) {
							session.closeAndClearTokenInformation();
						}

						if (RalbetecGameSDK.getInstance().sdkCallback != null) {
							RalbetecGameSDK.getInstance().sdkCallback
									.onUserLoginSuccess(ralbetecUserLoginResult);
						}

						// Other components learn of the login through this broadcast, whose pkgn
						// extra carries this app's package name.
						Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
						Bundle bundle = new Bundle();
						bundle.putString("pkgn", context.getPackageName());
						intent.putExtras(bundle);
						context.sendBroadcast(intent);

						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

						if (listener != null) {
							listener.onLoginWebSuccess();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener error() {
		return new Response.ErrorListener() {
			@Override
			public final void onErrorResponse(VolleyError err) {
			}
		};
	}

	/**
	 * Reopens login with the two methods LOGIN_RALBETEC and LOGIN_SOCIAL and with can_back set to
	 * true, then closes the account-selection dialog.
	 */
	private static final class LoginMethodClickListener implements
			View.OnClickListener {
		private AlertDialog dialog;
		private Context context;

		public LoginMethodClickListener(Context context, AlertDialog dialog) {
			this.dialog = dialog;
			this.context = context;
		}

		@Override
		public final void onClick(View v) {
			Bundle args = new Bundle();
			ArrayList<String> methods = new ArrayList<String>();
			methods.add("LOGIN_RALBETEC");
			methods.add("LOGIN_SOCIAL");
			args.putStringArrayList("com.ralbetec.gamesdk.login.methods", methods);
			args.putBoolean("can_back", true);
			BaseSDKActivty.startLoginWithArgs(context, args);
			dialog.dismiss();
		}
	}

	/**
	 * Closes the dialog it was given; the selection dialog's close text uses it.
	 */
	private static final class DismissClickListener implements
			View.OnClickListener {
		private AlertDialog dialog;

		public DismissClickListener(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public final void onClick(View v) {
			dialog.dismiss();
		}
	}
}
