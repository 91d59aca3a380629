/*
 * Builds and shows the SDK's account dialogs: a first-login profile form, item and OK/cancel
 * prompts, an account picker, an update-before-remove form, a contact-info warning and a web login
 * dialog. Most static methods inflate a layout or use AlertDialog.Builder, localize text, and wire
 * click listeners. Those listeners turn field text into a JSON body and either send it through
 * RalbetecNetworkHelper.updateUserInfo or hand it to a caller callback. showLoginFacebookDialog is
 * the one instance entry point: it stores the context, dialog, network helper, preference helper
 * and listener in fields, and the WebView clients and success() read those fields later. So it
 * must run before any of those callbacks fire.
 */
package com.ralbetec.gamesdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.facebook.Session;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.UserActivity;
import com.ralbetec.gamesdk.adapter.AccountAdapter;
import com.ralbetec.gamesdk.callback.OnClickCallback;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.Constants;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validate.ConfirmValidate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDialogManager {

	/**
	 * These fields are set only by showLoginFacebookDialog; the static methods never read them.
	 */
	private Context context;
	private Dialog dialog;
	private RalbetecNetworkHelper networkHelper;
	private OnLoginWebSuccessListener listener;
	private RalbetecPreferenceHelper preferenceHelper;

	/**
	 * Inflates the profile-update layout and fills its texts through Util.getTextString with lang
	 * and db. It prefills the username, and the email too when the session has one. Skip closes
	 * the whole activity, and Update sends the fields to the server. Returns the dialog after it
	 * has been shown.
	 */
	public static AlertDialog showFirstLoginDialog(final Activity mContext,
			final String accessToken, final String lang,
			final RalbetecNetworkHelper nwHelper, final RalbetecSession user,
			final RalbetecDatabaseHelper db) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View mParent = LayoutInflater.from(mContext).inflate(
				R.layout.com_ralbetec_fragment_update_user_info, null);

		RalbetecTextView textWarning = (RalbetecTextView) mParent
				.findViewById(R.id.com_ralbetec_text_warning_update_username);
		textWarning.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_warning_update_username, db));

		final RalbetecEditText editEmail = (RalbetecEditText) mParent
				.findViewById(R.id.com_ralbetec_edit_email);
		editEmail.setHint(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_input_email, db));

		final RalbetecEditText editUsername = (RalbetecEditText) mParent
				.findViewById(R.id.com_ralbetec_edit_username);
		editUsername.setHint(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_input_user, db));

		final RalbetecEditText editPhone = (RalbetecEditText) mParent
				.findViewById(R.id.com_ralbetec_edit_phone);
		editPhone.setHint(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_input_phone, db));

		RalbetecButton btnSkip = (RalbetecButton) mParent
				.findViewById(R.id.com_ralbetec_btn_skip);
		btnSkip.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_skip, db));
		RalbetecButton btnUpdate = (RalbetecButton) mParent
				.findViewById(R.id.com_ralbetec_btn_update);
		btnUpdate.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_update_user, db));
		// finish() ends the calling activity, which takes the dialog with it, rather than
		// dismissing only the dialog.
		btnSkip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mContext.finish();
			}
		});
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The progress dialog is passed to both response listeners so whichever one runs
				// can close it.
				final ProgressDialog dialog = Util.showProgressDialog(
						mContext, false,
						Util.getTextString(mContext, lang,
								R.string.com_ralbetec_waiting, db), true);
				final String username = editUsername.getText().toString();
				final String email = editEmail.getText().toString();
				final String phone = editPhone.getText().toString();
				JSONObject paramsJson = new JSONObject();
				try {
					// Username is always put, even when empty; there is no empty check in this
					// listener, unlike UserInfoSubmitClickListener.
					paramsJson.put("username", username);
					if (!TextUtils.isEmpty(email)) {
						paramsJson.put("email", email);
					}
					if (!TextUtils.isEmpty(phone)) {
						paramsJson.put("phone", phone);
					}
					Log.d("AAA", paramsJson.toString());
					nwHelper.updateUserInfo(accessToken,
							paramsJson.toString(),
							new UsernameUpdateListener(dialog, mContext,
									editUsername, user),
							new UsernameUpdateErrorListener(dialog,
									mContext, lang, db));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		editUsername.setText(user.username);
		// An email that is already set is shown but locked, so it cannot be edited here; the null
		// check runs before isEmpty.
		if (user.email != null && !TextUtils.isEmpty(user.email)) {
			editEmail.setText(user.email);
			editEmail.setEnabled(false);
		}
		builder.setView(mParent);
		// With both cancel flags off, back and outside taps do nothing, so only Skip or Update
		// leave the dialog.
		builder.setCancelable(false);
		AlertDialog alert = builder.show();
		alert.setCanceledOnTouchOutside(false);
		return alert;
	}

	/**
	 * The title is only set when message is non-empty. listener receives the index of the tapped
	 * item, and onCancelListener runs on back or outside tap.
	 */
	public static void showDialogWithItems(Context context, String message,
			String[] items, DialogInterface.OnClickListener listener,
			DialogInterface.OnCancelListener onCancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(message))
			builder.setTitle(message);
		builder.setItems(items, listener);
		builder.setOnCancelListener(onCancelListener);
		builder.show();
	}

	/**
	 * Both buttons share one listener, which tells them apart by the which argument
	 * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
	 */
	public static void showButtonsDialog(Context context, String message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, listener);
		builder.setNegativeButton(android.R.string.cancel, listener);
		builder.setCancelable(false);
		builder.show();
	}

	public static void showPositiveDialog(Context context, String title,
			String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// A null listener is replaced by one that just dismisses, so OK always closes the dialog.
		if (listener == null) {
			listener = new DialogInterface.OnClickListener() {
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
	 * Shows the stored accounts in a list using the saved language. The theme is applied to the
	 * passed context before the builder reads it. Item taps go straight to listener, and the
	 * other-account button is shown only when isAllowOtherAccount is true.
	 */
	public static AlertDialog showUserSelectionDialog(Context context,
			final ArrayList<String> loginMethods, boolean isAllowOtherAccount,
			List<RalbetecSession> users, RalbetecNetworkHelper nwHelper,
			AdapterView.OnItemClickListener listener) {
		context.setTheme(R.style.Theme_Ralbetec_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.com_ralbetec_layout_select_user, null);
		ListView listView = (ListView) view
				.findViewById(R.id.com_ralbetec_list_user);
		RalbetecButton btnLoginOther = (RalbetecButton) view
				.findViewById(R.id.com_ralbetec_btn_other_acc);
		if (isAllowOtherAccount)
			btnLoginOther.setVisibility(View.VISIBLE);
		else
			btnLoginOther.setVisibility(View.GONE);
		RalbetecPreferenceHelper preferenceHelper = RalbetecPreferenceHelper
				.getInstance().init(context);
		AccountAdapter adapter = new AccountAdapter(context,
				R.layout.com_ralbetec_list_account_item, users, nwHelper,
				preferenceHelper.getLang());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		builder.setView(view);
		builder.setCancelable(false);
		AlertDialog alert = builder.show();
		// Set after show() because OtherAccountListener needs the AlertDialog that show() returns
		// in order to dismiss it.
		btnLoginOther.setOnClickListener(new OtherAccountListener(context,
				alert, loginMethods));
		alert.setCanceledOnTouchOutside(false);
		return alert;
	}

	/**
	 * Collects password, confirmation and optional email and phone. Remove skips validation and
	 * just hands the dialog to onRemoveClick. Update sends JSON to onUpdateAndRemoveClick only
	 * when all three validates in form pass. Both callbacks get the dialog so they can close it;
	 * back only dismisses.
	 */
	public static void showUpdateInfoBeforeRemove(final Context context,
			final OnClickCallback onClick, String lang) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.com_ralbetec_layout_update_info_before_remove);
		final RalbetecEditText editPassword = (RalbetecEditText) dialog
				.findViewById(R.id.com_ralbetec_edit_password);
		final RalbetecEditText editConfirmPass = (RalbetecEditText) dialog
				.findViewById(R.id.com_ralbetec_edit_confirm_pass);
		final RalbetecEditText editEmail = (RalbetecEditText) dialog
				.findViewById(R.id.com_ralbetec_edit_email);
		final RalbetecEditText editPhone = (RalbetecEditText) dialog
				.findViewById(R.id.com_ralbetec_edit_phone);
		RalbetecButton btnRemove = (RalbetecButton) dialog
				.findViewById(R.id.com_ralbetec_btn_remove_now);
		RalbetecButton btnUpdate = (RalbetecButton) dialog
				.findViewById(R.id.com_ralbetec_btn_update_and_remove);
		ImageButton btnBack = (ImageButton) dialog
				.findViewById(R.id.com_ralbetec_btn_back);
		// Validates run in the order added: password not empty, confirmation not empty, then the
		// confirm check on the two fields.
		final Form form = new Form();
		Validate passValidate = new Validate(editPassword);
		passValidate
				.addValidator(new NotEmptyValidator(context, lang));
		Validate confirmValidate = new Validate(editConfirmPass);
		confirmValidate.addValidator(new NotEmptyValidator(context,
				lang));
		ConfirmValidate confirmFields = new ConfirmValidate(editPassword,
				editConfirmPass, lang);
		form.addValidates(passValidate);
		form.addValidates(confirmValidate);
		form.addValidates(confirmFields);
		btnRemove.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onClick.onRemoveClick(dialog);
			}
		});
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (form.validate()) {
					JSONObject json = new JSONObject();
					try {
						json.put("password", editPassword.getText().toString());
						String email = editEmail.getText().toString();
						String phone = editPhone.getText().toString();
						if (!TextUtils.isEmpty(email))
							json.put("email", email);
						if (!TextUtils.isEmpty(phone))
							json.put("phone", phone);
						String jsonData = json.toString();
						onClick.onUpdateAndRemoveClick(jsonData, dialog);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks for email or phone and sends them with the stored access token. In this dialog the
	 * remove-now button only dismisses, the same as back.
	 */
	public static void showUpdateInfoWarning(final Context context,
			final RalbetecNetworkHelper networkHelper,
			final RalbetecPreferenceHelper preferenceHelper) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.com_ralbetec_layout_update_info_warning);
		final RalbetecEditText editEmail = (RalbetecEditText) dialog
				.findViewById(R.id.com_ralbetec_edit_email);
		final RalbetecEditText editPhone = (RalbetecEditText) dialog
				.findViewById(R.id.com_ralbetec_edit_phone);
		RalbetecButton btnRemove = (RalbetecButton) dialog
				.findViewById(R.id.com_ralbetec_btn_remove_now);
		RalbetecButton btnUpdate = (RalbetecButton) dialog
				.findViewById(R.id.com_ralbetec_btn_update_and_remove);
		ImageButton btnBack = (ImageButton) dialog
				.findViewById(R.id.com_ralbetec_btn_back);
		btnRemove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With both fields empty the click is ignored silently, with no message and no
				// request.
				if (TextUtils.equals(editEmail.getText().toString(), "")
						&& TextUtils.equals(editPhone.getText().toString(), ""))
					return;
				JSONObject json = new JSONObject();
				try {
					final String email = editEmail.getText().toString();
					final String phone = editPhone.getText().toString();
					if (!TextUtils.isEmpty(email))
						json.put("email", email);
					if (!TextUtils.isEmpty(phone))
						json.put("phone", phone);
					String jsonData = json.toString();
					networkHelper.updateUserInfo(
							preferenceHelper.getAccessToken(), jsonData,
							updateSuccess(context, dialog),
							updateError(context, dialog));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Always dismisses the dialog first. The server message is toasted only on a true status; a
	 * false status or a missing key shows nothing.
	 */
	private static Response.Listener<JSONObject> updateSuccess(
			final Context mContext, final Dialog dialog1) {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dialog1.dismiss();
				try {
					boolean status = response.getBoolean("status");
					if (status) {
						String message = response.getString("message");
						Toast.makeText(mContext, message, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Dismisses the dialog and shows the app string resource com_ralbetec_payment_error, not a
	 * db-localized text.
	 */
	private static Response.ErrorListener updateError(final Context mContext,
			final Dialog dialog) {
		return new Response.ErrorListener() {
			public void onErrorResponse(com.android.volley.VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
				ErrorNotifier.showToastError(mContext,
						mContext.getString(R.string.com_ralbetec_payment_error));
			}
		};
	}

	/**
	 * Opens UserActivity with the given login methods and can_back set true, then dismisses the
	 * picker it was created with.
	 */
	private static class OtherAccountListener implements
			android.view.View.OnClickListener {

		private AlertDialog alert;
		private Context context;
		private ArrayList<String> loginMethods;

		public OtherAccountListener(Context context, AlertDialog alert,
				ArrayList<String> loginMethods) {
			this.alert = alert;
			this.context = context;
			this.loginMethods = loginMethods;
		}

		public void onClick(View view) {
			Intent login = new Intent(context, UserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", loginMethods);
			bundle.putBoolean("can_back", true);
			login.putExtras(bundle);
			context.startActivity(login);
			alert.dismiss();
		}
	}

	/**
	 * Called after a web login succeeds, once the session is saved and the dialog is closed.
	 */
	public interface OnLoginWebSuccessListener {
		public void onLoginWebSuccess();
	}

	/**
	 * Fields are assigned before the WebView is set up, because its clients call success() and
	 * error(), which read networkHelper, preferenceHelper, context, dialog and listener.
	 */
	public void showLoginFacebookDialog(Context context,
			RalbetecNetworkHelper nwHelper, String url,
			OnLoginWebSuccessListener listener) {
		this.listener = listener;
		this.context = context;
		dialog = new Dialog(context);
		networkHelper = nwHelper;
		preferenceHelper = RalbetecPreferenceHelper.getInstance().init(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.com_ralbetec_facebook_login_web);
		WebView webView = (WebView) dialog
				.findViewById(R.id.com_ralbetec_webview);
		ProgressBar progressBar = (ProgressBar) dialog
				.findViewById(R.id.com_ralbetec_loading);
		drawUI(webView, context, url, progressBar);
		dialog.show();
	}

	/**
	 * A null webView skips all setup, including loadUrl, so the dialog then shows with no page.
	 */
	private void drawUI(WebView webView, Context context, String url,
			ProgressBar bar) {
		System.err.println("aaaasdasdas  " + url);
		if (webView != null) {
			// The chrome and view clients share one progress bar, so both progress and page events
			// toggle it.
			webView.setWebChromeClient(new RalbetecWebChromeClient(bar));
			webView.setWebViewClient(new RalbetecWebViewClient(bar));
			webView.setAnimationCacheEnabled(false);
			webView.setDrawingCacheEnabled(false);
			webView.setDrawingCacheBackgroundColor(context.getResources()
					.getColor(android.R.color.background_light));
			webView.setWillNotCacheDrawing(true);
			webView.setFocusable(true);
			webView.setFocusableInTouchMode(true);
			webView.setSaveEnabled(true);

			WebSettings webViewSettings = webView.getSettings();
			webViewSettings.setJavaScriptEnabled(true);
			webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);

			webViewSettings.setAllowFileAccess(true);
			webViewSettings.setLightTouchEnabled(true);
			webViewSettings.setSupportMultipleWindows(false);
			webViewSettings.setDomStorageEnabled(true);
			webViewSettings.setAppCacheEnabled(true);
			webViewSettings.setAppCachePath(context.getFilesDir()
					.getAbsolutePath() + "/cache");
			webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webViewSettings.setGeolocationEnabled(true);
			webViewSettings.setGeolocationDatabasePath(context.getFilesDir()
					.getAbsolutePath());

			webViewSettings.setDatabaseEnabled(true);
			webViewSettings.setDatabasePath(context.getFilesDir()
					.getAbsolutePath() + "/databases");

			webViewSettings.setBuiltInZoomControls(true);
			webViewSettings.setSupportZoom(true);

			webViewSettings.setUseWideViewPort(true);
			webViewSettings.setLoadWithOverviewMode(true);
			// setDisplayZoomControls and setAllowContentAccess are only called when Constants.API
			// is 11 or more.
			if (Constants.API >= 11) {
				webViewSettings.setDisplayZoomControls(false);
				webViewSettings.setAllowContentAccess(true);
			}
			webViewSettings
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webViewSettings.setLoadsImagesAutomatically(true);

			webView.loadUrl(url);
		}
	}

	/**
	 * 
	 * loading progress listener
	 * 
	 */
	private class RalbetecWebChromeClient extends WebChromeClient {

		private ProgressBar progressBar;

		public RalbetecWebChromeClient(ProgressBar bar) {
			this.progressBar = bar;
		}

		/**
		 * Below 100 the bar is shown and the page hidden, but only if the bar was gone, so
		 * repeated updates don't redo this. At exactly 100 it is reversed; for example 30 hides
		 * the page and 100 shows it again.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
				view.setVisibility(View.GONE);
			}
			if (newProgress == 100) {
				progressBar.clearAnimation();
				progressBar.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 
	 * WebViewClient subclass loads all hyperlinks in the existing WebView
	 * 
	 */
	private class RalbetecWebViewClient extends WebViewClient {

		private ProgressBar progressBar;

		public RalbetecWebViewClient(ProgressBar bar) {
			this.progressBar = bar;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel(); // Refuse pages with invalid certificates
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode,
				String description, String failingUrl) {
		}

		/**
		 * URLs starting with "ralbetec" are treated as the login redirect and are never loaded. A
		 * missing or empty request_token returns true with no request.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("ralbetec")) {
				Map<String, List<String>> params = new HashMap<String, List<String>>();
				params = Util.getQueryParams(url);
				List<String> tokens = params.get("request_token");
				if (tokens == null || tokens.isEmpty()) {
					return true;
				}
				// Only the first request_token value is used, cut at the first '#'; for example
				// "abc#_=_" gives "abc".
				String requestToken = tokens.get(0)
						.split("#")[0];
				networkHelper.loginFacebookWeb(requestToken, success(), error());
				return true;
			} else {
				// Other URLs are loaded into this same WebView; the super result is returned after
				// that.
				view.loadUrl(url);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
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
	 * Acts only on a true status. It sends a GA event when a gaId is stored, saves the parsed
	 * session to preferences and to session.sdk, and closes any open Facebook SDK session. It then
	 * broadcasts the login, dismisses the dialog and notifies listener last. A false status does
	 * nothing.
	 */
	private Response.Listener<JSONObject> success() {
		return new Response.Listener<JSONObject>() {

			public void onResponse(final JSONObject response) {
				try {
					boolean status = response.getBoolean("status");
					if (status) {
						String gaId = preferenceHelper.getGaId();
						if (!TextUtils.isEmpty(gaId)) {
							networkHelper.sendGaEvent(gaId, "Login success");
						}
						RalbetecSession session = JsonUtil.parseLogin(response);
						RalbetecPreferenceHelper ralbetecPreferenceHelper = RalbetecPreferenceHelper
								.getInstance().init(context);
						ralbetecPreferenceHelper.saveSession(session);
						Util.writeToFile(
								JsonUtil.createJsonStringFromUser(session),
								context.getPackageName(), "session.sdk");
						
						Session fbSession = Session.getActiveSession();
			        	if(fbSession != null && fbSession.isOpened()){
			        		fbSession.closeAndClearTokenInformation();
			        	}
			        	
						Intent broadcast = new Intent(
								"com.ralbetec.login.success");
						// setPackage restricts delivery to receivers in this app's own package;
						// the session travels as a Parcelable extra.
						broadcast.setPackage(context.getPackageName());
						Bundle b = new Bundle();
						b.putParcelable("com.ralbetec.gamesdk.user", session);
						broadcast.putExtras(b);
						context.sendBroadcast(broadcast);
						dialog.dismiss();
						if (listener != null)
							listener.onLoginWebSuccess();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Failures are ignored: the dialog stays open and no message is shown.
	 */
	private Response.ErrorListener error() {
		return new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
			}
		};
	}

	/**
	 * Click handler for the user-info form: sends username, and email/phone when filled, to the server
	 * with the given access token.
	 */
	static class UserInfoSubmitClickListener
		implements View.OnClickListener
	{
		/**
		 * All values are fixed at construction, so one listener instance always submits against
		 * the same fields, token and session.
		 */
		private final RalbetecEditText editEmail;
		private final RalbetecEditText editPhone;
		private final RalbetecEditText editUsername;
		private final Activity context;
		private final String lang;
		private final RalbetecDatabaseHelper db;
		private final RalbetecNetworkHelper nwHelper;
		private final String accessToken;
		private final RalbetecSession user;

		UserInfoSubmitClickListener(RalbetecEditText editEmail, RalbetecEditText editPhone, RalbetecEditText editUsername, Activity context, String lang, RalbetecDatabaseHelper db, RalbetecNetworkHelper nwHelper, String accessToken, RalbetecSession user)
		{
			this.editEmail = editEmail;
			this.editPhone = editPhone;
			this.editUsername = editUsername;
			this.context = context;
			this.lang = lang;
			this.db = db;
			this.nwHelper = nwHelper;
			this.accessToken = accessToken;
			this.user = user;
		}

		public void onClick(View view)
		{
			String updatedUsername = "";
			JSONObject json = new JSONObject();
			try
			{
				String email = this.editEmail.getText().toString();
				String phone = this.editPhone.getText().toString();
				updatedUsername = this.editUsername.getText().toString();
				// Username is required; an empty field shows a toast and no request is sent.
				if (TextUtils.isEmpty(updatedUsername))
				{
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(this.context, Util.getTextString(this.context, this.lang, R.string.com_ralbetec_username_cannot_empty, this.db), 0).show();
					return;
				}
				// The username is put only after the empty check passes, unlike the inline update
				// listener in showFirstLoginDialog.
				json.put("username", updatedUsername);
				// Email and phone are optional and only sent when filled in
				if (!TextUtils.isEmpty(email))
					json.put("email", email);
				if (!TextUtils.isEmpty(phone))
					json.put("phone", phone);
				// The dialog is handed to both callbacks so whichever one runs can close it; it is only
				// shown once the JSON is built.
				ProgressDialog loadingDialog = new ProgressDialog(this.context);
				loadingDialog.setMessage(Util.getTextString(this.context, this.lang, R.string.com_ralbetec_loading, this.db));
				loadingDialog.show();
				// The first callback also gets the username field and session, the second gets lang and db
				// for localized messages.
				this.nwHelper.updateUserInfo(this.accessToken, json.toString(),
						new UsernameUpdateListener(loadingDialog, this.context, this.editUsername, this.user),
						new UsernameUpdateErrorListener(loadingDialog, this.context, this.lang, this.db));
			}
			catch (JSONException e)
			{
				// A JSON error is only logged, so no request is made and no message is shown.
				e.printStackTrace();
			}
		}
	}

}
