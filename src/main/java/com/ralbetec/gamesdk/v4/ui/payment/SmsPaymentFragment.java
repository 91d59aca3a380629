/*
 * Runs the SMS payment in three steps: initialize reads the SMS options, target, notice URL and
 * API key from the arguments and the country code from preferences; onLoad asks the server for
 * offers and fills the two column grid; onItemClick opens the SMS app for the chosen offer and
 * starts checking the transaction. smsOptions and smsItems are filled together, so one grid
 * position indexes both lists. Every failure goes through showSmsFailed, which toasts and reports
 * to the game's callback.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbetec.gamesdk.v4.adapter.BankAmountAdapter;
import com.ralbetec.gamesdk.v4.callback.PaymentCallback2;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig.PaymentOption;
import com.ralbetec.gamesdk.v4.model.PaymentItem;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.model.SMSPaymentResult;
import com.ralbetec.gamesdk.v4.model.SMSPaymentResult.SmsPaymentItem;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS payment screen: the server's SMS numbers and texts for the amounts the package offers by
 * SMS (payment/inapp_sms); tapping one hands its message to the SMS app, then the payment's status
 * is polled (payment/inapp) until it arrives, and the game is told how it ended.
 */
public class SmsPaymentFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Receives each raw offer reply through info, tagged with simpleClassName.
	 */
	final Logger paymentSession = new Logger();
	final String simpleClassName = getClass().getSimpleName();
	GameApiClient apiClient;
	ImageView loadingImage;
	List<PaymentOption> paymentOptions;
	/** The player's country, which the server's SMS options are matched against. */
	String sessionKey;
	/**
	 * Set from the offer reply and reused by every item click to check that same transaction;
	 * clicks can only happen after it is set, since the grid is empty until then.
	 */
	String transactionId;
	StringResources localizer;
	final ArrayList<PaymentItem> smsItems = new ArrayList<PaymentItem>();
	/** The server's options, in the order of smsItems. */
	final List<SmsPaymentItem> smsOptions = new ArrayList<SmsPaymentItem>();
	ArrayAdapter<PaymentItem> adapter;
	private String target, noticeUrl;

	@Override
	protected void initialize() {
		Bundle args = getArguments();
		// getArguments is dereferenced without a check, so the fragment must be created with
		// arguments whose keys match these strings.
		paymentOptions = args.getParcelableArrayList("com.ralbetec.gamesdk.payment.sms");
		target = args.getString("target");
		noticeUrl = args.getString("noticeUrl");
		localizer = RalbetecGameSDK.getInstance().getStringHelper();
		apiClient = GameApiClient.getInstance().init2(activity, args.getString("com.ralbetec.gamesdk.pref.apikey"));
		sessionKey = RalbetecGameSDK.getInstance().getPreferences().getCountryCode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		loadingImage = new ImageView(activity);
		loadingImage.setImageBitmap(SdkUtils.loadBitmap("com_ralbetec_ic_ralbetec_logo_round.png"));
		layout.addView(loadingImage);
		GridView amounts = new GridView(activity);
		amounts.setNumColumns(2);
		// The adapter is built on the same smsItems list that onLoad appends to, so later
		// additions only need notifyDataSetChanged.
		adapter = new BankAmountAdapter(activity, smsItems);
		amounts.setAdapter(adapter);
		amounts.setOnItemClickListener(this);
		// Height 0 with weight 1 lets the grid take all the space left under the logo.
		layout.addView(amounts, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return layout;
	}

	@Override
	protected void onLoad() {
		apiClient.makeSmsPayment(target, noticeUrl, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				paymentSession.info(simpleClassName, response.toString());
				// The logo acts as the loading indicator and is hidden on every reply, whether it
				// succeeds or fails.
				loadingImage.setVisibility(View.GONE);
				try {
					// A false status reports the server's message; if status or message is
					// missing, the JSONException path reports the generic error instead.
					if (!response.getBoolean("status")) {
						showSmsFailed(response.getString("message"));
						return;
					}
				} catch (JSONException e) {
					showSmsFailed(localizer.getString("com_ralbetec_error_occur"));
					return;
				}
				SMSPaymentResult result = SdkResponseParser.parseSmsPaymentResult(paymentOptions, response, sessionKey);
				// A null result, a null list and an empty list all count as no offer for this
				// player and stop here.
				if (result == null || result.getItems() == null || result.getItems().isEmpty()) {
					showSmsFailed(localizer.getString("com_ralbetec_no_package_suite"));
					return;
				}
				transactionId = result.transactionId;
				for (SmsPaymentItem item : result.getItems()) {
					smsOptions.add(item);
					// Each grid entry is built from the offer added to smsOptions just before it,
					// which keeps the two lists aligned for onItemClick.
					smsItems.add(new PaymentItem(item.getAmount().doubleValue(), item.currency, 0, item.currency, "STRING"));
				}
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingImage.setVisibility(View.GONE);
				showSmsFailed(localizer.getString("com_ralbetec_error_occur"));
			}
		});
	}

	void showSmsFailed(String message) {
		// Every failure reaches both the player, as a toast, and the game, as a payment error.
		ToastUtils.show(activity, message);
		if (RalbetecGameSDK.getInstance().sdkCallback != null) {
			RalbetecGameSDK.getInstance().sdkCallback.onPaymentError(message);
		}
	}

	/** Hands the chosen amount's message to the SMS app, then waits for the payment to arrive. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SmsPaymentItem option = smsOptions.get(position);
		// ACTION_SENDTO with an smsto URI opens a messaging app addressed to the offer's number
		// with the body filled in; the player still sends it there.
		Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + option.getSendTo()));
		sms.putExtra("sms_body", option.getSms());
		startActivity(sms);
		// The check starts as soon as the SMS app is opened, whether or not the message is sent,
		// and each click starts its own check on the shared transactionId.
		apiClient.checkTransactionStatusAsync(transactionId, 0, new PaymentCallback2() {
			@Override
			public void onSuccess(RalbetecPaymentResult result) {
				if (RalbetecGameSDK.getInstance().sdkCallback != null) {
					// Success is reported with target as the package id, where the card listener
					// uses the SDK's packageId.
					RalbetecGameSDK.getInstance().sdkCallback.onPaymentSuccess(result, target);
				}
			}

			@Override
			public void onError(String message) {
				showSmsFailed(message);
			}
		});
	}
}
