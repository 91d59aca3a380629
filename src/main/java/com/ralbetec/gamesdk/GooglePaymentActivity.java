/*
 * Shows a dialog-sized list of Google Play in-app products that arrive through intent extras, and
 * starts the Play Billing purchase flow for the row the user taps. When billing returns a
 * purchase, its data and signature go to the SDK server for confirmation, and the purchase is then
 * consumed. Binding to the billing service starts in onCreate, and mService is set later by the
 * connection callback. onActivityResult handles request 1001: it shows a progress dialog, queues
 * the server confirm and then starts the consume without waiting for the reply. The confirm
 * listener dismisses that dialog, shows the outcome and, on success, broadcasts the
 * TransactionResult inside the app's own package before closing. Analytics events are sent at each
 * step only when a GA id is stored.
 */
package com.ralbetec.gamesdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.adapter.AmountItemAdapter;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.model.InAppPurchaseItem;
import com.ralbetec.gamesdk.model.PaymentItemList;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.AlertDialogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List row taps reach onItemClick through this activity, which is registered as the ListView's
 * listener.
 */
public class GooglePaymentActivity extends Activity implements AdapterView.OnItemClickListener {
	private Context context;
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Backing list shared with the adapter; it is filled once in onCreate and followed by
	 * notifyDataSetChanged.
	 */
	private List<AmountItemView> listGPAmount = new ArrayList<AmountItemView>();
	private RalbetecNetworkHelper nwHelper;
	private AmountItemAdapter adapter;
	private ListView listView;
	/**
	 * Null until onServiceConnected runs and again after a disconnect; pay checks it before use.
	 */
	private IInAppBillingService mService;
	private ImageButton btnBack;
	private ProgressDialog dialog;
	private int screenWidth, screenHeight;
	private DisplayMetrics displaymetrics;
	private String apiKey, sandboxApiKey;
	/**
	 * state and noticeUrl come from the extras and target is built from preferences; all three are
	 * forwarded unchanged to confirmPayment.
	 */
	private String state, target, noticeUrl;
	private String gaId, lang;
	private RalbetecPreferenceHelper pref;
	private RalbetecLogger logger;
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;
	private List<RalbetecGameSDKConfig.GPItem> paymentList;
	private String deviceType;

	private ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface wraps the raw binder in the AIDL proxy used for getBuyIntent and
			// consumePurchase.
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		deviceType = Util.detectDeviceType(this);

