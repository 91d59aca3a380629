/*
 * Shows a partial-screen window that confirms a bank payment. It takes the payment result passed
 * in the launching intent and picks one of its bank option URLs. It then either shows a shortened
 * form of that URL or opens the URL directly. When the confirm button is pressed it asks the
 * network helper for the transaction's status; on success it shows a dialog, broadcasts the result
 * to the host app's own package and closes. Leaving with Back needs a confirmation in a dialog.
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.gamesdk.callback.ShortenUrlCallback;
import com.ralbetec.gamesdk.callback.TransactionStatusCallback;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.BankPaymentResult;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.AlertDialogManager;

public class ConfirmBankPaymentActivity extends Activity {
	private ProgressDialog pDialog;
	private int screenWidth, screenHeight;
	private String lang;
	private RalbetecPreferenceHelper pref;
	/**
	 * Payment result from the intent: its bankOptions supply the URL and its transactionId is what
	 * the confirm button checks.
	 */
	private BankPaymentResult data;
	private boolean isShortUrl;
	private TextView textUrl;
	private TextView dummy;
	private Context context;
	private RalbetecNetworkHelper nwHelper;
	/**
	 * URL chosen in onCreate from bankOptions; it is either shortened for display or opened
	 * directly.
	 */
	private String bankUrl;
	private String apiKey, sandboxApiKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set layout size
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Screen size is read before the layout is set so the window can be sized as a panel
		// instead of full screen.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		pref = new RalbetecPreferenceHelper(this);

		setContentView(R.layout.com_ralbetec_activity_confirm_bank);
		// Portrait gives full width and half the screen height; landscape gives two thirds of the
		// width and full height. Example: a 1080x1920 portrait screen gets a 1080x960 window.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					screenHeight / 2);
		} else {
			getWindow().setLayout((screenWidth * 2) / 3,
					WindowManager.LayoutParams.MATCH_PARENT);
		}

		context = this;
		textUrl = (TextView) findViewById(R.id.com_ralbetec_short_url);
		dummy = (TextView) findViewById(R.id.com_ralbetec_dummy);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.com_ralbetec_wait_payment));

		// The intent must carry extras, since the bundle and the result read from it are used
		// without a null check.
		Bundle bundle = getIntent().getExtras();
		data = (BankPaymentResult) bundle.getSerializable("bankResult");
		isShortUrl = bundle.getBoolean("shortUrl");
		apiKey = bundle.getString("api_key");
		sandboxApiKey = bundle.getString("sandbox_api_key");

		nwHelper = RalbetecNetworkHelper.getInstance().init(context, apiKey,
				sandboxApiKey);

		// The option picks which bank name to look for, compared ignoring case. If entry 0 has
		// that name its URL is used; otherwise entry 1's URL is taken without checking it, so
		// bankOptions needs at least two entries whenever entry 0 does not match. Example: option
		// 1 with entry 0 naming the other bank uses entry 1's URL.
		int opt = bundle.getInt("option");
		if (opt == 1) {
			String bank = data.bankOptions.get(0).bank;
			if (bank.equalsIgnoreCase("smartlink"))
				bankUrl = data.bankOptions.get(0).url;
			else
				bankUrl = data.bankOptions.get(1).url;

		} else {
			String bank = data.bankOptions.get(0).bank;
			if (bank.equalsIgnoreCase("onepay"))
				bankUrl = data.bankOptions.get(0).url;
			else
				bankUrl = data.bankOptions.get(1).url;
		}
		// In short-URL mode the window stays in front and shows the link for the user to open. The
		// text is filled in asynchronously; the error callback does nothing, so the view keeps
		// whatever the layout gave it.
		if (isShortUrl) {
			textUrl.setVisibility(View.VISIBLE);
			dummy.setVisibility(View.VISIBLE);

			nwHelper.shortenUrl(bankUrl, new ShortenUrlCallback() {

				@Override
				public void success(String response) {
					textUrl.setText(response);
				}

				@Override
				public void error() {

				}
			});
		} else {
			// Otherwise the labels are hidden and the URL goes to whichever app handles
			// ACTION_VIEW, normally a browser. This activity stays underneath, so the user can
			// come back and press confirm.
			textUrl.setVisibility(View.GONE);
			dummy.setVisibility(View.GONE);

			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(bankUrl));
			startActivity(browserIntent);
		}

		Button btnConfirm = (Button) findViewById(R.id.com_ralbetec_btn_confirm_bank);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press starts a new status check for the same transaction id. A failure only
				// shows the message in a toast, so the user can press again.
				nwHelper.checkTransactionStatus(data.transactionId,
						new TransactionStatusCallback() {
							@Override
							public void onTransactionSuccess(
									TransactionResult result) {
								AlertDialogManager.showPositiveDialog(context,
										getString(R.string.com_ralbetec_congrats),
										String.format(
												getResources().getString(
														R.string.com_ralbetec_pay_success),
												String.valueOf(result
														.amount), result
														.transactionId),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// The broadcast is limited to this app's package and
												// carries the TransactionResult under the result
												// key. finish() runs only after the user dismisses
												// the dialog.
												Intent intent = new Intent("com.ralbetec.payment.success");
												intent.setPackage(getPackageName());
												Bundle b = new Bundle();
												b.putSerializable("com.ralbetec.gamesdk.payment.result", result);
												intent.putExtras(b);
												sendBroadcast(intent);
												finish();
											}
										});
							}

							@Override
							public void onTransactionError(String message) {
								Toast.makeText(ConfirmBankPaymentActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputes the window size after a rotation. Unlike onCreate, portrait here uses
		// WRAP_CONTENT height rather than half the screen.
		super.onConfigurationChanged(newConfig);

		// Set layout size
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		// Get current screen orientation
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout((screenWidth * 2) / 3,
					WindowManager.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void onBackPressed() {
		// Only the positive button performs the normal back action, which finishes this activity.
		// The negative button just closes the dialog, and any other button value falls through the
		// switch with no effect.
		AlertDialogManager.showButtonsDialog(context,
				getString(R.string.com_ralbetec_confirm_back),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						switch (i) {
						case DialogInterface.BUTTON_POSITIVE:
							// Yes button clicked
							ConfirmBankPaymentActivity.super.onBackPressed();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							dialogInterface.dismiss();
							break;
						}
					}
				});
	}

}
