/*
 * Boots a game SDK on a host Activity and then runs its login, payment, update, account-switch and
 * logout flows as a single shared instance. init shows a blocking progress dialog and starts a
 * chain of asynchronous requests: getDomain, then clientTracking, then getRemoteConfiguration. The
 * config handlers load a fresh, cached or built-in configuration, may check for updates, then
 * restore a session or open the login screen, and finally call the init callback. State is shared
 * through instance fields (context, dialog, configuration, nwHelper, preferenceHelper, gaId) and
 * through the files config.sdk, session.sdk and track.sdk stored under the package name. init must
 * run before any other public method, because they all use the fields it sets; login and logout
 * results reach the host app as broadcasts.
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
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.PaymentActivity;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.UserActivity;
import com.ralbetec.gamesdk.UserInfoActivity;
import com.ralbetec.gamesdk.callback.IDownloadUpdateCallback;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.model.RalbetecUser;
import com.ralbetec.gamesdk.model.UpdateData;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.AppMsg;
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
 * Holds one SDK state per process; every public call works on the Activity, helpers and
 * configuration captured by the most recent init.
 */
public final class RalbetecGameSDK {

	/**
	 * Created lazily by getInstance and never cleared, so later init calls reconfigure the same
	 * object.
	 */
	private static RalbetecGameSDK defaultInstance;
	/**
	 * Activity from the latest init, used for dialogs, toasts, starting SDK activities, file paths
	 * and broadcasts.
	 */
	private Activity context;
	private RalbetecPreferenceHelper preferenceHelper;
	private RalbetecNetworkHelper nwHelper;
	private RalbetecGameSDKConfig configuration;
	private RalbetecLogger logger;
	/**
	 * Created in init and dismissed by the config handlers; getSavedUser may replace it, and
	 * switchAccount shows whichever instance is current.
	 */
	private ProgressDialog dialog;
	/**
	 * Kept as a field so the item-click handler inside the account selection dialog can dismiss
	 * that dialog after a pick.
	 */
	private AlertDialog alert;
	private String username;
	private String apiKey, sandboxApiKey, noticeUrl, configUrl;
	/**
	 * Read from preferences once in init; every analytics event below is sent only when this is
	 * non-empty. The ga_id received by the tracking handlers is saved to preferences but does not
	 * update this field.
	 */
	private String gaId;
	private RalbetecSDKInitCallback callback;

	/**
	 * startTime is set by init and endTime by finish; finish reports their difference in seconds.
	 */
	private long startTime, endTime;
	private final String TAG = getClass().getSimpleName();

	/**
	 * When true, a loaded configuration leads to getSavedUser; when false, autoShowLoginDialog
	 * decides whether the login screen opens.
	 */
	private boolean keepLoginSession = true;
	private boolean autoShowLoginDialog = true;
	/**
	 * Passed to UserInfoActivity as show_button; nothing in this class changes it, so it stays
	 * true.
	 */
	private boolean showLogoutButton = true;

	/**
	 * Implemented by the host to learn when configuration handling has finished, on both the fresh
	 * and the fallback path.
	 */
	public interface RalbetecSDKInitCallback {
		public void onInitSuccess();
	}

	/**
	 * The outer check skips locking once the instance exists; the inner check inside the lock
	 * stops two threads that both saw null from each creating an instance.
	 */
	public static RalbetecGameSDK getInstance() {
		if (null == defaultInstance) {
			synchronized (RalbetecGameSDK.class) {
				if (null == defaultInstance) {
					defaultInstance = new RalbetecGameSDK();
				}
			}
		}
		return defaultInstance;
	}

	/**
	 * Initializes the SDK and notifies the callback once the configuration
	 * has been loaded
	 * 
	 * @param context
	 * @param apiKey
	 * @param noticeUrl
	 * @param configUrl
	 * @param callback
	 */
	public void init(Activity context, String apiKey, String noticeUrl,
			String configUrl, RalbetecSDKInitCallback callback) {
		// Stored before delegating because the config handlers read callback when the chain
		// started by init completes.
		this.callback = callback;
		init(context, apiKey, noticeUrl, configUrl);
	}

