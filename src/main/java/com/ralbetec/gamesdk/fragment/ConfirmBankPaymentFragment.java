/*
 * Shows the last step of a bank payment: it opens the chosen bank's payment page, then checks the
 * transaction status when the player presses confirm. initVariables reads the saved language and
 * analytics id and the fragment arguments, and it picks the bank URL that onCreateView later uses.
 * onCreateView either launches that URL on this device or shows a shortened link for another
 * device. A successful status check raises a dialog, broadcasts the result and pops the fragment.
 * The back key asks for confirmation before popping.
 */
package com.ralbetec.gamesdk.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.callback.ShortenUrlCallback;
import com.ralbetec.gamesdk.callback.TransactionStatusCallback;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.BankPaymentResult;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

public class ConfirmBankPaymentFragment extends BaseFragment {
	private RalbetecTextView textUrl;
	private RalbetecTextView textShortUrl;
	private RalbetecTextView textConfirm;

	/**
	 * Parcelled payment result from the "bankResult" argument; its transaction id is what the
	 * confirm button checks, and its bank options supply the URL.
	 */
	private BankPaymentResult data;
	private boolean isShortUrl;
	/**
	 * URL picked from the first or second bank option in initVariables; onCreateView either opens
	 * it or shortens it.
	 */
	private String bankUrl;

	private String lang;
	private String apiKey;
	private String sandboxApiKey;
	private String gaId;
	private RalbetecPreferenceHelper pref;
	private RalbetecDatabaseHelper db;
	private RalbetecNetworkHelper nwHelper;

	@Override
	protected void initVariables() {
		// The language from preferences drives both the database helper used for string lookups
		// and the locale set on the context, so it is read first.
		pref = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = pref.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		Util.setLanguage(mContext, lang);
		gaId = pref.getGaId();

		Bundle bundle = getArguments();
		data = (BankPaymentResult) bundle.getParcelable("bankResult");
		isShortUrl = bundle.getBoolean("shortUrl");
		apiKey = bundle.getString("api_key");
		sandboxApiKey = bundle.getString("sandbox_api_key");
		// The network helper is initialised with both API keys from the arguments before any
		// analytics or status call is made through it.
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);
		// A missing "option" key reads as 0, so any value other than 1 takes the onepay branch.
		int opt = bundle.getInt("option");
		// Only the first two bank options are examined. For example, if the options are [onepay,
		// smartlink] and option 1 is passed, entry 0 is not smartlink, so entry 1's URL is used.
		// With any other option, entry 0's own URL is used.
		if (opt == 1) {
			String bank = data.bankOptions.get(0).bank;
			if (bank.equalsIgnoreCase("smartlink")) {
				bankUrl = data.bankOptions.get(0).url;
			} else {
				bankUrl = data.bankOptions.get(1).url;
			}
		} else {
			String bank = data.bankOptions.get(0).bank;
			if (bank.equalsIgnoreCase("onepay")) {
				bankUrl = data.bankOptions.get(0).url;
			} else {
				bankUrl = data.bankOptions.get(1).url;
			}
		}
	}

	@Override
	protected void initActions() {
		// do nothing
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Relies on lang, db, bankUrl and data already being set by initVariables.
		mParent = inflater.inflate(R.layout.com_ralbetec_activity_confirm_bank, null);
		Button btnConfirm = (Button) mParent.findViewById(R.id.com_ralbetec_btn_confirm_bank);
		textUrl = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_short_url);
		textShortUrl = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_short_url);
		textConfirm = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_bank_confirm);
		btnConfirm.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_confirm, db));
		textShortUrl.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_short_url, db));
		textConfirm.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_bank_confirm_text, db));
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Analytics events are sent only when an analytics id was stored. The same guard
				// appears before each event below.
				if (!TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "Confirm bank payment");
				}
				// The status is queried only on demand. If the result is not a success, the
				// fragment stays open and the player can press confirm again.
				nwHelper.checkTransactionStatus(data.transactionId, new TransactionStatusCallback() {
					@Override
					public void onTransactionSuccess(final TransactionResult result) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Bank payment success");
						}
						// The success text is formatted with the amount first and the transaction
						// id second, so the localized string must take its arguments in that
						// order.
						AlertDialogManager.showPositiveDialog(
								mContext,
								Util.getTextString(mContext, lang, R.string.com_ralbetec_congrats, db),
								String.format(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_success, db),
										String.valueOf(result.amount), result.transactionId),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog, final int which) {
										// The success broadcast goes out only after the player
										// dismisses the dialog. The result is attached under
										// "com.ralbetec.payment.success" so listeners can read the
										// amount and transaction id.
										dialog.dismiss();
										final Intent intent = new Intent("com.ralbetec.payment.success");
										final Bundle extras = new Bundle();
										extras.putParcelable("com.ralbetec.gamesdk.payment.result", result);
										intent.putExtras(extras);
										// Setting the package limits delivery of the broadcast to
										// receivers in this app.
										intent.setPackage(mContext.getPackageName());
										mContext.sendBroadcast(intent);
										finish();
									}
								});
					}
					@Override
					public void onTransactionError(String message) {
						// The server's message is shown as a toast and also appended to the
						// analytics event name.
						ErrorNotifier.showToastError(mContext, message);
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Bank payment error " + message);
						}
					}
				});
			}
		});

		// In short-URL mode the link is shown as text for a second device. If shortening fails,
		// the full link is shown instead.
		if (isShortUrl) {
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaScreenView(gaId, this.getClass().getSimpleName() + " on other device");
			}
			textUrl.setVisibility(View.VISIBLE);
			textShortUrl.setVisibility(View.VISIBLE);
			// The link text is set only when the shortening callback returns, either with the
			// short link or with the full URL.
			nwHelper.shortenUrl(bankUrl, new ShortenUrlCallback() {
				@Override
				public void success(String shortUrl) {
					textUrl.setText(shortUrl);
				}
				@Override
				public void error() {
					textUrl.setText(bankUrl);
				}
			});
		} else {
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaScreenView(gaId, this.getClass().getSimpleName() + " on current device");
			}
			textUrl.setVisibility(View.GONE);
			textShortUrl.setVisibility(View.GONE);
			// In current-device mode, the bank page opens in whatever app handles the URL.
			// Confirmation happens after the player comes back to this fragment.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(bankUrl));
			startActivity(intent);
		}

		return mParent;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The back key asks for confirmation before leaving, so the payment check is not abandoned
		// by accident. Returning true consumes both key-down and key-up, and the dialog is raised
		// only on key-up.
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
					return true;
				}
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					AlertDialogManager.showButtonsDialog(
							mContext,
							Util.getTextString(mContext, lang,
									R.string.com_ralbetec_confirm_back, db),
							new DialogInterface.OnClickListener() {
					            @Override
					            public void onClick(DialogInterface dialogInterface, int which) {
					                // The positive button leaves the fragment and the negative one
					                // only closes the dialog. Any other button does nothing.
					                switch (which){
					                case DialogInterface.BUTTON_POSITIVE:
					                	finish();
					                    break;

					                case DialogInterface.BUTTON_NEGATIVE:
					                	dialogInterface.dismiss();
					                    break;
					                }
					            }
					        });
					return true;
				}
				// Keys other than back are not consumed, so normal handling still applies to them.
				return false;
			}
		});
	}

	/**
	 * Pops the top back stack entry rather than closing the activity. Both the success dialog and
	 * the back confirmation leave through here.
	 */
	private void finish() {
		getFragmentManager().popBackStack();
	}
}
