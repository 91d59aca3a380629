/*
 * Lists in-app billing products passed in through the Bundle, starts the billing purchase flow for
 * the tapped product, and confirms the finished purchase with the SDK's server. The constructor
 * binds the billing service, which mServiceConn stores in mService, and registers
 * gpPurchaseReceiver; the dismiss listener undoes both. A tap runs onItemClick then pay. If a
 * purchase token is stored for the product, pay consumes it and then buys again; otherwise it
 * launches a buy intent from the host Activity with request code 1001. The purchase result is
 * handled as a com.ralbetec.gamesdk.gp broadcast, which starts server confirmation, saves the
 * purchase token and consumes the purchase.
 */
package com.ralbetec.gamesdk.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.adapter.AmountItemAdapter;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.core.BaseDialog;
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.model.InAppPurchaseItem;
import com.ralbetec.gamesdk.model.TransactionResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is its own item click listener, so taps on the amount list go to onItemClick.
 */
public class GooglePaymentDialog extends BaseDialog implements AdapterView.OnItemClickListener {

	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Stays null until onServiceConnected runs and becomes null again on disconnect; pay checks it
	 * before any billing call.
	 */
	private IInAppBillingService mService;

	private ListView listView;
	private AmountItemAdapter adapter;

	/**
	 * Backing list shared with the adapter; it starts empty and is filled in createViews.
	 */
	private List<AmountItemView> listGPAmount = new ArrayList<AmountItemView>();
	private List<RalbetecGameSDKConfig.GPItem> paymentList;
	private RalbetecTextView textPayVia, textPayViaGP;
	private ImageButton btnBack;

	private RalbetecLogger logger;
	private RalbetecPreferenceHelper pref;
	private RalbetecNetworkHelper nwHelper;
	private String gaId;

	private ProgressDialog dialog;
	/**
	 * state, target and noticeUrl are passed unchanged to confirmPayment once a purchase succeeds.
	 */
	private String state, target, noticeUrl, apiKey, sandboxApiKey, lang;
	private RalbetecDatabaseHelper db;
	private Bundle extras;

	/**
	 * Must be an Activity, because startIntentSenderForResult is called on it; it also owns the
	 * service binding and receiver registration.
	 */
	private Activity mContext;
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;

