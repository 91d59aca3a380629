/*
 * Runs a game SDK's start-up and account flows from one shared instance. init stores the keys,
 * shows a loading dialog and requests the remote configuration. The success or error callback then
 * may check for updates, add the floating SDK button, send client tracking and restore a user. A
 * user comes from a saved file or, failing that, from a device check that logs in one account,
 * offers a picker for several, or opens the login screen. The callbacks share the Activity, the
 * loading dialog and the parsed configuration held in fields, so init must run before the public
 * actions or the state accessors.
 */
package com.ralbetec.gamesdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.model.UpdateData;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.AppMsg;
import com.ralbetec.gamesdk.widget.ChangeLogDialog;
import com.ralbetec.gamesdk.widget.SDKButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide entry point that also receives download results for updates it starts itself in
 * showUpdate.
 */
public class RalbetecGameSDK implements IDownloadUpdateCallback {

	/**
	 * Created lazily by getInstance; init can be called again on the same object, replacing the
	 * Activity, dialog and keys.
	 */
	private static RalbetecGameSDK defaultInstance;

	/**
	 * Built only on the first init and kept across later calls; session, state and the
	 * once-per-day update flags are read and written through this helper.
	 */
	private RalbetecPreferenceHelper preferenceHelper;
	/**
	 * Shared loading dialog, rebuilt on each init; shown before network calls and dismissed by
	 * whichever callback finishes the flow.
	 */
	private ProgressDialog dialog;
	private String noticeUrl;
	private String configUrl;
	private String apiKey;
	private String sandboxApiKey;
	private RalbetecNetworkHelper nwHelper;
	/**
	 * Activity passed to init; every callback uses it to start screens, show messages and send
	 * broadcasts, so it must stay valid while requests are pending.
	 */
	private Activity context;
	/**
	 * Holds the current user-selection dialog so its item click handler can dismiss it.
	 */
	private AlertDialog alert;
	private String username;

	boolean isUseSDKButton = false;

	/**
	 * Replaced by a new helper on every init and on every setApiKey or setSandboxApiKey call;
	 * logout, switchAccount and tracking use whichever instance was created last.
	 */
	private RalbetecPreferenceHelper ralbetecPreferenceHelper;
	/**
	 * Null until the configuration callback or its error fallback assigns it; the login-screen
	 * paths read its login methods.
	 */
	private RalbetecGameSDKConfig configuration;

