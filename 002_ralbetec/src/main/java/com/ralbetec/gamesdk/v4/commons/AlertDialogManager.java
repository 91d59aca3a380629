/*
 * Builds the SDK's Android dialogs and finishes a web login through a WebView. The static helpers
 * each build an AlertDialog or Dialog and show it; the selection and first-login helpers also
 * return the dialog so the caller can dismiss it later. For the web path, drawUI sets up a WebView
 * with RalbetecWebViewClient and ProgressChromeClient. The client catches the redirect whose URL
 * starts with "ralbetec" and sends its request_token to networkHelper.loginWithRequestToken with
 * success() as the response listener. success() then stores the login result, notifies the game
 * callback, broadcasts, dismisses the dialog and notifies the listener, using the instance fields
 * shared by these members.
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
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ralbetec.gamesdk.v4.adapter.UserSelectionAdapter;
import com.ralbetec.gamesdk.v4.callback.RemoveDialogListener;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.network.NetworkHelper;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.validation.FieldValidator;
import com.ralbetec.gamesdk.v4.validation.FieldValidatorEntry;
import com.ralbetec.gamesdk.v4.validation.pair.FieldPairValidator;
import com.ralbetec.gamesdk.v4.validator.RequiredValidator;
import com.ralbetec.gamesdk.v4.widget.ConfirmLogoutView;
import com.ralbetec.gamesdk.v4.widget.FirstLoginLayout;
import com.ralbetec.gamesdk.v4.widget.UserSelectionView;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDialogManager {
	
	/**
	 * Instance state read by the success() listener: the context for preferences, the session file
	 * and the broadcast; the helper used to post the status; the listener told at the end; and the
	 * dialog dismissed on success.
	 */
	Context context;
	NetworkHelper networkHelper;
	RalbetecPreferencesHelper preferenceHelper;
	LoginWebListener listener;
	Dialog dialog;
	
	public void showLoginFacebookDialog(final Context context, final NetworkHelper networkHelper, String url,  LoginWebListener listener) {
	}
	
	/**
	 * Each call returns a new listener. Its steps run in a fixed order: post the status, parse,
	 * save to preferences, save to the session file, close the social session, call the game
	 * callback, broadcast, dismiss the dialog, then notify the listener.
	 */
	private Response.Listener<JSONObject> success() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {
					// A response with status false is dropped. Nothing is saved, no callback or
					// broadcast is sent and the dialog stays open. If the "status" key is missing,
					// getBoolean throws and the catch below handles it.
					if (!response.getBoolean("status")) {
						return;
					}
					// The server is told of the success only when a status key is stored; an empty
					// or null key skips the post.
					final String s = preferenceHelper.getStatusKey();
					if (!TextUtils.isEmpty(s)) {
						networkHelper.postStatus(s, "Login success");
					}
					// convert json to login result
					final RalbetecUserLoginResult loginResult = JsonParser.parseLoginResult(response);

					// save login result to preferences file
					final RalbetecPreferencesHelper preferencesHelper = RalbetecPreferencesHelper.getInstance().init(context);
					// The result is saved through the singleton helper initialised with this
					// context, not through the preferenceHelper field.
					preferencesHelper.saveLoginResult(loginResult);

					// also save it to the session file
					SdkUtils.saveToFile(JsonParser.loginResultToJson(loginResult), context.getPackageName(), "session.sdk");

					// log out of Facebook after login success
					Session activeSession = Session.getActiveSession();
					// Only an open session is closed and cleared, so a missing or already closed
					// session is left alone.
					if (activeSession != null && activeSession.isOpened()) {
						activeSession.closeAndClearTokenInformation();
					}

					// The game callback is optional; with none set, the flow still goes on to the
					// broadcast.
					if (RalbetecGameSDK.getInstance().gameCallback != null)
						RalbetecGameSDK.getInstance().gameCallback.onUserLoginSuccess(loginResult);

					// The broadcast carries the app's package name under "pkgn", so receivers can
					// tell which app finished the login.
					final Intent i = new Intent("com.ralbetec.gamesdk.login.success");
					final Bundle bb = new Bundle();
					bb.putString("pkgn", context.getPackageName());
					i.putExtras(bb);
					context.sendBroadcast(i);

					// The dialog is dismissed only while it is showing, so a dialog that is
					// already closed is not dismissed again.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					if (listener == null) {
						return;
					}
					listener.onLoginWebSuccess();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener error() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
	}

	/**
	 * Shows the progress bar while a page loads and turns the login redirect into a token login
	 * request.
	 */
	private class RalbetecWebViewClient extends WebViewClient {

		private ProgressBar progressBar;
		
		public RalbetecWebViewClient(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels that load instead of continuing with the page.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL starting with "ralbetec" is the login redirect. Its request_token query value is
			// cut at the first "#", so "abc#x" sends "abc". A redirect with no request_token is
			// consumed without a login request.
			if (url.startsWith("ralbetec")) {
				final HashMap<String, List<String>> map = new HashMap<String, List<String>>();
				final List<String> tokens = SdkUtils.splitQuery(url).get("request_token");
				if (tokens == null || tokens.isEmpty()) {
					// Returning true stops the WebView from trying to load the custom-scheme URL
					// itself.
					return true;
				}
				// Only the first request_token value is used when the query holds several.
				final String[] requestToken = tokens.get(0).split("#");
				networkHelper.loginWithRequestToken(requestToken[0], success(), error());
				return true;
			} else {
				// Any other URL is loaded into the same view.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The page is shown again when it finishes, matching the visibility the chrome client
			// sets at 100%.
			progressBar.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the WebView and shows the bar while progress is below 100, then reverses this at 100.
	 */
	private final class ProgressChromeClient extends WebChromeClient {

		private ProgressBar progressBar;

		public ProgressChromeClient(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// For example, progress 30 with the bar gone shows the bar and hides the view; the
			// same event with the bar already visible changes nothing. At 100 the bar is hidden
			// and the view is shown.
			if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
				progressBar.setVisibility(ProgressBar.VISIBLE);
				view.setVisibility(View.GONE);
			}
			if (newProgress == 100) {
				progressBar.clearAnimation();
				progressBar.setVisibility(ProgressBar.GONE);
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Does nothing when webView is null. Otherwise it attaches both progress clients, applies the
	 * settings, then loads url.
	 */
	@SuppressLint("NewApi")
	private void drawUI(final WebView webView, final Context context, final String url, ProgressBar progressBar) {
		
		System.err.println("aaaasdasdas  " + url);
		
		if (webView != null) {
			webView.setWebChromeClient(new ProgressChromeClient(progressBar));
			webView.setWebViewClient(new RalbetecWebViewClient(progressBar));
			webView.setAnimationCacheEnabled(false);
			webView.setDrawingCacheEnabled(false);
			webView.setDrawingCacheBackgroundColor(context.getResources().getColor(android.R.color.background_light));
			webView.setWillNotCacheDrawing(true);
			webView.setFocusable(true);
			webView.setFocusableInTouchMode(true);
			webView.setSaveEnabled(true);

			final WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setLightTouchEnabled(true);
			webSettings.setSupportMultipleWindows(false);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAppCacheEnabled(true);
			// The app cache and the databases live in the "cache" and "databases" folders under
			// the app's files directory, and the geolocation database lives in the files directory
			// itself.
			webSettings.setAppCachePath(context.getFilesDir().getAbsolutePath() + "/cache");

			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setGeolocationEnabled(true);
			webSettings.setGeolocationDatabasePath(context.getFilesDir().getAbsolutePath());
			webSettings.setDatabaseEnabled(true);
			webSettings.setDatabasePath(context.getFilesDir().getAbsolutePath() + "/databases");

			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);

			// These two setters exist only from Honeycomb (API 11), so older devices skip them.
			if (SdkConstants.androidSdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				webSettings.setDisplayZoomControls(false);
				webSettings.setAllowContentAccess(true);
			}

			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setLoadsImagesAutomatically(true);

			// The load comes last so that the first page events reach the clients and settings set
			// above.
			webView.loadUrl(url);
		}
	}

	/**
	 * Told after success() has saved the login result, sent the broadcast and dismissed the
	 * dialog.
	 */
	public static interface LoginWebListener {
		void onLoginWebSuccess();
	}

	/**
	 * The title is left out when it is null or empty. Tapping an item calls clickListener with
	 * that item's index.
	 */
	public static void showDialogWithItems(Context context, String title, String[] items, DialogInterface.OnClickListener clickListener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title))
			builder.setTitle(title);
		builder.setItems(items, clickListener);
		builder.show();
	}

	/**
	 * The same as the overload above, plus cancelListener, which runs when the list dialog is
	 * cancelled, for example with the back key.
	 */
	public static void showDialogWithItems(Context context, String title, String[] items, DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title))
			builder.setTitle(title);
		builder.setItems(items, clickListener);
		builder.setOnCancelListener(cancelListener);
		builder.show();
	}

	/**
	 * OK and Cancel share one listener, which tells them apart by its "which" argument. The dialog
	 * cannot be cancelled, so the user must press one of the buttons.
	 */
	public static void showButtonsDialog(Context context, String mesage, DialogInterface.OnClickListener clickListener) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(mesage);
		builder.setPositiveButton(android.R.string.ok, clickListener);
		builder.setNegativeButton(android.R.string.cancel, clickListener);
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * A null listener is replaced with one that only dismisses the dialog, so OK always closes it.
	 */
	public static void showPositiveDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title))
			builder.setTitle(title);
		builder.setMessage(message);
		if (listener == null)
			listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		builder.setPositiveButton(android.R.string.ok, listener);
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * The dialog can't be cancelled or closed by touching outside it. The caller must keep the
	 * returned dialog to close it.
	 */
	public static AlertDialog showFirstLoginDialog(Context context, NetworkHelper networkHelper, RalbetecUserLoginResult loginResult) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final FirstLoginLayout view = new FirstLoginLayout(context, loginResult);
		builder.setView(view);
		builder.setCancelable(false);
		final AlertDialog dialog = builder.show();// create the AlertDialog
													// object and return it
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static AlertDialog showUserSelectionDialog(Context context, boolean isSdk, List<RalbetecUserLoginResult> loginResults, NetworkHelper networkHelper, AdapterView.OnItemClickListener itemListener) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The integer division runs first, so a dialogStyle of 12 gives 2 * (12 / 5) = 2 * 2 = 4,
		// not 4.8.
		final UserSelectionView view = new UserSelectionView(context, 2 * (RalbetecGameSDK.dialogStyle / 5));
		// The ids 216, 217 and 220 must match the views inside UserSelectionView. If one is
		// missing, findViewById returns null and the next call on that view throws.
		final ListView listView = (ListView) view.findViewById(216);
		final Button otherAccount = (Button) view.findViewById(217);
		otherAccount.setText(RalbetecGameSDK.getInstance().getStringResources().getString("com_ralbetec_login_other"));
		final TextView cancel = (TextView) view.findViewById(220);
		// show or hide other account button
		if (isSdk) {
			otherAccount.setVisibility(View.VISIBLE);
		} else {
			otherAccount.setVisibility(View.GONE);
		}
		// create a UserSelectionAdapter to show user list
		final UserSelectionAdapter adapter = new UserSelectionAdapter(context, loginResults, networkHelper);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);

		builder.setView(view);
		builder.setCancelable(false);
		// The cancel and other-account listeners are attached after show() because both need the
		// built dialog.
		final AlertDialog dialog = builder.show();// create the AlertDialog
													// object and return it
		cancel.setOnClickListener(new DismissClickListener(dialog));
		otherAccount.setOnClickListener(new ShowLoginClickListener(context, dialog));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Dismisses the given dialog on click.
	 */
	private static final class DismissClickListener implements View.OnClickListener {

		private AlertDialog dialog;

		public DismissClickListener(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View arg0) {
			dialog.dismiss();
		}
	}

	/**
	 * Opens the SDK activity with both login methods and with back navigation allowed, then
	 * dismisses the selection dialog.
	 */
	private static final class ShowLoginClickListener implements View.OnClickListener {

		private AlertDialog dialog;
		private Context context;

		public ShowLoginClickListener(Context context, AlertDialog dialog) {
			this.dialog = dialog;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			final Bundle bb = new Bundle();
			final ArrayList<String> methods = new ArrayList<String>();
			methods.add("LOGIN_RALBETEC");
			methods.add("LOGIN_SOCIAL");
			bb.putStringArrayList("com.ralbetec.gamesdk.login.methods", methods);
			bb.putBoolean("can_back", true);

			// The activity is started before the dialog is dismissed, using the context captured
			// when the listener was made.
			BaseSDKActivty.start(context, bb);

			dialog.dismiss();
		}
	}

	/**
	 * Shows a title-less removal dialog. Confirm hands the dialog to listener.onRemoveClick;
	 * Update validates the fields, then hands JSON text and the dialog to
	 * listener.onUpdateAndRemoveClick.
	 */
	public static void showUpdateInfoBeforeRemove(Context context, final RemoveDialogListener listener, LocalizedStrings strings) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The 10 is in dp and is converted to pixels before it reaches ConfirmLogoutView.
		dialog.setContentView(new ConfirmLogoutView(context, SdkUtils.dpToPx(context, 10), strings));

		// Fields and buttons are found by numeric ids that must match those set inside
		// ConfirmLogoutView.
		final EditText password = (EditText) dialog.findViewById(201);
		final EditText re_password = (EditText) dialog.findViewById(202);
		final EditText email = (EditText) dialog.findViewById(204);
		final EditText phone = (EditText) dialog.findViewById(203);
		final Button confirm = (Button) dialog.findViewById(199);
		final Button update = (Button) dialog.findViewById(200);
		final ImageButton close = (ImageButton) dialog.findViewById(198);

		// Password and re-password are both required and must pass the pair check. Email and phone
		// are not validated.
		final FieldValidator validator = new FieldValidator();

		FieldValidatorEntry passwordEntry = new FieldValidatorEntry(password);
		passwordEntry.addValidator(new RequiredValidator(context, RalbetecGameSDK.getInstance().getStringResources()));
		FieldValidatorEntry rePasswordEntry = new FieldValidatorEntry(re_password);
		rePasswordEntry.addValidator(new RequiredValidator(context, RalbetecGameSDK.getInstance().getStringResources()));
		FieldPairValidator pairValidator = new FieldPairValidator(password, re_password, RalbetecGameSDK.getInstance().getStringResources());

		validator.add(passwordEntry);
		validator.add(rePasswordEntry);
		validator.add(pairValidator);

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is not dismissed here; the listener decides when to close it.
				listener.onRemoveClick(dialog);
			}
		});

		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, password "abc", re-password "abc", an empty email and phone "123"
				// send {"password":"abc","phone":"123"}, because empty email and phone are left
				// out.
				if (validator.validate()) {
					final JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("password", password.getText().toString());
						final String email_s = email.getText().toString();
						final String phone_s = phone.getText().toString();
						if (!TextUtils.isEmpty(email_s))
							jsonObject.put("email", email_s);
						if (!TextUtils.isEmpty(phone_s))
							jsonObject.put("phone", phone_s);
						listener.onUpdateAndRemoveClick(jsonObject.toString(), dialog);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing dismisses the dialog without telling the listener.
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public static void showUpdateInfoWarning(Context context, NetworkHelper networkHelper, RalbetecPreferencesHelper helper) {
	}

	/**
	 * If status is true, the SDK activity starts with the returned username and the dialog is
	 * dismissed. Otherwise the server's message is shown and the dialog stays open. A missing key
	 * is only printed.
	 */
	private static Response.Listener<JSONObject> updateSuccess(final Context context, final Dialog dialog) {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {
					if (response.getBoolean("status")) {
						final Bundle bb = new Bundle();
						bb.putString("username", response.getString("username"));
						BaseSDKActivty.start(context, bb);
						dialog.dismiss();
					} else {
						MessageHelper.showMessage(context, response.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * A request failure dismisses the dialog, prints the error and shows a fixed message.
	 */
	private static Response.ErrorListener updateError(final Context context, final Dialog dialog) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
				MessageHelper.showMessage(context, "Payment Error");
			}
		};
	}

}
