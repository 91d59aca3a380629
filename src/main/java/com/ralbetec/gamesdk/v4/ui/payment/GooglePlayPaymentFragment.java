/*
 * The steps run in a fixed order: initialize binds the billing service, onServiceConnected calls
 * buy, Google Play's answer comes back in onActivityResult, and the server's answer reaches the
 * nested listeners. Those listeners read and write the fragment's package-private fields (logger,
 * dialogs, tracking id, target, purchase data) directly, so these fields must be set before the
 * confirmation is sent. Most failure paths also tell the SDK callback, but a network error or an
 * unreadable answer only shows the dialog. The service is unbound on destroy only when binding
 * succeeded.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.Messages;
import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google Play payment screen: binds Google Play's billing service and asks it to sell the
 * package's product; a purchase is confirmed at the server (payment/confirm, answered in
 * ConfirmPaymentResponseListener and ConfirmPaymentErrorListener) and then consumed
 * (PurchaseConsumeTask), and the game is told how it ended.
 */
public class GooglePlayPaymentFragment extends BaseFragment implements ServiceConnection {
	/**
	 * Tags the buy screen's result so onActivityResult can tell it from other requests.
	 */
	static final int REQUEST_BUY = 1001;
	final Logger logger = new Logger();
	final String logTag = getClass().getSimpleName();
	/**
	 * Set only while the service is connected; buy and the consume task both call it.
	 */
	IInAppBillingService billingService;
	GameApiClient apiClient;
	StringResources stringResources;
	LoadingDialog loadingDialog;
	String trackingId;
	/** The package bought. */
	String target;
	/** Google Play's data of the purchase, consumed once the server has confirmed it. */
	String purchaseData;
	private String productId, noticeUrl;
	/**
	 * Records whether bindService succeeded, so onDestroy unbinds only a service that was bound.
	 */
	private boolean bound;

