/*
 * Shows the Google Play in-app products handed over by the launching intent, buys the one the user
 * taps through the bound In-app Billing service, then has the game server confirm the purchase.
 * Control runs from onItemClick to pay, which opens the Play purchase screen with request code
 * 1001, and onActivityResult sends a successful purchase's data and signature to confirmPayment.
 * When the server confirms the transaction, the item is consumed on a background thread and a
 * "com.ralbetec.payment.success" broadcast carries the TransactionResult before the activity
 * closes. mService is filled asynchronously by the service connection, so purchases are refused
 * until binding completes.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.adapter.AmountItemAdapter;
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
import com.ralbetec.gamesdk.widget.LanguageSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePaymentActivity extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * Set to this in onCreate so the anonymous dialog and network listeners can reach the
	 * activity.
	 */
	private Context context;
	private RalbetecPreferenceHelper pref;
	private List<RalbetecGameSDKConfig.GPItem> paymentList;	
	private LinearLayout bankContainer;
	/**
	 * state and noticeUrl come from the intent extras; target is built as
	 * "username:<name>|userid:<id>" from stored preferences; all three are passed unchanged to
	 * confirmPayment.
	 */
	private String state, target, noticeUrl;
	private RalbetecNetworkHelper nwHelper;
	private String apiKey, sandboxApiKey;
	/**
	 * Shared progress dialog created just before confirmPayment and dismissed by both
	 * confirmSuccess and confirmError, so it must be assigned before the request is sent.
	 */
	private ProgressDialog dialog;
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;
	private ListView listView;
	private AmountItemAdapter adapter;
	/**
	 * Backing list of the adapter; it is filled after the adapter is built, so the adapter has to
	 * be notified afterwards.
	 */
	private List<AmountItemView> listGPAmount = new ArrayList<AmountItemView>();
	private int screenWidth, screenHeight;
	private ImageButton btnBack;
	private LanguageSpinnerAdapter langAdapter;
	private String lang;
	private String countryCode;
	/**
	 * Null until onServiceConnected runs and again after a disconnect; pay checks it before every
	 * purchase.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        
        // Binding is asynchronous: bindService returns at once and mService is only set later in
        // the connection callback.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

		setContentView(R.layout.com_ralbetec_activity_google_play);	
		// Orientation 1 is portrait, where the window keeps full width and half the height;
		// otherwise it takes two thirds of the width and full height. On a 1080x1920 portrait
		// screen the height becomes 960; on 1920x1080 landscape the width becomes 1280.
		if(getResources().getConfiguration().orientation == 1) {
	        getWindow().setLayout(LayoutParams.MATCH_PARENT, (int) screenHeight / 2);        	
		} else {
	        getWindow().setLayout((int) screenWidth * 2 / 3, LayoutParams.MATCH_PARENT);
		}	
		
		context = this;
		pref = new RalbetecPreferenceHelper(this);
		lang = pref.getLang();
		countryCode = pref.getCountryCode();
		Util.setLanguage(this, lang);
		
		// The launching intent must carry extras with a PaymentItemList under the payment key;
		// they are read here without null checks.
		Bundle extras = getIntent().getExtras();
		PaymentItemList gpPayments = (PaymentItemList) extras.getSerializable("com.ralbetec.gamesdk.payment.gp");
		paymentList = gpPayments.getItems();
		apiKey = extras.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = extras.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		state = extras.getString("state");
		noticeUrl = extras.getString("noticeUrl");
		target = "username:" + pref.getUserName() + "|" + "userid:" + pref.getUserId();
		gameCurrency = (RalbetecGameSDKConfig.GameCurrency) extras.getSerializable("icon");
		
		// The network helper is a singleton, initialised here with both the live and sandbox API
		// keys.
		nwHelper = RalbetecNetworkHelper.getInstance().init(this, apiKey, sandboxApiKey);
		
		listView = (ListView) findViewById(R.id.com_ralbetec_list_gp_amount);
		adapter = new AmountItemAdapter(this, R.layout.com_ralbetec_sms_button, listGPAmount, gameCurrency);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		btnBack = (ImageButton) findViewById(R.id.com_ralbetec_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Each GPItem becomes one row: the item name goes into the send-number slot, the price
		// into the currency slot, and the game currency amount is truncated to an int.
		for(RalbetecGameSDKConfig.GPItem option : paymentList) {
			AmountItemView item = new AmountItemView();
			item.setVirtualAmount(option.getGameCurrencyAmount().intValue());
			item.setSendNumber(option.getItemName());
			item.setType("gp");
			item.setCurrency(option.getPrice());
			item.setProductId(option.getProductId());
			listGPAmount.add(item);
		}
			adapter.notifyDataSetChanged();
		// With no products the user sees an error dialog, and pressing its button closes the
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
		// Same sizing rule as onCreate, recomputed from the metrics after the configuration
		// change.
		if(newConfig.orientation == 1) {
	        getWindow().setLayout(LayoutParams.MATCH_PARENT, (int) screenHeight / 2);        	
		} else {
	        getWindow().setLayout((int) screenWidth * 2 / 3, LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AmountItemView item = (AmountItemView) parent.getItemAtPosition(position);
		InAppPurchaseItem iap = new InAppPurchaseItem(item.getProductId(), item.getSendNumber());
		pay(iap);
	}
	
	private void pay(InAppPurchaseItem item) {
		// A tap that arrives before the service has connected is dropped with only a log line.
		if (mService == null) {
			System.err.println("Service is not binded");
			return;
		}

		try {
			// buy iap item with product ID
			Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),item.getProductId(), "inapp", "");
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Without a BUY_INTENT the Play purchase screen cannot be launched, so the method only
			// logs.
			if (pendingIntent != null) {
				//start payment intent
				startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
			} else {
				System.err.println("PendingIntent = null");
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
		// Request code 1001 matches the one used in pay; any other request code, or a result other
		// than RESULT_OK, simply closes the activity.
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				// Only response code 0 leads to server confirmation; any other code is shown as a
				// toast before closing.
				int responseCode = getResponseCodeFromIntent(data);
				if (responseCode == 0) {
					final String responseData = data.getStringExtra("INAPP_PURCHASE_DATA");
					String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
					
					// Must be created before confirmPayment, because both result listeners dismiss
					// this field.
					dialog = new ProgressDialog(this);
					dialog.setMessage(getString(R.string.com_ralbetec_loading));
					dialog.show();

					// confirm the purchase with the server
					nwHelper.confirmPayment("google", responseData, signature, state, target, noticeUrl, 
							confirmSuccess(responseData), confirmError());
				} else {
					//check responseCode and notify error
					showResponseCode(responseCode);
					finish();
				}
			} else {
				finish();
			}
		} else {
			finish();
		}
	}
	
	/**
	 * A purchase counts as confirmed only when the top-level status is true, error_code is 0 and
	 * transaction.status is true. Other outcomes show a toast and leave the activity open.
	 * responseData is captured so the purchase token can later be used to consume the item.
	 */
	private Response.Listener<JSONObject> confirmSuccess(final String responseData) {
		
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						JSONObject transactionObj = response.getJSONObject("transaction");
						boolean transStatus = transactionObj.getBoolean("status");
						if (transStatus) {
							
							// if pay successfully, then return result
							final TransactionResult result = JsonUtil.parseConfirmPayment(response);
							// The success message is formatted with the paid amount and the
							// server's transaction id; consumption starts only when the user
							// presses the dialog's button.
							AlertDialogManager.showPositiveDialog(context, 
									getResources().getString(R.string.com_ralbetec_congrats), 
									String.format(getResources().getString(R.string.com_ralbetec_pay_success), 
											String.valueOf(result.getAmount()), result.getTransactionId()),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// consumePurchase is a synchronous binder call, so it
											// runs in doInBackground while a progress dialog
											// covers the screen.
											new AsyncTask<Void, Void, Integer>() {
												
												// This local dialog shadows both the activity's
												// dialog field and the click listener's dialog
												// parameter.
												private ProgressDialog dialog;
												@Override
												protected void onPreExecute() {
													super.onPreExecute();
													dialog = new ProgressDialog(GooglePaymentActivity.this);
													dialog.setMessage(getString(R.string.com_ralbetec_loading));
													dialog.show();
												}

												@Override
												protected void onPostExecute(Integer in) {
													super.onPostExecute(in);
													dialog.dismiss();
													// The broadcast and finish run on the main thread
													// only after the consume call has returned.
													Intent data = new Intent("com.ralbetec.payment.success");
													Bundle b = new Bundle();
													b.putSerializable("com.ralbetec.gamesdk.payment.result", result);
													data.putExtras(b);
								        			sendBroadcast(data);
													finish();
												}
												
												@Override
												protected Integer doInBackground(Void... arg0) {
													// Stays 0 if the remote call throws, because the
													// exception is only logged.
													int response = 0;
													// consume inapp item after pay successfully
													try {
														response = mService.consumePurchase(3, getPackageName(), Util.getPurchaseToken(responseData));
													} catch (RemoteException e) {
														e.printStackTrace();
													}
													return response;
												}
											}.execute();
										}
									});
						} else {
							Toast.makeText(GooglePaymentActivity.this, context.getString(R.string.com_ralbetec_payment_error), Toast.LENGTH_SHORT).show();
						}
					} else {
						// When the server rejects the confirmation, its own message text is shown.
						Toast.makeText(GooglePaymentActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * A network failure only dismisses the progress dialog and logs; the activity stays open.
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
		if (mServiceConn != null) {
			// Releases the binding made in onCreate.
			unbindService(mServiceConn);
		}
	}

	/**
	 * Maps billing response codes to their constant names for a toast. Codes not listed, such as
	 * 2, leave the message empty, so an empty toast is shown.
	 */
	private void showResponseCode(int responseCode) {
		String message = "";
		switch (responseCode) {
			case 6:
			message = "BILLING_RESPONSE_RESULT_ERROR";
			break;
			case 5:
			message = "BILLING_RESPONSE_RESULT_DEVELOPER_ERROR";
			break;
			case 7:
			message = "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED";
			break;
			case 8:
			message = "BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED";
			break;
			case 4:
			message = "BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE";
			break;
			case 1:
			message = "BILLING_RESPONSE_RESULT_USER_CANCELED";
			break;
			case 3:
			message = "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE";
			break;
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * RESPONSE_CODE may arrive as an Integer or a Long; a Long is narrowed to int. A missing code
	 * counts as 0, and any other type throws a RuntimeException out of onActivityResult.
	 */
	private int getResponseCodeFromIntent(Intent i) {
		Object o = i.getExtras().get("RESPONSE_CODE");
		if (o == null) {
			Log.e("IAB", "Intent with no response code, assuming OK (known issue)");
			return 0;
		}
		if (o instanceof Integer) return ((Integer) o).intValue();
		if (o instanceof Long) return (int) ((Long) o).longValue();
		Log.e("IAB", "Unexpected type for intent response code.");
		Log.e("IAB", o.getClass().getName());
		throw new RuntimeException("Unexpected type for intent response code: " + o.getClass().getName());
	}
}
