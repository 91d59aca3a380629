/*
 * Provides the game-facing entry point that ties configuration, networking and stored session data
 * into login, payment, logout, account switching and update prompts. init must run first: it
 * stores the host activity and configuration, builds the shared progress dialog and network
 * helper, optionally starts an update check and adds the floating SDK button. It then either
 * restores a user saved on external storage or asks the server which accounts belong to this
 * device. Every successful login path saves the session, writes the user file, shows a welcome or
 * switch message and sends a login broadcast scoped to the package. Server replies arrive through
 * Volley listener factories that dismiss the shared progress dialog and route to the login or
 * payment screens.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.PaymentActivity;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.UserActivity;
import com.ralbetec.gamesdk.callback.IDownloadUpdateCallback;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.model.RalbetecPaymentList;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.model.UpdateData;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.AppMsg;
import com.ralbetec.gamesdk.widget.ChangeLogDialog;
import com.ralbetec.gamesdk.widget.SDKButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses deprecation warnings across the class, which uses ProgressDialog.
 */
@SuppressWarnings("deprecation")
public class RalbetecGameSDK implements IDownloadUpdateCallback {

	/**
	 * Network helper singleton configured in init with both API keys; every server call goes
	 * through it.
	 */
	private RalbetecNetworkHelper nwHelper;
	/**
	 * Preferences helper built in init; it receives the session restored at startup or picked
	 * during the device check, and makePayment reads the token and expiry from it.
	 */
	private RalbetecPreferenceHelper preferenceHelper;
	/**
	 * Account selection dialog currently shown, kept in a field so the item click handler can
	 * dismiss it after a choice.
	 */
	private AlertDialog alert;
	/**
	 * Name of the user last restored or picked at startup, used for the welcome message.
	 */
	private String username;
	/**
	 * Single non-cancelable loading dialog shared by the device check, logout and switch requests;
	 * shown before each request and dismissed in both its success and error listeners.
	 */
	private ProgressDialog dialog;
	private Activity context;
	private RalbetecConfiguration configuration;
	/**
	 * Second preferences helper, rebuilt by each of setApiKey and setSandboxApiKey, so it ends as
	 * the one from setSandboxApiKey; logout and account switching read and write through it.
	 */
	private RalbetecPreferenceHelper ralbetecPreferenceHelper;

	/** Default singleton instance **/
	private static RalbetecGameSDK defaultInstance;