		// The bind is asynchronous, so mService stays null until the connection callback fires;
		// BIND_AUTO_CREATE starts the service if it is not running.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// service intents must be explicit on newer Android versions
		intent.setPackage("com.android.vending");
		bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);

		setContentView(R.layout.com_ralbetec_activity_google_play);

		// Window size depends on orientation and device type. Example: a portrait phone at
		// 1080x1920 gets full width by 960 px, and a landscape tablet10 at 2560x1600 gets 853x800.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 2);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 2, screenHeight / 3);
			} else {
				getWindow().setLayout(screenWidth * 2 / 3, screenHeight / 2);
			}
		} else {
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout(screenWidth * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 3, screenHeight / 2);
			} else {
				getWindow().setLayout(screenWidth / 2, screenHeight * 2 / 3);
			}
		}

		context = this;
		logger = new RalbetecLogger(context);

		pref = new RalbetecPreferenceHelper(this);
		lang = pref.getLang();

		// The stored language is applied here and also handed to the adapter, which formats the
		// rows.
		Util.setLanguage(this, lang);

		gaId = pref.getGaId();

		Bundle b = getIntent().getExtras();
		// The extras bundle and the "com.ralbetec.gamesdk.payment.gp" list are required; if either
		// is missing, onCreate fails with a NullPointerException.
		PaymentItemList gpPayments = (PaymentItemList) b.getSerializable("com.ralbetec.gamesdk.payment.gp");
		paymentList = gpPayments.getItems();

		apiKey = b.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = b.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		state = b.getString("state");
		noticeUrl = b.getString("noticeUrl");

		// Produces "username:<name>|userid:<id>" from the stored user, for example
		// "username:u1|userid:42".
		target = new StringBuilder("username:").append(pref.getUserName()).append("|").append("userid:").append(pref.getUserId()).toString();

		gameCurrency = (RalbetecGameSDKConfig.GameCurrency) b.getSerializable("icon");
		// Both API keys go to the shared network helper; later confirm and analytics calls go
		// through it.
		nwHelper = RalbetecNetworkHelper.getInstance().init(this, apiKey, sandboxApiKey);

		// track screen
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaScreenView(gaId, this.getClass().getSimpleName());
		}

		listView = (ListView) findViewById(R.id.com_ralbetec_list_gp_amount);
		adapter = new AmountItemAdapter(this, R.layout.com_ralbetec_sms_button, listGPAmount, gameCurrency, lang);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		btnBack = (ImageButton) findViewById(R.id.com_ralbetec_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each configured item becomes one list row with type "gp". The game currency amount is
		// truncated to int.
		for (RalbetecGameSDKConfig.GPItem option : paymentList) {
			AmountItemView gpItem = new AmountItemView();
			gpItem.setVirtualAmount((int) option.gameCurrencyAmount);
			// itemName is stored as the send number; onItemClick later reads it back as the
			// purchase item's second field.
			gpItem.setSendNumber(option.itemName);
			gpItem.setType("gp");
			gpItem.setCurrency(option.price);
			gpItem.setProductId(option.productId);

			listGPAmount.add(gpItem);
		}

		adapter.notifyDataSetChanged();

		// With no configured items the only way out is the dialog button, which finishes the
		// activity.
		if (listGPAmount.size() == 0) {
			AlertDialogManager.showPositiveDialog(context, getString(R.string.com_ralbetec_error), getString(R.string.com_ralbetec_payment_not_support_country), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Util.activeFacebookAds(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 2);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 2, screenHeight / 3);
			} else {
				getWindow().setLayout(screenWidth / 2, screenHeight / 2);
			}
		} else {
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout(screenWidth * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 3, screenHeight / 2);
			} else {
				getWindow().setLayout(screenWidth / 2, screenHeight * 2 / 3);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The clicked row is the AmountItemView built in onCreate, so its productId is the Play
		// SKU.
		AmountItemView item = (AmountItemView) adapterView.getItemAtPosition(position);

		// track payment request
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, new StringBuilder("Make google payment, productId: ").append(item.getProductId()).append(", amount: ").append(item.getAmount()).toString());
		}

		InAppPurchaseItem iap = new InAppPurchaseItem(item.getProductId(), item.getSendNumber());
		pay(iap);
	}

	/**
	 * Asks billing API version 3 for an "inapp" buy intent with an empty developer payload. The
	 * purchase result comes back to onActivityResult under request code 1001. If the service is
	 * not yet bound, the tap is only logged.
	 */
	private void pay(InAppPurchaseItem item) {
		if (mService == null) {
			logger.error(TAG, "Service is not binded");
			return;
		}

		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), item.getProductId(), "inapp", "");

			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Without a BUY_INTENT the failure is only logged, and the activity stays open for
			// another tap. Remote and send exceptions are printed with no message to the user.
			if (pendingIntent != null) {
				startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
			} else {
				logger.error(TAG, "PendingIntent = null");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1001 with RESULT_OK is examined; any other result, such as the user backing
		// out, logs a failure event and closes.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			int responseCode = getResponseCodeFromIntent(data);
			// A response code of 0 means the purchase went through, and a missing code is also
			// read as 0.
			if (responseCode == 0) {
				// track payment success
				if (!TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "Make google payment success");
				}

				// The purchase JSON and its signature are forwarded as they are, so the server can
				// verify them.
				String responseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

				// This dialog is stored in a field because confirmSuccess and confirmError dismiss
				// it when the request finishes.
				dialog = new ProgressDialog(this);
				dialog.setMessage(getString(R.string.com_ralbetec_loading));
				dialog.show();

				nwHelper.confirmPayment("google", responseData, signature, state, target, noticeUrl, confirmSuccess(), confirmError());

				// The consume runs right after the confirm request is queued, without waiting for
				// the server's answer.
				consumeItem(responseData);
			} else {
				// Non-zero codes show their constant name as a toast before the activity closes.
				showResponseCode(responseCode);
				if (!TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "Make google payment fail");
				}
				finish();
			}
		} else {
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaEvent(gaId, "Make google payment fail");
			}
			finish();
		}
	}

	/**
	 * Success requires a top-level status of true and an error_code of 0, then a
	 * transaction.status of true. Each other outcome shows a toast and leaves the activity open. A
	 * missing key throws a JSONException that is only printed, after the dialog has already been
	 * dismissed.
	 */
	private Response.Listener<JSONObject> confirmSuccess() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();

				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						// track confirm success
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Confirm google payment success");
						}

						final JSONObject transactionObj = response.getJSONObject("transaction");
						boolean transStatus = transactionObj.getBoolean("status");
						if (transStatus) {
							// The whole response is parsed, not just the transaction object, to
							// get the amount and transactionId for the message.
							final TransactionResult result = JsonUtil.parseConfirmPayment(response);

							AlertDialogManager.showPositiveDialog(context, getResources().getString(R.string.com_ralbetec_congrats),
									String.format(getResources().getString(R.string.com_ralbetec_pay_success), String.valueOf(result.amount), result.transactionId),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// setPackage limits the broadcast to this app's own
											// receivers. They read the result under the
											// payment.result key.
											Intent data = new Intent("com.ralbetec.payment.success");
											data.setPackage(getPackageName());
											Bundle b = new Bundle();
											b.putSerializable("com.ralbetec.gamesdk.payment.result", result);
											data.putExtras(b);
											sendBroadcast(data);

											finish();
										}
									});
						} else {
							ErrorNotifier.showToastError(context, getString(R.string.com_ralbetec_payment_error));
						}
					} else {
						// ErrorNotifier turns the server's error_code into the toast text; the GA
						// event carries the server's message.
						ErrorNotifier.showToastError(context, errorCode);
						// track confirm failed
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, new StringBuilder("Confirm google payment fail ").append(response.getString("message")).toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * consumePurchase is a blocking AIDL call, so it runs in doInBackground. It passes the
	 * purchase token that Util extracts from the purchase JSON.
	 */
	private void consumeItem(final String responseData) {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Integer response) {
				super.onPostExecute(response);
			}

			@Override
			protected Integer doInBackground(Void... voids) {
				// Stays 0 when consumePurchase throws a RemoteException.
				int response = 0;

				try {
					response = mService.consumePurchase(3, getPackageName(), Util.getPurchaseToken(responseData));
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				return response;
			}
		};

		task.execute();
	}

	/**
	 * On a network failure the spinner is closed and the error printed. The activity stays open
	 * and shows no message.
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate; the connection object is created with the
		// field, so it is never null here.
		if (mServiceConn != null) {
			unbindService(mServiceConn);
		}
	}

	/**
	 * Maps the billing codes 1 and 3 to 8 to their constant names. Code 2 and any unknown code
	 * give a toast with empty text.
	 */
	private void showResponseCode(int responseCode) {
		String message = "";
		switch (responseCode) {
		case 1:
			message = "BILLING_RESPONSE_RESULT_USER_CANCELED";
			break;
		case 3:
			message = "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE";
			break;
		case 4:
			message = "BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE";
			break;
		case 5:
			message = "BILLING_RESPONSE_RESULT_DEVELOPER_ERROR";
			break;
		case 6:
			message = "BILLING_RESPONSE_RESULT_ERROR";
			break;
		case 7:
			message = "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED";
			break;
		case 8:
			message = "BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED";
			break;
		default:
			break;
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * RESPONSE_CODE may arrive as an Integer or a Long; for example, a Long of 7 returns 7. A
	 * missing code is treated as success (0), and any other type throws a RuntimeException.
	 */
	private int getResponseCodeFromIntent(Intent i) {
		Object responseCode = i.getExtras().get("RESPONSE_CODE");
		if (responseCode == null) {
			Log.e("IAB", "Intent with no response code, assuming OK (known issue)");
			return 0;
		} else if (responseCode instanceof Integer) {
			return (Integer) responseCode;
		} else if (responseCode instanceof Long) {
			return (int) ((Long) responseCode).longValue();
		} else {
			Log.e("IAB", "Unexpected type for intent response code.");
			Log.e("IAB", responseCode.getClass().getName());
			throw new RuntimeException(new StringBuilder("Unexpected type for intent response code: ").append(responseCode.getClass().getName()).toString());
		}
	}

}
