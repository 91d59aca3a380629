/*
 * Runs the game SDK's startup and session handling for a host Activity. init records the start
 * time, shows a progress dialog and sends a client-tracking request. Whether that request succeeds
 * or fails, its handler stores tracking data and then requests the remote configuration. The
 * configuration handlers use the network result, else the cached config.sdk, else a built-in
 * default. They then apply the keys, may check for updates, add the floating button and, when
 * autoLogin is set, restore the saved session or ask the server which accounts the device has.
 * Login, logout and switch results go out as broadcasts. Every handler shares this single
 * instance's context, dialog, configuration and preference helper, so init must run before any
 * other public call.
 */
package com.ralbetec.gamesdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.PaymentActivity;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.UserActivity;
import com.ralbetec.gamesdk.UserInfoActivity;
import com.ralbetec.gamesdk.callback.IDownloadUpdateCallback;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.DownloadXMLTask;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.PaymentMethod;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.model.SupportedLanguage;
import com.ralbetec.gamesdk.model.UpdateData;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.AppMsg;
import com.ralbetec.gamesdk.widget.RalbetecSDKButton;
import com.ralbetec.gamesdk.widget.RalbetecSDKButton.ChatheadListener;
import com.ralbetec.gamesdk.widget.ChangeLogDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The singleton is also the update-download callback, the floating button's listener and the
 * popup's click listener, so all of those events come back into this one object and its shared
 * fields.
 */
