package com.ralbetec.gamesdk.v4.ui.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;

/**
 * The Google Play payment screen: binds Google Play's billing service and asks it to sell the
 * package's product; a purchase is confirmed at the server (payment/confirm, answered in $3 and $5)
 * and then consumed ($2), and the game is told how it ended.
 */
public class GooglePlayPaymentFragment extends BaseFragment implements ServiceConnection {
	static final int REQUEST_BUY = 1001;
	final Logger logger = new Logger();
	final String logTag = getClass().getSimpleName();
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
	private boolean bound;

	@Override
	protected void initialize() {
		Bundle args = getArguments();
		target = args.getString("target");
		productId = args.getString("productId");
		noticeUrl = args.getString("noticeUrl");
		stringResources = RalbetecGameSDK.getInstance().getStringHelper();
		apiClient = GameApiClient.getInstance().init2(activity, args.getString("com.ralbetec.gamesdk.pref.apikey"));
		trackingId = RalbetecGameSDK.getInstance().getPreferences().getGaid();
		// service intents must be explicit on newer Android versions
		bound = context.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
		if (!bound) {
			buyFailed(stringResources.getString("com_ralbetec_error_occur"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
		buy();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		billingService = null;
	}

	/** Opens Google Play's buy screen for the product; without one the payment has failed. */
	void buy() {
		try {
			PendingIntent buyIntent = billingService.getBuyIntent(3, context.getPackageName(), productId, "inapp", "")
					.getParcelable("BUY_INTENT");
			if (buyIntent != null) {
				startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_BUY, new Intent(), 0, 0, 0, null);
				return;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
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
		if (resultCode != Activity.RESULT_OK || data == null || data.getIntExtra("RESPONSE_CODE", 0) != 0) {
			buyFailed(stringResources.getString("com_ralbetec_error_occur"));
			return;
		}
		purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		loadingDialog = new LoadingDialog(SdkUtils.dpToPx(context, 10), context);
		loadingDialog.setMessage(stringResources.getString("com_ralbetec_loading"));
		loadingDialog.show();
		apiClient.confirmPayment("google", purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"), target, noticeUrl,
				new GooglePlayPaymentFragment$3(this), new GooglePlayPaymentFragment$5(this));
	}

	void buyFailed(String message) {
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
		AlertDialogManager.showPositiveDialog(context, null, Html.fromHtml(message).toString(), close);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bound) {
			context.unbindService(this);
		}
	}
}
