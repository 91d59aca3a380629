/*
 * Sells Google Play in-app products from a list and hands each completed purchase to the game
 * server for confirmation. The fragment binds to the Play billing service, which fills mService,
 * and registers a receiver for the broadcast action com.ralbetec.gamesdk.gp that carries the
 * purchase result. Tapping a row either consumes a saved purchase token for that product first, or
 * starts the Play buy flow with request code 1001 straight away. When a successful result arrives,
 * the receiver sends the purchase data and signature to the server, saves the token and consumes
 * the purchase. The server's answer then shows a dialog and broadcasts the transaction.
 */
package com.ralbetec.gamesdk.fragment;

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
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.model.InAppPurchaseItem;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePaymentFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private final String TAG = getClass().getSimpleName();
	private RalbetecPreferenceHelper pref;
	/**
	 * Product options passed in through the arguments; onCreateView turns each one into a list
	 * row.
	 */
	private List<RalbetecGameSDKConfig.GPItem> paymentList;
	/**
	 * Backing list handed to the adapter by reference, so rows added later show up after
	 * notifyDataSetChanged.
	 */
	private List<AmountItemView> listGPAmount = new ArrayList<AmountItemView>();
	private AmountItemAdapter adapter;
	private ListView listView;
	/**
	 * Null until onServiceConnected runs and again after a disconnect; pay checks it before any
	 * billing call.
	 */
	private IInAppBillingService mService;
	/**
	 * target is built in initVariables from the stored user name and id; all three strings are
	 * forwarded unchanged to confirmPayment.
	 */
	private String target, state, noticeUrl;
	private RalbetecNetworkHelper nwHelper;
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;
	/**
	 * Created by the receiver just before confirmPayment and dismissed by both confirm listeners,
	 * which rely on it already being set.
	 */
	private ProgressDialog dialog;
	private RalbetecLogger logger;
	private String gaId, lang, apiKey, sandboxApiKey;
	private RalbetecDatabaseHelper db;
	private RalbetecTextView textPayVia, textPayViaGP;
	private ImageButton btnBack;

	/**
	 * Binding is asynchronous, so mService stays null for a short time; a row tapped in that
	 * window only logs an error.
	 */
	@Override
	protected void initVariables() {
		// service intents must be explicit on newer Android versions (as GooglePaymentActivity has it)
		mContext.bindService(new Intent(
				"com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				mServiceConn, Context.BIND_AUTO_CREATE);
		// Registered here and unregistered in onDetach; these two calls must stay paired.
		mContext.registerReceiver(gpPurchaseReceiver, new IntentFilter(
				"com.ralbetec.gamesdk.gp"));
		
		logger = new RalbetecLogger(mContext);
		pref = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = pref.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		Util.setLanguage(mContext, lang);
		gaId = pref.getGaId();
		
		Bundle bundle = getArguments();
		paymentList = bundle.getParcelableArrayList("com.ralbetec.gamesdk.payment.gp");
		apiKey = bundle.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = bundle.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		
		state = bundle.getString("state");
		noticeUrl = pref.getNoticeUrl();
		// The stored notice URL wins; the argument is used only when the preference is null or
		// empty.
		if (TextUtils.isEmpty(noticeUrl)) {
			noticeUrl = bundle.getString("noticeUrl");
		}
		// For example, user name bob and id 42 give "username:bob|userid:42".
		target = "username:" + pref.getUserName() + "|" + "userid:"
				+ pref.getUserId();
		
		gameCurrency = bundle.getParcelable("icon");
		
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);
		// Analytics calls throughout the fragment are made only when a GA id is stored.
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaScreenView(gaId, getClass().getSimpleName());
		}
	}

	@Override
	protected void initActions() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_activity_google_play, null);
		listView = (ListView) mParent.findViewById(R.id.com_ralbetec_list_gp_amount);
		textPayVia = (RalbetecTextView) mParent
				.findViewById(R.id.com_ralbetec_text_pay_via);
		textPayViaGP = (RalbetecTextView) mParent
				.findViewById(R.id.com_ralbetec_text_pay_via_gp);
		textPayVia.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_via, db));
		textPayViaGP.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_via_gp, db));
		
		// The adapter gets listGPAmount while it is still empty; the loop below fills it.
		adapter = new AmountItemAdapter(mContext, R.layout.com_ralbetec_sms_button, listGPAmount, gameCurrency, lang);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		btnBack = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// itemName is stored as the send number and price as the currency; the type is always
		// "gp".
		for (RalbetecGameSDKConfig.GPItem option : paymentList) {
			AmountItemView item = new AmountItemView();
			item.setVirtualAmount(option.gameCurrencyAmount);
			item.setSendNumber(option.itemName);
			item.setType("gp");
			item.setCurrency(option.price);
			item.setProductId(option.productId);
			listGPAmount.add(item);
		}
		adapter.notifyDataSetChanged();
		
		// With no options, the only way out is the dialog, whose button pops this fragment.
		if (listGPAmount.size() == 0) {
			AlertDialogManager.showPositiveDialog(mContext,
					Util.getTextString(mContext, lang, R.string.com_ralbetec_error, db),
					Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_not_support_country, db),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}
		
		return mParent;
	}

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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item name travels in the send number field into InAppPurchaseItem next to the
		// product id.
		AmountItemView item = (AmountItemView) parent.getItemAtPosition(position);
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "Make google payment, productId: " + item.getProductId() + ", amount: " + item.getAmount());
		}
		InAppPurchaseItem iap = new InAppPurchaseItem(item.getProductId(), item.getSendNumber());
		pay(iap);
	}

	/**
	 * Starts a purchase of one product, or first clears a stored earlier purchase of it.
	 */
	private void pay(InAppPurchaseItem item) {
		if (mService == null) {
			logger.error(TAG, "Service is not binded");
			return;
		}
		final String purchaseToken = pref.getPurchaseToken(item.getProductId());
		Log.d(TAG, item.getProductId() + ":" + purchaseToken);
		// A saved token means an earlier purchase of this product was stored by the receiver.
		// consumeItem with rebuy set consumes it and then starts the buy flow itself.
		if (!TextUtils.isEmpty(purchaseToken)) {
			Log.d(TAG, "consuming "+item.getProductId()+":"+purchaseToken);
			consumeItem(purchaseToken, true, item.getProductId());
		} else {
			try {
				Log.d(TAG, "Buy item: " + item.getProductId());
				// Billing API version 3, item type "inapp" and an empty developer payload; the
				// returned bundle holds the PendingIntent under BUY_INTENT.
				Bundle buyIntentBundle = mService.getBuyIntent(3,
						mContext.getPackageName(), item.getProductId(),
						"inapp", "");
				PendingIntent pendingIntent = buyIntentBundle
						.getParcelable("BUY_INTENT");
				if (pendingIntent != null) {
					// Request code 1001 must match the check in gpPurchaseReceiver. The three
					// zeros are the fill-in flag mask, flag values and extra flags.
					getActivity()
							.startIntentSenderForResult(
									pendingIntent.getIntentSender(), 1001, new Intent(),
									Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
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

	/**
	 * Success needs three things: status true, error_code 0, and transaction.status true. Each
	 * other case ends in a toast.
	 */
	private Response.Listener<JSONObject> confirmSuccess() {
		
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {
				
				logger.info(TAG, json.toString());
				// Dismissed before parsing, so a JSONException still leaves no spinner on screen.
				dialog.dismiss();
				
				try {
					boolean status = json.getBoolean("status");
					int error_code = json.getInt("error_code");
					
					if (status && error_code == 0) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Confirm google payment success");
						}
						JSONObject transaction = json.getJSONObject("transaction");
						boolean transStatus = transaction.getBoolean("status");
						if (transStatus) {
							final TransactionResult result = JsonUtil.parseConfirmPayment(json);
							// The parsed amount and transaction id fill the two placeholders of
							// the localized success text.
							AlertDialogManager.showPositiveDialog(mContext,
									Util.getTextString(mContext, lang, R.string.com_ralbetec_congrats, db),
									String.format(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_success, db), String.valueOf(result.amount), result.transactionId),
									new DialogInterface.OnClickListener() {
								
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											Intent data = new Intent("com.ralbetec.payment.success");
											// setPackage limits the success broadcast to receivers
											// in this app's own package.
											data.setPackage(mContext.getPackageName());
											Bundle b = new Bundle();
											b.putParcelable("com.ralbetec.gamesdk.payment.result", result);
											data.putExtras(b);
											mContext.sendBroadcast(data);
											finish();
										}
									});
						} else {
							ErrorNotifier.showToastError(mContext,
									Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));
						}
					} else {
						// The server error code is passed as is to ErrorNotifier; the server
						// message is sent only to analytics.
						ErrorNotifier.showToastError(mContext, error_code);
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Confirm google payment fail " + json.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	// Consumes the purchase; with rebuy set, a new purchase flow for productId is started afterwards.
	private void consumeItem(final String purchaseToken, final boolean rebuy, final String productId) {
		// The consume call is a remote billing call, so it runs in doInBackground rather than on
		// the main thread.
		new AsyncTask<Void, Void, Integer>() {
			private ProgressDialog loading;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loading = new ProgressDialog(mContext);
				loading.setMessage(mContext.getString(R.string.com_ralbetec_loading));
				// The spinner is shown only for the consume-then-buy path; after a finished
				// purchase the consume runs without any UI.
				if (rebuy) {
					loading.show();
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// onPostExecute does not read the consume response code; with rebuy set, it starts
				// the buy flow whatever that code was.
				if (rebuy) {
					loading.dismiss();
					
					try {
						Log.d(TAG, "re-Buy item: " + productId);
						Bundle buyIntentBundle = mService.getBuyIntent(3,
								mContext.getPackageName(), productId,
								"inapp", "");
						PendingIntent pendingIntent = buyIntentBundle
								.getParcelable("BUY_INTENT");
						if (pendingIntent != null) {
							getActivity()
									.startIntentSenderForResult(
											pendingIntent.getIntentSender(), 1001, new Intent(),
											Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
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
			protected Integer doInBackground(Void... voids) {
				// Starts at 0 and is returned unchanged if consumePurchase throws.
				int response = 0;
				try {
					response = mService
							.consumePurchase(3, mContext.getPackageName(), purchaseToken);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return response;
			}
		}.execute();
	}
	
	/**
	 * Dismisses the shared dialog and prints the stack trace; no message is shown to the user.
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
			// Releases the binding made in initVariables.
			mContext.unbindService(mServiceConn);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mContext.unregisterReceiver(gpPurchaseReceiver);
	}

	/**
	 * Codes not listed here, including 0 and 2, produce a toast with an empty message.
	 */
	private void showResponseCode(int responseCode) {
		String message = "";
		switch (responseCode) {
		case 3:
			message = "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE";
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
		case 4:
			message = "BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE";
			break;
		case 1:
			message = "BILLING_RESPONSE_RESULT_USER_CANCELED";
			break;
		}
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A missing RESPONSE_CODE counts as 0, which means OK. Integer and Long values are accepted,
	 * with a Long narrowed to int. Any other type throws a RuntimeException.
	 */
	private int getResponseCodeFromIntent(Intent i) {
		Object responseCode = i.getExtras().get("RESPONSE_CODE");
		if (responseCode == null) {
			Log.e("IAB", "Intent with no response code, assuming OK (known issue)");
			return 0;
		}
		if (responseCode instanceof Integer) {
			return ((Integer) responseCode).intValue();
		}
		if (responseCode instanceof Long) {
			return (int) ((Long) responseCode).longValue();
		}
		Log.e("IAB", "Unexpected type for intent response code.");
		Log.e("IAB", responseCode.getClass().getName());
		throw new RuntimeException("Unexpected type for intent response code: " + responseCode.getClass().getName());
	}
	
	/**
	 * Pops the back stack rather than finishing the hosting activity.
	 */
	private void finish() {
		getFragmentManager().popBackStack();
	}

	private BroadcastReceiver gpPurchaseReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent data) {
			// Only 1001, the request code used by the buy flow, is handled. Any other code is
			// logged to analytics as a failure and closes the fragment.
			int requestCode = data.getExtras().getInt("REQ_CODE");
			Log.d(TAG, "onActivityResult reqCode = " + requestCode);
			if (requestCode == 1001) {
				int responseCode = getResponseCodeFromIntent(data);
				// A response code of 0 means the purchase went through; every other code takes the
				// failure branch.
				if (responseCode == 0) {
					if (!TextUtils.isEmpty(gaId)) {
						nwHelper.sendGaEvent(gaId, "Make google payment success");
					}
					final String responseData = data.getStringExtra("INAPP_PURCHASE_DATA");
					Log.d(TAG, "responseData: " + responseData);
					String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
					
					// Must be assigned before confirmPayment, because both confirm listeners
					// dismiss this same field.
					dialog = new ProgressDialog(mContext);
					dialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_loading, db));
			        dialog.show();
					
					// The server confirmation and the consume below run at the same time; the
					// consume does not wait for the server's answer.
					nwHelper.confirmPayment("google", responseData, signature, state, target, noticeUrl,
							confirmSuccess(), confirmError());
					
					final String purchaseToken = Util.getPurchaseToken(responseData);
					String productId = Util.getProductId(responseData);
					// pay checks this saved token on the next tap of the same product and consumes
					// it before buying again.
					pref.savePurchaseToken(productId, purchaseToken);
					consumeItem(purchaseToken, false, "");
				} else {
					// Shows the response code as a toast, records the failure and pops the
					// fragment.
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
		
	};
	
}
