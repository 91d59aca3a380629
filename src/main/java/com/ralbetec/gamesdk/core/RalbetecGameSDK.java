/*
 * Holds the game's single SDK instance and drives a startup chain made of network callbacks: init
 * asks for the domain, then client tracking, then the remote configuration. Only once a
 * configuration exists (fetched, read from config.sdk, or a built-in default) does it add the
 * floating button, check for updates and restore the saved user. Sessions are shared through the
 * preference helper and the session.sdk file, and successful logins end in a
 * com.ralbetec.login.success broadcast that carries the user. Payment screens, account switching
 * and logout read that configuration and the stored access token, so init must run first and the
 * configuration callback must have fired.
 */
package com.ralbetec.gamesdk.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralbetec.facebook.LoggingBehavior;
import com.ralbetec.facebook.Session;
import com.ralbetec.facebook.SessionState;
import com.ralbetec.facebook.Settings;
import com.ralbetec.gamesdk.PaymentActivity;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.UserActivity;
import com.ralbetec.gamesdk.UserInfoActivity;
import com.ralbetec.gamesdk.callback.IDownloadUpdateCallback;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.DownloadXMLTask;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.fragment.BankPaymentFragment;
import com.ralbetec.gamesdk.fragment.CardPaymentFragment;
import com.ralbetec.gamesdk.fragment.GooglePaymentFragment;
import com.ralbetec.gamesdk.fragment.SMSMOMTFragment;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.model.SupportedLanguage;
import com.ralbetec.gamesdk.model.UpdateData;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.AppMsg;
import com.ralbetec.gamesdk.widget.RalbetecSDKButton;
import com.ralbetec.gamesdk.widget.BankPaymentDialog;
import com.ralbetec.gamesdk.widget.CardPaymentDialog;
import com.ralbetec.gamesdk.widget.ChangeLogDialog;
import com.ralbetec.gamesdk.widget.FirstLoginDialog;
import com.ralbetec.gamesdk.widget.GooglePaymentDialog;
import com.ralbetec.gamesdk.widget.RegisterDialog;
import com.ralbetec.gamesdk.widget.SMSPaymentDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the download callback for update APKs, the floating button's listener and the
 * click listener of the popup's rows; of the button events only onClick does anything.
 */
public class RalbetecGameSDK implements IDownloadUpdateCallback, RalbetecSDKButton.ChatheadListener, View.OnClickListener {
	/**
	 * The Activity given to init; dialogs, toasts, broadcasts and started screens all go through
	 * it, and it stays null until init runs.
	 */
	private Activity context;
	private String apiKey, sandboxApiKey, username;
	/**
	 * One progress dialog shared by startup, logout, switching and the social logins; several
	 * paths replace it with a new instance before showing, so each dismiss closes whichever
	 * instance is current.
	 */
	private ProgressDialog dialog;
	private AlertDialog alert;
	/**
	 * Null until getConfigSuccess or the getConfigError fallback sets it; the login and payment
	 * entry points test it to know whether startup has got that far.
	 */
	private RalbetecGameSDKConfig configuration;
	private RalbetecPreferenceHelper preferenceHelper;
	private RalbetecNetworkHelper nwHelper;
	private String configUrl;
	/**
	 * Read by both configuration callbacks to decide whether to add the floating button;
	 * setUseSDKButton changes it afterwards.
	 */
	private volatile boolean isUseSDKButton = false;
	private String noticeUrl;
	private String gaId;
	/**
	 * Created on the first getInstance call; it holds no keys or context until init runs.
	 */
	private static RalbetecGameSDK defaultInstance;
	private WindowManager windowManager;
	private RalbetecSDKButton sdkButton;
	private RalbetecLogger logger;

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Values for showButtonType that pick the rows showPopup shows; any other value shows both
	 * rows, exactly as SHOW_BOTH_BUTTON does.
	 */
	public static final int SHOW_ACCOUNT_BUTTON = 0;
	public static final int SHOW_PAYMENT_BUTTON = 1;
	public static final int SHOW_BOTH_BUTTON = 2;

	private int showButtonType = SHOW_BOTH_BUTTON;
	private boolean isShowUserFunctionButtons = false;

	/**
	 * Values for setLoginFacebookType, which keeps the choice here and also saves it to
	 * preferences.
	 */
	public static final int LOGIN_FACEBOOK_WEB = 0;
	public static final int LOGIN_FACEBOOK_NATIVE = 1;

	private int loginFacebookType = LOGIN_FACEBOOK_NATIVE;

	// auto login
	private boolean autoLogin = true;

	/**
	 * init stamps startTime and finish subtracts it from endTime to report whole seconds on the
	 * app.
	 */
	private long startTime, endTime;

	/**
	 * One status callback shared by every Facebook session open, so any open that reaches the
	 * opened state starts the server login.
	 */
	private FacebookSessionStatusCallback callback = new FacebookSessionStatusCallback();

	// google login
	private AccountManager mAccountManager;

	/**
	 * Builds the instance lazily, checking again inside the class lock so that two threads racing
	 * on the first call still end up with one object.
	 */
	public static RalbetecGameSDK getInstance() {
		if (defaultInstance == null) {
			synchronized (RalbetecGameSDK.class) {
				if (defaultInstance == null) {
					defaultInstance = new RalbetecGameSDK();
				}
			}
		}
		return defaultInstance;
	}

	/**
	 * Registered by init and unregistered by finish, so the two calls must be paired: finish
	 * removes only the receiver that init registered last.
	 */
	private OnClanRecever onClanRecever;
	/**
	 * Language-string database opened for the language saved at init time; downloadLangXML asks it
	 * whether a language's table already exists.
	 */
	private RalbetecDatabaseHelper db;