	public void init(Activity context, String configUrl,
			boolean isUseSDKButton, String noticeUrl, String apiKey,
			String sandboxApiKey) {
		// Set before delegating because init passes sandboxApiKey to the network helper and the
		// config handlers save it; the other overloads leave any earlier value in place.
		this.sandboxApiKey = sandboxApiKey;
		init(context, apiKey, noticeUrl, configUrl);
	}

	/**
	 * Initializes the SDK and loads the remote configuration from configUrl.
	 * If it cannot be loaded, the last saved configuration or the default
	 * configuration is used
	 * 
	 * @param context
	 * @param apiKey
	 * @param noticeUrl
	 * @param configUrl
	 */
	public void init(Activity context, String apiKey, String noticeUrl,
			String configUrl) {
		// Start of the session timed by finish.
		startTime = System.currentTimeMillis();
		this.context = context;
		// Volley is set up before any request is queued further down.
		RalbetecVolley.init(context);
		this.apiKey = apiKey;
		this.noticeUrl = noticeUrl;
		this.configUrl = configUrl;

		// The preference helper must be ready before gaId is read and before any handler saves
		// values.
		preferenceHelper = RalbetecPreferenceHelper.getInstance().init(context);
		gaId = preferenceHelper.getGaId();

		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.com_ralbetec_loading));
		// Not cancelable, so the user stays blocked until a config handler dismisses it.
		dialog.setCancelable(false);

		nwHelper = RalbetecNetworkHelper.getInstance().init(context, apiKey,
				sandboxApiKey);
		dialog.show();
		// Starts the init chain; both the success and error handlers of getDomain start client
		// tracking, and both tracking handlers go on to request the remote configuration.
		nwHelper.getDomain(getDomainSuccess(), getDomainError());

		// When init runs on the main thread, Volley delivers responses only after this method
		// returns, so the handlers see logger already set.
		logger = new RalbetecLogger(context);

		// reset the "update shown" flag once a new day has started
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",
				Locale.getDefault());
		String todayStr = sdf.format(today);
		String savedDate = preferenceHelper.getSavedDate(todayStr);

		// Both dates are formatted and parsed with the same day-only pattern, so the comparison is
		// by calendar day: a saved day earlier than today clears the shown-update flag, while the
		// same day leaves it. A parse failure is only logged.
		try {
			Date today2 = sdf.parse(todayStr);
			Date saved2 = sdf.parse(savedDate);
			if (today2.after(saved2)) {
				preferenceHelper.saveIsShownUpdate(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a fresh configuration: caches it, parses it, saves keys, then starts the update
	 * check and the login flow before notifying the callback.
	 */
	private Response.Listener<JSONObject> getConfigSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Closes the loading dialog opened in init.
				dialog.dismiss();
				logger.info(TAG, response.toString());
				// write this config to file for future use
				Util.writeToFile(response.toString(), context.getPackageName(),
						"config.sdk");
				if (!TextUtils.isEmpty(gaId))
					nwHelper.sendGaEvent(gaId, "get config success");
				// Replaces any earlier configuration; every flow below reads login and payment
				// methods from it.
				configuration = JsonUtil.parseConfiguration(response);
				// Payment methods are stored separately in preferences; a missing paymentMethods
				// key is only logged and the rest of the setup still runs.
				try {
					JSONArray paymentArray = response
							.getJSONArray("paymentMethods");
					preferenceHelper.savePaymentMethods(paymentArray.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setApiKey(apiKey);
				setSandboxApiKey(sandboxApiKey);
				configuration.setNoticeUrl(noticeUrl);
				// The update check runs in parallel with the login flow and does not block it.
				if (configuration.isAutoCheckUpdate()) {
					nwHelper.checkUpdate(checkUpdateSuccessListener(),
							checkUpdateErrorListener());
				}
				if (keepLoginSession) {
					getSavedUser();
				} else {
					if (autoShowLoginDialog) {
						showLogin();
					}
				}
				// Called once the login flow has been started, not when the user has finished
				// logging in.
				if (callback != null)
					callback.onInitSuccess();
			}
		};
	}
	
	/**
	 * Opens the SDK login screen with the configured login methods; without a configuration only a
	 * toast is shown.
	 */
	public void showLogin() {
		if (configuration == null) {
			Toast.makeText(context,
					"Your config url is error. Please check it and try again",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Log.d(TAG, configuration.getLoginMethods().size() + " asdasdasdasdas");
		Intent login = new Intent(context, UserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
				configuration.getLoginMethods());
		login.putExtras(bundle);
		context.startActivity(login);
	}

	/**
	 * Restores the last session from session.sdk without any network call; with no saved session
	 * it asks the server for sessions known on this device instead.
	 */
	private void getSavedUser() {
		try {
			// try to get user from file
			String savedUser = Util.getStringFromFile(context.getPackageName(),
					"session.sdk");

			if (TextUtils.isEmpty(savedUser)) {
				// no saved user, so check the device for existing sessions
				dialog = new ProgressDialog(context);
				dialog.setMessage(context.getString(R.string.com_ralbetec_loading));
				dialog.show();
				nwHelper.checkDevice(checkDeviceSuccessListener(),
						checkDeviceErrorListener());
			} else {
				// Parsed with the same JsonUtil format that the selection handlers write with
				// createJsonStringFromUser.
				JSONObject userObj = new JSONObject(savedUser);
				RalbetecUser user = JsonUtil.parseLogin(userObj);
				// A null parse result starts the device check, reusing the current dialog and
				// showing it only when it is not already showing.
				if (user == null) {
					if (!dialog.isShowing())
						dialog.show();
					nwHelper.checkDevice(checkDeviceSuccessListener(),
							checkDeviceErrorListener());
				}
				// Makes the restored user the current session in preferences before the host is
				// notified.
				preferenceHelper.saveSession(user);
				username = user.username;

				if (!TextUtils.isEmpty(username))
					AppMsg.makeText(
							context,
							String.format(
									context.getString(R.string.com_ralbetec_welcome_back_msg),
									username),
							AppMsg.STYLE_INFO_TRANS, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							}).setLayoutGravity(Gravity.CENTER_HORIZONTAL)
							.show();
				// setPackage limits delivery to receivers inside the host app, so the user parcel
				// is not sent to other apps.
				Intent broadcast = new Intent("com.ralbetec.login.success");
				Bundle b = new Bundle();
				b.putParcelable("com.ralbetec.gamesdk.user", user);
				broadcast.putExtras(b);
				broadcast.setPackage(context.getPackageName());
				context.sendBroadcast(broadcast);
			}
		} catch (Exception e) {
			// Any failure here, such as unreadable JSON in the session file, is only logged and no
			// login screen opens.
			e.printStackTrace();
		}
	}

	/**
	 * Falls back first to the cached config.sdk and then to a built-in configuration, so init
	 * still completes when the config request fails.
	 */
	private Response.ErrorListener getConfigError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				try {
					String configStr = Util.getStringFromFile(
							context.getPackageName(), "config.sdk");
					if (!TextUtils.isEmpty(configStr)
							&& configStr != null) {
						JSONObject json = new JSONObject(configStr);
						// The cached configuration is parsed the same way as a fresh one, but
						// payment methods are not saved again, so preferences keep whatever an
						// earlier success stored.
						configuration = JsonUtil.parseConfiguration(json);
						setApiKey(apiKey);
						setSandboxApiKey(sandboxApiKey);
						configuration.setNoticeUrl(noticeUrl);
						if (configuration.isAutoCheckUpdate()) {
							nwHelper.checkUpdate(checkUpdateSuccessListener(),
									checkUpdateErrorListener());
						}
						if (keepLoginSession) {
							getSavedUser();
						} else {
							if (autoShowLoginDialog) {
								showLogin();
							}
						}
						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId,
									"get config error, use last config");
					} else {
						// The built-in configuration only sets three login methods and the notice
						// URL; no update check runs on this path.
						configuration = new RalbetecGameSDKConfig();
						ArrayList<String> loginMethods = new ArrayList<String>();
						loginMethods.add("LOGIN_RALBETEC");
						loginMethods.add("LOGIN_FAST");
						loginMethods.add("LOGIN_SOCIAL");
						configuration.setLoginMethods(loginMethods);
						configuration.setNoticeUrl(noticeUrl);
						setApiKey(apiKey);
						setSandboxApiKey(sandboxApiKey);
						if (keepLoginSession) {
							getSavedUser();
						} else {
							if (autoShowLoginDialog) {
								showLogin();
							}
						}
						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId,
									"get config error, use default config");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached even if the fallback threw, so the host is notified whether or not a
				// configuration was set.
				if (callback != null)
					callback.onInitSuccess();
				error.printStackTrace();
			}
		};
	}

	/**
	 * User can also use this method to make payment
	 */
	public void makePayment() {
		// Opens payment when the stored token is valid; otherwise opens login, and the caller must
		// call makePayment again after logging in.
		if (!TextUtils.isEmpty(gaId))
			nwHelper.sendGaEvent(gaId, "Make payment by their button");

		if (configuration == null) {
			Toast.makeText(context,
					"Your config url is error. Please check it and try again",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String accessToken = preferenceHelper.getAccessToken();
		String expireDate = preferenceHelper.getExpireDate();
		// An empty token or one judged expired by Util.checkExpired sends the user to the login
		// screen instead of payment.
		if (TextUtils.isEmpty(accessToken) || Util.checkExpired(expireDate)) {
			Intent login = new Intent(context, UserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
					configuration.getLoginMethods());
			login.putExtras(bundle);
			context.startActivity(login);
			return;
		} else {
			// A configuration without payment methods stops here with a toast.
			if (configuration.getPaymentMethods() == null) {
				Toast.makeText(
						context,
						"Cannot do payment right now. Maybe it cause by config url fail.",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// PaymentActivity receives the game state from setState, the configured notice URL and
			// the config URL given to init.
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
	 * Logout and remove this account from the device
	 */
	public void logoutAndUnlinkAccount() {
		if (!TextUtils.isEmpty(gaId))
			nwHelper.sendGaEvent(gaId, "logout by their button");
		// The token is read before clear so it can still be sent to the server after local data is
		// wiped.
		String accessToken = preferenceHelper.getAccessToken();
		preferenceHelper.clear();
		// Deleting session.sdk makes checkUserLogin return false and makes the next getSavedUser
		// fall back to the device check.
		Util.deleteFile(Util.SDCARD_FOLDER + context.getPackageName()
				+ ".data/" + "session.sdk");
		// Local data is already gone when this request runs, and both of its handlers report
		// logout success.
		nwHelper.removeAccount(accessToken, 1,
				removeSuccess(), removeError());
	}

	/**
	 * Logout user, but still keep this account on device
	 */
	public void logout() {
		if (!TextUtils.isEmpty(gaId))
			nwHelper.sendGaEvent(gaId, "logout by their button");
		// Same order as logoutAndUnlinkAccount: read the token, wipe preferences and the session
		// file, then notify the server.
		String accessToken = preferenceHelper.getAccessToken();
		preferenceHelper.clear();
		Util.deleteFile(Util.SDCARD_FOLDER + context.getPackageName()
				+ ".data/" + "session.sdk");
		nwHelper.logout(accessToken, removeSuccess(),
				removeError());
	}

	/**
	 * Keys are saved only after a configuration has been set, on both the fresh and the cached
	 * path.
	 */
	private void setApiKey(String apiKey) {
		preferenceHelper.saveApiKey(apiKey);
	}

	private void setSandboxApiKey(String sandboxApiKey) {
		preferenceHelper.saveSandboxApiKey(sandboxApiKey);
	}

	/**
	 * The outer status marks a successful request and data.status whether an update exists; the
	 * update type then picks a blocking dialog, a tappable notice, or the never-show flag.
	 */
	private Response.Listener<JSONObject> checkUpdateSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				try {
					boolean status = response.getBoolean("status");
					if (status) {
						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId, "check update success");
						JSONObject data = response.getJSONObject("data");
						boolean hasUpdate = data.getBoolean("status");
						if (hasUpdate) {
							JSONObject updateObj = data.getJSONObject("update");
							final UpdateData updateData = JsonUtil
									.parseUpdateData(updateObj);
							// A force_update opens the changelog dialog directly, but still only
							// when showUpdateMessage allows it for today.
							if (TextUtils.equals(updateData.getUpdateType(),
									"force_update")) {
								if (showUpdateMessage())
									showUpdate(updateData);
							} else if (TextUtils.equals(
									updateData.getUpdateType(),
									"normal_update")) {
								// A normal_update only shows a notice; tapping it opens the same
								// changelog dialog.
								if (showUpdateMessage())
									AppMsg.makeText(context,
											R.string.com_ralbetec_update_notice,
											AppMsg.STYLE_INFO_TRANS,
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													showUpdate(updateData);
												}
											}).show();
							} else {
								// Any other update type writes the never-show flag straight into
								// the SDK preference file; commit writes it synchronously.
								SharedPreferences pref = context
										.getApplicationContext()
										.getSharedPreferences(
												"com.ralbetec.gamesdk.pref",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = pref.edit();
								editor.putBoolean(
										"com.ralbetec.gamesdk.neverShowUpdate", true);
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
				if (!TextUtils.isEmpty(gaId))
					nwHelper.sendGaEvent(gaId, "check update error");
			}
		};
	}

	/**
	 * Shows the changelog; on confirmation a market or Play Store link is opened by a viewer app,
	 * and any other URL is downloaded by DownloadUpdateTask and then installed.
	 */
	private void showUpdate(final UpdateData updateData) {
		ChangeLogDialog cl = new ChangeLogDialog(context,
				updateData.getVersion(), updateData.getChangelog());
		cl.show(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String updateUri = updateData.getInstallUrl();
				if (!TextUtils.isEmpty(gaId))
					nwHelper.sendGaEvent(gaId, "download update " + updateUri);

				// A URL starting with market or containing play.google.com counts as a store link.
				if (updateUri.startsWith("market")
						|| updateUri.contains("play.google.com")) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(updateUri)));
					} catch (ActivityNotFoundException ex) {
						ex.printStackTrace();
					}
				} else {
					DownloadUpdateTask task = new DownloadUpdateTask(context);
					task.setDownloadCallback(new IDownloadUpdateCallback() {

						@Override
						public void onDownloadError() {
							Toast.makeText(context,
									R.string.com_ralbetec_payment_error,
									Toast.LENGTH_SHORT).show();
							if (!TextUtils.isEmpty(gaId))
								nwHelper.sendGaEvent(gaId,
										"download update error");
						}

						@Override
						public void onDownloadComplete(String path) {
							// Installation starts from the path that the download task reports.
							Util.installAPK(context, path);
							if (!TextUtils.isEmpty(gaId))
								nwHelper.sendGaEvent(gaId,
										"download update complete. start install");
						}
					});
					task.execute(updateUri);
				}
			}
		});
	}

	/**
	 * Returns true at most once per calendar day. The flag is cleared by init when a new day has
	 * started, and is set together with today's date when this returns true.
	 */
	private boolean showUpdateMessage() {
		// show the update message at most once per day
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",
				Locale.getDefault());
		String todayStr = sdf.format(today);
		String savedDate = preferenceHelper.getSavedDate(todayStr);
		boolean isShown = preferenceHelper.isShowUpdateToday();
		boolean neverShow = preferenceHelper.isNeverShowUpdate();
		// Either flag suppresses the message before any date is parsed.
		if (isShown || neverShow)
			return false;
		try {
			Date saved2 = sdf.parse(savedDate);
			// today is the full current time while saved2 is midnight of the saved day, so an
			// earlier or the same saved day passes; isShown is already known to be false here.
			if (today.compareTo(saved2) >= 0 && !isShown) {
				preferenceHelper.saveIsShownUpdate(true);
				preferenceHelper.saveTodayDate(todayStr);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// A saved date that cannot be parsed suppresses the message rather than showing it.
			return false;
		}
	}

	/**
	 * Handles the list of sessions known for this device: none opens login, one or more opens a
	 * selection dialog whose pick becomes the current session.
	 */
	private Response.Listener<JSONObject> checkDeviceSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					// Both a true status and error_code 0 are needed; anything else falls through
					// to the login screen.
					if (status && errorCode == 0) {
						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId, "check device success");
						List<RalbetecUser> sessionList = JsonUtil
								.parseCheckDevice(response);
						if (sessionList.size() == 0) {
							// has no sessions, show login dialog
							Intent login = new Intent(context,
									UserActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList(
									"com.ralbetec.gamesdk.login.methods",
									configuration
											.getLoginMethods());
							login.putExtras(bundle);
							context.startActivity(login);
						} else {
							// Picking an entry saves the session, writes session.sdk, greets the
							// user, broadcasts the login and closes this dialog.
							alert = AlertDialogManager
									.showUserSelectionDialog(
											context,
											configuration
													.getLoginMethods(),
											true, sessionList, nwHelper,
											new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position, long id) {
													RalbetecUser user = (RalbetecUser) parent
															.getItemAtPosition(position);
													preferenceHelper
															.saveSession(user);
													username = user.username;
													// Written so the next init can restore this user
													// through getSavedUser without a network call.
													Util.writeToFile(
															JsonUtil.createJsonStringFromUser(user),
															context.getPackageName(),
															"session.sdk");
													if (!TextUtils
															.isEmpty(username))
														AppMsg.makeText(
																context,
																String.format(
																		context.getString(R.string.com_ralbetec_welcome_back_msg),
																		username),
																AppMsg.STYLE_INFO_TRANS,
																new View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {
																	}
																})
																.setLayoutGravity(
																		Gravity.CENTER_HORIZONTAL)
																.show();
													Intent broadcast = new Intent(
															"com.ralbetec.login.success");
													Bundle b = new Bundle();
													b.putParcelable(
															"com.ralbetec.gamesdk.user",
															user);
													broadcast.putExtras(b);
													broadcast.setPackage(context.getPackageName());
													context.sendBroadcast(broadcast);
													alert.dismiss();
												}
											});
						}
					} else {
						// A failed device check opens login only when a configuration exists;
						// otherwise a toast is shown.
						if (configuration != null) {
							Intent login = new Intent(context,
									UserActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList(
									"com.ralbetec.gamesdk.login.methods",
									configuration
											.getLoginMethods());
							login.putExtras(bundle);
							context.startActivity(login);
						} else {
							Toast.makeText(
									context,
									"Your config url is error. Please check it and try again",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * A failed device check still opens the login screen so the user is never left without a way
	 * to log in.
	 */
	private Response.ErrorListener checkDeviceErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				if (!TextUtils.isEmpty(gaId))
					nwHelper.sendGaEvent(gaId, "check device error");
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
	 * Shows the dialog created in init while the device sessions are fetched;
	 * switchSuccessListener dismisses it.
	 */
	public void switchAccount() {
		if (!TextUtils.isEmpty(gaId))
			nwHelper.sendGaEvent(gaId, "switch account by their button");
		dialog.show();
		nwHelper.checkDevice(switchSuccessListener(true), switchErrorListener());
	}

	/**
	 * switchAccount passes true, so the selection dialog is shown and the basic dialog branch is
	 * not reached from here.
	 */
	private Response.Listener<JSONObject> switchSuccessListener(
			final boolean allowOneAccount) {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId, "switch account success");
						List<RalbetecUser> sessionList = JsonUtil
								.parseCheckDevice(response);
						if (allowOneAccount) {
							alert = AlertDialogManager
									.showUserSelectionDialog(
											context,
											configuration
													.getLoginMethods(),
											true, sessionList, nwHelper,
											new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position, long id) {
													// Unlike the device-check path, this pick does not
													// update the username field.
													RalbetecUser user = (RalbetecUser) parent
															.getItemAtPosition(position);
													preferenceHelper
															.saveSession(user);
													Util.writeToFile(
															JsonUtil.createJsonStringFromUser(user),
															context.getPackageName(),
															"session.sdk");
													Toast.makeText(
															context,
															String.format(
																	context.getString(R.string.com_ralbetec_switch_success),
																	user.username),
															Toast.LENGTH_SHORT)
															.show();
													Intent broadcast = new Intent(
															"com.ralbetec.login.success");
													Bundle b = new Bundle();
													b.putParcelable(
															"com.ralbetec.gamesdk.user",
															user);
													broadcast.putExtras(b);
													broadcast.setPackage(context.getPackageName());
													context.sendBroadcast(broadcast);
													alert.dismiss();
												}
											});
						} else {
							AlertDialogManager
									.showBasicDialog(context,
											R.string.com_ralbetec_switch_one);
							return;
						}
					} else {
						// On failure the server's message is shown and also sent with the
						// analytics event.
						Toast.makeText(context, response.getString("message"),
								Toast.LENGTH_SHORT).show();
						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId,
									"switch account error "
											+ response.getString("message"));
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
				if (!TextUtils.isEmpty(gaId))
					nwHelper.sendGaEvent(gaId, "switch account error");
				error.printStackTrace();
			}
		};
	}

	/**
	 * Caches the tracking result in track.sdk and stores country code, analytics id, allowed
	 * payment methods and the logging flag; the config request after the try runs even if parsing
	 * fails.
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
						Util.writeToFile(response.toString(),
								context.getPackageName(), "track.sdk");
						JSONObject data = response.getJSONObject("data");
						JSONArray paymentMethod = data
								.getJSONArray("payment_method");
						JSONObject location = data.getJSONObject("location");
						String countryCode = location.getString("countrycode");
						// This local gaId shadows the field, so events sent later through the
						// field still use the value read in init.
						String gaId = data.getString("ga_id");
						// Logging is enabled by the presence of the debug key, whatever its value.
						if (data.has("debug")) {
							preferenceHelper.setEnableLogging(true);
						} else {
							preferenceHelper.setEnableLogging(false);
						}
						preferenceHelper.saveCountryCode(countryCode);
						preferenceHelper.saveGaId(gaId);
						preferenceHelper.saveAllowedPaymentMethod(paymentMethod
								.toString());

						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaScreenView(gaId, "Start Game "
									+ Util.getAppName(context));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				nwHelper.getRemoteConfiguration(configUrl,
						getConfigSuccess(), getConfigError());
			}
		};
	}

	/**
	 * Falls back to the cached track.sdk, or to fixed defaults when there is none, and then
	 * requests the configuration.
	 */
	private Response.ErrorListener trackError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					String lastTrack = Util.getStringFromFile(
							context.getPackageName(), "track.sdk");
					if (TextUtils.isEmpty(lastTrack)) {
						// With no cached result the country code is vn and the analytics id and
						// payment methods are empty strings.
						preferenceHelper.saveCountryCode("vn");
						preferenceHelper.saveGaId("");
						preferenceHelper.saveAllowedPaymentMethod("");
					} else {
						JSONObject savedTrack = new JSONObject(lastTrack);
						JSONObject data = savedTrack.getJSONObject("data");
						JSONArray paymentMethod = data
								.getJSONArray("payment_method");
						JSONObject location = data.getJSONObject("location");
						String countryCode = location.getString("countrycode");
						String gaId = data.getString("ga_id");
						preferenceHelper.saveCountryCode(countryCode);
						preferenceHelper.saveGaId(gaId);
						preferenceHelper.saveAllowedPaymentMethod(paymentMethod
								.toString());

						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaScreenView(gaId, "Start Game "
									+ Util.getAppName(context));
					}
					// This request sits inside the try, so it runs only when the fallback above
					// completes without an exception.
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
	 * Show user information
	 */
	public void showUserInfo() {
		// Opens the account screen with the login methods and whether to show the logout button;
		// it reads configuration directly.
		if (!TextUtils.isEmpty(gaId))
			nwHelper.sendGaEvent(gaId, "show user info by their button");
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putStringArrayListExtra("com.ralbetec.gamesdk.login.methods",
				configuration.getLoginMethods());
		intent.putExtra("show_button", showLogoutButton);
		context.startActivity(intent);
	}

	/**
	 * Persisted in preferences; makePayment later passes it to PaymentActivity.
	 */
	public void setState(String state) {
		if (!TextUtils.isEmpty(gaId))
			nwHelper.sendGaEvent(gaId, "set state " + state);
		preferenceHelper.saveState(state);
	}

	public String getState() {
		return preferenceHelper.getState();
	}

	/**
	 * Takes effect only if set before a config handler runs, since that is when the flag is read.
	 */
	public void setKeepLoginSession(boolean keep) {
		this.keepLoginSession = keep;
	}

	/**
	 * Call this method when you finish game, the time spent in the app is
	 * then sent to the server
	 */
	public void finish() {
		// Seconds since the last init, truncated by integer division; for example 125500 ms gives
		// 125.
		endTime = System.currentTimeMillis();
		long timeOnApp = (endTime - startTime) / 1000;

		nwHelper.sendTimeOnApp(String.valueOf(timeOnApp), sendSuccess(),
				sendErrorListener());
	}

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
	 * A failed domain request does not stop init: tracking still starts, and no domain is saved.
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
	 * Saves the domain returned by the server; a missing domain key is only logged, and tracking
	 * starts either way.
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
	 * Returns true only when session.sdk has content; token expiry is not checked here.
	 */
	public boolean checkUserLogin() {
		try {
			String savedUser = Util.getStringFromFile(context.getPackageName(),
					"session.sdk");
			if (TextUtils.isEmpty(savedUser))
				return false;
			else
				return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Shows the logout toast and broadcasts logout success; unlike the login broadcast, no package
	 * is set on this intent.
	 */
	private Response.Listener<JSONObject> removeSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				Toast.makeText(context, R.string.com_ralbetec_logout_success,
						Toast.LENGTH_SHORT).show();
				Intent data = new Intent("com.ralbetec.logout.success");
				context.sendBroadcast(data);
			}
		};
	}

	/**
	 * Reports logout success even when the server call fails, since local session data was already
	 * cleared before the request.
	 */
	private Response.ErrorListener removeError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(context, R.string.com_ralbetec_logout_success,
						Toast.LENGTH_SHORT).show();
				Intent data = new Intent("com.ralbetec.logout.success");
				context.sendBroadcast(data);
			}
		};
	}

	/**
	 * Writes only to preferences; the configuration keeps the notice URL given to init, and that
	 * is what makePayment passes on.
	 */
	public void setNoticeUrl(String noticeUrl) {
		preferenceHelper.setNoticeUrl(noticeUrl);
	}

	/**
	 * Broadcasts the close-payment action; the payment screen is expected to listen for it, and no
	 * package is set on this intent.
	 */
	public void closePayment() {
		Intent intent = new Intent("com.ralbetec.gamesdk.closepayment");
		context.sendBroadcast(intent);
	}
	
	/**
	 * Read only when keepLoginSession is false and a configuration has just been handled.
	 */
	public void setAutoShowLoginDialog(boolean autoShowLoginDialog) {
		this.autoShowLoginDialog = autoShowLoginDialog;
	}
}