	/**
	 * Lazily creates the one shared instance; its fields stay null until init runs, so every other
	 * public method needs init to have been called first.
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
	 * Must be called with the host activity before makePayment, logout or switchAccount; returns
	 * this so the call can be chained after getInstance.
	 */
	public RalbetecGameSDK init(Activity context, RalbetecConfiguration configuration) {
		this.context = context;
		this.configuration = configuration;
		// Runs after context is assigned because the preference helper created in setApiKey is
		// built from it.
		setApiKey(configuration.getApiKey());
		setSandboxApiKey(configuration.getSandboxApiKey());
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.com_ralbetec_loading));
		dialog.setCancelable(false);
		nwHelper = RalbetecNetworkHelper.getInstance().init(context,
				configuration.getApiKey(), configuration.getSandboxApiKey());
		preferenceHelper = new RalbetecPreferenceHelper(context);

		// check update
		if (configuration.isCheckUpdate()) {
			// The check runs asynchronously; its listeners decide whether to prompt based on the
			// update type and the once-per-day rule in showUpdateMessage.
			nwHelper.checkUpdate(checkUpdateSuccessListener(),
					checkUpdateErrorListener());
		}

		// init button
		if (configuration.isUseRalbetecSDKButton()) {
			// The button gets the same keys, payment, login, state, notice and icon settings as
			// the SDK itself, then is overlaid on the activity's existing content by
			// addContentView.
			SDKButton sdkButton = new SDKButton(context,
					configuration.getButtonSize());
			sdkButton.setApiKey(configuration.getApiKey());
			sdkButton.setSandboxApiKey(configuration.getSandboxApiKey());
			sdkButton.setSupportPayments(configuration.getSupportPayments());
			sdkButton.setLoginMethods(configuration.getLoginMethods());
			sdkButton.setState(configuration.getState());
			sdkButton.setNoticeUrl(configuration.getNoticeUrl());
			sdkButton.setVirtualCurrencyIconRes(configuration
					.getVirtualCurrencyIconRes());
			context.addContentView(sdkButton, SDKButton.LAYOUT_PARAMS);
		}
		String savedUser = null;
		try {
			// The saved user is a JSON string read from a file named after the app package under
			// Util.SDCARD_FOLDER; the device check and account switch write it, and a successful
			// logout deletes it.
			savedUser = Util.getStringFromFile(Util.SDCARD_FOLDER
					+ context.getPackageName());
			// No saved user: show the loading dialog and ask the server which accounts are tied to
			// this device; checkDeviceSuccessListener continues from there.
			if (TextUtils.isEmpty(savedUser) || savedUser == null) {
				dialog.show();
				nwHelper.checkDevice(checkDeviceSuccessListener(),
						checkDeviceErrorListener());
			} else {
				// A saved user is parsed back into a session and treated as already logged in,
				// without contacting the server.
				JSONObject userObj = new JSONObject(savedUser);
				RalbetecSession user = JsonUtil.parseLogin(userObj);
				if (user == null) { // saved user could not be parsed
					dialog.show();
					nwHelper.checkDevice(checkDeviceSuccessListener(),
							checkDeviceErrorListener());
				}
				// Stores the restored session in the same preferences helper that makePayment
				// reads the access token and expiry date from.
				preferenceHelper.saveSession(user);
				username = user.getUsername();
				if (!TextUtils.isEmpty(username)) {
					// The welcome message is shown only for a non-empty username, and its click
					// handler does nothing.
					AppMsg.makeText(
							context,
							String.format(
									context.getString(R.string.com_ralbetec_welcome_back_msg),
									username), AppMsg.STYLE_INFO_TRANS,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).setLayoutGravity(1).show();
				}
				// broadcast login success event
				Intent broadcast = new Intent(
						"com.ralbetec.login.success");
				// The broadcast carries the session under com.ralbetec.gamesdk.user, and
				// setPackage limits delivery to receivers inside this app, such as a
				// RalbetecLoginReceiver subclass.
				Bundle b = new Bundle();
				b.putSerializable("com.ralbetec.gamesdk.user", user);
				broadcast.putExtras(b);
				broadcast.setPackage(context.getPackageName());
				context.sendBroadcast(broadcast);
			}
		} catch (Exception e) {
			// Any failure while reading or parsing the saved user is only printed; init still
			// returns this.
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Sends the player to the login screen when there is no access token or Util.checkExpired
	 * reports the stored expiry date as past; otherwise opens the payment screen with the
	 * configured payment methods, supported payments, state, notice URL and currency icon.
	 */
	public void makePayment() {
		String accessToken = preferenceHelper.getAccessToken();
		String expireDate = preferenceHelper.getExpireDate();
		if (TextUtils.isEmpty(accessToken) ||
				Util.checkExpired(expireDate)) {
			Intent intent = new Intent(context, UserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
					configuration.getLoginMethods());
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else {
        Intent intent = new Intent(context, PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("com.ralbetec.gamesdk.payment.methods",
        		configuration.getPaymentMethods());
        // Wrapped in a RalbetecPaymentList so the supported payments travel as one serializable
        // bundle extra.
        RalbetecPaymentList payments = new RalbetecPaymentList(configuration.getSupportPayments());
        bundle.putSerializable("com.ralbetec.gamesdk.payment", payments);
        bundle.putString("state", configuration.getState());
        bundle.putString("noticeUrl", configuration.getNoticeUrl());
        bundle.putInt("icon", configuration.getVirtualCurrencyIconRes());
        intent.putExtras(bundle);
        context.startActivity(intent);

    }
	}
	
	/**
	 * Reads the token through ralbetecPreferenceHelper, which only setApiKey and setSandboxApiKey
	 * create, so init must have run; the loading dialog stays up until logoutSuccess or
	 * logoutError dismisses it.
	 */
	public void logout() {
		String accessToken = ralbetecPreferenceHelper.getAccessToken();
		dialog.show();
		Response.Listener<JSONObject> success = logoutSuccess(ralbetecPreferenceHelper,
				context);
		Response.ErrorListener error = logoutError();
		nwHelper.logout(accessToken, success, error);
	}

	/**
	 * Builds the logout reply handler: a true status clears stored preferences and deletes the
	 * saved user file, so the next init cannot restore that user, then opens the login screen; a
	 * false status shows the server's message, and a reply missing either field is only printed.
	 */
	private Response.Listener<JSONObject> logoutSuccess(
			final RalbetecPreferenceHelper ralbetecPreferenceHelper,
			final Context context) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					if (status) {
						Toast.makeText(context,
								R.string.com_ralbetec_logout_success,
								Toast.LENGTH_SHORT).show();
						ralbetecPreferenceHelper.clear();
						Util.deleteFile(Util.SDCARD_FOLDER
								+ context.getPackageName());
						Intent intent = new Intent(context, UserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
								configuration.getLoginMethods());
						intent.putExtras(bundle);
						context.startActivity(intent);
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
	 * Network failures only hide the loading dialog; the stored session is left as it was.
	 */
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
	 * Each call replaces ralbetecPreferenceHelper with a new helper for the current context before
	 * saving the key.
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
	 * Handles the update check reply, which nests a data object with its own status and an update
	 * object. force_update opens the changelog dialog directly and normal_update shows a notice
	 * whose click opens it, both only when showUpdateMessage allows; any other update type sets
	 * neverShowUpdate, which makes showUpdateMessage refuse every later prompt.
	 */
	private Response.Listener<JSONObject> checkUpdateSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				try {
					boolean status = response.getBoolean("status");
					if (status) {
						JSONObject data = response.getJSONObject("data");
						boolean hasUpdate = data.getBoolean("status");
						if (hasUpdate) {
							JSONObject updateObj = data
									.getJSONObject("update");
							final UpdateData updateData = JsonUtil
									.parseUpdateData(updateObj);
							if (TextUtils.equals(
									updateData.getUpdateType(), "force_update")) {
								if (showUpdateMessage()) {
									showUpdate(updateData);
								}
							} else if (TextUtils.equals(updateData.getUpdateType(), "normal_update")) {
								if (showUpdateMessage()) {
                                    AppMsg.makeText(context, R.string.com_ralbetec_update_notice, AppMsg.STYLE_INFO_TRANS, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showUpdate(updateData);
                                        }
                                    }).show();
								}
							} else {
								// no update
                                // set no update
                                SharedPreferences pref = context.getApplicationContext().getSharedPreferences(
                                        "com.ralbetec.payment.pref", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putBoolean("com.ralbetec.payment.neverShowUpdate", true);
                                // commit writes synchronously, so the flag is stored before the
                                // listener returns.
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
	 * Update check failures are only printed; startup continues without any prompt.
	 */
	private Response.ErrorListener checkUpdateErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		};
	}

	/**
	 * Shows the version and changelog; on the dialog's button, store links (a URI starting with
	 * market or containing play.google.com) open in whatever app handles ACTION_VIEW, and any
	 * other URL is downloaded by DownloadUpdateTask, which reports back through onDownloadComplete
	 * or onDownloadError.
	 */
	private void showUpdate(final UpdateData updateData) {
		ChangeLogDialog cl = new ChangeLogDialog(context,
				updateData.getVersion(), updateData.getChangelog());
		cl.show(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String updateUri = updateData.getInstallUrl();
				if (updateUri.startsWith("market")
						|| updateUri.contains("play.google.com")) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(updateUri)));
					} catch (ActivityNotFoundException e) {
						// With no app able to open the store link, nothing happens beyond the
						// printed trace.
						e.printStackTrace();
					}
				} else {
					DownloadUpdateTask task = new DownloadUpdateTask(context);
					// This object is the callback, so a finished download is handed to
					// Util.installAPK in onDownloadComplete.
					task.setDownloadCallback(RalbetecGameSDK.this);
					task.execute(updateUri);
				}
			}
		});
	}

	@Override
	public void onDownloadComplete(String fileName) {
		Util.installAPK(context, fileName);
	}

	@Override
	public void onDownloadError() {
		// A failed update download reuses the payment error string for its toast.
		Toast.makeText(context, R.string.com_ralbetec_payment_error,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Allows an update prompt at most once per calendar day, comparing dates reparsed from
	 * dd-MM-yyyy strings so time of day is ignored. On the very first call savedDate defaults to
	 * today and turn is 0, so it returns true and stores turn 1 with today's date; a second call
	 * that day sees equal dates and turn 1 and returns false; the next day today is later than
	 * savedDate, so it returns true and stores the new date.
	 */
	private boolean showUpdateMessage() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",
				Locale.getDefault());
		String todayStr = sdf.format(date);
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences("com.ralbetec.payment.pref", Context.MODE_PRIVATE);
		String savedDate = pref.getString("com.ralbetec.payment.date", todayStr);
		int turn = pref.getInt("com.ralbetec.payment.showUpdate", 0);
		boolean neverShow = pref.getBoolean(
				"com.ralbetec.payment.neverShowUpdate", false);
		if (neverShow) {
			return false;
		} else {
			try {
				Date todayDate = sdf.parse(todayStr);
				Date savedDateDate = sdf.parse(savedDate);
				// If the device clock now reads earlier than the stored date, prompts stay off
				// until the clock passes that date again.
				if (todayDate.compareTo(savedDateDate) < 0) { // clock is back
					return false;
				} else {
					if (turn == 0 || todayDate.compareTo(savedDateDate) > 0) {
						SharedPreferences.Editor editor = pref.edit();
						editor.putInt("com.ralbetec.payment.showUpdate", 1);
						editor.putString("com.ralbetec.payment.date", todayStr);
						editor.commit();
						return true;
					} else {
						return false;
					}
				}
			} catch (Exception e) {
				// An unparsable stored date also suppresses the prompt.
				return false;
			}
		}
	}
	
	/**
	 * Handles the device account lookup started by init; status true and error_code 0 are both
	 * required, and anything else, like a network error, falls back to the login screen.
	 */
	private Response.Listener<JSONObject> checkDeviceSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						// The return value is unused; the call only makes a reply whose data is
						// missing or not an array throw and skip to the catch.
						response.getJSONArray("data");
						List<RalbetecSession> sessionList = JsonUtil
								.parseCheckDevice(response);
						// Zero accounts means a player with no account, who is sent to log in; one
						// account is logged in automatically; two or more open a selection dialog.
						if (sessionList.size() == 0) { // no account
							Intent intent = new Intent(context, UserActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
									configuration.getLoginMethods());
							intent.putExtras(bundle);
							context.startActivity(intent);
						} else if (sessionList.size() == 1) { // 1 account
							final RalbetecSession user = sessionList.get(0);
							// Saving to preferences and to the file lets the next init restore
							// this user without a server call.
							preferenceHelper.saveSession(user);
							username = user.getUsername();
							
							// save to file
							Util.writeToFile(
									JsonUtil.createJsonStringFromUser(user),
									context.getPackageName());
							if (!TextUtils.isEmpty(username)) {
							AppMsg.makeText(context,  
									String.format(
											context.getString(R.string.com_ralbetec_welcome_back_msg),
											username), AppMsg.STYLE_INFO_TRANS,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).setLayoutGravity(1).show();
							}

							// broadcast login success event
							Intent broadcast = new Intent(
									"com.ralbetec.login.success");
							Bundle b = new Bundle();
							b.putSerializable("com.ralbetec.gamesdk.user", user);
							broadcast.putExtras(b);
							broadcast.setPackage(context.getPackageName());
							context.sendBroadcast(broadcast);
						} else { // 2+ accounts
							// The dialog is kept in alert so the click handler can dismiss it once
							// a user is picked; the picked user goes through the same save,
							// welcome and broadcast steps as the single-account case.
							alert = AlertDialogManager.showUserSelectionDialog(
									context, true, sessionList, nwHelper,
									new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											RalbetecSession user = (RalbetecSession) parent
													.getItemAtPosition(position);
											preferenceHelper
													.saveSession(user);
											username = user
													.getUsername();

											// save to file
											Util.writeToFile(
													JsonUtil.createJsonStringFromUser(user),
													context.getPackageName());
											
											if (!TextUtils.isEmpty(username)) {
												AppMsg.makeText(context, 
														String.format(
																context.getString(R.string.com_ralbetec_welcome_back_msg),
																username), AppMsg.STYLE_INFO_TRANS,
														new View.OnClickListener() {
															@Override
															public void onClick(View v) {
															}
														}).setLayoutGravity(1).show();
											}

											// broadcast login success event
											Intent broadcast = new Intent(
													"com.ralbetec.login.success");
											Bundle b = new Bundle();
											b.putSerializable(
													"com.ralbetec.gamesdk.user",
													user);
											broadcast.putExtras(b);
											broadcast.setPackage(context.getPackageName());
											context.sendBroadcast(broadcast);
											alert.dismiss();
										}
									});
						}
					} else { // check failed
						Intent intent = new Intent(context, UserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
								configuration.getLoginMethods());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				} catch (JSONException e) {
					// A reply missing status, error_code or data is only printed, leaving the
					// player on the current screen with the loading dialog already dismissed.
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener checkDeviceErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				Intent intent = new Intent(context, UserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods",
						configuration.getLoginMethods());
				intent.putExtras(bundle);
				context.startActivity(intent);
				error.printStackTrace();
			}
		};
	}
	
	/**
	 * Repeats the device account lookup but routes the reply to the switch listeners, which never
	 * open the login screen.
	 */
	public void switchAccount() {
		dialog.show();
		Response.Listener<JSONObject> success = switchSuccessListener();
		Response.ErrorListener error = switchErrorListener();
		nwHelper.checkDevice(success, error);
	}
	
	private Response.Listener<JSONObject> switchSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						response.getJSONArray("data");
						List<RalbetecSession> sessionList = JsonUtil
								.parseCheckDevice(response);
						// With no accounts nothing happens; with exactly one only the switch_one
						// toast appears and the session is left unchanged; with more the user
						// picks from a dialog.
						if (sessionList.size() != 0) { // at least 1 account
							if (sessionList.size() == 1) {
								Toast.makeText(
										context,
										R.string.com_ralbetec_switch_one,
										Toast.LENGTH_SHORT).show();
							} else {
								alert = AlertDialogManager.showUserSelectionDialog(
										context, true, sessionList, nwHelper,
										new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												RalbetecSession user = (RalbetecSession) parent
														.getItemAtPosition(position);
												// Unlike the startup path, the pick is saved through
												// ralbetecPreferenceHelper and announced with the
												// switch_success toast, but it is still written to
												// the file and broadcast as a login.
												ralbetecPreferenceHelper
														.saveSession(user);
												String username = user
														.getUsername();

												// save to file
												Util.writeToFile(
														JsonUtil.createJsonStringFromUser(user),
														context.getPackageName());

												Toast.makeText(
														context,
														String.format(
																context.getString(R.string.com_ralbetec_switch_success),
																username),
														Toast.LENGTH_SHORT)
														.show();
												// broadcast login success event
												Intent broadcast = new Intent(
														"com.ralbetec.login.success");
												Bundle b = new Bundle();
												b.putSerializable(
														"com.ralbetec.gamesdk.user",
														user);
												broadcast.putExtras(b);
												broadcast.setPackage(context.getPackageName());
												context.sendBroadcast(broadcast);
												alert.dismiss();
											}
										});
							}
						}
					} else {
						// A failed lookup shows the server's message instead of opening the login
						// screen.
						Toast.makeText(context,
								response.getString("message"),
								Toast.LENGTH_SHORT).show();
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
				error.printStackTrace();
			}
		};
	}
}