	/**
	 * Must run before any other public method, since preferenceHelper, nwHelper, logger and the
	 * dialog are all created here. It stores the keys and flags and sets up storage, Volley and
	 * the helpers, then starts the chain with getDomain; everything after that happens inside the
	 * network callbacks.
	 */
	public void init(final Activity context, String configUrl, boolean isUseSDKButton, final String noticeUrl, String apiKey, String sandboxApiKey) {
		startTime = System.currentTimeMillis();
		this.context = context;
		// Sets Util.SDCARD_FOLDER, which every later read or write of session.sdk, config.sdk,
		// track.sdk and guest.sdk builds its path from.
		Util.initStorage(context);
		onClanRecever = new OnClanRecever();
		// Lets another app's logout action trigger logoutAndUnlinkAccount through OnClanRecever.
		context.registerReceiver(onClanRecever, new IntentFilter("com.onclan.android.logout"));
		RalbetecVolley.init(context);
		this.apiKey = apiKey;
		this.noticeUrl = noticeUrl;
		this.sandboxApiKey = sandboxApiKey;
		this.isUseSDKButton = isUseSDKButton;
		this.configUrl = configUrl;
		// The preference helper exists only from here on, so setClientKey, setClientSecret,
		// setState and the other preference setters throw if called before init.
		preferenceHelper = RalbetecPreferenceHelper.getInstance().init(context);
		// The analytics id is read once here; a new id saved by trackSuccess reaches this field
		// only at the next init.
		gaId = preferenceHelper.getGaId();
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.com_ralbetec_loading));
		dialog.setCancelable(false);

		// The network helper keeps both keys, so later requests through it need no keys passed in.
		nwHelper = RalbetecNetworkHelper.getInstance().init(context, apiKey, sandboxApiKey);

		db = new RalbetecDatabaseHelper(context, preferenceHelper.getLang());
		if (autoLogin) {
			// With autoLogin on, the loading dialog stays up through the domain, tracking and
			// configuration requests and is dismissed only by the configuration callbacks.
			dialog.show();
		}
		// Both the success and the error listener go on to client tracking, so a failed domain
		// request does not stop startup.
		nwHelper.getDomain(getDomainSuccess(), getDomainError());

		// init logger
		logger = new RalbetecLogger(context);

		// check today update
		Date date = new Date();
		// Both dates pass through the dd-MM-yyyy format, so the time of day is dropped and only
		// whole days are compared; a saved day earlier than today clears the shown-today flag,
		// while the same day leaves it as it is.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		String todayStr = sdf.format(date);
		String savedDate = preferenceHelper.getSavedDate(todayStr);
		try {
			Date today = sdf.parse(todayStr);
			Date saved = sdf.parse(savedDate);
			if (today.after(saved)) {
				preferenceHelper.saveIsShownUpdate(false);
			}
		} catch (Exception e) {
			// A saved date that does not parse is only logged, so the flag keeps its old value.
			e.printStackTrace();
		}
	}

	/**
	 * Last step of the startup chain when the configuration request succeeds: it caches the raw
	 * response, parses it, saves the payment methods and maybe starts a language download. It then
	 * runs the same tail as the getConfigError fallback (keys, notice URL, update check, button,
	 * saved user).
	 */
	private Response.Listener<JSONObject> getConfigSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Closes the loading dialog that init showed with autoLogin on.
				dialog.dismiss();
				logger.info(TAG, response.toString());

				// Written before parsing, so the next start can fall back to this copy if its
				// configuration request fails.
				Util.writeToFile(response.toString(), context.getPackageName(), "config.sdk");
				if (!TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "get config success");
				}

				configuration = JsonUtil.parseConfiguration(response);
				try {
					// A response without paymentMethods throws here and also skips the language
					// download, but the steps after the catch still run.
					JSONArray paymentArray = response.getJSONArray("paymentMethods");
					preferenceHelper.savePaymentMethods(paymentArray.toString());
					if (response.has("languages")) {
						downloadLangXML(response.getJSONArray("languages"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The keys reach preferences only once a configuration exists, here and in both
				// branches of getConfigError.
				setApiKey(apiKey);
				setSandboxApiKey(sandboxApiKey);
				configuration.setNoticeUrl(noticeUrl);
				if (configuration.isAutoCheckUpdate()) {
					nwHelper.checkUpdate(checkUpdateSuccessListener(), checkUpdateErrorListener());
				}
				if (isUseSDKButton) {
					addSDKButton();
				}
				// With autoLogin off the game must call manualLogin or showLogin itself.
				if (autoLogin)
					getSavedUser();
			}
		};
	}

	/**
	 * Adds the floating button as its own application-type window over the activity, anchored at
	 * the top left and 100 pixels down. FLAG_NOT_FOCUSABLE keeps key input going to the game. Each
	 * call adds another window, which setUseSDKButton avoids by checking sdkButton first.
	 */
	private void addSDKButton() {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = 100;

		sdkButton = new RalbetecSDKButton(context, windowManager, params);
		sdkButton.setOnChatheadClickListener(this);
		windowManager.addView(sdkButton, params);

		ImageView button = sdkButton.getChatheadImageView();
		button.setBackgroundResource(R.drawable.com_ralbetec_circular);
		button.setImageResource(R.drawable.com_ralbetec_ic_ralbetec_logo);

		int padding = Util.convertDPToPixels(context, 4);
		button.setPadding(padding, padding, padding, padding);
		button.setScaleType(ScaleType.FIT_XY);
		// Halves the current alpha, so a fully opaque 1.0 image shows at 0.5.
		button.setAlpha(button.getAlpha() / 2);
	}

	/**
	 * Runs the same saved-user restore that the configuration callbacks run when autoLogin is on,
	 * for games that turn autoLogin off.
	 */
	public void manualLogin() {
		getSavedUser();
	}

	/**
	 * With content in session.sdk it broadcasts that user at once without asking the server or
	 * checking expiry; otherwise it opens the login screen with the configured login methods. A
	 * file that is not valid JSON throws, is only logged, and neither happens.
	 */
	public void showLogin() {
		if (configuration == null) {
			// The -1 fills the number placeholder of the error message; the other configuration
			// checks in this class show the same toast.
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}

		try {
			String savedUser = Util.getStringFromFile(context.getPackageName(), "session.sdk");
			if (!TextUtils.isEmpty(savedUser)) {
				JSONObject json = new JSONObject(savedUser);
				RalbetecSession user = JsonUtil.parseLogin(json);

				Intent broadcast = new Intent("com.ralbetec.login.success");
				// setPackage limits the broadcast to receivers inside the game's own package.
				broadcast.setPackage(context.getPackageName());
				Bundle b = new Bundle();
				b.putParcelable("com.ralbetec.gamesdk.user", user);
				broadcast.putExtras(b);
				context.sendBroadcast(broadcast);

			} else {
				Intent login = new Intent(context, UserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
				login.putExtras(bundle);
				context.startActivity(login);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always opens the login screen, even when session.sdk already holds a user.
	 */
	public void showLoginForm() {
		if (configuration == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}

		Intent login = new Intent(context, UserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
		login.putExtras(bundle);
		context.startActivity(login);
	}

	/**
	 * With no saved session it asks the server which accounts this device has and leaves the
	 * choice to checkDeviceSuccessListener. With one, it saves it to preferences, greets the user
	 * by name and broadcasts it, without checking its expiry.
	 */
	private void getSavedUser() {
		try {
			String savedUser = Util.getStringFromFile(context.getPackageName(), "session.sdk");
			if (TextUtils.isEmpty(savedUser)) {
				// A fresh dialog replaces the shared one, so the dismiss in either device-check
				// listener closes this one.
				dialog = new ProgressDialog(context);
				dialog.setMessage(context.getString(R.string.com_ralbetec_loading));
				dialog.show();
				nwHelper.checkDevice(checkDeviceSuccessListener(), checkDeviceErrorListener());
			} else {
				JSONObject userObj = new JSONObject(savedUser);
				RalbetecSession user = JsonUtil.parseLogin(userObj);
				if (user == null) {
					if (!dialog.isShowing())
						dialog.show();
					nwHelper.checkDevice(checkDeviceSuccessListener(), checkDeviceErrorListener());
				}
				preferenceHelper.saveSession(user);
				username = user.username;
				if (!TextUtils.isEmpty(username)) {
					AppMsg.makeText(context, String.format(context.getString(R.string.com_ralbetec_welcome_back_msg), username),
							AppMsg.STYLE_INFO_TRANS, new View.OnClickListener() {

								@Override
								public void onClick(View view) {

								}
							}).setLayoutGravity(Gravity.CENTER_HORIZONTAL).show();
				}
				Intent broadcast = new Intent("com.ralbetec.login.success");
				broadcast.setPackage(context.getPackageName());
				Bundle b = new Bundle();
				b.putParcelable("com.ralbetec.gamesdk.user", user);
				broadcast.putExtras(b);
				context.sendBroadcast(broadcast);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both setters need init first, since the preference helper is created there.
	 */
	public void setClientKey(String clientKey) {
		preferenceHelper.setClientId(clientKey);
	}

	public void setClientSecret(String clientSecret) {
		preferenceHelper.setClientSecret(clientSecret);
	}

	/**
	 * Fallback when the configuration request fails: it reuses config.sdk from the last success if
	 * present. Without it, a default offers the login methods LOGIN_RALBETEC, LOGIN_FAST and
	 * LOGIN_SOCIAL and sets no payment methods. The default branch also skips the update check and
	 * the floating button.
	 */
	private Response.ErrorListener getConfigError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				try {
					String configStr = Util.getStringFromFile(context.getPackageName(), "config.sdk");
					if (!TextUtils.isEmpty(configStr) && configStr != null) {
						JSONObject json = new JSONObject(configStr);
						configuration = JsonUtil.parseConfiguration(json);
						setApiKey(apiKey);
						setSandboxApiKey(sandboxApiKey);
						configuration.setNoticeUrl(noticeUrl);
						if (configuration.isAutoCheckUpdate()) {
							nwHelper.checkUpdate(checkUpdateSuccessListener(), checkUpdateErrorListener());
						}
						if (isUseSDKButton) {
							addSDKButton();
						}
						if (autoLogin)
							getSavedUser();

						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId, "get config error, use last config");
					} else {
						// Nothing is written to config.sdk here, so each start without a cached
						// copy builds this default again.
						configuration = new RalbetecGameSDKConfig();
						ArrayList<String> loginMethods = new ArrayList<String>();
						loginMethods.add("LOGIN_RALBETEC");
						loginMethods.add("LOGIN_FAST");
						loginMethods.add("LOGIN_SOCIAL");
						configuration.setLoginMethods(loginMethods);
						configuration.setNoticeUrl(noticeUrl);
						setApiKey(apiKey);
						setSandboxApiKey(sandboxApiKey);
						if (autoLogin)
							getSavedUser();

						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId, "get config error, use default config");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The stack trace is logged after whichever branch ran, including when the
				// fallback itself failed.
				error.printStackTrace();
			}
		};
	}

	/**
	 * Sends the user to the login screen when there is no token or its expiry has passed;
	 * Util.checkExpired counts a missing or unreadable expiry as passed. Otherwise it opens the
	 * payment screen with state, notice URL and config URL, but, unlike the popup's payment row,
	 * no method list.
	 */
	public void makePayment() {
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "Make payment by their button");
		}
		if (configuration == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();
			return;
		}
		String accessToken = preferenceHelper.getAccessToken();
		String expireDate = preferenceHelper.getExpireDate();
		if (TextUtils.isEmpty(accessToken) || Util.checkExpired(expireDate)) {
			Intent login = new Intent(context, UserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
			login.putExtras(bundle);
			context.startActivity(login);
		} else {
			// A null method list shows the maintenance toast instead of opening the payment
			// screen.
			if (configuration.getPaymentMethods() == null) {
				Toast.makeText(context, R.string.com_ralbetec_system_maintain, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent payment = new Intent(context, PaymentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("state", preferenceHelper.getState());
			bundle.putString("noticeUrl", configuration.getNoticeUrl());
			bundle.putString("configUrl", configUrl);
			payment.putExtras(bundle);
			context.startActivity(payment);
		}
	}

	/**
	 * Both logout methods share removeSuccess and removeError, so a successful answer clears
	 * preferences and deletes session.sdk in either case.
	 */
	public void logoutAndUnlinkAccount() {
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "logout by their button");
		}
		dialog.show();
		nwHelper.removeAccount(preferenceHelper.getAccessToken(), 1, removeSuccess(), removeError());
	}

	public void logout() {
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "logout by their button");
		}
		dialog.show();
		nwHelper.logout(preferenceHelper.getAccessToken(), removeSuccess(), removeError());
	}

	private void setApiKey(String apiKey) {
		preferenceHelper.saveApiKey(apiKey);
	}

	private void setSandboxApiKey(String sandboxApiKey) {
		preferenceHelper.saveSandboxApiKey(sandboxApiKey);
	}

	public int getShowButtonType() {
		return showButtonType;
	}

	public void setShowButtonType(int showButtonType) {
		this.showButtonType = showButtonType;
	}

	/**
	 * Reads two nested status flags: the outer one for the request, data.status for whether an
	 * update exists. force_update opens the changelog dialog directly, normal_update shows a
	 * banner that opens it on tap, each at most once a day through showUpdateMessage.
	 */
	private Response.Listener<JSONObject> checkUpdateSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				try {
					boolean status = response.getBoolean("status");
					if (status) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "check update success");
						}
						JSONObject data = response.getJSONObject("data");
						boolean hasUpdate = data.getBoolean("status");
						if (hasUpdate) {
							JSONObject updateObj = data.getJSONObject("update");
							final UpdateData updateData = JsonUtil.parseUpdateData(updateObj);
							// TextUtils.equals accepts null, so a missing or unknown update type
							// falls to the last branch.
							if (TextUtils.equals(updateData.getUpdateType(), "force_update")) {
								// if today has not shown update yet,
								// show update
								if (showUpdateMessage()) {
									showUpdate(updateData);
								}
							} else if (TextUtils.equals(updateData.getUpdateType(), "normal_update")) {
								// if today has not shown update yet,
								// show update
								if (showUpdateMessage()) {
									AppMsg.makeText(context, R.string.com_ralbetec_update_notice, AppMsg.STYLE_INFO_TRANS, new View.OnClickListener() {

										@Override
										public void onClick(View view) {
											showUpdate(updateData);
										}
									}).show();
								}
							} else {
								// Writes straight to the SDK's preference file under the names
								// Constants gives as RALBETEC_PREF and
								// RALBETEC_KEY_NEVER_SHOW_UPDATE; once true, showUpdateMessage
								// returns false on every later check. commit writes synchronously
								// on the calling thread.
								SharedPreferences pref = context.getApplicationContext().getSharedPreferences("com.ralbetec.gamesdk.pref",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = pref.edit();
								editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
								editor.commit();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener checkUpdateErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				if (!TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "check update error");
				}
			}
		};
	}

	/**
	 * The dialog's click picks a route by URL: a market: link or a play.google.com address is
	 * opened by whatever app handles it, anything else is downloaded by DownloadUpdateTask, which
	 * calls back onDownloadComplete or onDownloadError on this instance.
	 */
	private void showUpdate(final UpdateData updateData) {
		ChangeLogDialog cl = new ChangeLogDialog(context, updateData.getVersion(), updateData.getChangelog());
		cl.show(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				String updateUri = updateData.getInstallUrl();
				if (!TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "download update " + updateUri);
				}
				// With no app able to open the link the exception is only logged, and the user
				// sees nothing happen.
				if (updateUri.startsWith("market") || updateUri.contains("play.google.com")) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUri)));
					} catch (ActivityNotFoundException ex) {
						ex.printStackTrace();
					}
				} else {
					DownloadUpdateTask task = new DownloadUpdateTask(context);
					task.setDownloadCallback(RalbetecGameSDK.this);
					task.execute(updateUri);
				}
			}
		});
	}

	@Override
	public void onDownloadComplete(String path) {
		// Hands the downloaded path straight to the installer; DownloadUpdateTask only calls this
		// with a path it wrote successfully.
		Util.installAPK(context, path);
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "download update complete. start install");
		}
	}

	@Override
	public void onDownloadError() {
		// The payment error string serves as the generic error text here, as it does in the login
		// failures.
		Toast.makeText(context, R.string.com_ralbetec_payment_error, Toast.LENGTH_SHORT).show();
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "download update error");
		}
	}

	/**
	 * Returns true at most once a day: neverShow must be false, today must not be before the saved
	 * day, and the shown flag must be clear, which init clears on a new day. On true it sets the
	 * flag and saves today; a parse failure returns false.
	 */
	private boolean showUpdateMessage() {
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		String todayStr = sdf.format(today);
		String savedDate = preferenceHelper.getSavedDate(todayStr);
		boolean isShown = preferenceHelper.isShowUpdateToday();
		boolean neverShow = preferenceHelper.isNeverShowUpdate();
		if (neverShow)
			return false;
		try {
			Date saved = sdf.parse(savedDate);
			// today still holds the current time while saved is midnight of its day, so on the
			// saved day compareTo gives 1 and only the shown flag blocks a second display.
			if (today.compareTo(saved) >= 0 && !isShown) {
				// if today is not shown update, show it
				preferenceHelper.saveIsShownUpdate(true);
				// save today as show update for comparing later
				preferenceHelper.saveTodayDate(todayStr);
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Branches on how many accounts the server lists for this device: none opens the login screen,
	 * one is logged in directly, and more than one shows a picker whose choice goes through the
	 * same save, greeting and broadcast. A false status or a non-zero error_code also opens the
	 * login screen.
	 */
	private Response.Listener<JSONObject> checkDeviceSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					// A response missing status or error_code throws here; the catch only logs, so
					// no screen opens.
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "check device success");
						}

						List<RalbetecSession> sessionList = JsonUtil.parseCheckDevice(response);
						if (sessionList.size() == 0) {
							Intent login = new Intent(context, UserActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
							login.putExtras(bundle);
							context.startActivity(login);
						} else if (sessionList.size() == 1) {
							RalbetecSession user = sessionList.get(0);
							preferenceHelper.saveSession(user);
							username = user.username;
							// Writing session.sdk lets the next start restore this user from the
							// file without asking the server.
							Util.writeToFile(JsonUtil.createJsonStringFromUser(user), context.getPackageName(), "session.sdk");
							if (!TextUtils.isEmpty(username)) {
								AppMsg.makeText(context,
										String.format(context.getString(R.string.com_ralbetec_welcome_back_msg), username),
										AppMsg.STYLE_INFO_TRANS, new View.OnClickListener() {

											@Override
											public void onClick(View view) {

											}
										}).setLayoutGravity(Gravity.CENTER_HORIZONTAL).show();
							}
							Intent broadcast = new Intent("com.ralbetec.login.success");
							broadcast.setPackage(context.getPackageName());
							Bundle b = new Bundle();
							b.putParcelable("com.ralbetec.gamesdk.user", user);
							broadcast.putExtras(b);
							context.sendBroadcast(broadcast);
						} else {
							// alert is kept in a field so the item listener can close the picker
							// once a choice has been saved.
							alert = AlertDialogManager.showUserSelectionDialog(context, configuration.getLoginMethods(), true, sessionList,
									nwHelper, new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
											RalbetecSession user = (RalbetecSession) adapterView.getItemAtPosition(position);
											preferenceHelper.saveSession(user);
											username = user.username;
											Util.writeToFile(JsonUtil.createJsonStringFromUser(user), context.getPackageName(), "session.sdk");
											if (!TextUtils.isEmpty(username)) {
												AppMsg.makeText(context,
														String.format(context.getString(R.string.com_ralbetec_welcome_back_msg), username),
														AppMsg.STYLE_INFO_TRANS, new View.OnClickListener() {

															@Override
															public void onClick(View view) {

															}
														}).setLayoutGravity(Gravity.CENTER_HORIZONTAL).show();
											}
											Intent broadcast = new Intent("com.ralbetec.login.success");
											broadcast.setPackage(context.getPackageName());
											Bundle b = new Bundle();
											b.putParcelable("com.ralbetec.gamesdk.user", user);
											broadcast.putExtras(b);
											context.sendBroadcast(broadcast);
											alert.dismiss();
										}
									});
						}
					} else {
						Intent login = new Intent(context, UserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
						login.putExtras(bundle);
						context.startActivity(login);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Any network failure of the device check falls back to the login screen, which needs
	 * configuration to be set already.
	 */
	private Response.ErrorListener checkDeviceErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				if (!TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "check device error");
				}
				Intent login = new Intent(context, UserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
				login.putExtras(bundle);
				context.startActivity(login);
				error.printStackTrace();
			}
		};
	}

	/**
	 * Unlike the startup check, a good answer always shows the picker, even for a single account,
	 * and the choice broadcasts com.ralbetec.switch.success instead of the login action.
	 */
	public void switchAccount() {
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "switch account by their button");
		}
		dialog.show();
		nwHelper.checkDevice(switchSuccessListener(), switchErrorListener());
	}

	private Response.Listener<JSONObject> switchSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "switch account success");
						}
						List<RalbetecSession> sessionList = JsonUtil.parseCheckDevice(response);
						alert = AlertDialogManager.showUserSelectionDialog(context, configuration.getLoginMethods(), true, sessionList, nwHelper,
								new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
										RalbetecSession user = (RalbetecSession) adapterView.getItemAtPosition(position);
										preferenceHelper.saveSession(user);
										Util.writeToFile(JsonUtil.createJsonStringFromUser(user), context.getPackageName(), "session.sdk");
										Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_switch_success), user.username),
												Toast.LENGTH_SHORT).show();
										Intent broadcast = new Intent("com.ralbetec.switch.success");
										broadcast.setPackage(context.getPackageName());
										Bundle b = new Bundle();
										b.putParcelable("com.ralbetec.gamesdk.user", user);
										broadcast.putExtras(b);
										context.sendBroadcast(broadcast);
										alert.dismiss();
									}
								});
					} else {
						// A refusal shows the server's own message; a response without a message
						// throws and is only logged.
						Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "switch account error " + response.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener switchErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				if (!TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "switch account error");
				}
				error.printStackTrace();
			}
		};
	}

	/**
	 * Step between the domain and the configuration: a good answer is cached in track.sdk, the
	 * country code, analytics id and allowed payment methods are saved, and logging is turned on
	 * when data holds a debug key. Whatever the answer, including one that cannot be parsed, the
	 * configuration request follows.
	 */
	private Response.Listener<JSONObject> trackSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						Util.writeToFile(response.toString(), context.getPackageName(), "track.sdk");
						JSONObject data = response.getJSONObject("data");
						JSONArray paymentMethod = data.getJSONArray("payment_method");
						JSONObject location = data.getJSONObject("location");
						String countryCode = location.getString("countrycode");
						// This local id shadows the field, so the screen view below uses the new
						// id while the field keeps the one init read.
						String gaId = data.getString("ga_id");
						// update states
						if (data.has("debug")) {
							preferenceHelper.setEnableLogging(true);
						} else {
							preferenceHelper.setEnableLogging(false);
						}
						preferenceHelper.saveCountryCode(countryCode);
						preferenceHelper.saveGaId(gaId);
						// Saved as the JSON array's text, which getListPaymentMethod parses back.
						preferenceHelper.saveAllowedPaymentMethod(paymentMethod.toString());
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaScreenView(gaId, "Start Game " + Util.getAppName(context));
						}

					} else {
						Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
					nwHelper.getRemoteConfiguration(configUrl, getConfigSuccess(), getConfigError());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.com_ralbetec_error, Toast.LENGTH_SHORT).show();
					nwHelper.getRemoteConfiguration(configUrl, getConfigSuccess(), getConfigError());
				}
			}
		};
	}

	/**
	 * Offline fallback for tracking: it reuses track.sdk from the last success, or with none saves
	 * country code vn and an empty analytics id and allowed list. A cached file that cannot be
	 * read is caught, and the configuration request still follows.
	 */
	private Response.ErrorListener trackError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					String lastTrack = Util.getStringFromFile(context.getPackageName(), "track.sdk");
					if (TextUtils.isEmpty(lastTrack)) {
						preferenceHelper.saveCountryCode("vn");
						preferenceHelper.saveGaId("");
						// An empty string makes getListPaymentMethod's JSONArray parse fail, so
						// that method returns an empty list.
						preferenceHelper.saveAllowedPaymentMethod("");
					} else {
						JSONObject savedTrack = new JSONObject(lastTrack);
						JSONObject data = savedTrack.getJSONObject("data");
						JSONArray paymentMethod = data.getJSONArray("payment_method");
						JSONObject location = data.getJSONObject("location");
						String countryCode = location.getString("countrycode");
						String gaId = data.getString("ga_id");
						// update states
						preferenceHelper.saveCountryCode(countryCode);
						preferenceHelper.saveGaId(gaId);
						preferenceHelper.saveAllowedPaymentMethod(paymentMethod.toString());
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaScreenView(gaId, "Start Game " + Util.getAppName(context));
						}

					}
					nwHelper.getRemoteConfiguration(configUrl, getConfigSuccess(), getConfigError());
				} catch (Exception e) {
					e.printStackTrace();
					nwHelper.getRemoteConfiguration(configUrl, getConfigSuccess(), getConfigError());
				}
				error.printStackTrace();
			}
		};
	}

	/**
	 * Opens the account screen without checking configuration, so it must be set before this is
	 * called; show_button carries the flag from setShowUserFunctionButtons.
	 */
	public void showUserInfo() {
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "show user info by their button");
		}
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putStringArrayListExtra("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
		intent.putExtra("show_button", isShowUserFunctionButtons);
		context.startActivity(intent);
	}

	/**
	 * The saved state goes into every payment bundle this class builds, read back when each screen
	 * or dialog is opened.
	 */
	public void setState(String state) {
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "set state " + state);
		}
		preferenceHelper.saveState(state);
	}

	public String getState() {
		return preferenceHelper.getState();
	}

	@Override
	public void onClick(RalbetecSDKButton v) {
		onSDKButtonClick();
	}

	/**
	 * Only a tap on the floating button does anything; touch, drag and trash events are received
	 * but ignored.
	 */
	@Override
	public void onTouch(RalbetecSDKButton v) {

	}

	@Override
	public void onDragging(RalbetecSDKButton v) {

	}

	@Override
	public void onStopDrag(RalbetecSDKButton v) {

	}

	@Override
	public void onTrashMeets(RalbetecSDKButton v) {

	}

	@Override
	public void onTrashNotMeets(RalbetecSDKButton v) {

	}

	@Override
	public void onDestoryView(RalbetecSDKButton v) {
	}

	/**
	 * Logged out or expired users go to the login screen; otherwise the popup offers payment and
	 * account rows.
	 */
	private void onSDKButtonClick() {
		String accessToken = preferenceHelper.getAccessToken();
		String expireDate = preferenceHelper.getExpireDate();
		if (TextUtils.isEmpty(accessToken) || Util.checkExpired(expireDate)) {
			Intent login = new Intent(context, UserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
			login.putExtras(bundle);
			context.startActivity(login);
		} else {
			showPopup();
		}
	}

	/**
	 * The popup's rows are the two LinearLayouts of the main layout; showButtonType decides which
	 * of them stay visible.
	 */
	private void showPopup() {
		final Dialog popupDialog = new Dialog(context);
		popupDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.com_ralbetec_main_layout);
		LinearLayout btnPayment = (LinearLayout) popupDialog.findViewById(R.id.com_ralbetec_btn_payment);
		LinearLayout btnAccount = (LinearLayout) popupDialog.findViewById(R.id.com_ralbetec_btn_switch);
		// the popup's layout is the separate SDKButton's too, whose logout row this popup has not
		popupDialog.findViewById(R.id.com_ralbetec_btn_logout).setVisibility(View.GONE);

		if (showButtonType == SHOW_ACCOUNT_BUTTON) {
			btnAccount.setVisibility(View.VISIBLE);
			btnPayment.setVisibility(View.GONE);
		} else if (showButtonType == SHOW_PAYMENT_BUTTON) {
			btnAccount.setVisibility(View.GONE);
			btnPayment.setVisibility(View.VISIBLE);
		} else {
			btnAccount.setVisibility(View.VISIBLE);
			btnPayment.setVisibility(View.VISIBLE);
		}

		// Both rows use this instance as listener, and onClick(View) tells them apart by view id.
		btnPayment.setOnClickListener(this);
		btnAccount.setOnClickListener(this);
		popupDialog.show();
	}

	/**
	 * Reads the token at tap time, so a session that expired while the popup stayed open still
	 * leads to the login screen. The payment bundle carries the method names, the full method
	 * objects and the currency icon, but no configUrl, unlike makePayment.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		String accessToken = preferenceHelper.getAccessToken();
		String expireDate = preferenceHelper.getExpireDate();
		if (viewId == R.id.com_ralbetec_btn_payment) {
			if (TextUtils.isEmpty(accessToken) || Util.checkExpired(expireDate)) {
				Intent login = new Intent(context, UserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
				login.putExtras(bundle);
				context.startActivity(login);
			} else {
				if (configuration.getPaymentMethods() == null) {
					Toast.makeText(context, R.string.com_ralbetec_system_maintain, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent payment = new Intent(context, PaymentActivity.class);
				Bundle bundle = new Bundle();
				ArrayList<String> paymentMethodList = new ArrayList<String>();
				// Names keep the configuration's order; methods PAYMENT_SMS then PAYMENT_CARD give
				// the list [PAYMENT_SMS, PAYMENT_CARD].
				for (RalbetecGameSDKConfig.PaymentMethod p : configuration.getPaymentMethods()) {
					paymentMethodList.add(p.name);
				}
				bundle.putStringArrayList("com.ralbetec.gamesdk.payment.methods", paymentMethodList);
				bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment", configuration.getPaymentMethods());
				bundle.putString("state", preferenceHelper.getState());
				bundle.putString("noticeUrl", configuration.getNoticeUrl());
				bundle.putParcelable("icon", configuration.getGameCurrency());
				payment.putExtras(bundle);
				context.startActivity(payment);
			}
		} else if (viewId == R.id.com_ralbetec_btn_switch) {
			Intent intent = new Intent(context, UserInfoActivity.class);
			intent.putStringArrayListExtra("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
			intent.putExtra("show_button", isShowUserFunctionButtons);
			context.startActivity(intent);
		}
	}

	public void setShowUserFunctionButtons(boolean isShowUserFuntionButtons) {
		this.isShowUserFunctionButtons = isShowUserFuntionButtons;
	}

	/**
	 * Needs init first, since the choice is also written through the preference helper.
	 */
	public void setLoginFacebookType(int loginFacebookType) {
		this.loginFacebookType = loginFacebookType;
		// save this setting to sharepreference
		preferenceHelper.setLoginFacebookType(loginFacebookType);
	}

	/**
	 * Turning the button on before any configuration exists only sets the flag, and the
	 * configuration callback adds it later. Turning it off removes the window and drops both
	 * references, so a later enable adds a fresh one.
	 */
	public void setUseSDKButton(boolean isUseSDKButton) {
		this.isUseSDKButton = isUseSDKButton;
		if (this.isUseSDKButton) {
			// add sdk button
			if (sdkButton == null && configuration != null) {
				addSDKButton();
			}
		} else {
			if (sdkButton != null && windowManager != null) {
				windowManager.removeView(sdkButton);
				sdkButton = null;
				windowManager = null;
			}
		}
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	/**
	 * Only the first language with an XML URL is considered; the rest are ignored. The download
	 * runs only when the database has no string_<code> table for it, such as string_en for en.
	 * With no URL at all, langCode stays empty and nothing is downloaded.
	 */
	private void downloadLangXML(JSONArray langArr) {
		List<SupportedLanguage> langs = JsonUtil.parseLanguage(langArr);
		int size = langs.size();
		String xmlUrl = "";
		String langCode = "";
		for (int i = 0; i < size; i++) {
			SupportedLanguage lang = langs.get(i);
			if (!TextUtils.isEmpty(lang.getXmlUrl())) {
				xmlUrl = lang.getXmlUrl();
				langCode = lang.getLang();
				break;
			}
		}
		if (!db.isTableExists("string_" + langCode) && !TextUtils.isEmpty(xmlUrl)) {
			Log.d(TAG, "Starting download lang xml...");
			DownloadXMLTask task = new DownloadXMLTask(context, langCode);
			task.execute(xmlUrl);
		}
	}

	/**
	 * Pairs with init: it removes the floating button, unregisters the receiver and reports the
	 * whole seconds since init, so 125400 ms becomes 125. A second call throws from
	 * unregisterReceiver, because the receiver is already gone.
	 */
	public void finish() {
		if (sdkButton != null && windowManager != null) {
			windowManager.removeView(sdkButton);
		}
		context.unregisterReceiver(onClanRecever);
		endTime = System.currentTimeMillis();
		long timeOnApp = (endTime - startTime) / 1000;
		nwHelper.sendTimeOnApp(String.valueOf(timeOnApp), sendSuccess(), sendErrorListener());
	}

	/**
	 * The time-on-app report's answer, good or bad, is only logged.
	 */
	private Response.ErrorListener sendErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		};
	}

	private Response.Listener<JSONObject> sendSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {
				Log.d(TAG, json.toString());
			}
		};
	}

	/**
	 * A failed domain request goes on to tracking without saving a domain.
	 */
	private Response.ErrorListener getDomainError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				nwHelper.clientTracking(trackSuccess(), trackError());
			}
		};
	}

	/**
	 * A response without a domain key is only logged; tracking follows either way.
	 */
	private Response.Listener<JSONObject> getDomainSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, response.toString());
				try {
					String domain = response.getString("domain");
					preferenceHelper.saveDomain(domain);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				nwHelper.clientTracking(trackSuccess(), trackError());
			}
		};
	}

	/**
	 * Acts only when no Facebook session is active: it restores one from the saved state if it
	 * can, otherwise creates one, and makes it active. A session that already holds a loaded token
	 * is opened for read with the email permission, and callback then starts the server login.
	 */
	public void prepareFacebookLogin(Activity activity, Bundle savedInstanceState) {
		// Facebook
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(activity, null, callback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(activity);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(activity).setPermissions(new String[] { "email" }).setCallback(callback));
			}
		}
	}

	/**
	 * Reads the active session without a null check, so prepareFacebookLogin or another open must
	 * have set one first. A session neither opened nor closed is opened for read; any other goes
	 * through openActiveSession.
	 */
	public void loginFacebook(Activity activity, List<String> permissions) {
		Session session = Session.getActiveSession();
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(activity).setPermissions(new String[] { "email" }).setCallback(callback));
		} else {
			Session.openActiveSession(activity, true, callback);
		}
	}

	/**
	 * Called on every session state change; only opened states start the server login, so a cached
	 * token opened in prepareFacebookLogin logs in too.
	 */
	private class FacebookSessionStatusCallback implements Session.StatusCallback {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {
				if (!TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "Facebook login");
				}
				dialog = new ProgressDialog(context);
				dialog.setMessage(context.getString(R.string.com_ralbetec_loging_in));
				dialog.show();
				// The Facebook token is given both to the request and to the success listener,
				// which saves it once the server accepts the login.
				nwHelper.loginFacebook(session.getAccessToken(), loginFacebookSuccess(session.getAccessToken()), loginError());
			}
		}
	}

	/**
	 * On success it marks the session as facebook, saves it with the Facebook token, writes
	 * session.sdk, broadcasts login success and, when first_login is 1, shows the first-login
	 * dialog. A refusal broadcasts com.ralbetec.login.facebook.fail with the server's message; an
	 * unreadable response sends the generic error text.
	 */
	private Response.Listener<JSONObject> loginFacebookSuccess(final String fbToken) {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					// first_login is optional here: a missing field leaves 0 and no first-login
					// dialog.
					int firstLogin = 0;
					if (response.has("first_login")) {
						firstLogin = response.getInt("first_login");
					}
					if (status && errorCode == 0) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Login success");
						}
						RalbetecSession session = JsonUtil.parseLogin(response);
						session.loginType = "facebook";
						preferenceHelper.saveSession(session);
						preferenceHelper.saveFacebookToken(fbToken);

						// write current session to the SDK's file
						Util.writeToFile(JsonUtil.createJsonStringFromUser(session), context.getPackageName(), "session.sdk");

						Intent broadcast = new Intent("com.ralbetec.login.success");
						broadcast.setPackage(context.getPackageName());
						Bundle b = new Bundle();
						b.putParcelable("com.ralbetec.gamesdk.user", session);
						broadcast.putExtras(b);
						context.sendBroadcast(broadcast);
						// if first login, show popup
						if (firstLogin == 1) {
							showDialog(session);
						}
					} else {
						String message = response.getString("message");
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Login error " + message);
						}
						ErrorNotifier.showToastError(context, message);
						Intent broadcast = new Intent("com.ralbetec.login.facebook.fail");
						broadcast.putExtra("error", message);
						context.sendBroadcast(broadcast);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Intent broadcast = new Intent("com.ralbetec.login.facebook.fail");
					broadcast.putExtra("error", context.getString(R.string.com_ralbetec_payment_error));
					context.sendBroadcast(broadcast);
				}
			}
		};
	}

	/**
	 * Shared by the Facebook, Google and quick login requests, so a network failure in any of them
	 * broadcasts com.ralbetec.login.facebook.fail with the generic error text.
	 */
	private Response.ErrorListener loginError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				ErrorNotifier.showToastError(context, R.string.com_ralbetec_payment_error);
				Intent broadcast = new Intent("com.ralbetec.login.facebook.fail");
				broadcast.putExtra("error", context.getString(R.string.com_ralbetec_payment_error));
				context.sendBroadcast(broadcast);
			}
		};
	}

	/**
	 * Needs an active session, so prepareFacebookLogin or loginFacebook must have run before this.
	 */
	public void logoutFacebookAndClearTokens() {
		Session session = Session.getActiveSession();
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
	}

	/**
	 * Lists the device's accounts in a picker; choosing one asks AccountManager for an OAuth2
	 * token with the email and profile scopes, delivered to OnTokenAcquired through a Handler on
	 * the calling thread. Cancelling the picker broadcasts the fail action with the text "null" as
	 * its error.
	 */
	public void loginGoogle(final Activity activity) {
		mAccountManager = AccountManager.get(context);
		final Account[] accs = Util.getAccounts(mAccountManager);
		final String[] accounts = Util.getAccountNames(accs);
		// The oauth2: prefix asks AccountManager for an OAuth2 token for the space-separated
		// scopes that follow.
		final String scopes = "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile";

		AlertDialogManager.showDialogWithItems(context, context.getString(R.string.com_ralbetec_choose_google_account), accounts, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialog = new ProgressDialog(context);
				dialog.setMessage(context.getString(R.string.com_ralbetec_loging_in));
				dialog.show();
				Bundle options = new Bundle();
				// which indexes accs directly, so the names shown must stay in the same order as
				// the accounts.
				mAccountManager.getAuthToken(accs[which], scopes, options, activity, new OnTokenAcquired(activity), new Handler());
			}
		}, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				Intent broadcast = new Intent("com.ralbetec.login.facebook.fail");
				broadcast.putExtra("error", "null");
				context.sendBroadcast(broadcast);
			}
		});
	}

	private class OnTokenAcquired implements AccountManagerCallback<Bundle> {

		private Activity activity;

		public OnTokenAcquired(Activity activity) {
			this.activity = activity;
		}

		/**
		 * The token arrives in one of two shapes: an intent to show when the user still has to
		 * grant access, or the token itself, which is checked against Google before the SDK server
		 * sees it.
		 */
		public void run(AccountManagerFuture<Bundle> result) {
			// Get the result of the operation from the AccountManagerFuture.
			try {
				Intent launch = (Intent) result.getResult().get(AccountManager.KEY_INTENT);
				if (launch != null) {
					// The flow stops here after starting the grant screen with request code 18; no
					// token is fetched in this call.
					activity.startActivityForResult(launch, 18);
					return;
				}

				Bundle bundle = result.getResult();
				final String googleToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);

				// The Google profile request only tests the token; callGoogleApiSuccess ignores
				// the profile and sends the token to the SDK server.
				JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://www.googleapis.com/oauth2/v1/userinfo?access_token="
						+ googleToken, null, callGoogleApiSuccess(googleToken), callGoogleApiFail());
				RalbetecVolley.getRequestQueue().add(request);

			} catch (OperationCanceledException e) {
				e.printStackTrace();
				// Account errors are wrapped as VolleyError, so they take the same dismiss, toast
				// and fail-broadcast path as a failed profile request.
				callGoogleApiFail().onErrorResponse(new VolleyError(e));
			} catch (AuthenticatorException e) {
				e.printStackTrace();
				callGoogleApiFail().onErrorResponse(new VolleyError(e));
			} catch (IOException e) {
				e.printStackTrace();
				callGoogleApiFail().onErrorResponse(new VolleyError(e));
			}
		}
	}

	private Response.Listener<JSONObject> callGoogleApiSuccess(final String googleToken) {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				nwHelper.loginGoogle(googleToken, loginGoogleSuccess(googleToken), loginError());
			}
		};
	}

	/**
	 * Mirrors the Facebook handler with loginType google and the Google token, then closes any
	 * open Facebook session. A refusal or unreadable response shows at most a toast and sends no
	 * fail broadcast.
	 */
	private Response.Listener<JSONObject> loginGoogleSuccess(final String googleToken) {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					int firstLogin = 0;
					if (response.has("first_login")) {
						firstLogin = response.getInt("first_login");
					}
					if (status && errorCode == 0) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Login success");
						}
						RalbetecSession session = JsonUtil.parseLogin(response);
						session.loginType = "google";
						preferenceHelper.saveSession(session);
						preferenceHelper.saveGoogleToken(googleToken);

						// write current session to the SDK's file
						Util.writeToFile(JsonUtil.createJsonStringFromUser(session), context.getPackageName(), "session.sdk");

						Intent broadcast = new Intent("com.ralbetec.login.success");
						broadcast.setPackage(context.getPackageName());
						Bundle b = new Bundle();
						b.putParcelable("com.ralbetec.gamesdk.user", session);
						broadcast.putExtras(b);
						context.sendBroadcast(broadcast);
						// close facebook session
						Session fbSession = Session.getActiveSession();
						if (fbSession != null) {
							if (fbSession.isOpened()) {
								fbSession.closeAndClearTokenInformation();
							}
						}

						// if first login, show popup
						if (firstLogin == 1) {
							showDialog(session);
						}
					} else {
						String message = response.getString("message");
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Login error " + message);
						}
						ErrorNotifier.showToastError(context, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Serves both token errors and failed profile requests; the toast shows the error's own
	 * message when it has one, otherwise the generic text.
	 */
	private Response.ErrorListener callGoogleApiFail() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				if (error.getLocalizedMessage() != null) {
					Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.com_ralbetec_payment_error, Toast.LENGTH_SHORT).show();
				}

				Intent broadcast = new Intent("com.ralbetec.login.facebook.fail");
				broadcast.putExtra("error", context.getString(R.string.com_ralbetec_payment_error));
				context.sendBroadcast(broadcast);
			}
		};
	}

	private void showDialog(RalbetecSession user) {
		Dialog firstLogin = new FirstLoginDialog(context, user);
		firstLogin.show();
	}

	/**
	 * Cancelling registration broadcasts the fail action with the text "null", as cancelling the
	 * Google picker does.
	 */
	public void showRegister() {
		Dialog registerDialog = new RegisterDialog(context);
		registerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				Intent broadcast = new Intent("com.ralbetec.login.facebook.fail");
				broadcast.putExtra("error", "null");
				context.sendBroadcast(broadcast);
			}
		});
		registerDialog.show();
	}

	/**
	 * Java picks this overload whenever the caller's static type is FragmentActivity; the Activity
	 * overload builds the same bundle for a dialog instead. The loop does not stop at a match, so
	 * if several methods are named PAYMENT_SMS the last one wins.
	 */
	public void showSMSPayment(FragmentActivity activity) {
		if (configuration == null || configuration.getPaymentMethods() == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		DialogFragment smsFragment = new SMSMOMTFragment();
		RalbetecGameSDKConfig.PaymentMethod smsMethod = null;
		for (RalbetecGameSDKConfig.PaymentMethod ap : configuration.getPaymentMethods()) {
			if (TextUtils.equals(ap.name, "PAYMENT_SMS")) {
				smsMethod = ap;
			}
		}
		if (smsMethod == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		ArrayList<RalbetecGameSDKConfig.PaymentOption> listSMS = smsMethod.paymentOptions;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.sms", listSMS);
		bundle.putString("state", preferenceHelper.getState());
		// This is the noticeUrl field that init set; setNoticeUrl saves to preferences and leaves
		// it as it was.
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", configuration.getGameCurrency());
		smsFragment.setArguments(bundle);
		doFragmentTransaction(activity, smsFragment);
	}

	/**
	 * Same lookup and bundle as the FragmentActivity overload, shown as a plain dialog for games
	 * without the support library's activity.
	 */
	public void showSMSPayment(Activity activity) {
		if (configuration == null || configuration.getPaymentMethods() == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		RalbetecGameSDKConfig.PaymentMethod smsMethod = null;
		for (RalbetecGameSDKConfig.PaymentMethod ap : configuration.getPaymentMethods()) {
			if (TextUtils.equals(ap.name, "PAYMENT_SMS")) {
				smsMethod = ap;
			}
		}
		if (smsMethod == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		ArrayList<RalbetecGameSDKConfig.PaymentOption> listSMS = smsMethod.paymentOptions;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.sms", listSMS);
		bundle.putString("state", preferenceHelper.getState());
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", configuration.getGameCurrency());
		Dialog smsDialog = new SMSPaymentDialog(activity, bundle);
		smsDialog.show();
	}

	/**
	 * Looks up PAYMENT_CARD by exact name, the last match winning, and hands its options to the
	 * card fragment through doFragmentTransaction.
	 */
	public void showCardPayment(FragmentActivity activity) {
		if (configuration == null || configuration.getPaymentMethods() == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		DialogFragment cardFragment = new CardPaymentFragment();
		RalbetecGameSDKConfig.PaymentMethod cardMethod = null;
		for (RalbetecGameSDKConfig.PaymentMethod ap : configuration.getPaymentMethods()) {
			if (TextUtils.equals(ap.name, "PAYMENT_CARD")) {
				cardMethod = ap;
			}
		}
		if (cardMethod == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		ArrayList<RalbetecGameSDKConfig.PaymentOption> listCard = cardMethod.paymentOptions;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.card", listCard);
		bundle.putString("state", preferenceHelper.getState());
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", configuration.getGameCurrency());
		cardFragment.setArguments(bundle);
		doFragmentTransaction(activity, cardFragment);
	}

	/**
	 * Same bundle as the fragment version, shown in a CardPaymentDialog.
	 */
	public void showCardPayment(Activity activity) {
		if (configuration == null || configuration.getPaymentMethods() == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		RalbetecGameSDKConfig.PaymentMethod cardMethod = null;
		for (RalbetecGameSDKConfig.PaymentMethod ap : configuration.getPaymentMethods()) {
			if (TextUtils.equals(ap.name, "PAYMENT_CARD")) {
				cardMethod = ap;
			}
		}
		if (cardMethod == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		ArrayList<RalbetecGameSDKConfig.PaymentOption> listCard = cardMethod.paymentOptions;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.card", listCard);
		bundle.putString("state", preferenceHelper.getState());
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", configuration.getGameCurrency());
		Dialog cardDialog = new CardPaymentDialog(activity, bundle);
		cardDialog.show();
	}

	/**
	 * The bank method is matched by the name PAYMENT_INTERNET_BANKING, and its options travel
	 * under the bank key.
	 */
	public void showBankPayment(FragmentActivity activity) {
		if (configuration == null || configuration.getPaymentMethods() == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		DialogFragment bankFragment = new BankPaymentFragment();
		RalbetecGameSDKConfig.PaymentMethod bankMethod = null;
		for (RalbetecGameSDKConfig.PaymentMethod ap : configuration.getPaymentMethods()) {
			if (TextUtils.equals(ap.name, "PAYMENT_INTERNET_BANKING")) {
				bankMethod = ap;
			}
		}
		if (bankMethod == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		ArrayList<RalbetecGameSDKConfig.PaymentOption> listBank = bankMethod.paymentOptions;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.bank", listBank);
		bundle.putString("state", preferenceHelper.getState());
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", configuration.getGameCurrency());
		bankFragment.setArguments(bundle);
		doFragmentTransaction(activity, bankFragment);
	}

	/**
	 * Same bundle as the fragment version, shown in a BankPaymentDialog.
	 */
	public void showBankPayment(Activity activity) {
		if (configuration == null || configuration.getPaymentMethods() == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		RalbetecGameSDKConfig.PaymentMethod bankMethod = null;
		for (RalbetecGameSDKConfig.PaymentMethod ap : configuration.getPaymentMethods()) {
			if (TextUtils.equals(ap.name, "PAYMENT_INTERNET_BANKING")) {
				bankMethod = ap;
			}
		}
		if (bankMethod == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		ArrayList<RalbetecGameSDKConfig.PaymentOption> listBank = bankMethod.paymentOptions;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.bank", listBank);
		bundle.putString("state", preferenceHelper.getState());
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", configuration.getGameCurrency());
		Dialog bankDialog = new BankPaymentDialog(activity, bundle);
		bankDialog.show();
	}

	/**
	 * Google Play carries its items in gpItems rather than paymentOptions, and the fragment is
	 * created only after the method is found.
	 */
	public void showGooglePayment(FragmentActivity activity) {
		if (configuration == null || configuration.getPaymentMethods() == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		RalbetecGameSDKConfig.PaymentMethod gpMethod = null;
		for (RalbetecGameSDKConfig.PaymentMethod ap : configuration.getPaymentMethods()) {
			if (TextUtils.equals(ap.name, "PAYMENT_GOOGLE_PLAY")) {
				gpMethod = ap;
			}
		}
		if (gpMethod == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		ArrayList<RalbetecGameSDKConfig.GPItem> listGp = gpMethod.gpItems;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.gp", listGp);
		bundle.putString("state", preferenceHelper.getState());
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", configuration.getGameCurrency());
		DialogFragment gpFragment = new GooglePaymentFragment();
		gpFragment.setArguments(bundle);
		doFragmentTransaction(activity, gpFragment);
	}

	/**
	 * GooglePaymentDialog takes both the SDK's context and the calling activity.
	 */
	public void showGooglePayment(Activity activity) {
		if (configuration == null || configuration.getPaymentMethods() == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		RalbetecGameSDKConfig.PaymentMethod gpMethod = null;
		for (RalbetecGameSDKConfig.PaymentMethod ap : configuration.getPaymentMethods()) {
			if (TextUtils.equals(ap.name, "PAYMENT_GOOGLE_PLAY")) {
				gpMethod = ap;
			}
		}
		if (gpMethod == null) {
			Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_error_message), -1), Toast.LENGTH_SHORT).show();

			return;
		}
		ArrayList<RalbetecGameSDKConfig.GPItem> listGp = gpMethod.gpItems;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.gp", listGp);
		bundle.putString("state", preferenceHelper.getState());
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", configuration.getGameCurrency());
		Dialog google = new GooglePaymentDialog(context, activity, bundle);
		google.show();
	}

	/**
	 * Removes any fragment tagged dialog before showing the new one under the same tag, so one SDK
	 * payment dialog shows at a time; popping the back stack undoes the whole transaction, removal
	 * included.
	 */
	private void doFragmentTransaction(FragmentActivity activity, DialogFragment fragment) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		// Create and show the dialog.
		fragment.show(ft, "dialog");
	}

	/**
	 * Reuses guest.sdk when present, so the device keeps one guest account across logouts, since
	 * removeSuccess deletes session.sdk but not guest.sdk. That path saves to preferences without
	 * rewriting session.sdk, so isUserLogin can stay false after it. With no file, the server
	 * creates a guest account.
	 */
	public void quickLogin() {
		try {
			String savedQuickLoginUser = Util.getStringFromFile(context.getPackageName(), "guest.sdk");
			if (!TextUtils.isEmpty(savedQuickLoginUser)) {
				JSONObject jsonObject = new JSONObject(savedQuickLoginUser);
				RalbetecSession user = JsonUtil.parseLogin(jsonObject);
				preferenceHelper.saveSession(user);

				Intent broadcast = new Intent("com.ralbetec.login.success");
				broadcast.setPackage(context.getPackageName());
				Bundle b = new Bundle();
				b.putParcelable("com.ralbetec.gamesdk.user", user);
				broadcast.putExtras(b);
				context.sendBroadcast(broadcast);
			} else {
				// do login
				RalbetecNetworkHelper.getInstance().init(context, apiKey, sandboxApiKey).quickLogin(quickLoginSuccess(), loginError());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the first account of the list, marks it quick, and writes it to both session.sdk and
	 * guest.sdk before greeting and broadcasting.
	 */
	private Response.Listener<JSONObject> quickLoginSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					// Unlike the Facebook and Google handlers, first_login is read without has(),
					// so a response without it throws even with status true and ends in the
					// catch's fail broadcast.
					int firstLogin = response.getInt("first_login");
					if (status && errorCode == 0) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Quick login success");
						}
						List<RalbetecSession> sessionList = JsonUtil.parseCheckDevice(response);
						// An empty account list ends here with no broadcast of any kind.
						if (sessionList.size() <= 0) {
							return;
						}
						RalbetecSession user = sessionList.get(0);
						user.loginType = "quick";
						preferenceHelper.saveSession(user);
						// A local username shadows the field, which this path leaves unchanged,
						// unlike getSavedUser and checkDeviceSuccessListener.
						String username = user.username;
						Util.writeToFile(JsonUtil.createJsonStringFromUser(user), context.getPackageName(), "session.sdk");
						Util.writeToFile(JsonUtil.createJsonStringFromUser(user), context.getPackageName(), "guest.sdk");
						if (!TextUtils.isEmpty(username)) {
							AppMsg.makeText(context,
									String.format(context.getString(R.string.com_ralbetec_welcome_back_msg), username),
									AppMsg.STYLE_INFO_TRANS, new View.OnClickListener() {

										@Override
										public void onClick(View view) {

										}
									}).setLayoutGravity(Gravity.CENTER_HORIZONTAL).show();
						}
						Intent broadcast = new Intent("com.ralbetec.login.success");
						broadcast.setPackage(context.getPackageName());
						Bundle b = new Bundle();
						b.putParcelable("com.ralbetec.gamesdk.user", user);
						broadcast.putExtras(b);
						context.sendBroadcast(broadcast);

						if (firstLogin == 1) {
							showDialog(user);
						}
					} else {
						String message = response.getString("message");
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Login error " + message);
						}
						ErrorNotifier.showToastError(context, message);
						Intent broadcast = new Intent("com.ralbetec.login.facebook.fail");
						broadcast.putExtra("error", message);
						context.sendBroadcast(broadcast);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Intent broadcast = new Intent("com.ralbetec.login.facebook.fail");
					broadcast.putExtra("error", context.getString(R.string.com_ralbetec_payment_error));
					context.sendBroadcast(broadcast);
				}
			}
		};
	}

	/**
	 * Only checks that session.sdk has content; it neither parses the file nor checks expiry, so
	 * an expired session still counts as logged in.
	 */
	public boolean isUserLogin() {
		try {
			String savedUser = Util.getStringFromFile(context.getPackageName(), "session.sdk");
			if (!TextUtils.isEmpty(savedUser)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * On success it clears every preference, deletes session.sdk and broadcasts
	 * com.ralbetec.logout.success; guest.sdk, config.sdk and track.sdk stay on disk. A refusal
	 * shows the server's message and keeps the session.
	 */
	private Response.Listener<JSONObject> removeSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						Toast.makeText(context, R.string.com_ralbetec_logout_success, Toast.LENGTH_SHORT).show();
						preferenceHelper.clear();
						// Builds the same path Util uses for its own file reads and writes, so it
						// deletes the file getSavedUser and isUserLogin read.
						Util.deleteFile(Util.SDCARD_FOLDER + context.getPackageName() + ".data/" + "session.sdk");
						Intent data = new Intent("com.ralbetec.logout.success");
						context.sendBroadcast(data);
					} else {
						Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * A failed logout request leaves preferences and session.sdk as they were.
	 */
	private Response.ErrorListener removeError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
				Toast.makeText(context, R.string.com_ralbetec_payment_error, Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Intersects the server's allowed list with the configured methods, keeping the allowed list's
	 * order and matching names without case, so allowed ["payment_card","PAYMENT_SMS"] against
	 * configured PAYMENT_SMS and PAYMENT_CARD gives [PAYMENT_CARD, PAYMENT_SMS]. A name listed
	 * twice adds its method twice. An empty or unparsable saved string gives an empty list;
	 * configuration must be set.
	 */
	public List<RalbetecGameSDKConfig.PaymentMethod> getListPaymentMethod() {
		String allowedPaymentJson = preferenceHelper.getAllowedPaymentMethod();
		List<RalbetecGameSDKConfig.PaymentMethod> configured = configuration.getPaymentMethods();
		List<RalbetecGameSDKConfig.PaymentMethod> listMethod = new ArrayList<RalbetecGameSDKConfig.PaymentMethod>();
		try {
			JSONArray array = new JSONArray(allowedPaymentJson);
			for (int i = 0; i < array.length(); i++) {
				String methodName = array.getString(i);
				for (RalbetecGameSDKConfig.PaymentMethod method : configured) {
					if (method.name.equalsIgnoreCase(methodName)) {
						listMethod.add(method);
					}
				}
			}
			return listMethod;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listMethod;
	}

	/**
	 * Saves to preferences only; the noticeUrl field that the payment bundles carry keeps the
	 * value init gave it.
	 */
	public void setNoticeUrl(String noticeUrl) {
		preferenceHelper.setNoticeUrl(noticeUrl);
	}

	/**
	 * Logs out and unlinks the account when the OnClan logout broadcast arrives.
	 */
	private class OnClanRecever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.onclan.android.logout")) {
				// Takes the same path as the public method: it shows the loading dialog, and on
				// success clears preferences and session.sdk.
				logoutAndUnlinkAccount();
			}
		}
	}
}
