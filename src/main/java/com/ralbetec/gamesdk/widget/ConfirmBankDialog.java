/*
 * Shows the bank-payment confirmation step for a transaction whose BankPaymentResult arrives in
 * the Bundle. initVariables picks one bank URL from the result's options according to the "option"
 * value. createViews then opens that URL on this device or, when "shortUrl" is true, asks the
 * network helper to shorten it and shows it for use on another device. Pressing confirm asks the
 * server for the transaction status. On success it broadcasts the result within the app's package
 * and closes the dialog; on error a toast shows the server message.
 */
package com.ralbetec.gamesdk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.callback.ShortenUrlCallback;
import com.ralbetec.gamesdk.callback.TransactionStatusCallback;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.core.BaseDialog;
import com.ralbetec.gamesdk.model.BankPaymentResult;
import com.ralbetec.gamesdk.model.TransactionResult;

public class ConfirmBankDialog extends BaseDialog implements View.OnClickListener {
	private Context mContext;
	private RalbetecTextView textUrl, textShortUrl, textConfirm;

	private boolean isShortUrl;
	private String bankUrl, lang, apiKey, sandboxApiKey, gaId;
	/**
	 * The transaction id and bank options read from the Bundle; the confirm handler uses the id
	 * for the status check.
	 */
	private BankPaymentResult data;
	private RalbetecNetworkHelper nwHelper;
	private RalbetecPreferenceHelper pref;
	private RalbetecDatabaseHelper db;
	private Bundle bundle;

	public ConfirmBankDialog(Context context, Bundle bundle) {
		super(context);
		mContext = context;
		this.bundle = bundle;
		
		setContentView(R.layout.com_ralbetec_activity_confirm_bank);
		initVariables();
		createViews();
	}

	private void initVariables() {
		pref = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = pref.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		Util.setLanguage(mContext, lang);
		gaId = pref.getGaId();
		
		data = (BankPaymentResult) bundle.getParcelable("bankResult");
		isShortUrl = bundle.getBoolean("shortUrl");

		apiKey = bundle.getString("api_key");
		sandboxApiKey = bundle.getString("sandbox_api_key");

		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);

		// Option 1 looks for one named bank and any other value looks for another. Each branch
		// takes entry 0 when its name matches case-insensitively and otherwise entry 1, so
		// bankOptions needs two entries whenever entry 0 does not match. For example, option 2
		// with a non-matching entry 0 uses entry 1's URL.
		int opt = bundle.getInt("option");
		if (opt == 1) {
			String bank = data.bankOptions.get(0).bank;
			if (bank.equalsIgnoreCase("smartlink")) {
				bankUrl = data.bankOptions.get(0).url;
			}
			else {
				bankUrl = data.bankOptions.get(1).url;
			}
		}
		else {
			String bank = data.bankOptions.get(0).bank;
			if (bank.equalsIgnoreCase("onepay")) {
				bankUrl = data.bankOptions.get(0).url;
			}
			else {
				bankUrl = data.bankOptions.get(1).url;
			}
		}
	}

	private void createViews() {
		Button btnConfirm = (Button) findViewById(R.id.com_ralbetec_btn_confirm_bank);
		textUrl = (RalbetecTextView) findViewById(R.id.com_ralbetec_short_url);
		textShortUrl = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_short_url);
		textConfirm = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_bank_confirm);
		
		btnConfirm.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_confirm, db));
		textShortUrl.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_short_url, db));
		textConfirm.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_bank_confirm_text, db));

		btnConfirm.setOnClickListener(this);

		if (isShortUrl) {
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaScreenView(gaId, new StringBuilder().append(getClass().getSimpleName()).append(" on other device").toString());
			}
			
			textUrl.setVisibility(View.VISIBLE);
			textShortUrl.setVisibility(View.VISIBLE);
			// The shortened URL is filled in asynchronously, and on error the text view is left
			// unchanged.
			nwHelper.shortenUrl(bankUrl, new ShortenUrlCallback() {

				@Override
				public void success(String url) {
					textUrl.setText(url);
				}

				@Override
				public void error() {
				}
			});
		}
		else {
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaScreenView(gaId, new StringBuilder().append(getClass().getSimpleName()).append(" on current device").toString());
			}
			
			textUrl.setVisibility(View.GONE);
			textShortUrl.setVisibility(View.GONE);

			// On the current device the URL is opened during construction by whichever activity
			// handles ACTION_VIEW.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(bankUrl));
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.com_ralbetec_btn_confirm_bank) {
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaEvent(gaId, "Confirm bank payment");
			}

			// The status check uses the transaction id from the Bundle's result, and the dialog
			// stays open until the user acknowledges success.
			nwHelper.checkTransactionStatus(data.transactionId, new TransactionStatusCallback() {

				@Override
				public void onTransactionSuccess(final TransactionResult result) {
					if (!TextUtils.isEmpty(gaId)) {
						nwHelper.sendGaEvent(gaId, "Bank payment success");
					}

					AlertDialogManager.showPositiveDialog(
							mContext,
							Util.getTextString(mContext, lang, R.string.com_ralbetec_congrats, db),
							String.format(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_success, db),
									String.valueOf(result.amount), result.transactionId),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// This uses the same action and extra key as the card payment
									// broadcast, so one receiver in the app handles both flows.
									Intent data = new Intent("com.ralbetec.payment.success");
									data.setPackage(mContext.getPackageName());
									Bundle bundle = new Bundle();
									bundle.putParcelable("com.ralbetec.gamesdk.payment.result", result);
									data.putExtras(bundle);
									mContext.sendBroadcast(data);
									dismiss();
								}
							});
				}

				@Override
				public void onTransactionError(String message) {
					ErrorNotifier.showToastError(mContext, message);
					
					if (!TextUtils.isEmpty(gaId)) {
						nwHelper.sendGaEvent(gaId, new StringBuilder().append("Bank payment error ").append(message).toString());
					}
				}
			});
		}
	}
}
