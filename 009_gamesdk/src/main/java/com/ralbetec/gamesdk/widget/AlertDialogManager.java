/*
 * Builds the SDK's dialogs. Static helpers show a list alert, an OK/Cancel alert, an OK-only
 * alert, an account picker whose extra button opens UserActivity, and two info-update forms. One
 * form hands JSON to a caller's callback and the other posts it through the network helper. The
 * one instance method, showLoginFacebookDialog, stores its listener, context, dialog and helpers
 * in fields and loads a URL in a WebView. The WebViewClient waits for a redirect whose URL starts
 * with "ralbetec" and sends its request token to loginFacebookWeb. success() then saves the
 * session, broadcasts it and dismisses the dialog.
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
     * Called only after a web login response with status true has been saved and broadcast and the
     * dialog dismissed.
     */
    public interface OnLoginWebSuccessListener {
	public void onLoginWebSuccess();
    }
    /**
     * These fields are set by showLoginFacebookDialog and read later by the WebView clients and
     * success(); they stay null until that method runs, and a second call on the same instance
     * replaces them.
     */
    private OnLoginWebSuccessListener listener;
    private RalbetecNetworkHelper networkHelper;
    private RalbetecPreferenceHelper preferenceHelper;
    private Dialog dialog;
    private Context context;

    /**
     * A title of 0 means no title is set. A tapped item reaches listener with its index as which.
     */
    public static void showDialogWithItems(Context context, int title, String[] items,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != 0) {
            builder.setTitle(title);
        }
        builder.setItems(items, listener);
        builder.show();
    }

    /**
     * Both buttons share listener, so it must tell them apart by which (BUTTON_POSITIVE or
     * BUTTON_NEGATIVE); setCancelable(false) stops the back key from closing the dialog without a
     * choice.
     */
    public static void showButtonsDialog(Context context, int message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setNegativeButton(android.R.string.cancel, listener);

        builder.setCancelable(false);
        builder.show();
    }

    public static void showPositiveDialog(Context context, String title, String message,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // With no listener given, OK simply dismisses the dialog.
        if (listener == null) {
            listener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Shows the saved-account list; the caller's itemOnClick handles row taps, and the returned
     * dialog lets the caller close it.
     */
    public static AlertDialog showUserSelectionDialog(final Context context, boolean isAllowOtherAccount,
            List<RalbetecSession> users, RalbetecNetworkHelper nwHelper, AdapterView.OnItemClickListener itemOnClick) {
        // Applies the dialog theme to the given context itself before the builder and the inflater
        // read it, so the change reaches that context beyond this dialog.
        context.setTheme(R.style.Theme_Ralbetec_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.com_ralbetec_layout_select_user, null);
        ListView lvUsers = (ListView) rootView.findViewById(R.id.com_ralbetec_list_user);
        RalbetecButton btnLoginOther = (RalbetecButton) rootView.findViewById(R.id.com_ralbetec_btn_other_acc);

        if (isAllowOtherAccount) {
            btnLoginOther.setVisibility(View.VISIBLE);
        } else {
            btnLoginOther.setVisibility(View.GONE);
        }

        AccountAdapter adapter = new AccountAdapter(context, R.layout.com_ralbetec_list_account_item, users, nwHelper);
        lvUsers.setAdapter(adapter);
        lvUsers.setOnItemClickListener(itemOnClick);
        builder.setView(rootView);
        builder.setCancelable(false);
        // The listener needs the shown AlertDialog in order to dismiss it, so it is attached only
        // after builder.show() returns.
        AlertDialog alert = builder.show();
        btnLoginOther.setOnClickListener(new OtherAccountListener(context, alert));
        alert.setCanceledOnTouchOutside(false);
        return alert;
    }

    /**
     * Opens UserActivity with both login methods offered and going back allowed, then closes the
     * account picker it was built with.
     */
    private static class OtherAccountListener implements View.OnClickListener {
        private Context context;
        private AlertDialog alert;

        public OtherAccountListener(Context context, AlertDialog alert) {
            this.alert = alert;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            Intent login = new Intent(context, UserActivity.class);
            Bundle bundle = new Bundle();
            ArrayList<String> loginMethods = new ArrayList<String>();
            loginMethods.add("LOGIN_RALBETEC");
            loginMethods.add("LOGIN_SOCIAL");
            bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", loginMethods);
            bundle.putBoolean("can_back", true);
            login.putExtras(bundle);
            context.startActivity(login);
            alert.dismiss();
        }

    }

    /**
     * Lets the user either remove at once or first set a password plus optional email and phone;
     * the dialog is passed to onClick so the callback decides when to dismiss it.
     */
    public static void showUpdateInfoBeforeRemove(Context context, final OnClickCallback onClick) {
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

        // Password and confirmation must both be non-empty and, through ConfirmValidate, match
        // each other; email and phone are not validated.
        final Form form = new Form();
        Validate vdPass = new Validate(editPassword);
        vdPass.addValidator(new NotEmptyValidator(context));
        Validate vdConfirm = new Validate(editConfirmPass);
        vdConfirm.addValidator(new NotEmptyValidator(context));
        ConfirmValidate vdCompare = new ConfirmValidate(editPassword, editConfirmPass);
        form.addValidates(vdPass);
        form.addValidates(vdConfirm);
        form.addValidates(vdCompare);

        btnRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClick.onRemoveClick(dialog);
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: password "abc", confirmation "abc", empty email and phone "123" give a
                // JSON object holding only password and phone.
                if (form.validate()) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("password", editPassword.getText().toString());
                        String email = editEmail.getText().toString();
                        String phone = editPhone.getText().toString();
                        if (!TextUtils.isEmpty(email)) {
                            json.put("email", email);
                        }
                        if (!TextUtils.isEmpty(phone)) {
                            json.put("phone", phone);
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
     * Same pattern without a password: the update goes straight to the server with the saved
     * access token, and the remove button only dismisses.
     */
    public static void showUpdateInfoWarning(final Context context, final RalbetecNetworkHelper networkHelper, final RalbetecPreferenceHelper preferenceHelper) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.com_ralbetec_layout_update_info_warning);
        final RalbetecEditText editEmail = (RalbetecEditText) dialog.findViewById(R.id.com_ralbetec_edit_email);
        final RalbetecEditText editPhone = (RalbetecEditText) dialog.findViewById(R.id.com_ralbetec_edit_phone);
        RalbetecButton btnRemove = (RalbetecButton) dialog.findViewById(R.id.com_ralbetec_btn_remove_now);
        RalbetecButton btnUpdate = (RalbetecButton) dialog.findViewById(R.id.com_ralbetec_btn_update_and_remove);
        ImageButton btnBack = (ImageButton) dialog.findViewById(R.id.com_ralbetec_btn_back);

        btnRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens while both fields are empty; if only one is filled, only that
                // key is sent.
                if (TextUtils.equals(editEmail.getText().toString(), "") && TextUtils.equals(editPhone.getText().toString(), "")) {
                    return;
                } else {
                    JSONObject json = new JSONObject();
                    try {
                        String email = editEmail.getText().toString();
                        String phone = editPhone.getText().toString();
                        if (!TextUtils.isEmpty(email)) {
                            json.put("email", email);
                        }
                        if (!TextUtils.isEmpty(phone)) {
                            json.put("phone", phone);
                        }
                        String jsonData = json.toString();
                        // Both response handlers dismiss this dialog, so it stays open until the
                        // request completes.
                        networkHelper.updateUserInfo(preferenceHelper.getAccessToken(), jsonData,
                                updateSuccess(context, dialog), updateError(context, dialog));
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
     * Dismisses on any response; a toast shows the server message only when status is true, and a
     * missing status or message key lands in the catch with no toast.
     */
    private static Response.Listener<JSONObject> updateSuccess(final Context mContext, final Dialog dialog) {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        String message = response.getString("message");
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * A network or server error dismisses the dialog and shows the payment error string as a
     * toast.
     */
    private static Response.ErrorListener updateError(final Context mContext, final Dialog dialog) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                error.printStackTrace();
                ErrorNotifier.showToastError(mContext, mContext.getString(R.string.com_ralbetec_payment_error));
            }
        };
    }

    /**
     * Must run before any WebView callback fires, because those callbacks read the fields set
     * here.
     */
    public void showLoginFacebookDialog(Context context, RalbetecNetworkHelper networkHelper, String url, OnLoginWebSuccessListener listener) {
        this.listener = listener;
        this.context = context;
        this.dialog = new Dialog(context);
        this.networkHelper = networkHelper;
        // The shared preference helper, initialised with this context, supplies the GA id that
        // success() checks.
        preferenceHelper = RalbetecPreferenceHelper.getInstance().init(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.com_ralbetec_facebook_login_web);
        WebView webview = (WebView) dialog.findViewById(R.id.com_ralbetec_webview);
        ProgressBar mProgress = (ProgressBar) dialog.findViewById(R.id.com_ralbetec_loading);

        drawUI(webview, context, url, mProgress);
        dialog.show();
    }

    /**
     * Both clients share mProgress to show loading. JavaScript and DOM storage are turned on,
     * storage paths sit under the app's files directory, and the page is zoomable and fitted to
     * the screen before url loads.
     */
    private void drawUI(WebView webview, Context context, String url, ProgressBar mProgress) {
        System.err.println("aaaasdasdas  " + url);
        // A layout without the WebView id leaves the dialog empty and loads nothing.
        if (webview != null) {
            webview.setWebChromeClient(new RalbetecWebChromeClient(mProgress));
            webview.setWebViewClient(new RalbetecWebViewClient(mProgress));
            webview.setAnimationCacheEnabled(false);
            webview.setDrawingCacheEnabled(false);
            webview.setDrawingCacheBackgroundColor(context.getResources().getColor(android.R.color.background_light));
            webview.setWillNotCacheDrawing(true);
            webview.setFocusable(true);
            webview.setFocusableInTouchMode(true);
            webview.setSaveEnabled(true);

            WebSettings webviewSettings = webview.getSettings();
            webviewSettings.setJavaScriptEnabled(true);
            webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webviewSettings.setAllowFileAccess(true);
            webviewSettings.setLightTouchEnabled(true);
            webviewSettings.setSupportMultipleWindows(false);
            webviewSettings.setDomStorageEnabled(true);
            webviewSettings.setAppCacheEnabled(true);
            webviewSettings.setAppCachePath(context.getFilesDir().getAbsolutePath() + "/cache");
            webviewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webviewSettings.setGeolocationEnabled(true);
            webviewSettings.setGeolocationDatabasePath(context.getFilesDir().getAbsolutePath());
            webviewSettings.setDatabaseEnabled(true);
            webviewSettings.setDatabasePath(context.getFilesDir().getAbsolutePath() + "/databases");
            webviewSettings.setBuiltInZoomControls(true);
            webviewSettings.setSupportZoom(true);
            webviewSettings.setUseWideViewPort(true);
            webviewSettings.setLoadWithOverviewMode(true);
            // Constants.API gates these two settings, which exist only from API level 11.
            if (Constants.API >= 11) {
                webviewSettings.setDisplayZoomControls(false);
                webviewSettings.setAllowContentAccess(true);
            }
            webviewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webviewSettings.setLoadsImagesAutomatically(true);
            webview.loadUrl(url);
        }
    }

    /**
     * Intercepts the token redirect and toggles the progress bar as pages start and finish.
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
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("WEB", url);
            // The login page redirects to an "ralbetec..." URL carrying the request token
            if (url.startsWith("ralbetec")) {
                Map<String, List<String>> params = new HashMap<String, List<String>>();
                params = Util.getQueryParams(url);
                // Without a request_token parameter the redirect is consumed and no login is sent.
                List<String> tokens = params.get("request_token");
                if (tokens == null || tokens.isEmpty()) {
                    return true;
                }
                String temp = tokens.get(0);
                // Everything from the first # on is dropped, so "abc#frag" gives the token "abc".
                String request_token = temp.split("#")[0];
                networkHelper.loginFacebookWeb(request_token, success(), error());
                return true;
            } else {
                // Any other URL is loaded inside this WebView rather than handed to another app.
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
     * Hides the page behind the progress bar while progress is below 100 and shows it again at
     * 100; the GONE check makes the hiding step run once per load rather than on every update.
     */
    private class RalbetecWebChromeClient extends WebChromeClient {
        private ProgressBar progressBar;

        public RalbetecWebChromeClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                progressBar.setVisibility(ProgressBar.VISIBLE);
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
     * Only status true changes anything. It then records a GA event if a GA id is saved, stores
     * the parsed session in preferences and in session.sdk, and closes any open Facebook SDK
     * session. After that it broadcasts the session, dismisses the dialog and notifies the
     * listener.
     */
    private Response.Listener<JSONObject> success() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean status = response.getBoolean("status");

                    if (status) {
                        String gaId = preferenceHelper.getGaId();
                        if (!TextUtils.isEmpty(gaId)) {
                            networkHelper.sendGaEvent(gaId, "Login success");
                        }
                        final RalbetecSession session = JsonUtil.parseLogin(response);
                        // A fresh lookup of the shared helper shadows the field of the same name
                        // here.
                        RalbetecPreferenceHelper preferenceHelper = RalbetecPreferenceHelper.getInstance().init(context);
                        preferenceHelper.saveSession(session);
                        Util.writeToFile(JsonUtil.createJsonStringFromUser(session), context.getPackageName(), "session.sdk");
                        Session fbSession = Session.getActiveSession();
                        if (fbSession != null && fbSession.isOpened()) {
                            fbSession.closeAndClearTokenInformation();
                        }
                        Intent broadcast = new Intent("com.ralbetec.login.success");
                        // setPackage limits delivery to receivers inside this app.
                        broadcast.setPackage(context.getPackageName());
                        Bundle b = new Bundle();
                        b.putParcelable("com.ralbetec.gamesdk.user", session);
                        broadcast.putExtras(b);
                        context.sendBroadcast(broadcast);
                        dialog.dismiss();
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

    /**
     * Errors are ignored here, so after a failed token exchange the dialog stays open on the
     * redirect.
     */
    private Response.ErrorListener error() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        };
    }
}
