/*
 * A floating, draggable button that sits inside a full-screen DragLayer and opens the SDK's
 * account and payment flows. A confirmed tap reads the stored access token and expiry date. If
 * either check fails, UserActivity opens with the login methods; otherwise a popup offers logout,
 * payment and account switch. Each popup row is routed back to onClick. Logout and switch share
 * the ProgressDialog field dialog and the popupDialog field, which the network callbacks later
 * dismiss, so showPopup and onClick must run before those callbacks arrive. Move events hand the
 * button to the DragController.
 */
package com.ralbetec.gamesdk.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.PaymentActivity;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.UserActivity;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPayment;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.RalbetecPaymentList;
import com.ralbetec.gamesdk.model.RalbetecSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKButton extends DragLayer implements View.OnClickListener,
		View.OnLongClickListener {

	private static final int LAYOUT_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;
	private static final int LAYOUT_HEIGHT = ViewGroup.LayoutParams.MATCH_PARENT;
	/**
	 * Fills the parent in both directions, so the drag layer covers the whole host area that the
	 * button can move across.
	 */
	public static final ViewGroup.LayoutParams LAYOUT_PARAMS = new ViewGroup.LayoutParams(
			LAYOUT_WIDTH, LAYOUT_HEIGHT);

	/**
	 * Default size from a dimension resource, kept by the AttributeSet constructor; the size
	 * constructor overwrites it because its body runs after these initializers.
	 */
	private int paramWidth = (int) getResources().getDimension(
			R.dimen.com_ralbetec_sdk_button_size);
	private int paramHeight = (int) getResources().getDimension(
			R.dimen.com_ralbetec_sdk_button_size);
	/**
	 * Wrapped in a RalbetecPaymentList when the payment screen opens; null here becomes the list's
	 * input unchanged.
	 */
	private ArrayList<RalbetecPayment> supportPayments;
	/**
	 * Sent as the "com.ralbetec.gamesdk.login.methods" extra to every UserActivity launch and
	 * passed to the account-selection dialog.
	 */
	private ArrayList<String> loginMethods;
	private RalbetecPreferenceHelper ralbetecPreferenceHelper;
	private String state;
	private String noticeUrl;
	private int virtualCurrencyIconRes;

	public int getVirtualCurrencyIconRes() {
		return virtualCurrencyIconRes;
	}

	public void setVirtualCurrencyIconRes(int virtualCurrencyIconRes) {
		this.virtualCurrencyIconRes = virtualCurrencyIconRes;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public ArrayList<RalbetecPayment> getSupportPayments() {
		return supportPayments;
	}

	public void setSupportPayments(ArrayList<RalbetecPayment> supportPayments) {
		this.supportPayments = supportPayments;
	}

	public List<String> getLoginMethods() {
		return loginMethods;
	}

	public void setLoginMethods(ArrayList<String> loginMethods) {
		this.loginMethods = loginMethods;
	}

	/**
	 * Only writes preferences; the network helper received the keys read during init() and is not
	 * re-initialised here.
	 */
	public void setApiKey(String apiKey) {
		ralbetecPreferenceHelper = new RalbetecPreferenceHelper(context);
		ralbetecPreferenceHelper.saveApiKey(apiKey);

	}

	public void setSandboxApiKey(String sandboxApiKey) {
		ralbetecPreferenceHelper = new RalbetecPreferenceHelper(context);
		ralbetecPreferenceHelper.saveSandboxApiKey(sandboxApiKey);
	}

	/**
	 * When true, the touch listener steps aside so a long click starts the drag; when false, taps
	 * and moves are handled in OnSDKButtonTouchListener.
	 */
	private boolean mLongClickStartsDrag = false;
	private ImageButton button;
	/**
	 * Points at this view itself, so the layer is both the drag source's layer and its only
	 * registered drop target.
	 */
	private DragLayer mDragLayer;

	private Context context;

	private AlertDialog alert;

	/**
	 * size is in dp and becomes pixels for both sides, e.g. 48 dp at density 2.0 gives 96 px.
	 */
	public SDKButton(Context context, int size) {
		super(context);
		this.context = context;
		this.paramWidth = Util.convertDPToPixels(context, size);
		this.paramHeight = Util.convertDPToPixels(context, size);

		init();
	}

	public SDKButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		init();
	}

	private Dialog popupDialog;
	private ProgressDialog dialog;
	private RalbetecNetworkHelper nwHelper;
	/**
	 * Storage and preferences come first because the network helper needs the saved keys and the
	 * language must be set before any view text loads.
	 */
	private void init() {

		Util.initStorage(context);
		ralbetecPreferenceHelper = new RalbetecPreferenceHelper(context);
		nwHelper = RalbetecNetworkHelper.getInstance().init(context,
				ralbetecPreferenceHelper.getApiKey(),
				ralbetecPreferenceHelper.getSandboxApiKey());
		/** Set language */
		String lang = ralbetecPreferenceHelper.getLang();
		Util.setLanguage(context, lang);

		this.setLayoutParams(new ViewGroup.LayoutParams(LAYOUT_WIDTH,
				LAYOUT_HEIGHT));
		ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(paramWidth,
				paramHeight);

		mDragController = new DragController(context);
		mDragLayer = SDKButton.this;
		mDragLayer.setDragController(mDragController);
		mDragController.addDropTarget(mDragLayer);

		gestureDetector = new GestureDetector(context, new SingleTapConfirm());

		button = new ImageButton(context);
		button.setLayoutParams(buttonParams);
		button.setBackgroundResource(R.drawable.com_ralbetec_circular);
		button.setImageResource(R.drawable.com_ralbetec_ic_ralbetec_logo);
		int padding = Util.convertDPToPixels(context, 4);
		button.setPadding(padding, padding, padding, padding);
		button.setScaleType(ImageView.ScaleType.FIT_XY);
		button.setOnClickListener(this);
		// With the default alpha of 1.0 the button rests at 0.5; that value becomes normalAlpha,
		// so a press shows 0.5 and a release dims to 0.25.
		button.setAlpha(button.getAlpha() / 2);
		button.setOnTouchListener(new OnSDKButtonTouchListener(button
				.getAlpha()));
		button.setOnLongClickListener(this);

		addView(button);
	}

	/**
	 * onSingleTapUp returning true makes GestureDetector.onTouchEvent report the up event of a tap
	 * as handled; returning false from onScroll and onFling leaves moves to the drag code.
	 */
	private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			return true;
		}
	}

	private GestureDetector gestureDetector;

	private class OnSDKButtonTouchListener implements View.OnTouchListener {

		private float normalAlpha;

		public OnSDKButtonTouchListener(float normalAlpha) {
			this.normalAlpha = normalAlpha;
		}

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			// Returning false lets the button's own click and long-click handling receive the
			// event.
			if (mLongClickStartsDrag) {
				return false;
			} else {
				if (gestureDetector.onTouchEvent(ev)) {
					// handle click
					ralbetecPreferenceHelper = new RalbetecPreferenceHelper(context);
					String token = ralbetecPreferenceHelper.getAccessToken();
					String expDate = ralbetecPreferenceHelper.getExpireDate();
					// A missing token and an expired date are treated the same: the user is sent
					// to log in.
					if (TextUtils.isEmpty(token) || Util.checkExpired(expDate)) {
						/** login methods */
						
						Intent intent = new Intent(context, UserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList(
								"com.ralbetec.gamesdk.login.methods", loginMethods);
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else {
						showPopup();
					}
					// Consuming the tap keeps the button's own onTouchEvent from running, so
					// onClick is not also called for the floating button.
					return true;
				}
				int action = ev.getAction();
				System.err.println("action: " + action);
				// Only events the detector did not treat as a tap reach here; every such move
				// event calls startDrag again.
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(normalAlpha);
					break;
				case MotionEvent.ACTION_UP:
					v.setAlpha(normalAlpha / 2);
					break;
				case MotionEvent.ACTION_MOVE:
					startDrag(v);
					break;
				}
				return false;
			}
		}
	}

	/**
	 * The view is its own drag info. The method always returns true, which onLongClick passes on
	 * as "handled".
	 */
	public boolean startDrag(View v) {
		Object dragInfo = v;
		mDragController.startDrag(v, mDragLayer, dragInfo,
				DragController.DRAG_ACTION_MOVE);
		return true;
	}

	/**
	 * Only the popup rows carry these ids, so clicks from other views fall through with no action.
	 * Token and expiry are re-read on each click because login or logout may have changed them.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		ralbetecPreferenceHelper = new RalbetecPreferenceHelper(context);
		String token = ralbetecPreferenceHelper.getAccessToken();
		String expiredDate = ralbetecPreferenceHelper.getExpireDate();

		if (id == R.id.com_ralbetec_btn_logout) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(context.getString(R.string.com_ralbetec_loading));
			dialog.show();
			// The spinner in dialog stays up until logoutSuccess or logoutError dismisses it.
			nwHelper.logout(token, logoutSuccess(), logoutError());
		} else if (id == R.id.com_ralbetec_btn_payment) {
			if (TextUtils.isEmpty(token) || Util.checkExpired(expiredDate)) {
				/** login methods */
				
				Intent intent = new Intent(context, UserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList(
						"com.ralbetec.gamesdk.login.methods", loginMethods);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else {
				/**
				 * goto Payment Activity
				 */
				Intent intent = new Intent(context, PaymentActivity.class);
				Bundle bundle = new Bundle();
				// Unset setters leave null strings and icon 0 in the extras.
				RalbetecPaymentList ap = new RalbetecPaymentList(supportPayments);
				bundle.putSerializable("com.ralbetec.gamesdk.payment", ap);
				bundle.putString("state", state);
				bundle.putString("noticeUrl", noticeUrl);
				bundle.putInt("icon", virtualCurrencyIconRes);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		} else if (id == R.id.com_ralbetec_btn_switch) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(context.getString(R.string.com_ralbetec_loading));
			dialog.show();
			// Unlike logout, the device check is sent without the access token.
			nwHelper.checkDevice(switchSuccessListener(),
					switchErrorListener());
		}
	}

	/**
	 * A new Dialog is built on every call and replaces popupDialog, so the callbacks dismiss only
	 * the latest popup.
	 */
	private void showPopup() {
		popupDialog = new Dialog(context);
		popupDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Android requires the window feature to be requested before setContentView; otherwise the
		// call throws.
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.com_ralbetec_main_layout);

		LinearLayout btnLogout = (LinearLayout) popupDialog
				.findViewById(R.id.com_ralbetec_btn_logout);
		LinearLayout btnPayment = (LinearLayout) popupDialog
				.findViewById(R.id.com_ralbetec_btn_payment);
		LinearLayout btnSwitchAccount = (LinearLayout) popupDialog
				.findViewById(R.id.com_ralbetec_btn_switch);

		btnLogout.setOnClickListener(this);
		btnPayment.setOnClickListener(this);
		btnSwitchAccount.setOnClickListener(this);

		popupDialog.show();
	}

	@Override
	public boolean onLongClick(View v) {
		// Outside touch mode no drag starts; the toast asks the user to touch again and the long
		// click is reported as unhandled.
		if (mLongClickStartsDrag) {
			if (!v.isInTouchMode()) {
				Toast.makeText(
						context,
						"isInTouchMode returned false. Try touching the view again.",
						Toast.LENGTH_SHORT).show();
				return false;
			}
			return startDrag(v);
		}
		return false;
	}

	/**
	 * On success, stored preferences and the saved session file are cleared
	 * before the login screen opens, so the next tap finds no token. A false status only shows the
	 * server message and keeps the popup open.
	 */
	private Response.Listener<JSONObject> logoutSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				/** TEST LOG */
				System.err.println(response.toString());

				// Dismissed before parsing so the spinner closes even if the JSON is malformed.
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					if (status) {
						Toast.makeText(context,
								R.string.com_ralbetec_logout_success,
								Toast.LENGTH_SHORT).show();
						ralbetecPreferenceHelper = new RalbetecPreferenceHelper(
								context);
						ralbetecPreferenceHelper.clear();
						// Same "session.sdk" file name that the switch handler passes to
						// Util.writeToFile.
						String path = Util.SDCARD_FOLDER
								+ context.getPackageName() + ".data/session.sdk";
						Util.deleteFile(path);
						
						Intent intent = new Intent(context, UserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList(
								"com.ralbetec.gamesdk.login.methods", loginMethods);
						intent.putExtras(bundle);
						context.startActivity(intent);
						popupDialog.dismiss();
					} else {
						String message = response.getString("message");
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					// A missing "status" or "message" key ends here: nothing is shown to the user
					// and the popup stays open.
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * On a network failure only the spinner closes; the popup stays and no message is shown.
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
	 * Success needs both status true and error_code 0; a missing error_code throws and ends in the
	 * catch below.
	 */
	private Response.Listener<JSONObject> switchSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				/** TEST LOG */
				System.err.println(response.toString());

				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						// The result is not kept, but the call throws if "data" is absent or is
						// not an array, so such replies skip parsing.
						response.getJSONArray("data");
						List<RalbetecSession> users = JsonUtil
								.parseCheckDevice(response);

						// No accounts for this device: the popup closes silently.
						if (users.size() == 0) {
							popupDialog.dismiss();
							return;
						}

						// With one account there is nothing to switch to, so only a notice is
						// shown; the popup still closes at the end.
						if (users.size() == 1) {
							Toast.makeText(context,
									R.string.com_ralbetec_switch_one,
									Toast.LENGTH_SHORT).show();
						} else {
							// The dialog is kept in alert so the item listener can close it after
							// a choice.
							alert = AlertDialogManager.showUserSelectionDialog(
									context, loginMethods, true, users, nwHelper,
									new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											RalbetecSession user = (RalbetecSession) parent
													.getItemAtPosition(position);
											// The chosen session is saved to preferences and file,
											// then announced by a broadcast restricted to this
											// app's package under "com.ralbetec.login.success".
											ralbetecPreferenceHelper
													.saveSession(user);
											String jsonUser = JsonUtil
													.createJsonStringFromUser(user);
											String username = user.username;
											String packageName = context
													.getPackageName();
											Util.writeToFile(jsonUser,
													packageName, "session.sdk");
											Toast.makeText(
													context,
													String.format(
															context.getString(R.string.com_ralbetec_switch_success),
															username),
													Toast.LENGTH_SHORT).show();
											Intent intent = new Intent(
													"com.ralbetec.login.success");
											intent.setPackage(context
													.getPackageName());
											Bundle bundle = new Bundle();
											bundle.putParcelable(
													"com.ralbetec.gamesdk.user",
													user);
											intent.putExtras(bundle);
											context.sendBroadcast(intent);
											alert.dismiss();
										}
									});
						}
						// Reached for one or more accounts, so the popup closes whether or not the
						// selection dialog opened.
						popupDialog.dismiss();
					} else {
						// A missing "message" key throws and is only logged.
						String message = response.getString("message");
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * Like logoutError, this closes the spinner only; the popup remains for another try.
	 */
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