public class RalbetecGameSDK implements IDownloadUpdateCallback, ChatheadListener,
		OnClickListener {

	private final String TAG = getClass().getSimpleName();

	/**
	 * The Activity passed to init; every dialog, toast, activity launch and broadcast in this
	 * class goes through it, and a later init call replaces it.
	 */
	private Activity context;
	/**
	 * Shared progress dialog: init creates it, getSavedUser may replace it with a new one, and
	 * each network handler dismisses whichever instance the field holds at that moment.
	 */
	private ProgressDialog dialog;
	/**
	 * Holds the account selection dialog so that its item click handler can dismiss it once an
	 * account is chosen.
	 */
	private AlertDialog alert;
	private RalbetecLogger logger;

	private RalbetecNetworkHelper nwHelper;
	private RalbetecPreferenceHelper preferenceHelper;
	/**
	 * Set only by getConfigSuccess or getConfigError; the login, payment, popup and user-info
	 * paths read login and payment methods from it.
	 */
	private RalbetecGameSDKConfig configuration;
	private RalbetecSDKButton sdkButton;

	/**
	 * Lazily created by getInstance and shared by every caller in the process.
	 */
	private static RalbetecGameSDK defaultInstance;

	/**
	 * Values for showButtonType, read by showPopup; any value other than 0 or 1 is treated like
	 * SHOW_BOTH_BUTTON.
	 */
	public static final int SHOW_ACCOUNT_BUTTON = 0;
	public static final int SHOW_PAYMENT_BUTTON = 1;
	public static final int SHOW_BOTH_BUTTON = 2;

	/**
	 * Values accepted by setLoginFacebookType, which also saves the choice to preferences.
	 */
	public static final int LOGIN_FACEBOOK_WEB = 0;
	public static final int LOGIN_FACEBOOK_NATIVE = 1;

	/**
	 * Defaults to 2, SHOW_BOTH_BUTTON, so the popup shows both buttons unless the host changes it.
	 */
	private int showButtonType = 2;
	/**
	 * Defaults to 1, LOGIN_FACEBOOK_NATIVE.
	 */
	private int loginFacebookType = 1;
	/**
	 * Passed to UserInfoActivity as the "show_button" extra.
	 */
	private boolean isShowUserFunctionButtons = false;
	/**
	 * Read by both configuration handlers to decide whether to add the floating button once
	 * configuration is known.
	 */
	private volatile boolean isUseSDKButton = false;
	/**
	 * Defaults to true: init then shows the progress dialog, and the configuration handlers call
	 * getSavedUser; it must be changed before init to affect the first start.
	 */
	private boolean autoLogin = true;

	/**
	 * Set by addSDKButton and cleared only when setUseSDKButton(false) removes the button.
	 */
	private WindowManager windowManager;

	private String apiKey;
	private String sandboxApiKey;
	private String noticeUrl;
	private String configUrl;
	private String gaId;
	private String clientId;
	private String username;

	/**
	 * startTime is set in init and endTime in finish; finish sends their difference in whole
	 * seconds.
	 */
	private long startTime, endTime;

	/**
	 * Double-checked creation returns the same instance on every call; the instance has no context
	 * or helpers until init is called on it.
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
	 * Stores the host settings, prepares helpers and the dialog, and starts the tracking request;
	 * the configuration and login steps follow asynchronously from the tracking handlers. Returns
	 * this so calls can be chained.
	 */
	public RalbetecGameSDK init(final Activity context, String configUrl, boolean isUseSDKButton, String noticeUrl, String apiKey,
			String sandboxApiKey) {
		startTime = System.currentTimeMillis();

		this.context = context;
		// Volley is set up before the network helper is created and before any request is sent.
		RalbetecVolley.init(context);

		this.apiKey = apiKey;
		this.noticeUrl = noticeUrl;
		this.sandboxApiKey = sandboxApiKey;
		this.isUseSDKButton = isUseSDKButton;
		// Clearing the reference lets the next configuration handler add a fresh floating button
		// for this Activity.
		this.sdkButton = null;
		this.configUrl = configUrl;

		// Preferences come first because gaId is read from them; at this point it holds the id
		// saved by an earlier tracking response, not one from this start.
		preferenceHelper = RalbetecPreferenceHelper.getInstance().init(context);
		gaId = preferenceHelper.getGaId();

		// Not cancelable, so the loading dialog stays until a configuration or login handler
		// dismisses it.
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.com_ralbetec_loading));
		dialog.setCancelable(false);

		this.nwHelper = RalbetecNetworkHelper.getInstance().init(context, apiKey,
				sandboxApiKey);

		// Shown only with autoLogin; the configuration handlers dismiss it before any login step
		// runs.
		if (autoLogin) {
			dialog.show();
		}
		// First request of the startup chain; trackSuccess and trackError both go on to request
		// the remote configuration.
		nwHelper.clientTracking(trackSuccess(), trackError());

		logger = new RalbetecLogger(context);
		
		// Both dates go through the same dd-MM-yyyy pattern, so the comparison below works on
		// whole days with no time of day.
		Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String todayStr = sdf.format(date);
        
        // Today's string is passed to getSavedDate, so the comparison is against whatever the
        // helper returns for that argument.
        String savedDate = preferenceHelper.getSavedDate(todayStr);
        try {
			Date today = sdf.parse(todayStr);
			Date saved = sdf.parse(savedDate);
			// When the saved day is earlier than today, the shown flag is reset so that
			// showUpdateMessage may show the update notice again on this new day. When the saved
			// day is the same day, the flag is kept.
			if (today.after(saved)) {
				preferenceHelper.saveIsShownUpdate(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		return this;
	}

	/**
	 * On a configuration response, the handler dismisses the loading dialog and caches the raw
	 * JSON in config.sdk for getConfigError to reuse. It then parses the configuration, reapplies
	 * the host keys, and triggers the update check, the button and the login in that order.
	 */
	private Response.Listener<JSONObject> getConfigSuccess() {
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dialog.dismiss();
				logger.info(TAG, response.toString());
				Util.writeToFile(response.toString(), context.getPackageName(),
						"config.sdk");

				if (!TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "get config success");
				}

				// The parsed object replaces any earlier configuration; the keys and notice URL
				// come from init rather than the server, so they are applied again after each
				// parse.
				configuration = JsonUtil.parseConfiguration(response);
				setApiKey(apiKey);
				setSandboxApiKey(sandboxApiKey);
				configuration.setNoticeUrl(noticeUrl);
				// The update check runs only when the server configuration asks for it.
				if (configuration.isAutoCheckUpdate()) {
					nwHelper.checkUpdate(checkUpdateSuccessListener(),
							checkUpdateErrorListener());
				}
				// The null check stops a repeated configuration response from adding a second
				// floating view.
				if (isUseSDKButton && sdkButton == null) {
					addSDKButton();
				}
				if (autoLogin) {
					getSavedUser();
				}
			}
		};
	}

	/**
	 * Adds the floating SDK button as a view of the Activity's window through WindowManager.
	 * FLAG_NOT_FOCUSABLE keeps key input going to the game, and the same params object is handed
	 * to the button and to addView.
	 */
	private void addSDKButton() {
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// With LEFT | TOP gravity, x and y are pixel offsets from the window's top-left corner, so
		// the button starts at the left edge 100 px down.
		params.x = 0;
		params.y = 100;

		sdkButton = new RalbetecSDKButton(context, windowManager, params);
		sdkButton.setOnChatheadClickListener(this);
		windowManager.addView(sdkButton, params);

		ImageView button = sdkButton.getChatheadImageView();
		button.setBackgroundResource(R.drawable.com_ralbetec_circular);
		button.setImageResource(R.drawable.com_ralbetec_ic_ralbetec_logo);

		// A padding of 4 dp is converted to pixels by Util so the ring around the logo matches
		// across screen densities.
		int padding = Util.convertDPToPixels(context, 4);
		button.setPadding(padding, padding, padding, padding);
		button.setScaleType(ScaleType.FIT_XY);
		// Halves the current alpha, so a fully opaque image at 1.0 becomes 0.5.
		button.setAlpha(button.getAlpha() / 2);
	}

	/**
	 * Runs the same restore path that autoLogin triggers, for hosts that turned autoLogin off;
	 * init and a loaded configuration must already exist.
	 */
	public void manualLogin() {
		getSavedUser();
	}

	/**
	 * Restores a login from session.sdk. An empty file, or JSON that parseLogin turns into null,
	 * falls back to asking the server for the device's accounts. A parsed session is saved to
	 * preferences, greeted and broadcast without any network call.
	 */
	private void getSavedUser() {
		try {
			String savedUser = Util.getStringFromFile(context.getPackageName(),
					"session.sdk");
			if (TextUtils.isEmpty(savedUser)) {
				// A new dialog replaces the field, so later dismiss calls act on this one; unlike
				// the dialog from init, setCancelable(false) is not called on it.
				dialog = new ProgressDialog(context);
				dialog.setMessage(context.getString(R.string.com_ralbetec_loading));
				dialog.show();
				nwHelper.checkDevice(checkDeviceSuccessListener(),
						checkDeviceErrorListener());
			} else {
				JSONObject userObj = new JSONObject(savedUser);
				RalbetecSession user = JsonUtil.parseLogin(userObj);
				// The existing dialog is reused here and shown only if it is not already visible,
				// then the device check decides the account.
				if (user == null) {
					if(!dialog.isShowing()){
						dialog.show();
					}
					nwHelper.checkDevice(checkDeviceSuccessListener(),
							checkDeviceErrorListener());
					return;
				}

				preferenceHelper.saveSession(user);
				username = user.username;
				// The greeting appears only for a non-empty username; its click listener does
				// nothing.
				if (!TextUtils.isEmpty(username)) {
					AppMsg.makeText(
							context,
							String.format(
									context.getString(R.string.com_ralbetec_welcome_back_msg),
									username), AppMsg.STYLE_INFO_TRANS,
							new OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							}).setLayoutGravity(Gravity.CENTER_HORIZONTAL)
							.show();
				}

				// Hosts listen for this action to learn the user is logged in; the session travels
				// as a Parcelable under "com.ralbetec.gamesdk.user".
				Intent broadcast = new Intent("com.ralbetec.login.success");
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
	 * Stored via preferenceHelper.setClientId; nothing in this class reads it back.
	 */
	public void setClientKey(String clientKey) {
		preferenceHelper.setClientId(clientKey);
	}

	public void setClientSecret(String clientSecret) {
		preferenceHelper.setClientSecret(clientSecret);
	}

	/**
	 * Fallback for a failed configuration request. It reuses the JSON cached by the last
	 * getConfigSuccess, or else builds a default configuration with three login methods, then
	 * continues the same startup steps.
	 */
	private Response.ErrorListener getConfigError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				try {
					// A missing or empty cache leads to the default-configuration branch below.
					String configStr = Util.getStringFromFile(
							context.getPackageName(), "config.sdk");
					if (!TextUtils.isEmpty(configStr) && configStr != null) {
						JSONObject json = new JSONObject(configStr);
						configuration = JsonUtil.parseConfiguration(json);
						setApiKey(apiKey);
						setSandboxApiKey(sandboxApiKey);
						configuration.setNoticeUrl(noticeUrl);
						if (configuration.isAutoCheckUpdate()) {
							nwHelper.checkUpdate(checkUpdateSuccessListener(),
									checkUpdateErrorListener());
						}
						if (isUseSDKButton && sdkButton == null) {
							addSDKButton();
						}
						if (autoLogin) {
							getSavedUser();
						}
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId,
									"get config error, use last config");
						}
					} else {
						// The default branch sets only login methods and the notice URL; it does
						// not check for updates or add the floating button.
						configuration = new RalbetecGameSDKConfig();
						ArrayList<String> loginMethods = new ArrayList<String>();
						loginMethods.add("LOGIN_RALBETEC");
						loginMethods.add("LOGIN_FAST");
						loginMethods.add("LOGIN_SOCIAL");
						configuration.setLoginMethods(loginMethods);
						configuration.setNoticeUrl(noticeUrl);

						setApiKey(apiKey);
						setSandboxApiKey(sandboxApiKey);
						if (autoLogin) {
							getSavedUser();
						}
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId,
									"get config error, use default config");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				error.printStackTrace();
			}
		};
	}

	/**
	 * Public payment entry for the host's own button. Without a usable token it opens the login
	 * screen with the configured login methods. Otherwise it opens PaymentActivity with only
	 * state, notice URL and configUrl, unlike the popup's payment button, which also passes the
	 * payment method lists.
	 */
	public void makePayment() {
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "Make payment by their button");
		}

		String accessToken = preferenceHelper.getAccessToken();
		String expireDate = preferenceHelper.getExpireDate();

		// An empty token or an expiry that Util.checkExpired reports as passed both count as
		// logged out.
		if (TextUtils.isEmpty(accessToken)
				|| Util.checkExpired(expireDate)) {
			Intent login = new Intent(context, UserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
					configuration.getLoginMethods());
			login.putExtras(bundle);
			context.startActivity(login);
		} else {
			// With no payment methods in the configuration, a maintenance toast replaces the
			// payment screen.
			if (configuration.getPaymentMethods() == null) {
				Toast.makeText(context, R.string.com_ralbetec_system_maintain,
						Toast.LENGTH_SHORT).show();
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
	 * Deletes the local session file first, then asks the server to end the session. The two
	 * handlers differ in how they clear preferences and whether the login screen opens.
	 */
	public void logout(boolean isShowLogin) {
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "logout by their button");
		}

		// The path is built by hand from Util.SDCARD_FOLDER, the package name and ".data/", then
		// the session.sdk file name.
		Util.deleteFile(Util.SDCARD_FOLDER + context.getPackageName()
				+ ".data/" + "session.sdk");
		// The token is read before either handler clears preferences, so the request still carries
		// it.
		String accessToken = preferenceHelper.getAccessToken();
		dialog.show();
		nwHelper.logout(accessToken,
				logoutSuccess(isShowLogin, context), logoutError());
	}

	/**
	 * On status true, the handler shows a toast, clears preferences, opens the login screen only
	 * if isShowLogin is set, and broadcasts logout success. On status false, it shows the server
	 * message and keeps preferences, although the session file is already deleted.
	 */
	private Listener<JSONObject> logoutSuccess(final boolean isShowLogin,
			final Context context) {
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					if (status) {
						Toast.makeText(context, R.string.com_ralbetec_logout_success,
								Toast.LENGTH_SHORT).show();
						preferenceHelper.clear();
						if (isShowLogin) {
							Intent login = new Intent(context, UserActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
									configuration.getLoginMethods());
							login.putExtras(bundle);
							context.startActivity(login);
						}
						Intent data = new Intent("com.ralbetec.logout.success");
						context.sendBroadcast(data);
					} else {
						Toast.makeText(context, response.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * A failed logout request is still handled as a logout: preferences and the session file are
	 * cleared, the login screen always opens whatever isShowLogin was, and the success broadcast
	 * is sent.
	 */
	private Response.ErrorListener logoutError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				preferenceHelper.clear();
				Util.deleteFile(Util.SDCARD_FOLDER + context.getPackageName()
						+ ".data/" + "session.sdk");
				Intent login = new Intent(context, UserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
						configuration.getLoginMethods());
				login.putExtras(bundle);
				context.startActivity(login);

				Intent data = new Intent("com.ralbetec.logout.success");
				context.sendBroadcast(data);
				error.printStackTrace();
			}
		};
	}

	/**
	 * Called after every configuration load so the preference copy matches the key passed to init.
	 */
	private void setApiKey(String apiKey) {
		preferenceHelper.saveApiKey(apiKey);
	}

	private void setSandboxApiKey(String sandboxApiKey) {
		preferenceHelper.saveSandboxApiKey(sandboxApiKey);
	}

	/**
	 * Read by showPopup each time the popup opens, so a change takes effect on the next open.
	 */
	public int getShowButtonType() {
		return showButtonType;
	}

	public void setShowButtonType(int showButtonType) {
		this.showButtonType = showButtonType;
	}

	/**
	 * Reads two status flags: the outer one for the request and data.status for whether an update
	 * exists. "force_update" opens the change-log dialog and "normal_update" shows a tappable
	 * notice, both only when showUpdateMessage allows. Any other type sets a never-show flag.
	 */
	private Response.Listener<JSONObject> checkUpdateSuccessListener() {
		return new Listener<JSONObject>() {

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
							final UpdateData updateData = JsonUtil
									.parseUpdateData(updateObj);
							if (TextUtils.equals(updateData.getUpdateType(),
									"force_update")) {
								if (showUpdateMessage()) {
									showUpdate(updateData);
								}
							} else if (TextUtils.equals(
									updateData.getUpdateType(),
									"normal_update")) {
								if (showUpdateMessage()) {
									AppMsg.makeText(
											context,
											R.string.com_ralbetec_update_notice,
											AppMsg.STYLE_INFO_TRANS,
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													showUpdate(updateData);
												}
											}).show();
								}
							} else {
								// Writes the flag straight into this SharedPreferences file
								// instead of going through preferenceHelper; commit saves it
								// synchronously.
								SharedPreferences pref = context
										.getApplicationContext()
										.getSharedPreferences(
												"com.ralbetec.gamesdk.pref",
												Context.MODE_PRIVATE);
								Editor editor = pref.edit();
								editor.putBoolean("com.ralbetec.gamesdk.neverShowUpdate",
										true);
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

	/**
	 * A failed update check is only printed and reported as an event; startup goes on without it.
	 */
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
	 * Shows the version and change log; on confirm, store links starting with "market" or
	 * containing the store host open through a VIEW intent. Any other URL is downloaded by
	 * DownloadUpdateTask, which reports back through onDownloadComplete or onDownloadError on this
	 * instance.
	 */
	private void showUpdate(final UpdateData updateData) {
		ChangeLogDialog cl = new ChangeLogDialog(context,
				updateData.getVersion(), updateData.getChangelog());
		cl.show(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				final String updateUri = updateData.getInstallUrl();
				if (!TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "download update " + updateUri);
				}

				if (updateUri.startsWith("market")
						|| updateUri.contains("play.google.com")) {
					try {
						context.startActivity(new Intent("android.intent.action.VIEW", Uri
								.parse(updateUri)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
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
		Util.installAPK(context, path);
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "download update complete. start install");
		}

	}

	@Override
	public void onDownloadError() {
		Toast.makeText(context, R.string.com_ralbetec_payment_error,
				Toast.LENGTH_SHORT).show();
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "download update error");
		}
	}

	/**
	 * Allows the update notice at most once per day. neverShow always wins. A saved day after
	 * today, or the shown flag, blocks it. Otherwise the flag and today's date are stored and true
	 * is returned. For example, init on a new day resets the flag, the first update response then
	 * shows the notice, and later responses that day get false.
	 */
	private boolean showUpdateMessage() {
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		String todayStr = sdf.format(today);

		String savedDate = preferenceHelper.getSavedDate(todayStr);
		boolean isShown = preferenceHelper.isShowUpdateToday();
		
		boolean neverShow = preferenceHelper.isNeverShowUpdate();
		if (neverShow) {
			return false;
		}

		try {
			Date saved = sdf.parse(savedDate);
			// today carries the time of day while saved is parsed at midnight, so a saved date
			// equal to today compares as earlier and never takes the < 0 branch.
			if (today.compareTo(saved) < 0 || isShown) {
				return false;
			} else {
				preferenceHelper.saveIsShownUpdate(true);
				preferenceHelper.saveTodayDate(todayStr);
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Needs both status true and error_code 0. With no accounts it opens the login screen. With
	 * exactly one it logs that account in directly. With several it lets the player pick one. A
	 * failed status also opens the login screen.
	 */
	private Response.Listener<JSONObject> checkDeviceSuccessListener() {
		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					// A missing "status" or "error_code" throws JSONException, which is printed
					// and leaves no login screen open.
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "check device success");
						}
						
						List<RalbetecSession> sessionList = JsonUtil
								.parseCheckDevice(response);
						if (sessionList.size() == 0) {
							Intent login = new Intent(context, UserActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
									configuration.getLoginMethods());
							login.putExtras(bundle);
							context.startActivity(login);
						} else if (sessionList.size() == 1) {
							RalbetecSession user = sessionList.get(0);

							preferenceHelper.saveSession(user);
							username = user.username;
							// Writing session.sdk lets the next getSavedUser restore this account
							// without contacting the server.
							Util.writeToFile(
									JsonUtil.createJsonStringFromUser(user),
									context.getPackageName(), "session.sdk");

							if (!TextUtils.isEmpty(username)) {
								AppMsg.makeText(
										context,
										String.format(
												context.getString(R.string.com_ralbetec_welcome_back_msg),
												username), AppMsg.STYLE_INFO_TRANS,
										new OnClickListener() {
											@Override
											public void onClick(View v) {

											}
										})
										.setLayoutGravity(Gravity.CENTER_HORIZONTAL)
										.show();
							}
							Intent broadcast = new Intent("com.ralbetec.login.success");
							Bundle b = new Bundle();
							b.putParcelable("com.ralbetec.gamesdk.user", user);
							broadcast.putExtras(b);
							context.sendBroadcast(broadcast);
						} else {
							// The dialog is stored in alert so the item handler below can dismiss
							// it after logging the chosen account in exactly as in the
							// single-account case.
							alert = AlertDialogManager.showUserSelectionDialog(
									context, true, sessionList, nwHelper,
									new OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> adapterView,
												View view, int i, long l) {
											RalbetecSession user = (RalbetecSession) adapterView
													.getItemAtPosition(i);

											preferenceHelper.saveSession(user);
											username = user.username;
											Util.writeToFile(
													JsonUtil.createJsonStringFromUser(user),
													context.getPackageName(),
													"session.sdk");

											if (!TextUtils.isEmpty(username)) {
												AppMsg.makeText(
														context,
														String.format(
																context.getString(R.string.com_ralbetec_welcome_back_msg),
																username),
														AppMsg.STYLE_INFO_TRANS,
														new OnClickListener() {
															@Override
															public void onClick(View v) {

															}
														})
														.setLayoutGravity(Gravity.CENTER_HORIZONTAL)
														.show();
											}
											Intent broadcast = new Intent(
													"com.ralbetec.login.success");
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
						bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
								configuration.getLoginMethods());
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
	 * A failed device check sends the player to the login screen with the configured login
	 * methods.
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
				bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
						configuration.getLoginMethods());
				login.putExtras(bundle);
				context.startActivity(login);
				error.printStackTrace();
			}
		};
	}

	/**
	 * Sends the same device request as the login path but with the switch handlers, so the
	 * selection dialog appears even when only one account is returned.
	 */
	public void switchAccount() {
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "switch account by their button");
		}

		dialog.show();
		nwHelper.checkDevice(switchSuccessListener(), switchErrorListener());
	}

	/**
	 * Differs from checkDeviceSuccessListener: the chosen account is confirmed with a toast,
	 * broadcast as "com.ralbetec.switch.success", and the username field is not updated. A failed
	 * status shows the server message.
	 */
	private Response.Listener<JSONObject> switchSuccessListener() {
		return new Listener<JSONObject>() {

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
						
						List<RalbetecSession> sessionList = JsonUtil
								.parseCheckDevice(response);
						alert = AlertDialogManager.showUserSelectionDialog(
								context, true, sessionList, nwHelper,
								new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> adapterView, View view,
											int i, long l) {
										RalbetecSession user = (RalbetecSession) adapterView
												.getItemAtPosition(i);

										preferenceHelper.saveSession(user);
										Util.writeToFile(
												JsonUtil.createJsonStringFromUser(user),
												context.getPackageName(),
												"session.sdk");
										Toast.makeText(
												context,
												String.format(
														context.getString(R.string.com_ralbetec_switch_success),
														user.username),
												Toast.LENGTH_SHORT).show();
										Intent broadcast = new Intent(
												"com.ralbetec.switch.success");
										Bundle b = new Bundle();
										b.putParcelable("com.ralbetec.gamesdk.user", user);
										broadcast.putExtras(b);
										context.sendBroadcast(broadcast);

										alert.dismiss();
									}
								});
					} else {
						Toast.makeText(context, response.getString("message"),
								Toast.LENGTH_SHORT).show();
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

	/**
	 * Only dismisses the dialog and reports the event; no screen opens.
	 */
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
	 * On status true and error_code 0, the handler caches the response in track.sdk and saves
	 * country code, gaId, allowed payment methods and the logging flag. The configuration is
	 * requested in both the ok and not-ok cases. A parse error jumps past that request to the
	 * error toast.
	 */
	private Response.Listener<JSONObject> trackSuccess() {
		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						Util.writeToFile(response.toString(),
								context.getPackageName(), "track.sdk");
						
						JSONObject data = response.getJSONObject("data");
						JSONArray paymentMethod = data.getJSONArray("payment_method");
						JSONObject location = data.getJSONObject("location");
						String countryCode = location.getString("countrycode");
						// This local shadows the field; the gaId field is assigned only in init,
						// so the new id reaches events here and on the next init.
						String gaId = data.getString("ga_id");
						// Logging is enabled by the mere presence of a "debug" key, whatever its
						// value.
						if(data.has("debug")){
							preferenceHelper.setEnableLogging(true);
						}else{
							preferenceHelper.setEnableLogging(false);
						}
						
						preferenceHelper.saveCountryCode(countryCode);
						preferenceHelper.saveGaId(gaId);
						preferenceHelper.saveAllowedPaymentMethod(paymentMethod.toString());
						
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaScreenView(gaId, "Start Game " + Util.getAppName(context));
						}
					} else {
						Toast.makeText(context, response.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
					
					nwHelper.getRemoteConfiguration(configUrl,
							getConfigSuccess(), getConfigError());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.com_ralbetec_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Without a tracking response, cached track.sdk data is used if present, else a fixed country
	 * code with empty gaId and payment methods. The configuration is then requested. An unreadable
	 * cache throws before that request, and the logging flag is not touched on this path.
	 */
	private Response.ErrorListener trackError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					String lastTrack = Util.getStringFromFile(context.getPackageName(), "track.sdk");
					if(TextUtils.isEmpty(lastTrack)){
						preferenceHelper.saveCountryCode("vn");
						preferenceHelper.saveGaId("");
						preferenceHelper.saveAllowedPaymentMethod("");
					} else {
						JSONObject savedTrack = new JSONObject(lastTrack);
						JSONObject data = savedTrack.getJSONObject("data");
						JSONArray paymentMethod = data.getJSONArray("payment_method");
						JSONObject location = data.getJSONObject("location");
						String countryCode = location.getString("countrycode");
						String gaId = data.getString("ga_id");
						
						preferenceHelper.saveCountryCode(countryCode);
						preferenceHelper.saveGaId(gaId);
						preferenceHelper.saveAllowedPaymentMethod(paymentMethod.toString());
						
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaScreenView(gaId, "Start Game " + Util.getAppName(context));
						}
					}
					
					nwHelper.getRemoteConfiguration(configUrl,
							getConfigSuccess(), getConfigError());
				} catch (Exception e) {
					e.printStackTrace();
				}

				error.printStackTrace();
			}
		};
	}

	/**
	 * Opens the user-info screen without checking the access token; configuration must already be
	 * loaded for the login-method list.
	 */
	public void showUserInfo() {
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "show user info by their button");
		}
		
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putStringArrayListExtra("com.ralbetec.gamesdk.login.methods",
				configuration.getLoginMethods());
		intent.putExtra("show_button", isShowUserFunctionButtons);
		context.startActivity(intent);
	}

	/**
	 * The saved state is later passed to PaymentActivity as the "state" extra.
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

	/**
	 * Only a click on the floating button does anything; the other button callbacks below are
	 * intentionally empty.
	 */
	@Override
	public void onClick(RalbetecSDKButton v) {
		onSDKButtonClick();
	}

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
	 * A non-empty, unexpired token opens the popup; otherwise the login screen opens with the
	 * configured login methods.
	 */
	private void onSDKButtonClick() {
		String accessToken = preferenceHelper.getAccessToken();
		String expireDate = preferenceHelper.getExpireDate();

		if (!TextUtils.isEmpty(accessToken)
				&& !Util.checkExpired(expireDate)) {
			showPopup();
		} else {
			Intent login = new Intent(context, UserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
					configuration.getLoginMethods());
			login.putExtras(bundle);
			context.startActivity(login);
		}
	}

	/**
	 * Builds a title-less popup with a transparent background; requestWindowFeature must come
	 * before setContentView. showButtonType picks the visible buttons; for example, 1 hides the
	 * account button and shows only payment. Both clicks go to onClick(View).
	 */
	private void showPopup() {
		Dialog popupDialog = new Dialog(context);
		popupDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.com_ralbetec_main_layout);

		LinearLayout btnPayment = (LinearLayout) popupDialog
				.findViewById(R.id.com_ralbetec_btn_payment);
		LinearLayout btnAccount = (LinearLayout) popupDialog
				.findViewById(R.id.com_ralbetec_btn_switch);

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

		btnPayment.setOnClickListener(this);
		btnAccount.setOnClickListener(this);
		popupDialog.show();
	}

	/**
	 * The token and expiry are read for every click but used only by the payment branch. The
	 * switch button opens UserInfoActivity directly instead of calling switchAccount.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		String accessToken = preferenceHelper.getAccessToken();
		String expireDate = preferenceHelper.getExpireDate();
		
		if(id == R.id.com_ralbetec_btn_payment){
			if(TextUtils.isEmpty(accessToken) || Util.checkExpired(expireDate)) {
				Intent login = new Intent(context, UserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
				login.putExtras(bundle);
				context.startActivity(login);
			}else{
				if(configuration.getPaymentMethods() == null){
					Toast.makeText(context, R.string.com_ralbetec_system_maintain, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent payment = new Intent(context, PaymentActivity.class);
				Bundle bundle = new Bundle();
				ArrayList<String> paymentMethodList = new ArrayList<String>();
				// Method names are collected in the same order as the Parcelable list, so index i
				// in both extras refers to the same method.
				for(PaymentMethod p: configuration.getPaymentMethods()){
					paymentMethodList.add(p.name);
				}
				bundle.putStringArrayList("com.ralbetec.gamesdk.payment.methods", paymentMethodList);
				bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment", configuration.getPaymentMethods());
				bundle.putString("state", preferenceHelper.getState());
				bundle.putString("noticeUrl", configuration.getNoticeUrl());
				// The configuration's game currency travels under the "icon" key.
				bundle.putParcelable("icon", configuration.getGameCurrency());
				payment.putExtras(bundle);
				context.startActivity(payment);
			}
		} else if(id == R.id.com_ralbetec_btn_switch){
			Intent intent = new Intent(context, UserInfoActivity.class);
			intent.putStringArrayListExtra("com.ralbetec.gamesdk.login.methods",
					configuration.getLoginMethods());
			intent.putExtra("show_button", isShowUserFunctionButtons);
			context.startActivity(intent);
		}
	}

	public void setShowUserFunctionButtons(boolean isShowUserFuntionButtons) {
		isShowUserFunctionButtons = isShowUserFuntionButtons;
	}
	
	/**
	 * Use this method to choose Facebook Login type. <br/>
	 * @param loginFacebookType - {@link #LOGIN_FACEBOOK_WEB} or {@link #LOGIN_FACEBOOK_NATIVE}
	 */
	public void setLoginFacebookType(int loginFacebookType){
		// Kept in the field and also saved through preferenceHelper.
		this.loginFacebookType = loginFacebookType;
		preferenceHelper.setLoginFacebookType(loginFacebookType);
	}

	/**
	 * @param isUseSDKButton if set it <strong>true</strong>, a floating SDK button will be shown.
	 */
	public void setUseSDKButton(boolean isUseSDKButton) {
		// Turning the button on always removes any existing view before adding a new one, so at
		// most one is attached. Turning it off removes the view and clears both references so a
		// later call starts fresh. init must have set context first.
		this.isUseSDKButton = isUseSDKButton;
		if (isUseSDKButton) {
			if (sdkButton != null && windowManager != null) {
				windowManager.removeView(sdkButton);
			}
			addSDKButton();
		} else {
			if (sdkButton != null && windowManager != null) {
				windowManager.removeView(sdkButton);
				sdkButton = null;
				windowManager = null;
			}
		}
	}

	/**
	 * Read by init and both configuration handlers, so a change after startup affects only
	 * manualLogin-free restarts and the next init.
	 */
	public boolean isAutoLogin() {
		return autoLogin;
	}

	/**
	 * @param autoLogin If set it <strong>true</strong>, the saved user is logged in automatically after the SDK loads its configuration
	 */
	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
	
	@SuppressWarnings("unused")
	private void downloadLangXML(JSONArray langArr){
		List<SupportedLanguage> langs = JsonUtil.parseLanguage(langArr);
		int size = langs.size();
		String xmlUrl = "";
		String langCode = "";
		for(int i = 0; i < size; i++){
			SupportedLanguage lang = langs.get(i);
			if(!TextUtils.isEmpty(lang.getXmlUrl())){
				xmlUrl = lang.getXmlUrl();
				langCode = lang.getLang();
				break;
			}
		}
		
		RalbetecDatabaseHelper db = new RalbetecDatabaseHelper(context, langCode);
		if(!db.isTableExists("string_" + langCode) && !TextUtils.isEmpty(xmlUrl)){
			Log.d(TAG, "Starting download lang xml...");
			DownloadXMLTask task = new DownloadXMLTask(context, langCode);
			task.execute(xmlUrl);
		}
	}
	
	/**
	 * Use this method to calculate how much time player use in game.
	 * Call it at the end of game
	 */
	public void finish(){
		// The view is removed but the references are kept, so setUseSDKButton(true) would first
		// try to remove it again.
		if (sdkButton != null && windowManager != null) {
			windowManager.removeView(sdkButton);
		}
		endTime = System.currentTimeMillis();
		// Integer division drops the remainder: a start at 1,000 ms and an end at 61,500 ms give
		// 60 seconds, sent as the string "60".
		long timeOnApp = (endTime - startTime)/1000;
		nwHelper.sendTimeOnApp(String.valueOf(timeOnApp), sendSuccess(), sendErrorListener());
	}
	
	/**
	 * A failed time report is only printed.
	 */
	private ErrorListener sendErrorListener(){
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		};
	}
	
	/**
	 * The server reply is only logged.
	 */
	private Listener<JSONObject> sendSuccess(){
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				Log.d(TAG, json.toString());
			}
		};
	}
}
