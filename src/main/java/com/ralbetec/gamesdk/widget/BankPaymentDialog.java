/*
 * Shows the bank top-up amounts offered for the player's country, makes the player pick a bank
 * from a spinner, then asks whether to pay on this device or another one and sends the bank
 * payment request. The constructor fixes the order: the layout is set, initVariables reads
 * preferences and the extras Bundle, then createViews builds the widgets and fills the amount
 * list. A tap on an amount goes through onItemClick to makeBankPayment with listeners from
 * bankSuccess and bankError. Those listeners share the progress dialog and the last selected item
 * with onItemClick, and a successful response opens a ConfirmBankDialog.
 */
package com.ralbetec.gamesdk.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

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
import com.ralbetec.gamesdk.core.BaseDialog;
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.model.BankPaymentResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankPaymentDialog extends BaseDialog implements
		View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Context mContext;
	private RalbetecTextView textPayVia;
	private RalbetecTextView textPayViaBank;
	private ImageButton btnBack;
	private Spinner spnBank;
	private ListView listBank;
	private AmountItemAdapter adapter;
	/**
	 * Backs the adapter, which holds this same list, so it is filled in place and then the adapter
	 * is notified.
	 */
	private List<AmountItemView> listBankAmount = new ArrayList<AmountItemView>();
	private RalbetecLogger logger;
	private Bundle extras;
	private String apiKey;
	private String sandboxApiKey;
	private String state;
	private String target;
	private String noticeUrl;
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;
	/**
	 * Created anew on each amount tap and dismissed by both network callbacks, so it must exist
	 * before a request is sent.
	 */
	private ProgressDialog dialog;
	/**
	 * Keeps the tapped row so the payment-method callback, which runs later, can read its amount.
	 */
	private AmountItemView item;
	private String countryCode;
	private List<RalbetecGameSDKConfig.PaymentOption> paymentList;
	private String gaId;
	private final String TAG = this.getClass().getSimpleName();

	private RalbetecNetworkHelper nwHelper;
	private RalbetecPreferenceHelper pref;
	private RalbetecDatabaseHelper db;
	private String lang;

	/**
	 * initVariables must run before createViews, since createViews uses lang, db, paymentList and
	 * gameCurrency, and setContentView must come first so findViewById can find the widgets.
	 */
	public BankPaymentDialog(Context context, Bundle extras) {
		super(context);
		mContext = context;
		this.extras = extras;
		setContentView(R.layout.com_ralbetec_activity_bank);
		initVariables();
		createViews();
	}

	private void initVariables() {
		logger = new RalbetecLogger(mContext);
		pref = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = pref.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		countryCode = pref.getCountryCode();
		Util.setLanguage(mContext, lang);
		gaId = pref.getGaId();
		paymentList = extras
				.getParcelableArrayList("com.ralbetec.gamesdk.payment.bank");
		apiKey = extras.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = extras.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		state = extras.getString("state");
		noticeUrl = pref.getNoticeUrl();
		// The notice URL stored in preferences wins, and the one from extras is used only when the
		// stored value is null or empty.
		if (TextUtils.isEmpty(noticeUrl)) {
			noticeUrl = extras.getString("noticeUrl");
		}
		// For user name "player1" and id "42" this builds "username:player1|userid:42".
		target = "username" + ":" + pref.getUserName() + "|"
				+ "userid" + ":" + pref.getUserId();
		gameCurrency = (RalbetecGameSDKConfig.GameCurrency) extras.getParcelable("icon");
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey,
				sandboxApiKey);
		// The analytics screen view is sent only when an analytics id is stored.
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaScreenView(gaId, this.getClass().getSimpleName());
		}
	}

	private void createViews() {
		textPayVia = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_pay_via);
		textPayViaBank = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_pay_via_bank);
		textPayVia.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_pay_via, db));
		textPayViaBank.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_pay_via_bank, db));
		btnBack = (ImageButton) findViewById(R.id.com_ralbetec_btn_back);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The spinner lives in this header row rather than in the dialog layout, so it scrolls
		// with the list.
		View headerView = inflater.inflate(
				R.layout.com_ralbetec_layout_spn_bank, null);
		spnBank = (Spinner) headerView.findViewById(R.id.com_ralbetec_spn_bank);

		ArrayAdapter<String> cardArrayAdapter = new ArrayAdapter<String>(
				mContext, R.layout.com_ralbetec_simple_spinner_item,
				mContext.getResources().getStringArray(R.array.com_ralbetec_banks));
		cardArrayAdapter
				.setDropDownViewResource(R.layout.com_ralbetec_simple_spinner_dropdown_item);
		spnBank.setAdapter(cardArrayAdapter);

		listBank = (ListView) findViewById(R.id.com_ralbetec_list_bank_amount);
		adapter = new AmountItemAdapter(mContext,
				R.layout.com_ralbetec_sms_button, listBankAmount, gameCurrency, lang);
		// Added with no data object, so the header sits at list position 0 and getItemAtPosition
		// returns null for it.
		listBank.addHeaderView(headerView);
		listBank.setAdapter(adapter);
		listBank.setOnItemClickListener(this);

		btnBack.setOnClickListener(this);

		// The country check sits inside the inner loop, so every amount of each option whose
		// country matches is added. TextUtils.equals also counts two null values as equal.
		for (RalbetecGameSDKConfig.PaymentOption po : paymentList) {
			for (RalbetecGameSDKConfig.PaymentAmount pa : po.amounts) {
				if (TextUtils.equals(countryCode, po.country)) {
					AmountItemView item = new AmountItemView();
					item.setVirtualAmount(pa.gameCurrencyAmount);
					item.setAmount(pa.amount);
					item.setType("bank");
					item.setCurrency(po.currency);
					listBankAmount.add(item);
				}
			}
		}
		adapter.notifyDataSetChanged();
		// When no option matches the country, an error dialog is shown and its button closes this
		// dialog.
		if (listBankAmount.size() == 0) {
			AlertDialogManager.showPositiveDialog(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_error, db),
					Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_not_support_country, db), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							dismiss();
						}
					});
		}
	}

	/**
	 * isWapSite is passed on to the confirm dialog as "shortUrl". It is true only for the
	 * pay-on-another-device choice.
	 */
	private Response.Listener<JSONObject> bankSuccess(final boolean isWapSite) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				// Dismissed before parsing so the spinner closes even when the JSON is malformed.
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					// Success needs both status true and error_code 0. Anything else shows a toast
					// for that code, and a missing key only prints the exception.
					if (status && errorCode == 0) {
						BankPaymentResult bankPayment = JsonUtil
								.parseBankPayment(response);
						Bundle bundle = new Bundle();
						bundle.putParcelable("bankResult",
								bankPayment);
						// Position 0 never reaches here, because onItemClick refuses to send a
						// request while the spinner is at 0.
						bundle.putInt("option",
								spnBank.getSelectedItemPosition());
						bundle.putBoolean("shortUrl", isWapSite);
						bundle.putString("api_key",
								apiKey);
						bundle.putString("sandbox_api_key",
								sandboxApiKey);
						ConfirmBankDialog dlgBank = new ConfirmBankDialog(
								mContext, bundle);
						dlgBank.show();
					} else {
						ErrorNotifier.showToastError(mContext, errorCode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener bankError() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				dialog.dismiss();
				// Network failures show a generic localized payment error, whatever the cause.
				ErrorNotifier.showToastError(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));
			}
		};
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The back button is the only view registered with this listener.
		if (id == R.id.com_ralbetec_btn_back) {
			dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		item = (AmountItemView) parent.getItemAtPosition(position);
		// A null item is the header row holding the spinner, so a tap on it is ignored.
		if (item == null) {
			return;
		}
		// Spinner index 0 counts as no bank chosen.
		if (spnBank.getSelectedItemPosition() == 0) {
			Toast.makeText(
					mContext,
					Util.getTextString(mContext, lang, R.string.com_ralbetec_please_select_bank, db),
					Toast.LENGTH_SHORT).show();
		} else {
			dialog = new ProgressDialog(mContext);
			dialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_loading, db));
			String[] payments = { Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_on_mobile, db),
					Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_on_other, db) };
			AlertDialogManager.showDialogWithItems(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_choose_payment_method, db),
					payments, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// Choice 0 pays on this device and choice 1 on another. Both send the
							// same request and differ only in the flag given to bankSuccess.
							switch (which) {
							case 0:
								dialog.show();
								// The amount is cast to int before sending, which drops any
								// fractional part.
								nwHelper.makeBankPayment((int) item.getAmount(),
										state, target, noticeUrl,
										bankSuccess(false), bankError());
								// The analytics event is sent only when an analytics id is stored,
								// and it includes the amount.
								if (!TextUtils.isEmpty(gaId)) {
									nwHelper.sendGaEvent(gaId, "Make bank payment on current device, amount = " + item.getAmount());
								}
								break;

							case 1:
								dialog.show();
								// The same request as case 0, except that the success listener
								// marks the result for another device.
								nwHelper.makeBankPayment((int) item.getAmount(),
										state, target, noticeUrl,
										bankSuccess(true), bankError());
								if (!TextUtils.isEmpty(gaId)) {
									nwHelper.sendGaEvent(gaId, "Make bank payment on other device, amount = " + item.getAmount());
								}
								break;
							}
						}
					}, null);
		}
	}
}
