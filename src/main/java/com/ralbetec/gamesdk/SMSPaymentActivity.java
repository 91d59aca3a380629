/*
 * Shows a dialog-sized screen that asks the server for SMS payment options, lists the amounts, and
 * opens the messaging app prefilled for the amount the user taps. onCreate reads preferences and
 * intent extras, sizes the window, builds the adapter over listSMS and calls getSMS. The success
 * listener fills listSMS and stores transactionId, which a later tap passes to
 * checkTransactionStatus. On a successful status the result is broadcast to this app's own package
 * and the activity finishes. The refresh button empties the list and repeats the request.
 */
package com.ralbetec.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.adapter.AmountItemAdapter;
import com.ralbetec.gamesdk.callback.TransactionStatusCallback;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.model.PaymentOptionList;
import com.ralbetec.gamesdk.model.SMSPaymentResult;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for list taps, both image buttons and item selection, so each
 * callback below branches on which view or position fired.
 */
public class SMSPaymentActivity extends Activity implements
		OnItemClickListener, OnClickListener, OnItemSelectedListener {

	private final String TAG = getClass().getSimpleName();
	private RalbetecNetworkHelper nwHelper;
	private AmountItemAdapter adapter;
	private ListView listView;
	/**
	 * state, target and noticeUrl are sent unchanged to makeSMSPayment on every getSMS call,
	 * including refreshes.
	 */
	private String state;
	private String target;
	private String noticeUrl;
	private String apiKey;
	private String sandboxApiKey;
	/**
	 * Holds the id from the most recent successful response and is read when an amount is tapped;
	 * a refresh does not reset it.
	 */
	private String transactionId;
	private String lang;
	private Animation rotation;
	private ImageView loading;
	private RalbetecTextView smsSyntax;
	private ImageButton btnBack;
	private ImageButton btnRefresh;
	private List<RalbetecGameSDKConfig.PaymentOption> paymentList;
	private ArrayList<RalbetecGameSDKConfig.PaymentAmount> amountList;
	private RalbetecPreferenceHelper pref;
	/**
	 * The adapter is built over this same list, so adding items here and then calling
	 * notifyDataSetChanged is what makes them appear.
	 */
	private List<AmountItemView> listSMS = new ArrayList<AmountItemView>();
	private Context context;
	private RalbetecLogger logger;
	private String deviceType;
	private DisplayMetrics displaymetrics;
	private int screenWidth;
	private int screenHeight;
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;
	private String countryCode;
	private String gaId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = new RalbetecPreferenceHelper(this);
		lang = pref.getLang();
		countryCode = pref.getCountryCode();
		gaId = pref.getGaId();
		Util.setLanguage(this, lang);

		// Window size depends on orientation and device type. For example, a "phone" in portrait
		// at 1080x1920 gets full width and 1920/2 = 960 px height. The same table is repeated in
		// onConfigurationChanged, so any change must be made in both places.
		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		deviceType = Util.detectDeviceType(this);
		this.setContentView(R.layout.com_ralbetec_activity_sms);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout(LayoutParams.MATCH_PARENT,
						screenHeight / 2);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 2, screenHeight / 3);
			} else {
				getWindow().setLayout(screenWidth * 2 / 3, screenHeight / 3);
			}

		} else {
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout(screenWidth * 2 / 3,
						LayoutParams.WRAP_CONTENT);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 3, screenHeight / 2);
			} else {
				getWindow().setLayout(screenWidth / 2, screenHeight * 2 / 3);
			}
		}

		context = this;
		logger = new RalbetecLogger(context);

		// The launching intent must carry these extras: b and listOptions are dereferenced without
		// checks, so a missing bundle or options object throws here.
		Bundle b = getIntent().getExtras();
		PaymentOptionList listOptions = (PaymentOptionList) b
				.getSerializable("com.ralbetec.gamesdk.payment.sms");
		paymentList = listOptions.getOptions();
		apiKey = b.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = b.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		state = b.getString("state");
		noticeUrl = b.getString("noticeUrl");

		gameCurrency = (RalbetecGameSDKConfig.GameCurrency) b.getSerializable("icon");

		adapter = new AmountItemAdapter(context, R.layout.com_ralbetec_sms_button, listSMS, gameCurrency, lang);

		// Identifies the payer to the server, e.g. user name "abc" and id 42 give
		// "username:abc|userid:42".
		target = "username:" + pref.getUserName() + "|" + "userid:"
				+ pref.getUserId();

		// The shared network helper is initialised with both keys before any request or analytics
		// call uses it.
		nwHelper = RalbetecNetworkHelper.getInstance().init(this, apiKey, sandboxApiKey);

		// Analytics calls are made only when a GA id is stored in preferences; the same guard
		// appears at every event below.
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaScreenView(gaId, getClass().getSimpleName());
		}

		loading = (ImageView) findViewById(R.id.com_ralbetec_loading);
		rotation = AnimationUtils.loadAnimation(context,
				R.anim.com_ralbetec_infinite_rotate);
		// The spinner runs until a response arrives. Both status branches of the success listener
		// and the error listener stop it and hide it.
		loading.startAnimation(rotation);
		smsSyntax = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_syntax);
		btnBack = (ImageButton) findViewById(R.id.com_ralbetec_btn_back);
		btnRefresh = (ImageButton) findViewById(R.id.com_ralbetec_btn_refresh);
		listView = (ListView) findViewById(R.id.com_ralbetec_list_sms_amount);
		smsSyntax.setSelected(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(SMSPaymentActivity.this);
		btnBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		// Starts the first request; the list stays empty until smsSuccess adds items.
		getSMS();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.activeFacebookAds(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Metrics are read again because width and height swap on rotation. deviceType is kept
		// from onCreate.
		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// portrait
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout(LayoutParams.MATCH_PARENT,
						screenHeight / 2);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 2, screenHeight / 3);
			} else {
				getWindow().setLayout(screenWidth * 2 / 3, screenHeight / 3);
			}

		} else {
			// landscape
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout(screenWidth * 2 / 3,
						LayoutParams.WRAP_CONTENT);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 3, screenHeight / 2);
			} else {
				getWindow().setLayout(screenWidth / 2, screenHeight * 2 / 3);
			}
		}
	}

	/**
	 * A fresh pair of listeners is built per call, and both run asynchronously after the request
	 * completes.
	 */
	private void getSMS() {
		nwHelper.makeSMSPayment(state, target, noticeUrl, smsSuccess(), smsError());
	}

	private Listener<JSONObject> smsSuccess() {
		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				if (!TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "Get sms success");
				}
				boolean status;
				// Stays -1 when the response has no error_code key, and that value is what the
				// failure branch passes to showToastError.
				int errorCode = -1;
				try {
					// A missing status key throws JSONException, which is caught below and only
					// printed.
					status = response.getBoolean("status");
					if (response.has("error_code"))
						errorCode = response.getInt("error_code");
					if (status) {
						loading.clearAnimation();
						loading.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// The parsed result is built from the response together with the payment
						// options from the intent and the stored country code.
						SMSPaymentResult result = JsonUtil.parseSMS(
								paymentList, response, countryCode);
						transactionId = result.transactionId;
						List<SMSPaymentResult.SMSOption> listNumbers = result
								.getSmsOptions();

						// An empty option list means nothing can be offered for this country, so
						// an error dialog closes the activity when confirmed.
						if (listNumbers.size() == 0) {
							// no sms options for this country
							AlertDialogManager.showPositiveDialog(context,
									getString(R.string.com_ralbetec_error),
									getString(R.string.com_ralbetec_payment_not_support_country),
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
							return;
						}

						// Only the first option's syntax is shown, and that text is used as the
						// message body for every amount the user taps.
						smsSyntax
								.setText(listNumbers.get(0).getSyntax());
						for (SMSPaymentResult.SMSOption sms : listNumbers) {
							AmountItemView smsItem = new AmountItemView();
							smsItem.setAmount(sms.getAmount());
							smsItem.setSendNumber(sms.getSendNumber());
							// The virtual amount is truncated to an int by intValue.
							smsItem.setVirtualAmount(sms.getVirtualAmount()
									.intValue());
							smsItem.setType("sms");
							smsItem.setCurrency(sms.getCurrency());
							listSMS.add(smsItem);
						}
						adapter.notifyDataSetChanged();
					} else {
						ErrorNotifier.showToastError(context, errorCode);
						loading.clearAnimation();
						loading.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}

	private ErrorListener smsError() {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loading.clearAnimation();
				loading.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				// The message null check keeps the literal "null" out of the analytics event; the
				// toast is shown either way.
				if (error.getLocalizedMessage() != null && !TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "Get sms error " + error.getLocalizedMessage());
				}
				ErrorNotifier.showToastError(context,
						getString(R.string.com_ralbetec_payment_error));
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long arg3) {
		// The parameter named adapter shadows the field of the same name, so the item comes from
		// the list that fired the tap.
		final AmountItemView sms = (AmountItemView) adapter
				.getItemAtPosition(position);
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "Make sms payment " + sms.getAmount());
		}
		// If the device can send SMS, the messaging app is opened. Otherwise a dialog is shown,
		// and confirming it still starts the status check.
		if (Util.canSendSMS(context)) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("address", sms.getSendNumber());
			// The body comes from the displayed syntax text, not from the tapped item; the item
			// supplies only the destination number.
			sendIntent.putExtra("sms_body", smsSyntax.getText().toString());
			sendIntent.setType("vnd.android-dir/mms-sms");
			context.startActivity(sendIntent);
			// The status check starts right after the messaging app is launched. It does not wait
			// for the user to actually send the message.
			nwHelper.checkTransactionStatus(transactionId,
					new TransactionStatusCallback() {

						@Override
						public void onTransactionSuccess(final TransactionResult result) {
							if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId,
									"Make sms payment success");
							AlertDialogManager
									.showPositiveDialog(context, getResources()
											.getString(R.string.com_ralbetec_congrats),
											String.format(
													getResources()
															.getString(R.string.com_ralbetec_pay_success),
													String.valueOf(result
															.amount),
													result.transactionId),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													Intent intent = new Intent(
															"com.ralbetec.payment.success");
													// Setting the package limits the broadcast to
													// receivers inside this app.
													intent.setPackage(getPackageName());
													Bundle bundle = new Bundle();
													bundle.putSerializable(
															"com.ralbetec.gamesdk.payment.result",
															result);
													intent.putExtras(bundle);
													// The result is broadcast and the activity finishes
													// only after the user dismisses the congratulations
													// dialog.
													sendBroadcast(intent);
													finish();
												}
											});
						}

						@Override
						public void onTransactionError(String errorMessage) {
							ErrorNotifier
									.showToastError(
											context,
											getString(R.string.com_ralbetec_payment_error));
							if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId,
									"Make sms payment error "
											+ errorMessage);
						}
					});
		} else {
			AlertDialogManager.showPositiveDialog(context,
					context.getString(R.string.com_ralbetec_error),
					context.getString(R.string.com_ralbetec_cant_send_sms),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// In this branch the result is broadcast directly on success, with no
							// congratulations dialog.
							nwHelper.checkTransactionStatus(transactionId,
									new TransactionStatusCallback() {

										@Override
										public void onTransactionSuccess(TransactionResult result) {
											if (!TextUtils.isEmpty(gaId))
											nwHelper.sendGaEvent(gaId,
													"Make sms payment success");
											Intent intent = new Intent("com.ralbetec.payment.success");
											intent.setPackage(getPackageName());
											Bundle bundle = new Bundle();
											bundle.putSerializable("com.ralbetec.gamesdk.payment.result",result);
											intent.putExtras(bundle);
											sendBroadcast(intent);
											finish();
										}

										@Override
										public void onTransactionError(	String errorMessage) {
											ErrorNotifier
													.showToastError(
															context,
															getString(R.string.com_ralbetec_payment_error));
											if (!TextUtils.isEmpty(gaId))
											nwHelper.sendGaEvent(gaId,
													"Make sms payment error "
															+ errorMessage);
										}

									});
							// Dismissing right after starting the check is fine because the
							// callbacks run later and use the activity, not the dialog.
							dialog.dismiss();
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.com_ralbetec_btn_back) {
			this.finish();
		} else if (id == R.id.com_ralbetec_btn_refresh) {
			// Refresh puts the screen back into its loading state, like onCreate, then
			// re-requests. The success listener then refills listSMS from the new response.
			adapter.clear();
			loading.setVisibility(View.VISIBLE);
			loading.startAnimation(rotation);
			listView.setVisibility(View.GONE);
			getSMS();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning when the selected position already matches the current language stops an
		// endless restart, since the relaunched activity's selection would fire this again.
		if (TextUtils.equals(lang, "en") && position == 0)
			return;
		if (TextUtils.equals(lang, "vi") && position == 1)
			return;
		// Position 0 is English and 1 is Vietnamese. The choice is saved before relaunching with
		// the same intent, so the new instance's onCreate reads it from preferences and keeps the
		// original extras.
		switch (position) {
		case 0:
			pref.setLang("en");
			Util.setLanguage(this, "en");
			Intent i = getIntent();
			startActivity(i);
			finish();
			break;

		case 1:
			pref.setLang("vi");
			Util.setLanguage(this, "vi");
			Intent j = getIntent();
			startActivity(j);
			finish();
			break;
		}
	}

	/**
	 * No action is taken when the selection is cleared; the language stays as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