	@Override
	protected void initialize() {
		Bundle args = getArguments();
		// The arguments must be set, because getArguments() is read without a null check; target,
		// productId and noticeUrl all come from them.
		target = args.getString("target");
		productId = args.getString("productId");
		noticeUrl = args.getString("noticeUrl");
		stringResources = RalbetecGameSDK.getInstance().getStringHelper();
		// The API key comes from the arguments, not from the SDK's preferences.
		apiClient = GameApiClient.getInstance().init2(activity, args.getString("com.ralbetec.gamesdk.pref.apikey"));
		trackingId = RalbetecGameSDK.getInstance().getPreferences().getGaid();
		// service intents must be explicit on newer Android versions
		bound = context.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
		// If binding fails, onServiceConnected never runs, so the failure is reported here and buy
		// is never tried.
		if (!bound) {
			buyFailed(stringResources.getString("com_ralbetec_error_occur"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is only a title; the purchase itself happens on Google Play's screen and in
		// dialogs.
		TextView title = new TextView(activity);
		title.setText(stringResources.getString("com_ralbetec_pay_via_gp"));
		return title;
	}

	@Override
	protected void onLoad() {
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		billingService = IInAppBillingService.Stub.asInterface(service);
		// The buy screen opens as soon as the service is connected, with no user step in between.
		buy();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		billingService = null;
	}

	/** Opens Google Play's buy screen for the product; without one the payment has failed. */
	void buy() {
		try {
			// Asks billing API version 3 for a buy intent for an "inapp" product; the
			// PendingIntent is read from the returned bundle under "BUY_INTENT".
			PendingIntent buyIntent = billingService.getBuyIntent(3, context.getPackageName(), productId, "inapp", "")
					.getParcelable("BUY_INTENT");
			if (buyIntent != null) {
				startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_BUY, new Intent(), 0, 0, 0, null);
				// Returning here skips the failure report below; the outcome arrives later in
				// onActivityResult.
				return;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
		// Reached when no intent came back, or when a remote or intent-sending error was caught.
		logger.error(logTag, "no buy intent for " + productId);
		buyFailed(stringResources.getString("com_ralbetec_error_occur"));
	}

	/** A purchase is confirmed at the server, then consumed so it can be bought again. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_BUY) {
			return;
		}
		// A cancel, missing data or a non-zero RESPONSE_CODE all fail; an absent RESPONSE_CODE
		// reads as 0 and passes.
		if (resultCode != Activity.RESULT_OK || data == null || data.getIntExtra("RESPONSE_CODE", 0) != 0) {
			buyFailed(stringResources.getString("com_ralbetec_error_occur"));
			return;
		}
		// Kept on the fragment because the consume step runs only after the server answers.
		purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		// Shown until one of the two confirmation listeners dismisses it.
		loadingDialog = new LoadingDialog(SdkUtils.dpToPx(context, 10), context);
		loadingDialog.setMessage(stringResources.getString("com_ralbetec_loading"));
		loadingDialog.show();
		// The server receives the store name, Google's purchase data and signature, and the target
		// and noticeUrl from the arguments.
		apiClient.confirmPayment("google", purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"), target, noticeUrl,
				new ConfirmPaymentResponseListener(this), new ConfirmPaymentErrorListener(this));
	}

	void buyFailed(String message) {
		// With success false, no close action is passed, so this dialog does not finish the
		// activity.
		showErrorDialog(message, false);
		if (RalbetecGameSDK.getInstance().sdkCallback != null) {
			RalbetecGameSDK.getInstance().sdkCallback.onPaymentError(message);
		}
	}

	/** Shows how the payment ended; after a success its OK closes the payment screens. */
	void showErrorDialog(String message, boolean success) {
		DialogInterface.OnClickListener close = null;
		if (success) {
			close = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			};
		}
		// Html.fromHtml turns markup, such as the success path's <br>, into plain text with a line
		// break before it is shown.
		AlertDialogManager.showPositiveDialog(context, null, Html.fromHtml(message).toString(), close);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bound) {
			context.unbindService(this);
		}
	}

	/**
	 * Background task that consumes one purchase by its stored token; the Integer result is the
	 * billing service's response code.
	 */
	static final class PurchaseConsumeTask extends AsyncTask<Void, Void, Integer> {
		private final String purchaseToken;
		/**
		 * The fragment whose billing service and context the consume call uses.
		 */
		final GooglePlayPaymentFragment this$0;

		PurchaseConsumeTask(GooglePlayPaymentFragment fragment, String purchaseToken)
		{
			super();
			this.this$0 = fragment;
			this.purchaseToken = purchaseToken;
		}

		private Integer consumePurchase()
		{
			int i;
			try
			{
				// 3 is the in-app billing API version
				i = this.this$0.billingService.consumePurchase(3, this.this$0.context.getPackageName(), Util.getPurchaseToken(purchaseToken));
				return i;
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
			return 0;
		}

		private void onPostResult(Integer result)
		{
			super.onPostExecute(result);
		}

		protected final void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * Runs the remote consume call off the main thread.
		 */
		protected final Integer doInBackground(Void[] voids)
		{
			return consumePurchase();
		}
	}

	static final class ConfirmPaymentResponseListener implements Response.Listener<JSONObject> {
		final GooglePlayPaymentFragment fragment;

		ConfirmPaymentResponseListener(GooglePlayPaymentFragment fragment)
		{
			this.fragment = fragment;
		}

		private void handleResponse(JSONObject response)
		{
			fragment.logger.debug(fragment.logTag, response.toString());
			// The loading dialog closes before parsing, so it also closes when parsing fails.
			if ((fragment.loadingDialog != null) && (fragment.loadingDialog.isShowing())){
				fragment.loadingDialog.dismiss();
			}
			try
			{
				boolean status = response.getBoolean("status");
				// A missing "error_code" throws here and ends in the generic error dialog, even
				// with a true status.
				int errorCode = response.getInt("error_code");
				String message = fragment.stringResources.getString("com_ralbetec_error_occur");
				if (response.has("message"))
					message = response.getString("message");
				// A present but empty "message" falls back to a fixed English text, not the resource
				// string.
				if (TextUtils.isEmpty(message))
					message = "An unexpected error occurs, please try again.";

				// Success needs both a true "status" and an "error_code" of 0; anything else goes to
				// the failure branch.
				if ((status) && (errorCode == 0))
				{
					if (!TextUtils.isEmpty(fragment.trackingId))
						fragment.apiClient.sendAnalyticsEvent(fragment.trackingId, "Confirm google payment success");

					// A confirmed request can still carry a failed transaction, checked separately
					// under "transaction".
					if (response.getJSONObject("transaction").getBoolean("status"))
					{
						// confirmed: the purchase is consumed, so it can be bought again
						new PurchaseConsumeTask(fragment, fragment.purchaseData).execute();
						// The result is parsed while consumption runs in the background; a failed
						// consume does not change what the game is told.
						RalbetecPaymentResult paymentResult = SdkResponseParser.parsePaymentResult(response);

						if (RalbetecGameSDK.getInstance().sdkCallback != null)
						{
							RalbetecGameSDK.getInstance().sdkCallback.onPaymentSuccess(paymentResult, fragment.target);
							// Messages.pid is cleared only when a success callback exists to receive
							// the result.
							Messages.pid = "";
						}
						// The format string takes the amount and the transaction id, in that order.
						String paymentMessage = String.format(fragment.stringResources.getString("com_ralbetec_pay_success"), new Object[] { String.valueOf(paymentResult.amount), paymentResult.transactionId });

						// Shown with success true, so its OK finishes the activity.
						fragment.showErrorDialog(new StringBuilder(String.valueOf(fragment.stringResources.getString("com_ralbetec_congrats"))).append("<br>").append(paymentMessage).toString(), true);
					}
					else
					{
						// Shows the server's message, but the game gets a fixed error text instead
						// of it.
						fragment.showErrorDialog(message, false);
						if (RalbetecGameSDK.getInstance().sdkCallback != null)
						{
							RalbetecGameSDK.getInstance().sdkCallback.onPaymentError("Payment Error.Transaction status : false");
						}
					}
				}
				else
				{
					// Status false or a non-zero error_code: the message chosen above is shown
					// and, when there is a tracking id, also sent as an analytics event.
					fragment.showErrorDialog(message, false);
					if (!TextUtils.isEmpty(fragment.trackingId))
					{
						fragment.apiClient.sendAnalyticsEvent(fragment.trackingId, new StringBuilder("Confirm google payment fail ").append(message).toString());
					}

					// Without a registered callback the error is only shown and logged, not reported.
					if (RalbetecGameSDK.getInstance().sdkCallback == null)
						return;

					RalbetecGameSDK.getInstance().sdkCallback.onPaymentError(message);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// Also catches a successful answer that lacks the "transaction" object; the game
				// is not told of this failure.
				fragment.showErrorDialog(fragment.stringResources.getString("com_ralbetec_error_occur"), false);
			}
		}

		public void onResponse(JSONObject response)
		{
			handleResponse(response);
		}
	}

	/**
	 * This is the error listener that onActivityResult passes with the confirmation request.
	 */
	static final class ConfirmPaymentErrorListener implements Response.ErrorListener
	{
		final GooglePlayPaymentFragment fragment;

		ConfirmPaymentErrorListener(GooglePlayPaymentFragment fragment)
		{
			this.fragment =fragment;
		}

		/**
		 * Network failures show only the generic error; the payment callback is not notified here,
		 * unlike the JSON error paths.
		 */
		public void onErrorResponse(VolleyError error)
		{
			if ((fragment.loadingDialog != null) && (fragment.loadingDialog.isShowing()))
			{
				// Closing the loading dialog first keeps it from staying over the error dialog.
				fragment.loadingDialog.dismiss();
			}
			fragment.showErrorDialog(fragment.stringResources.getString("com_ralbetec_error_occur"), false);
			error.printStackTrace();
		}
	}

	/**
	 * Network or HTTP failure of the confirmation request; unlike the response listener, it shows the
	 * generic error but never notifies the payment callback.
	 */
	static final class ConfirmRequestErrorListener implements com.android.volley.Response.ErrorListener {
		final GooglePlayPaymentFragment fragment;

		ConfirmRequestErrorListener(GooglePlayPaymentFragment fragment) {
			this.fragment = fragment;
		}
		@Override
		public final void onErrorResponse(VolleyError error) {
			if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
			}
			fragment.showErrorDialog(fragment.stringResources.getString("com_ralbetec_error_occur"), false);
			error.printStackTrace();
		}
	}
}
