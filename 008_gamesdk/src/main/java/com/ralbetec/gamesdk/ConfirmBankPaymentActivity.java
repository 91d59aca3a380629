/*
 * Shows a bank payment confirmation window that sizes itself by device type and orientation, and
 * picks a bank URL from the payment result passed in the launching intent. It either opens that
 * URL in a viewer on this device or shows a shortened link for use on another device. Pressing
 * confirm asks the network helper for the transaction status. On success it shows a dialog;
 * dismissing it sends a broadcast, limited to the app's own package, that carries the result, and
 * then finishes the activity. Analytics calls are made only when the stored GA id is non-empty.
 */
package com.ralbetec.gamesdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.ralbetec.gamesdk.callback.ShortenUrlCallback;
import com.ralbetec.gamesdk.callback.TransactionStatusCallback;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.BankPaymentResult;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.AlertDialogManager;

public class ConfirmBankPaymentActivity extends Activity {
	private TextView textUrl, dummy;
	private BankPaymentResult data;
	private String bankUrl;
	private Context context;
	private ProgressDialog pDialog;
	private boolean isShortUrl;
	private String apiKey, sandboxApiKey, deviceType, gaId, lang;
	private RalbetecNetworkHelper nwHelper;
	private int screenWidth, screenHeight;
	private RalbetecPreferenceHelper pref;
	/**
	 * Only onConfigurationChanged uses this field; onCreate declares a local variable of the same
	 * name.
	 */
	private DisplayMetrics displaymetrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* set activity width and height */
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		deviceType = Util.detectDeviceType(this);
		pref = new RalbetecPreferenceHelper(this);
		lang = pref.getLang();
		Util.setLanguage(this, lang);
		gaId = pref.getGaId();
		setContentView(R.layout.com_ralbetec_activity_confirm_bank);
		// The window size depends on orientation and device type. For example, a phone in portrait
		// at 1080x1920 gets full width and a height of 960, and a "tablet10" in landscape at
		// 1920x1200 gets 640x600. Any other device type gets a fractional width and wraps its
		// height.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout(LayoutParams.MATCH_PARENT, screenHeight / 2);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 2, screenHeight / 3);
			} else {
				getWindow().setLayout(screenWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
			}
		} else {
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout(screenWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 3, screenHeight / 2);
			} else {
				getWindow().setLayout(screenWidth / 2, LayoutParams.WRAP_CONTENT);
			}
		}
		context = this;
		textUrl = (TextView) findViewById(R.id.com_ralbetec_short_url);
		dummy = (TextView) findViewById(R.id.com_ralbetec_dummy);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.com_ralbetec_wait_payment));
		Bundle bundle = getIntent().getExtras();
		// The extras must exist and carry "bankResult", "shortUrl", "api_key", "sandbox_api_key"
		// and "option", because getExtras() is dereferenced without a check.
		data = (BankPaymentResult) bundle.getSerializable("bankResult");
		isShortUrl = bundle.getBoolean("shortUrl");
		apiKey = bundle.getString("api_key");
		sandboxApiKey = bundle.getString("sandbox_api_key");
		nwHelper = RalbetecNetworkHelper.getInstance().init(context, apiKey, sandboxApiKey);
		// Option 1 looks for "smartlink" and any other value looks for "onepay". Only the first
		// entry's bank name is tested; if it does not match, the second entry's URL is used
		// without checking its name. For example, with option 2 and options [smartlink, onepay],
		// the URL comes from index 1. The list therefore needs at least two entries whenever the
		// first one does not match.
		int opt = bundle.getInt("option");
		if (opt == 1) {
			String bank = data.getBankOptions().get(0).getBank();
			if (bank.equalsIgnoreCase("smartlink")) {
				bankUrl = data.getBankOptions().get(0).getUrl();
			} else {
				bankUrl = data.getBankOptions().get(1).getUrl();
			}
		} else {
			String bank = data.getBankOptions().get(0).getBank();
			if (bank.equalsIgnoreCase("onepay")) {
				bankUrl = data.getBankOptions().get(0).getUrl();
			} else {
				bankUrl = data.getBankOptions().get(1).getUrl();
			}
		}
		if (isShortUrl) {
			// short url
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaScreenView(gaId, this.getClass().getSimpleName() + " on other device");
			}
			textUrl.setVisibility(View.VISIBLE);
			dummy.setVisibility(View.VISIBLE);
			// The shortened link replaces the URL text only on success; the error callback leaves
			// the view as it was.
			nwHelper.shortenUrl(bankUrl, new ShortenUrlCallback() {

				@Override
				public void success(String shortUrl) {
					textUrl.setText(shortUrl);
				}

				@Override
				public void error() {

				}
			});

		} else {
			// current device
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaScreenView(gaId, this.getClass().getSimpleName() + " on current device");
			}
			textUrl.setVisibility(View.GONE);
			dummy.setVisibility(View.GONE);
			// The bank page opens in an external viewer while this activity stays behind it, so
			// the user can return and press confirm.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(bankUrl));
			startActivity(intent);
		}
		Button btnConfirm = (Button) findViewById(R.id.com_ralbetec_btn_confirm_bank);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "Confirm bank payment");
				}
				// Each press starts a new status query for the transaction id taken from the
				// passed result.
				nwHelper.checkTransactionStatus(data.getTransactionId(), new TransactionStatusCallback() {

					@Override
					public void onTransactionSuccess(final TransactionResult result) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Bank payment success");
						}
						AlertDialogManager.showPositiveDialog(context, getString(R.string.com_ralbetec_congrats), 
								String.format(context.getResources().getString(R.string.com_ralbetec_pay_success), 
										String.valueOf(result.getAmount()), result.getTransactionId()), 
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// This local intent shadows the data field inside the
										// listener. setPackage keeps the broadcast within this
										// app, and receivers read the result under the key set
										// below.
										final Intent data = new Intent("com.ralbetec.payment.success");
										data.setPackage(getPackageName());
										final Bundle b = new Bundle();
										b.putSerializable("com.ralbetec.gamesdk.payment.result", result);
										data.putExtras(b);
										sendBroadcast(data);
										// The activity finishes only after the broadcast is sent,
										// so the result goes out before the window closes.
										finish();
									}
								});
					}

					@Override
					public void onTransactionError(String message) {
						// On error the activity stays open, so the user can press confirm again.
						ErrorNotifier.showToastError(context, message);
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Bank payment error " + message);
						}
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.activeFacebookAds(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android calls this only for changes the activity declares it handles; it then reapplies
		// the onCreate sizing rules with the display's new dimensions.
		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout(LayoutParams.MATCH_PARENT, screenHeight / 2);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 2, screenHeight / 3);
			} else {
				getWindow().setLayout(screenWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
			}
		} else {
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout(screenWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 3, screenHeight / 2);
			} else {
				getWindow().setLayout(screenWidth / 2, LayoutParams.WRAP_CONTENT);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The positive button runs the default back behaviour, which leaves the activity, and the
		// negative button only closes the dialog.
		AlertDialogManager.showButtonsDialog(context, R.string.com_ralbetec_confirm_back, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				switch (i) {
				case DialogInterface.BUTTON_POSITIVE:
					ConfirmBankPaymentActivity.super.onBackPressed();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialogInterface.dismiss();
					break;
				default:
					break;
				}
			}
		});
	}
}