	public GooglePaymentDialog(Context context, Activity mActivity,
			Bundle mBundle) {
		super(context);
		mContext = mActivity;
		extras = mBundle;
		setContentView(R.layout.com_ralbetec_activity_google_play);

		// initVariables must run first, since createViews reads paymentList, lang, db and
		// gameCurrency that it sets.
		initVariables();
		createViews();

		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mServiceConn != null) {
					mContext.unbindService(mServiceConn);
				}
				// Releases the binding and receiver made in initVariables, so a dismissed dialog
				// stops handling purchase broadcasts.
				mContext.unregisterReceiver(gpPurchaseReceiver);
			}
		});
	}

	/**
	 * mServiceConn and gpPurchaseReceiver are field initializers, so they already exist when the
	 * constructor calls this method.
	 */
	private void initVariables() {
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		// Binding is asynchronous, so mService is still null right after this call; a tap before
		// the connection arrives is only logged by pay.
		mContext.bindService(serviceIntent, mServiceConn,
				Context.BIND_AUTO_CREATE);

		IntentFilter gpFilter = new IntentFilter("com.ralbetec.gamesdk.gp");
		// From API 33 a receiver that is not system-only must declare its export flag.
		// NOT_EXPORTED means only this app can deliver com.ralbetec.gamesdk.gp.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(gpPurchaseReceiver, gpFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(gpPurchaseReceiver, gpFilter);
		}

		logger = new RalbetecLogger(mContext);
		pref = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = pref.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		// The language is applied before any text lookups in createViews.
		Util.setLanguage(mContext, lang);
		gaId = pref.getGaId();

		// createViews loops over this list directly, so callers must supply this key.
		paymentList = extras
				.getParcelableArrayList("com.ralbetec.gamesdk.payment.gp");
		apiKey = extras.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = extras.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		state = extras.getString("state");

		noticeUrl = pref.getNoticeUrl();
		// The stored preference wins; the Bundle value is used only when the preference is null or
		// empty.
		if (TextUtils.isEmpty(noticeUrl))
			noticeUrl = extras.getString("noticeUrl");

		// For user name player1 and user id 42 this gives "username:player1|userid:42".
		target = "username:" + pref.getUserName() + "|" + "userid:"
				+ pref.getUserId();

		gameCurrency = (RalbetecGameSDKConfig.GameCurrency) extras.getParcelable("icon");

		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey,
				sandboxApiKey);

		// Screen views and events are sent only when a gaId is stored; the same check guards every
		// event below.
		if (!TextUtils.isEmpty(gaId))
			nwHelper.sendGaScreenView(gaId, getClass().getSimpleName());

	}

	private void createViews() {
		listView = (ListView) findViewById(R.id.com_ralbetec_list_gp_amount);
		textPayVia = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_pay_via);
		textPayViaGP = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_pay_via_gp);

		textPayVia.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_pay_via, db));
		textPayViaGP.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_pay_via_gp, db));

		adapter = new AmountItemAdapter(mContext,
				R.layout.com_ralbetec_sms_button, listGPAmount, gameCurrency, lang);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		btnBack = (ImageButton) findViewById(R.id.com_ralbetec_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Each GPItem becomes one row: itemName is stored as the send number and price as the
		// currency, and onItemClick later reads back productId and sendNumber.
		for (RalbetecGameSDKConfig.GPItem gp : paymentList) {
			AmountItemView item = new AmountItemView();
			item.setVirtualAmount(gp.gameCurrencyAmount);
			item.setSendNumber(gp.itemName);
			item.setType("gp");
			item.setCurrency(gp.price);
			item.setProductId(gp.productId);
			listGPAmount.add(item);
		}

		// The adapter was built over the list while it was still empty, so it must be told the
		// rows now exist.
		adapter.notifyDataSetChanged();

		// No products means nothing can be bought; the alert's button closes this dialog.
		if (listGPAmount.size() == 0)
			AlertDialogManager.showPositiveDialog(mContext, Util
					.getTextString(mContext, lang, R.string.com_ralbetec_error,
							db), Util.getTextString(mContext, lang,
					R.string.com_ralbetec_payment_not_support_country, db),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismiss();
						}
					});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		// The clicked row's AmountItemView, as filled in createViews.
		AmountItemView item = (AmountItemView) parent
				.getItemAtPosition(position);

		if (!TextUtils.isEmpty(gaId))
			nwHelper.sendGaEvent(gaId, "Make google payment, productId: "
					+ item.getProductId() + ", amount: " + item.getAmount());

		// The item name travels as the second constructor argument, taken from the send number
		// field.
		InAppPurchaseItem iap = new InAppPurchaseItem(item.getProductId(),
				item.getSendNumber());
		pay(iap);
	}

	/**
	 * Shared binding callback: it converts the binder into the billing interface on connect and
	 * clears mService on disconnect.
	 */
	private ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	/**
	 * Takes one of two paths. With a stored token for the product, the purchase is consumed first
	 * and the buy intent is started afterwards in consumeItem's onPostExecute. Without one, the
	 * buy intent is requested and launched here directly.
	 */
	private void pay(InAppPurchaseItem item) {
		if (mService == null) {
			logger.error(TAG, "Service is not binded");
			return;
		}
		
		String purchaseToken = pref.getPurchaseToken(item.getProductId());
		Log.d(TAG, item.getProductId() + ":" + purchaseToken);
		if (!TextUtils.isEmpty(purchaseToken)) {
			Log.d(TAG, "consuming " + item.getProductId() + ":" + purchaseToken);
			consumeItem(purchaseToken, true, item.getProductId());
		} else {
			try {
				Log.d(TAG, "Buy item: " + item.getProductId());
				// Arguments are the billing API version, this package, the product id, the "inapp"
				// item type and an empty developer payload.
				Bundle buyIntentBundle = mService.getBuyIntent(3,
						mContext.getPackageName(), item.getProductId(), "inapp",
						"");
				PendingIntent pendingIntent = buyIntentBundle
						.getParcelable("BUY_INTENT");
				// The launched flow reports back to the host Activity with request code 1001, the
				// same code gpPurchaseReceiver accepts.
				if (pendingIntent != null)
					mContext.startIntentSenderForResult(
							pendingIntent.getIntentSender(), 1001,
							new Intent(), Integer.valueOf(0), Integer.valueOf(0),
							Integer.valueOf(0));
				else
					logger.error(TAG, "PendingIntent = null");
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The server confirmation counts as successful only when status is true, error_code is 0 and
	 * transaction.status is true. Then a success alert is shown, and pressing its button
	 * broadcasts com.ralbetec.payment.success with the parsed result and closes this dialog.
	 */
	private Response.Listener<JSONObject> confirmSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				logger.info(TAG, jsonObject.toString());
				// Closes the progress dialog shown by gpPurchaseReceiver before confirmPayment was
				// called.
				dialog.dismiss();
				try {
					boolean status = jsonObject.getBoolean("status");
					int errorCode = jsonObject.getInt("error_code");

					if (status && errorCode == 0) {

						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId,
									"Confirm google payment success");

						JSONObject transactionObj = jsonObject
								.getJSONObject("transaction");

						boolean transStatus = transactionObj
								.getBoolean("status");
						// The top-level status and the transaction's own status must both be true;
						// otherwise a generic payment error toast is shown.
						if (transStatus) {
							final TransactionResult result = JsonUtil
									.parseConfirmPayment(jsonObject);

							AlertDialogManager.showPositiveDialog(mContext, Util
									.getTextString(mContext, lang,
											R.string.com_ralbetec_congrats, db),
									String
											.format(
													Util
															.getTextString(
																	mContext,
																	lang,
																	R.string.com_ralbetec_pay_success,
																	db),
													String
															.valueOf(result.amount),
													result.transactionId),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// This dialog is the alert passed to onClick, not the
											// progress dialog field.
											dialog.dismiss();
											Intent data = new Intent(
													"com.ralbetec.payment.success");
											// Limits delivery of the success broadcast to
											// receivers in this app's package.
											data.setPackage(mContext.getPackageName());
											Bundle bundle = new Bundle();
											bundle
													.putParcelable(
															"com.ralbetec.gamesdk.payment.result",
															result);
											data.putExtras(bundle);
											mContext
													.sendBroadcast(data);
											// Closes the payment dialog itself, which also unbinds
											// the service and unregisters the receiver.
											dismiss();
										}
									});
						} else
							ErrorNotifier
									.showToastError(
											mContext,
											Util
													.getTextString(
															mContext,
															lang,
															R.string.com_ralbetec_payment_error,
															db));
					} else {
						// Top-level failure shows a message for the server's error_code; the
						// analytics event carries the server's message text.
						ErrorNotifier.showToastError(mContext, errorCode);
						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId,
									"Confirm google payment fail "
											+ jsonObject
													.getString("message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Consumes a purchase on a background thread. With rebuy true it shows a loading spinner and,
	 * once consume finishes, starts a new buy intent for productId. With rebuy false it only
	 * consumes, with no spinner.
	 */
	private void consumeItem(final String purchaseToken, final boolean rebuy, final String productId) {
		new AsyncTask<Void, Void, Integer>() {

			ProgressDialog loading;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loading = new ProgressDialog(mContext);
				loading.setMessage(mContext.getString(R.string.com_ralbetec_loading));
				// The ProgressDialog is always created, but it is shown only on the rebuy path,
				// which is also the only path that dismisses it.
				if (rebuy) {
					loading.show();
				}
			}

			@Override
			protected void onPostExecute(Integer response) {
				super.onPostExecute(response);
				if (rebuy) {
					loading.dismiss();
					// Rebuy item
					try {
						Log.d(TAG, "re-Buy item: " + productId);
						// Runs on the main thread after consume completes, so the new purchase
						// starts only after the old token was consumed.
						Bundle buyIntentBundle = mService.getBuyIntent(3,
								mContext.getPackageName(), productId, "inapp", "");
						PendingIntent pendingIntent = buyIntentBundle
								.getParcelable("BUY_INTENT");
						if (pendingIntent != null) {
							mContext.startIntentSenderForResult(pendingIntent
									.getIntentSender(), 1001, new Intent(),
									Integer.valueOf(0), Integer.valueOf(0),
									Integer.valueOf(0));
						} else {
							logger.error(TAG, "PendingIntent = null");
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// A RemoteException leaves the result as 0.
				int response = 0;
				try {
					response = mService.consumePurchase(3, mContext.getPackageName(), purchaseToken);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				return response;
			}

		}.execute();
	}

	/**
	 * A network or server failure only closes the progress dialog; nothing is shown to the user.
	 */
	private Response.ErrorListener confirmError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
			}
		};
	}

	/**
	 * Turns a failed billing code into a toast. Codes not listed, such as 2, leave the text empty,
	 * so the toast is blank.
	 */
	private void showResponseCode(int response) {
		String responseCode = "";
		switch (response) {
		case 1:
			responseCode = "BILLING_RESPONSE_RESULT_USER_CANCELED";
			break;
		case 7:
			responseCode = "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED";
			break;
		case 8:
			responseCode = "BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED";
			break;
		case 3:
			responseCode = "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE";
			break;
		case 4:
			responseCode = "BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE";
			break;
		case 5:
			responseCode = "BILLING_RESPONSE_RESULT_DEVELOPER_ERROR";
			break;
		case 6:
			responseCode = "BILLING_RESPONSE_RESULT_ERROR";
			break;

		default:
			break;
		}
		Toast.makeText(mContext, responseCode, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads RESPONSE_CODE from the result extras, which must be present. A missing code counts as
	 * 0, meaning OK. Integer and Long are accepted, with Long narrowed to int. Any other type
	 * throws a RuntimeException.
	 */
	private int getResponseCodeFromIntent(final Intent intent) {
		final Object responseCode = intent.getExtras().get("RESPONSE_CODE");
		if (responseCode == null) {
			Log.e("IAB", "Intent with no response code, assuming OK (known issue)");
			return 0;
		} else if (responseCode instanceof Integer) {
			return ((Integer) responseCode).intValue();
		} else if (responseCode instanceof Long) {
			return (int) ((Long) responseCode).longValue();
		} else {
			Log.e("IAB", "Unexpected type for intent response code.");
			Log.e("IAB", responseCode.getClass().getName());
			throw new RuntimeException("Unexpected type for intent response code: " + responseCode.getClass().getName());
		}
	}

	/**
	 * Handles the purchase result as a broadcast. REQ_CODE picks the purchase flow, and
	 * RESPONSE_CODE plus the purchase data and signature extras give the outcome.
	 */
	private BroadcastReceiver gpPurchaseReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// getExtras must not be null; a missing REQ_CODE reads as 0 and takes the failure
			// branch.
			int requestCode = intent.getExtras().getInt("REQ_CODE");
			Log.d(TAG, "onActivityResult reqCode = " + requestCode);
			if (requestCode == 1001) {

				int resultCode = getResponseCodeFromIntent(intent);

				// Code 0 means success; any other code is shown by showResponseCode and closes the
				// dialog.
				if (resultCode == 0) {

					if (!TextUtils.isEmpty(gaId))
						nwHelper.sendGaEvent(gaId,
								"Make google payment success");

					String responseData = intent
							.getStringExtra("INAPP_PURCHASE_DATA");
					Log.d(TAG, "responseData: " + responseData);
					String signature = intent.getStringExtra("INAPP_DATA_SIGNATURE");

					dialog = new ProgressDialog(mContext);
					dialog.setMessage(Util.getTextString(mContext, lang,
							R.string.com_ralbetec_loading, db));
					dialog.show();

					// Confirmation is asynchronous; confirmSuccess or confirmError later closes
					// the progress dialog, and the steps below run right away without waiting.
					nwHelper.confirmPayment("google",
							responseData, signature, state, target, noticeUrl,
							confirmSuccess(), confirmError());
					
					String purchaseToken = Util.getPurchaseToken(responseData);
					String productId = Util.getProductId(responseData);
					// Saving the token under its product id lets pay consume it before the next
					// purchase of that product if the token is still stored then.
					pref.savePurchaseToken(productId, purchaseToken);
					
					// Consumes without the spinner and without buying again, so the item can be
					// bought again later.
					consumeItem(purchaseToken, false, "");

				} else {
					showResponseCode(resultCode);
					if (!TextUtils.isEmpty(gaId))
						nwHelper.sendGaEvent(gaId,
								"Make google payment fail");
					dismiss();
				}
			} else {
				// A result for any other request code is treated as a failed payment and closes
				// the dialog.
				if (!TextUtils.isEmpty(gaId))
					nwHelper.sendGaEvent(gaId, "Make google payment fail");
				dismiss();
			}

		}
	};

}