	/**
	 * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
	 * the second test inside the lock stops two threads that both saw null from each creating an
	 * instance.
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
	 * Returns this, so calls can be chained on getInstance. The configuration request is sent
	 * before the daily flag check below, so that check runs while the request is still pending.
	 */
	public RalbetecGameSDK init(Activity c, String configUrl, boolean isUseSDKButton, String noticeUrl, String apiKey, String sandboxApiKey) {

		this.context = c;
		this.apiKey = apiKey;
		this.noticeUrl = noticeUrl;
		this.sandboxApiKey = sandboxApiKey;
		this.isUseSDKButton = isUseSDKButton;
		this.configUrl = configUrl;
		
		if (preferenceHelper == null) {
			preferenceHelper = new RalbetecPreferenceHelper(c);
		}
		// A second helper for the same Activity, separate from preferenceHelper; setApiKey and
		// setSandboxApiKey replace it again once the configuration arrives.
		ralbetecPreferenceHelper = new RalbetecPreferenceHelper(c);

		dialog = new ProgressDialog(c);
		dialog.setMessage(c.getString(R.string.com_ralbetec_loading));
		dialog.setCancelable(false);
		nwHelper = RalbetecNetworkHelper.getInstance().init(c, apiKey, sandboxApiKey);
		// Shown before the request so the user cannot act until getSavedUser or a device-check
		// callback dismisses it.
		dialog.show();
		nwHelper.getRemoteConfiguration(configUrl, getConfigSuccess(), getConfigError());

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		String today = sdf.format(date);
		// Both dates use the day-month-year pattern, so parsing drops the time of day and only
		// whole days are compared.
		String savedDate = preferenceHelper.getSavedDate(today);

		try {
			Date t = sdf.parse(today);
			Date s = sdf.parse(savedDate);
			// When the stored day is earlier than today, the daily flag is cleared so
			// showUpdateMessage may show one notice again; if parsing fails, the error is printed
			// and the flag is left unchanged.
			if (t.after(s)) {
				// reset isShownUpdate flag
				preferenceHelper.saveIsShownUpdate(false);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return this;
	}

	/**
	 * Success path: caches the raw response to a file that getConfigError can read back, parses
	 * it, stores both keys, then runs the update check, the button, tracking and user restore in
	 * that order.
	 */
	private Response.Listener<JSONObject> getConfigSuccess() {

		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				// The file name is the package name plus ".config", the same name getConfigError
				// reads under Util.SDCARD_FOLDER.
				Util.writeToFile(response.toString(), context.getPackageName() + ".config");
				configuration = JsonUtil.parseConfiguration(response);
				// The keys are saved only after the configuration is parsed, and each call
				// replaces ralbetecPreferenceHelper.
				setApiKey(apiKey);
				setSandboxApiKey(sandboxApiKey);
				configuration.setNoticeUrl(noticeUrl);
				if (configuration.isAutoCheckUpdate()) {
					nwHelper.checkUpdate(checkUpdateSuccessListener(), checkUpdateErrorListener());
				}

				//show SDKButton
				if (isUseSDKButton) {
					// The button receives the keys and the parsed configuration before it is added
					// as an overlay on the Activity's content.
					SDKButton v = new SDKButton(context, 0x24);
					v.setApiKey(apiKey);
					v.setSandboxApiKey(sandboxApiKey);
					v.setConfig(configuration);
					context.addContentView(v, SDKButton.LAYOUT_PARAMS);
				}

				//client tracking
				nwHelper.clientTracking(trackSuccess(), trackError());

				//load saved user or check device
				getSavedUser();
			}
		};
	}

