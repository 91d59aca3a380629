/*
 * Builds and shows the SDK's dialogs. The static helpers keep no state: each one builds a list,
 * confirm, OK-only, account-picker or form dialog, shows it, and reports clicks through the
 * listener it was given. Two of the forms turn the typed password, email or phone into a JSON
 * string; one hands it to a callback and the other sends it to the server. The Facebook web login
 * is the only path that uses an instance: showLoginFacebookDialog must run first, because it fills
 * the fields that the WebView client and success() read later. A redirect URL whose request_token
 * gets a success status from the server leads to the session being saved and broadcast, and then
 * the dialog closes.
 */
package com.ralbetec.gamesdk.widget;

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
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.UserActivity;
import com.ralbetec.gamesdk.adapter.AccountAdapter;
import com.ralbetec.gamesdk.callback.OnClickCallback;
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
import com.facebook.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDialogManager {

	/**
	 * Public method
	 * */

	public static void showDialogWithItems(Context mContext, String title, String[] items, DialogInterface.OnClickListener callback){
		// Builds a plain item list; the callback's `which` argument is the index of the tapped
		// item in `items`.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// TextUtils.isEmpty is true for both null and "", so in either case no title is set and no
		// title bar is drawn.
		if ( !TextUtils.isEmpty(title))
			builder.setTitle(title);
		builder.setItems(items, callback);
		builder.show();

	}
	public static void showButtonsDialog(Context mContext, String message, DialogInterface.OnClickListener callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(message);
		// OK and Cancel share one listener, which tells them apart by `which`
		// (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
		builder.setPositiveButton(android.R.string.ok, callback);
		builder.setNegativeButton(android.R.string.cancel, callback);
		// With cancelable false, the back key does not close the dialog, so the user has to press
		// one of the two buttons.
		builder.setCancelable(false);
		builder.show();
	}

	public static void showPositiveDialog(Context mContext, String title, String message, final DialogInterface.OnClickListener callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(message);
		DialogInterface.OnClickListener click = callback;
		// When the caller passes null, a listener that only dismisses the dialog is used instead,
		// so the OK button always has a handler.
		if (click == null) {
			click = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		builder.setPositiveButton(android.R.string.ok, click);
		builder.setCancelable(false);
		builder.show();
	}

	public static AlertDialog showUserSelectionDialog(Context mContext, boolean allowOtherAcc, List<RalbetecSession> users, RalbetecNetworkHelper nwHelper,  final AdapterView.OnItemClickListener callback) {
		// The theme is set before the Builder is created so that the dialog is styled from it; the
		// change stays on the caller's Context afterwards.
		mContext.setTheme(R.style.Theme_Ralbetec_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		View v = LayoutInflater.from(mContext).inflate(R.layout.com_ralbetec_layout_select_user, null);
		ListView mList = (ListView) v.findViewById(R.id.com_ralbetec_list_user);
		RalbetecButton mBtnLoginOtherAcc = (RalbetecButton) v.findViewById(R.id.com_ralbetec_btn_other_acc);
		// The "other account" button is only shown when the caller allows switching to a different
		// login.
		if(allowOtherAcc) {
			mBtnLoginOtherAcc.setVisibility(View.VISIBLE);
		} else {
			mBtnLoginOtherAcc.setVisibility(View.GONE);
		}
		// The preference helper is used here only to get the language for the adapter's row text.
		RalbetecPreferenceHelper preferenceHelper = RalbetecPreferenceHelper.getInstance().init(mContext);
		
		AccountAdapter adapter = new AccountAdapter(mContext, R.layout.com_ralbetec_list_account_item, users, nwHelper, preferenceHelper.getLang());
		mList.setAdapter(adapter);
		// Taps on an account row go straight to the caller's listener; nothing here dismisses the
		// dialog, so the caller closes it through the returned AlertDialog.
		mList.setOnItemClickListener(callback);

		/**
		 * set cancelable
		 * */
		builder.setView(v);
		builder.setCancelable(false);
		
		// show() returns the live dialog, which OtherAccountListener needs so it can dismiss it;
		// that is why the button is wired after this call.
		AlertDialog dialog = builder.show();
		
		mBtnLoginOtherAcc.setOnClickListener(new OtherAccountListener(mContext, dialog));
		// Together with setCancelable(false), neither back nor an outside tap closes the picker,
		// so it ends only through a row tap handled by the caller or through the other-account
		// button.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	public static void showUpdateInfoBeforeRemove(Context mContext, final OnClickCallback callback, String lang) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.com_ralbetec_layout_update_info_before_remove);
		final RalbetecEditText editPassword = (RalbetecEditText) dialog.findViewById(R.id.com_ralbetec_edit_password);
		final RalbetecEditText editConfirmPass = (RalbetecEditText) dialog.findViewById(R.id.com_ralbetec_edit_confirm_pass);
		final RalbetecEditText editEmail = (RalbetecEditText) dialog.findViewById(R.id.com_ralbetec_edit_email);
		final RalbetecEditText editPhone = (RalbetecEditText) dialog.findViewById(R.id.com_ralbetec_edit_phone);
		RalbetecButton btnRemove = (RalbetecButton) dialog.findViewById(R.id.com_ralbetec_btn_remove_now);
		RalbetecButton btnUpdateRemove = (RalbetecButton) dialog.findViewById(R.id.com_ralbetec_btn_update_and_remove);
		ImageButton btnBack = (ImageButton) dialog.findViewById(R.id.com_ralbetec_btn_back);
		
		// The form runs three checks: the password is non-empty, the confirmation is non-empty,
		// and the two fields match. Email and phone are never validated.
		final Form form = new Form();
		
		Validate passValidate = new Validate(editPassword);
		// NotEmptyValidator also rejects values shorter than 4 characters, so a 3-character
		// password fails here.
		passValidate.addValidator(new NotEmptyValidator(mContext, lang));
		
		Validate confirmPassValidate = new Validate(editConfirmPass);
		confirmPassValidate.addValidator(new NotEmptyValidator(mContext, lang));
		
		ConfirmValidate confirm = new ConfirmValidate(editPassword, editConfirmPass, lang);
		form.addValidates(passValidate);
		form.addValidates(confirmPassValidate);
		form.addValidates(confirm);
		
		// "Remove now" skips validation and gives the callback the dialog, which leaves closing it
		// to the callback.
		btnRemove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onRemoveClick(dialog);
			}
		});
		
		btnUpdateRemove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (form.validate()) {
					JSONObject json =  new JSONObject();

					try {
						json.put("password", editPassword.getText().toString());
						String email = editEmail.getText().toString();
						String phone = editPhone.getText().toString();

						if( !TextUtils.isEmpty(email))
							json.put("email", email);
						if ( !TextUtils.isEmpty(phone))
							json.put("phone", phone);

						String data = json.toString();
						// The dialog is passed along so that the callback can dismiss it once its
						// own work finishes.
						callback.onUpdateAndRemoveClick(data, dialog);					
					} catch (JSONException e) {
						// put only throws for bad keys or values; if it does, nothing reaches the
						// callback and the dialog stays open.
						e.printStackTrace();
					}
				}
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back closes the form without calling the callback.
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Unlike the form above, this one sends the email and phone to the server itself, using the
	 * stored access token; both response listeners close the dialog.
	 */
	public static void showUpdateInfoWarning(final Context mContext, final RalbetecNetworkHelper networkHelper, final RalbetecPreferenceHelper preferenceHelper) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.com_ralbetec_layout_update_info_warning);
		final RalbetecEditText editEmail = (RalbetecEditText) dialog.findViewById(R.id.com_ralbetec_edit_email);
		final RalbetecEditText editPhone = (RalbetecEditText) dialog.findViewById(R.id.com_ralbetec_edit_phone);
		RalbetecButton btnRemove = (RalbetecButton) dialog.findViewById(R.id.com_ralbetec_btn_remove_now);
		RalbetecButton btnUpdateRemove = (RalbetecButton) dialog.findViewById(R.id.com_ralbetec_btn_update_and_remove);
		ImageButton btnBack = (ImageButton) dialog.findViewById(R.id.com_ralbetec_btn_back);
		
		btnRemove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Here "remove now" only closes the dialog; no callback or request is made.
				dialog.dismiss();
			}
		});
		
		btnUpdateRemove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If both fields are empty, the click is ignored and the dialog stays open.
				if (TextUtils.equals(editEmail.getText().toString(), "") && TextUtils.equals(editPhone.getText().toString(), "") ) {
					return;
				} else {
					// Only non-empty fields go into the JSON, so a phone alone gives
					// {"phone":"..."}.
					JSONObject json =  new JSONObject();
					try {
						String email = editEmail.getText().toString();
						String phone = editPhone.getText().toString();

						if( !TextUtils.isEmpty(email))
							json.put("email", email);
						if ( !TextUtils.isEmpty(phone))
							json.put("phone", phone);

						String data = json.toString();
						// The request is asynchronous, so the dialog stays on screen until
						// updateSuccess or updateError dismisses it.
						networkHelper.updateUserInfo(preferenceHelper.getAccessToken(), data, updateSuccess(mContext, dialog),updateError(mContext, dialog));
					} catch (JSONException e) {
						e.printStackTrace();
					}					
					return;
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
	 * private method
	 * */
	private static class OtherAccountListener implements View.OnClickListener {

		/**
		 * Keeps the picker dialog so that it can be closed after UserActivity has been started.
		 */
		private AlertDialog alert;
		private Context context;
		public OtherAccountListener(Context context,AlertDialog alert) {
			this.alert = alert;
			this.context = context;
		}
		
		@Override
		public void onClick(View v) {
			// Opens the login screen with Ralbetec and social login both offered and going back
			// allowed, then closes the account picker.
			Intent i = new Intent(context, UserActivity.class);
			Bundle b = new Bundle();
			ArrayList<String> methods = new ArrayList<String>();
			methods.add("LOGIN_RALBETEC");
			methods.add("LOGIN_SOCIAL");
			b.putStringArrayList("com.ralbetec.gamesdk.login.methods", methods);
			b.putBoolean("can_back", true);
			i.putExtras(b);
			context.startActivity(i);
			alert.dismiss();
		}
	}
	
	/**
	 * The dialog is dismissed before the response is read, whatever the status. A toast with the
	 * server's message appears only when status is true; a false status or a missing key shows
	 * nothing, and a missing key only logs the JSONException.
	 */
	private static Response.Listener<JSONObject> updateSuccess(final Context mContext, final Dialog dialog) {
		return new  Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject json) {
				dialog.dismiss();
				try {
					boolean requestSuccess = json.getBoolean("status");
					if(requestSuccess) {
						String mes = json.getString("message");
						Toast.makeText(mContext, mes, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	/**
	 * On any network or server error the dialog closes and a toast shows the
	 * com_ralbetec_payment_error string.
	 */
	private static Response.ErrorListener updateError(final Context context, final Dialog dialog) {
		return new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
				
				ErrorNotifier.showToastError(context, context.getString(R.string.com_ralbetec_payment_error));
			}
		};
	}
	
	 /**
     * Login facebook with web
     *
     * @param url URL
     */
    public void showLoginFacebookDialog(Context mContext, RalbetecNetworkHelper nwHelper, String url, OnLoginWebSuccessListener listener) {
    	// Each call overwrites the instance fields, so one instance handles one web login at a
    	// time; success() reads these fields when the response arrives.
    	this.listener = listener;
    	context = mContext;
        dialog = new Dialog(mContext);
        networkHelper = nwHelper;
        // This helper supplies the analytics tracker id that success() checks.
        preferenceHelper = RalbetecPreferenceHelper.getInstance().init(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.com_ralbetec_facebook_login_web);

        final WebView webView = (WebView) dialog
                .findViewById(R.id.com_ralbetec_webview);
        final ProgressBar spinner = (ProgressBar) dialog
                .findViewById(R.id.com_ralbetec_loading);
        // The clients and settings are applied and loading starts before the dialog is shown.
        drawUI(webView, mContext, url, spinner);
        dialog.show();
    }
    
    /**
     * This is an inner class rather than a static one, so it can use networkHelper and the
     * success() and error() listeners of the enclosing instance.
     */
    private class RalbetecWebViewClient extends WebViewClient {
        private ProgressBar mProgressBar;

        public RalbetecWebViewClient(ProgressBar bar) {
            mProgressBar = bar;
        }

        @Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        	// Any SSL error cancels that load, so the page does not appear.
        	handler.cancel();
		}

		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("WEB", url);
            // A URL starting with "ralbetec" carries the login result: its request_token is
            // exchanged with the server and the WebView does not load it.
            if (url.startsWith("ralbetec")) {
                Map<String, List<String>> query = new HashMap<String, List<String>>();
                query = Util.getQueryParams(url);
                // Anything after "#" is cut off, for example "abc#_=_" gives "abc"; a redirect
                // without request_token is not loaded and nothing is exchanged.
                List<String> tokens = query.get("request_token");
                if (tokens == null || tokens.isEmpty()) {
                    return true;
                }
                String request_token = tokens.get(0).split("#")[0];
                networkHelper.loginFacebookWeb(request_token, success(), error());
                return true;
            } else {
                // Every other URL is loaded in this same WebView rather than being handed to
                // another app.
                view.loadUrl(url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView webView, int code, String msg,
                String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // When a page finishes, the spinner is hidden and the page is made visible again, in
            // case the progress client had hidden it.
            mProgressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page shows the spinner again; hiding the WebView is left to
            // RalbetecWebChromeClient.
            mProgressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both clients share one ProgressBar and switch it in opposite directions. Progress 30 while
     * the bar is hidden shows the bar and hides the page, and progress 100 reverses both.
     */
    private class RalbetecWebChromeClient extends WebChromeClient {
        private ProgressBar mProgressBar;

        public RalbetecWebChromeClient(ProgressBar bar) {
            mProgressBar = bar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The GONE check means this switch happens once per load rather than on every progress
            // update below 100.
            if (newProgress < 100
                    && mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }
            if (newProgress == 100) {
                // clearAnimation stops the indeterminate spinner before it is hidden.
                mProgressBar.clearAnimation();
                mProgressBar.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        }

    }

    private void drawUI(WebView webView, Context mContext, String url,
            ProgressBar progressBar) {
    	System.err.println("aaaasdasdas  " + url);
        // If the layout has no WebView, nothing is loaded, but the caller still shows the empty
        // dialog.
        if (webView != null) {
            webView.setWebChromeClient(new RalbetecWebChromeClient(progressBar));
            webView.setWebViewClient(new RalbetecWebViewClient(progressBar));
            webView.setAnimationCacheEnabled(false);
            webView.setDrawingCacheEnabled(false);
            webView.setDrawingCacheBackgroundColor(mContext.getResources()
                    .getColor(android.R.color.background_light));
            webView.setWillNotCacheDrawing(true);
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            webView.setSaveEnabled(true);
            WebSettings webViewSettings = webView.getSettings();
            // JavaScript, DOM storage, the app cache and databases are turned on, and their files
            // are kept under the app's files directory in "cache" and "databases".
            webViewSettings.setJavaScriptEnabled(true);
            webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webViewSettings.setAllowFileAccess(true);
            webViewSettings.setLightTouchEnabled(true);
            webViewSettings.setSupportMultipleWindows(false);
            webViewSettings.setDomStorageEnabled(true);
            webViewSettings.setAppCacheEnabled(true);
            webViewSettings.setAppCachePath(mContext.getFilesDir()
                    .getAbsolutePath() + "/cache");
            webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webViewSettings.setGeolocationEnabled(true);
            webViewSettings.setGeolocationDatabasePath(mContext.getFilesDir()
                    .getAbsolutePath());
            webViewSettings.setDatabaseEnabled(true);
            webViewSettings.setDatabasePath(mContext.getFilesDir()
                    .getAbsolutePath() + "/databases");
            webViewSettings.setBuiltInZoomControls(true);
            webViewSettings.setSupportZoom(true);
            webViewSettings.setUseWideViewPort(true);
            webViewSettings.setLoadWithOverviewMode(true);
            // these settings exist from API 11 on
            if (Constants.API >= 11) {
                webViewSettings.setDisplayZoomControls(false);
                webViewSettings.setAllowContentAccess(true);
            }
            webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webViewSettings.setLoadsImagesAutomatically(true);
            // Loading starts only after every setting and client is in place, so the first page
            // already uses them.
            webView.loadUrl(url);
        }
    }

    /**
     * These fields are set only by showLoginFacebookDialog; the static helpers never use them.
     */
    private Dialog dialog;
    private RalbetecNetworkHelper networkHelper;
    private Context context;
    private RalbetecPreferenceHelper preferenceHelper;
    private OnLoginWebSuccessListener listener;


    /**
     * success() only acts when status is true; a false status leaves the dialog open and nothing
     * else happens.
     */
    private Response.Listener<JSONObject> success() {
		return new  Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {
				Log.d("WEB", json.toString());
				try {
					boolean requestSuccess = json.getBoolean("status");
					if (requestSuccess) {
						//google analytic
						String tracker_id = preferenceHelper.getGaId();
						// An analytics event is sent only when a tracker id is stored.
						if( !TextUtils.isEmpty(tracker_id)) {
							networkHelper.sendGaEvent(tracker_id, "Login success");
						}

						// On success the session is saved in preferences and in the "session.sdk"
						// file, the Facebook SDK session is cleared, and a
						// "com.ralbetec.login.success" broadcast carries the user.
						final RalbetecSession user = JsonUtil.parseLogin(json);
						// This preference helper is fetched again from getInstance() rather than
						// taken from the preferenceHelper field.
						final RalbetecPreferenceHelper pref = RalbetecPreferenceHelper.getInstance().init(context);
						
						pref.saveSession(user);
						Util.writeToFile(JsonUtil.createJsonStringFromUser(user), context.getPackageName(), "session.sdk");
						// clear facebook session
		                Session session = Session.getActiveSession();
		                if (session != null && session.isOpened()) {                    
		                	session.closeAndClearTokenInformation();
		                }

						Intent broadcast = new Intent("com.ralbetec.login.success");
						// setPackage limits delivery of the broadcast to receivers in this app's
						// own package.
						broadcast.setPackage(context.getPackageName());
						Bundle b = new Bundle();
						b.putParcelable("com.ralbetec.gamesdk.user", user);
						broadcast.putExtras(b);
						context.sendBroadcast(broadcast);
						//remove dialog
						dialog.dismiss();
						
						// The listener is optional and is called after the dialog has been
						// dismissed.
						if(listener != null) 
							listener.onLoginWebSuccess();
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
			public void onErrorResponse(VolleyError error) {
			}
		};
	}
	/**
	 * CALLBACK
	 * */
	public interface OnLoginWebSuccessListener{
		/**
		 * Called once a web login succeeds, after the session has been saved and broadcast.
		 */
		void onLoginWebSuccess();
	}

}