	/**
	 * Restores a user in this order: the saved user file, then a device check if the file is empty
	 * or does not parse into a session. Any exception is only printed, and the dialog may stay as
	 * it was.
	 */
	private void getSavedUser() {

		try {
			String user = Util.getStringFromFile(Util.SDCARD_FOLDER + context.getPackageName());
			if (TextUtils.isEmpty(user)) {
				//no saved user, check device
				if (!dialog.isShowing()) {
					// The dialog may already be dismissed, for example by an earlier flow, so it
					// is shown again only when hidden.
					dialog.show();
				}
				nwHelper.checkDevice(checkDeviceSuccessListener(), checkDeviceErrorListener());
				return;
			}
			// Dismissed before parsing, so if the JSON turns out to be invalid the branch below
			// has to show the dialog again.
			dialog.dismiss();
			JSONObject jsonObject = new JSONObject(user);
			RalbetecSession session = JsonUtil.parseLogin(jsonObject);
			// A saved file whose JSON parses but yields no session is handled like a missing file.
			if (session == null) {
				//invalid saved user, check device
				if (!dialog.isShowing()) {
					dialog.show();
				}
				nwHelper.checkDevice(checkDeviceSuccessListener(), checkDeviceErrorListener());
				return;
			}
			// Copies the file's session into preferences so later token checks in makePayment find
			// it.
			preferenceHelper.saveSession(session);
			username = session.getUsername();
			if (!TextUtils.isEmpty(username)) {
				AppMsg msg = AppMsg.makeText(context, String.format(context.getString(R.string.com_ralbetec_welcome_back_msg), username),
						AppMsg.STYLE_INFO_TRANS, new OnClickListener() {

							@Override
							public void onClick(View v) {}
						});
				msg.setLayoutGravity(Gravity.CENTER_HORIZONTAL);
				msg.show();
			}
			// Package-scoped broadcast carrying the Serializable session; the same action and
			// extra key are used by both device-check paths and switchAccount.
			Intent data = new Intent("com.ralbetec.login.success");
			data.setPackage(context.getPackageName());
			Bundle bundle = new Bundle();
			bundle.putSerializable("com.ralbetec.gamesdk.user", session);
			data.putExtras(bundle);
			context.sendBroadcast(data);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fallback when the configuration request fails. It first tries the cached file and, if that
	 * works, repeats the whole success path. With no cached file it uses a default configuration
	 * with three login methods and skips the update check, the button and tracking. Every branch
	 * ends in getSavedUser.
	 */
	private Response.ErrorListener getConfigError() {

		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				//get config file
				try {
					String file = Util.getStringFromFile(Util.SDCARD_FOLDER + context.getPackageName() + ".config");
					// A null or empty file falls to the default configuration below.
					if (!TextUtils.isEmpty(file) && file != null) {
						JSONObject obj = new JSONObject(file);
						configuration = JsonUtil.parseConfiguration(obj);
						setApiKey(apiKey);
						setSandboxApiKey(sandboxApiKey);
						configuration.setNoticeUrl(noticeUrl);
						if (configuration.isAutoCheckUpdate()) {
							nwHelper.checkUpdate(checkUpdateSuccessListener(), checkUpdateErrorListener());
						}
						//show SDKButton
						if (isUseSDKButton) {
							SDKButton v = new SDKButton(context, 0x24);
							v.setApiKey(apiKey);
							v.setSandboxApiKey(sandboxApiKey);
							v.setConfig(configuration);
							context.addContentView(v, SDKButton.LAYOUT_PARAMS);
						}
						//client tracking
						nwHelper.clientTracking(trackSuccess(), trackError());
						//load saved user or check device
						getSavedUser();
					}
					else {
						//default configuration
						configuration = new RalbetecGameSDKConfig();
						ArrayList<String> types = new ArrayList<String>();
						types.add("LOGIN_RALBETEC");
						types.add("LOGIN_FAST");
						types.add("LOGIN_SOCIALS");
						configuration.setLoginMethods(types);
						configuration.setNoticeUrl(noticeUrl);
						//load saved user or check device
						getSavedUser();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					// A configuration that was already parsed is kept even if a later step threw;
					// the default is built only when none was assigned.
					if (configuration == null) {
						configuration = new RalbetecGameSDKConfig();
						ArrayList<String> types = new ArrayList<String>();
						types.add("LOGIN_RALBETEC");
						types.add("LOGIN_FAST");
						types.add("LOGIN_SOCIALS");
						configuration.setLoginMethods(types);
						configuration.setNoticeUrl(noticeUrl);
					}
					getSavedUser();
				}
				error.printStackTrace();
			}
		};
	}

	/**
	 * Opens the login screen when there is no access token or the stored expiry has passed.
	 * Otherwise it opens the payment screen with the saved state, the notice URL and the
	 * configuration URL. Reads configuration, so it relies on a configuration callback having
	 * finished.
	 */
	public void makePayment() {

		String accessToken = preferenceHelper.getAccessToken();
		String expireDate = preferenceHelper.getExpireDate();
		//return to login
		if (TextUtils.isEmpty(accessToken) || Util.checkExpired(expireDate) == true) {
			//redirect to login activity
			Intent i = new Intent(context, UserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
			i.putExtras(bundle);
			context.startActivity(i);
		}
		else {
			//redirect to payment activity
			if (configuration.getPaymentMethods() == null) {
				Toast.makeText(context, R.string.com_ralbetec_system_maintain, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent(context, PaymentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("state", preferenceHelper.getState());
			bundle.putString("noticeUrl", configuration.getNoticeUrl());
			bundle.putString("configUrl", configUrl);
			i.putExtras(bundle);
			context.startActivity(i);
		}
	}

	/**
	 * Shows the loading dialog and sends the token from ralbetecPreferenceHelper; the listeners
	 * below dismiss the dialog whatever the outcome.
	 */
	public void logout(boolean isShowLogin) {

		String accessToken = ralbetecPreferenceHelper.getAccessToken();
		dialog.show();
		nwHelper.logout(accessToken, logoutSuccess(isShowLogin, ralbetecPreferenceHelper, context), logoutError());
	}

	/**
	 * The helper and context are passed in, so the handler clears the helper that was current when
	 * logout was called. If status is true, it clears preferences and the saved user file, may
	 * open login, then broadcasts; if false, it shows the server message.
	 */
	private Response.Listener<JSONObject> logoutSuccess(final boolean isShowLogin, final RalbetecPreferenceHelper ralbetecPreferenceHelper, final Context context) {

		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					if (status) {
						Toast.makeText(context, R.string.com_ralbetec_logout_success, Toast.LENGTH_SHORT).show();
						// Clearing both stores means the next init finds no saved user and falls
						// back to a device check.
						ralbetecPreferenceHelper.clear();
						Util.deleteFile(Util.SDCARD_FOLDER + context.getPackageName());
						if (isShowLogin) {
							Intent i = new Intent(context, UserActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
							i.putExtras(bundle);
							context.startActivity(i);
						}
						Intent data = new Intent("com.ralbetec.logout.success");
						context.sendBroadcast(data);
					}
					else {
						Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener logoutError() {

		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
			}
		};
	}

	/**
	 * Creates a new helper on each call before saving, replacing the field that later flows read.
	 */
	private void setApiKey(String apiKey) {

		ralbetecPreferenceHelper = new RalbetecPreferenceHelper(context);
		ralbetecPreferenceHelper.saveApiKey(apiKey);
	}

	private void setSandboxApiKey(String sandboxApiKey) {

		ralbetecPreferenceHelper = new RalbetecPreferenceHelper(context);
		ralbetecPreferenceHelper.saveSandboxApiKey(sandboxApiKey);
	}

	/**
	 * Only an outer status of true and a data status of true mean an update exists. Then the
	 * update type picks the flow: "force_update" opens the dialog at once, "normal_update" shows a
	 * notice that opens it when tapped, and any other type sets a never-show flag in shared
	 * preferences.
	 */
	private Response.Listener<JSONObject> checkUpdateSuccessListener() {

		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				System.err.println(response.toString());
				try {
					boolean status = response.getBoolean("status");
					if (status) {
						JSONObject data = response.getJSONObject("data");
						boolean showUpdate = data.getBoolean("status");
						if (showUpdate) {
							JSONObject updateObj = data.getJSONObject("update");
							final UpdateData updateData = JsonUtil.parseUpdateData(updateObj);
							if (TextUtils.equals(updateData.getUpdateType(), "force_update")) {
								// showUpdateMessage also records today as shown, so it is reached
								// only for the two known update types.
								if (showUpdateMessage()) {
									// show custom force update alert dialog here
									showUpdate(updateData);
								}
							}
							else if (TextUtils.equals(updateData.getUpdateType(), "normal_update")) {
								if (showUpdateMessage()) {
									// show update notice here
									AppMsg msg = AppMsg.makeText(context, R.string.com_ralbetec_update_notice, AppMsg.STYLE_INFO_TRANS,
											new OnClickListener() {

										@Override
										public void onClick(View v) {
											// show custom update alert dialog here
											showUpdate(updateData);
										}
									});
									msg.show();
								}
							}
							else {
								// Writes straight to the SDK's shared preferences file with mode 0
								// (private), and commit writes before returning.
								SharedPreferences pref = context.getApplicationContext().getSharedPreferences("com.ralbetec.gamesdk.pref", 0);
								Editor edit = pref.edit();
								edit.putBoolean("com.ralbetec.gamesdk.neverShowUpdate", true);
								edit.commit();
							}
						}
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener checkUpdateErrorListener() {

		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		};
	}

	/**
	 * Shows version and changelog; on confirm, store links ("market" scheme or a Play Store URL)
	 * open in a viewer activity, while any other URL is downloaded by DownloadUpdateTask, which
	 * reports back to this instance.
	 */
	private void showUpdate(final UpdateData updateData) {

		ChangeLogDialog cl = new ChangeLogDialog(context, updateData.getVersion(), updateData.getChangelog());

		cl.show(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String updateUri = updateData.getInstallUrl();
				if (updateUri.startsWith("market") || updateUri.contains("play.google.com")) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUri)));
					}
					catch (ActivityNotFoundException anfe) {
						anfe.printStackTrace();
					}
				}
				else {
					DownloadUpdateTask downloader = new DownloadUpdateTask(context);
					downloader.setDownloadCallback(RalbetecGameSDK.this);
					downloader.execute(updateUri);
				}
			}
		});
	}

	/**
	 * Called by DownloadUpdateTask with the downloaded file's path, which is handed to the package
	 * installer.
	 */
	@Override
	public void onDownloadComplete(String path) {
		Util.installAPK(context, path);
	}

	@Override
	public void onDownloadError() {
		Toast.makeText(context, R.string.com_ralbetec_payment_error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Decides whether an update message may appear today. It returns false if never-show is set,
	 * if the saved day is still ahead of now, if today is already marked, or if the date fails to
	 * parse. Otherwise it marks today as shown and returns true. For example, after init clears
	 * the flag on a new day, the first call returns true and a second call that day returns false.
	 */
	private boolean showUpdateMessage() {

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		String today = sdf.format(date);
		String savedDate = preferenceHelper.getSavedDate(today);
		boolean isShownToday = preferenceHelper.isShowUpdateToday();
		boolean neverShow = preferenceHelper.isNeverShowUpdate();
		if (neverShow) {
			return false;
		}
		try {
			Date s = sdf.parse(savedDate);
			// The current time is compared with the saved day at midnight, so a saved day equal to
			// today is not in the future and only the shown flag can block it.
			if (date.compareTo(s) < 0 || isShownToday) {
				return false;
			}
			else {
				preferenceHelper.saveIsShownUpdate(true);
				preferenceHelper.saveTodayDate(today);
				return true;
			}
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Needs status true and error_code 0 to accept users, then branches on how many came back:
	 * none opens login, one is logged in directly, and several open a picker. A missing key throws
	 * JSONException, which is only printed, so the user sees no screen.
	 */
	private Response.Listener<JSONObject> checkDeviceSuccessListener() {

		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int error_code = response.getInt("error_code");
					//has active user
					if (status && error_code == 0) {
						List<RalbetecSession> listUser = JsonUtil.parseCheckDevice(response);
						if (listUser.size() == 0) {
							//return to login
							Intent i = new Intent(context, UserActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
							i.putExtras(bundle);
							context.startActivity(i);
						}
						else if (listUser.size() == 1) {
							// has only 1 user
							RalbetecSession user = listUser.get(0);
							//save session to Pref
							preferenceHelper.saveSession(user);
							//save to the SDK's file
							username = user.getUsername();
							// The same session JSON format that getSavedUser reads back on the
							// next init.
							Util.writeToFile(JsonUtil.createJsonStringFromUser(user), context.getPackageName());
							if (!TextUtils.isEmpty(username)) {
								AppMsg msg = AppMsg.makeText(context, String.format(context.getString(R.string.com_ralbetec_welcome_back_msg), username),
										AppMsg.STYLE_INFO_TRANS, new OnClickListener() {

											@Override
											public void onClick(View v) {}
										});
								msg.setLayoutGravity(Gravity.CENTER_HORIZONTAL);
								msg.show();
							}
							Intent data = new Intent("com.ralbetec.login.success");
							data.setPackage(context.getPackageName());
							Bundle bundle = new Bundle();
							bundle.putSerializable("com.ralbetec.gamesdk.user", user);
							data.putExtras(bundle);
							context.sendBroadcast(data);
						}
						else {
							//has multi user, then show list user
							alert = AlertDialogManager.showUserSelectionDialog(context, true, listUser, nwHelper,
									new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
									RalbetecSession user = (RalbetecSession) adapter.getItemAtPosition(position);
									//save session to Pref
									preferenceHelper.saveSession(user);
									//save to the SDK's file
									username = user.getUsername();
									Util.writeToFile(JsonUtil.createJsonStringFromUser(user), context.getPackageName());
									if (!TextUtils.isEmpty(username)) {
										AppMsg msg = AppMsg.makeText(context, String.format(context.getString(R.string.com_ralbetec_welcome_back_msg), username),
												AppMsg.STYLE_INFO_TRANS, new OnClickListener() {

													@Override
													public void onClick(View v) {}
												});
										msg.setLayoutGravity(Gravity.CENTER_HORIZONTAL);
										msg.show();
									}
									Intent data = new Intent("com.ralbetec.login.success");
									data.setPackage(context.getPackageName());
									Bundle bundle = new Bundle();
									bundle.putSerializable("com.ralbetec.gamesdk.user", user);
									data.putExtras(bundle);
									context.sendBroadcast(data);
									alert.dismiss();
								}
							});
						}
					}
					else {
						//return to login
						Intent i = new Intent(context, UserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
						i.putExtras(bundle);
						context.startActivity(i);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Any network failure while checking the device dismisses the dialog and goes to the login
	 * screen.
	 */
	private Response.ErrorListener checkDeviceErrorListener() {

		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				//return to login
				Intent i = new Intent(context, UserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
				i.putExtras(bundle);
				context.startActivity(i);
				error.printStackTrace();
			}
		};
	}

	/**
	 * Reuses the device check but with its own listeners, which always offer the picker.
	 */
	public void switchAccount() {

		dialog.show();
		nwHelper.checkDevice(switchSuccessListener(), switchErrorListener());
	}

	private Response.Listener<JSONObject> switchSuccessListener() {

		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int error_code = response.getInt("error_code");
					//has active user
					if (status && error_code == 0) {
						// The picker is shown whatever the number of users returned, even zero or
						// one.
						List<RalbetecSession> listUser = JsonUtil.parseCheckDevice(response);
						//show list user
						alert = AlertDialogManager.showUserSelectionDialog(context, true, listUser, nwHelper,
								new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
								RalbetecSession user = (RalbetecSession) adapter.getItemAtPosition(position);
								//save session to Pref
								ralbetecPreferenceHelper.saveSession(user);
								//save to the SDK's file
								Util.writeToFile(JsonUtil.createJsonStringFromUser(user), context.getPackageName());
								Toast.makeText(context, String.format(context.getString(R.string.com_ralbetec_switch_success), user.getUsername()), Toast.LENGTH_SHORT).show();
								Intent data = new Intent("com.ralbetec.login.success");
								data.setPackage(context.getPackageName());
								Bundle bundle = new Bundle();
								bundle.putSerializable("com.ralbetec.gamesdk.user", user);
								data.putExtras(bundle);
								context.sendBroadcast(data);
								alert.dismiss();
							}
						});
					}
					else {
						Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener switchErrorListener() {

		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
			}
		};
	}

	/**
	 * On status true and error_code 0, stores data.location.countrycode in preferences; otherwise
	 * shows the server message. A missing key is only printed.
	 */
	private Response.Listener<JSONObject> trackSuccess() {

		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						JSONObject data = response.getJSONObject("data");
						JSONObject locationObj = data.getJSONObject("location");
						String countryCode = locationObj.getString("countrycode");
						ralbetecPreferenceHelper.saveCountryCode(countryCode);
					}
					else {
						Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

	}

	private Response.ErrorListener trackError() {

		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		};
	}

	/**
	 * Passes the configured login methods as a string list extra; needs configuration to be set.
	 */
	public void showUserInfo() {

		//redirect to userInfo
		Intent i = new Intent(context, UserInfoActivity.class);
		i.putStringArrayListExtra("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
		context.startActivity(i);
	}

	/**
	 * preferenceHelper is set only by init, so both accessors need init to have run first.
	 */
	public void setState(String state) {

		this.preferenceHelper.saveState(state);
	}

	public String getState() {

		return this.preferenceHelper.getState();
	}
}
