/*
 * Shows a form for paying with a prepaid card: the user picks a card type, enters a serial and
 * code, and the form sends them through RalbetecNetworkHelper.makeCardPayment. The constructor
 * sets the layout and then runs initVariables, which reads preferences and the caller's Bundle,
 * before createViews. createViews binds views, builds validators and fills the price list from
 * paymentList and gameCurrency. A confirm click asks for a second confirmation, shows a progress
 * dialog and sends the request; the success and error listeners close that progress dialog and
 * then broadcast the result or show a toast. If no payment option matches the stored country code,
 * an error dialog closes the form.
 */
package com.ralbetec.gamesdk.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.core.RalbetecVolley;
import com.ralbetec.gamesdk.core.BaseDialog;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPaymentDialog extends BaseDialog implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();
	private Context mContext;

	private Button btnConfirm;
	private ImageButton btnBack;
	private Spinner spnCardType;
	private EditText editCardSerial, editCardCode;
	private Bundle bundle;
	private RalbetecTextView textPayVia, textPayViaCard;

	/**
	 * target is built in initVariables from preferences and is sent with each payment, while
	 * noticeUrl prefers the stored preference and falls back to the Bundle's "noticeUrl".
	 */
	private String target, lang, countryCode, state, noticeUrl, gaId,
			sandboxApiKey, apiKey;
	private LinearLayout descContainer;

	private RalbetecLogger logger;
	private RalbetecPreferenceHelper pref;
	private RalbetecDatabaseHelper db;
	private RalbetecNetworkHelper nwHelper;

	/**
	 * Options come from the Bundle, and createViews shows one row per amount only for options
	 * whose country equals countryCode.
	 */
	private List<RalbetecGameSDKConfig.PaymentOption> paymentList;
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;
	private Form form;
	/**
	 * A new progress dialog is created on each positive confirmation, and both network listeners
	 * dismiss it.
	 */
	private ProgressDialog pDialog;

	public CardPaymentDialog(Context context, Bundle bundle) {
		super(context);
		mContext = context;
		this.bundle = bundle;

		// The layout must be set before createViews because findViewById searches it.
		// initVariables runs first so that the language, payment list and currency are ready when
		// the views are filled.
		setContentView(R.layout.com_ralbetec_activity_card);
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

		state = bundle.getString("state");
		// For a user named "player" with id 42 the result is "username:player|userid:42".
		target = new StringBuilder().append("username:")
				.append(pref.getUserName()).append("|").append("userid:")
				.append(pref.getUserId()).toString();
		noticeUrl = pref.getNoticeUrl();
		// The preference value wins whenever it is non-empty, and the Bundle is read only as a
		// fallback.
		if (TextUtils.isEmpty(noticeUrl)) {
			noticeUrl = bundle
					.getString("noticeUrl");
		}
		gameCurrency = (RalbetecGameSDKConfig.GameCurrency) bundle
				.getParcelable("icon");
		apiKey = bundle.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = bundle.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		paymentList = bundle
				.getParcelableArrayList("com.ralbetec.gamesdk.payment.card");
		// The shared network helper is set up with both keys from the Bundle, and the payment call
		// and every analytics call below go through it.
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey,
				sandboxApiKey);

		// Each analytics call in these dialogs is skipped when no gaId is stored.
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaScreenView(gaId, getClass().getSimpleName());
		}
	}

	private void createViews() {
		spnCardType = (Spinner) findViewById(R.id.com_ralbetec_spn_card);
		editCardSerial = (EditText) findViewById(R.id.com_ralbetec_edit_card_serial);
		editCardCode = (EditText) findViewById(R.id.com_ralbetec_edit_card_code);

		btnConfirm = (Button) findViewById(R.id.com_ralbetec_btn_pay);
		btnConfirm.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_pay, db));
		btnBack = (ImageButton) findViewById(R.id.com_ralbetec_btn_back);
		btnConfirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		textPayVia = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_pay_via);
		textPayViaCard = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_pay_via_card);
		textPayVia.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_pay_via, db));
		textPayViaCard.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_pay_via_card, db));

		// Spinner entries come from the com_ralbetec_card_type array, and their positions are what
		// the confirm handler maps to vendor names.
		ArrayAdapter<String> cardArrayAdapter = new ArrayAdapter<String>(
				mContext, R.layout.com_ralbetec_simple_spinner_item,
				mContext.getResources().getStringArray(R.array.com_ralbetec_card_type));
		cardArrayAdapter.setDropDownViewResource(R.layout.com_ralbetec_simple_spinner_dropdown_item);
		spnCardType.setAdapter(cardArrayAdapter);

		editCardCode.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_card_code, db));
		editCardSerial.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_card_serial, db));

		// Only fields visible at this point get a not-empty check. The confirm handler likewise
		// reads only visible fields, so a hidden field is neither validated nor sent and goes out
		// as an empty string.
		form = new Form();
		Validate serialValid = new Validate(editCardSerial);
		if (editCardSerial.getVisibility() == View.VISIBLE) {
			serialValid.addValidator(new NotEmptyValidator(mContext, lang));
			form.addValidates(serialValid);
		}

		Validate codeValid = new Validate(editCardCode);
		if (editCardCode.getVisibility() == View.VISIBLE) {
			codeValid.addValidator(new NotEmptyValidator(mContext, lang));
			form.addValidates(codeValid);
		}

		descContainer = (LinearLayout) findViewById(R.id.com_ralbetec_card_info_container);
		// The country test sits inside the amount loop, so every amount of a non-matching option
		// is skipped. For example, an option whose country equals countryCode and which has three
		// amounts adds three rows.
		for (RalbetecGameSDKConfig.PaymentOption option : paymentList) {
			for (RalbetecGameSDKConfig.PaymentAmount amount : option.amounts) {
				if (TextUtils.equals(countryCode, option.country)) {
					View desc = LayoutInflater.from(mContext).inflate(R.layout.com_ralbetec_info_item, null);
					RalbetecTextView textDesc = (RalbetecTextView) desc.findViewById(R.id.com_ralbetec_text_desc);
					NetworkImageView virtualCurrencyIcon = (NetworkImageView) desc.findViewById(R.id.com_ralbetec_img_virtual_currency_icon);
					RalbetecTextView virtualCurrencyName = (RalbetecTextView) desc.findViewById(R.id.com_ralbetec_virtual_currency_name);
					// Both amounts are cast to int before formatting, so fractional parts are
					// dropped; 10000.0 prints as 10000.
					textDesc.setText(String.format(Util.getTextString(mContext, lang, R.string.com_ralbetec_card_info_format, db),
							(int) amount.amount, option.currency, (int) amount.gameCurrencyAmount));

					// With type "STRING" the currency's data is shown as coloured text. Any other
					// type treats data as an image URL loaded through the shared Volley image
					// loader.
					String iconType = gameCurrency.type;
					if (TextUtils.equals(iconType, "STRING")) {
						virtualCurrencyIcon.setVisibility(View.GONE);
						virtualCurrencyName.setVisibility(View.VISIBLE);
						virtualCurrencyName.setText(gameCurrency.data);
						virtualCurrencyName.setTextColor(mContext.getResources().getColor(R.color.com_ralbetec_game_currency_color));
					} else {
						virtualCurrencyName.setVisibility(View.GONE);
						virtualCurrencyIcon.setVisibility(View.VISIBLE);
						virtualCurrencyIcon.setImageUrl(gameCurrency.data, RalbetecVolley.getImageLoader());
					}
					descContainer.addView(desc);
				}
			}
		}

		// No rows means no option matches the user's country, and the error dialog's button then
		// dismisses this form.
		if (descContainer.getChildCount() == 0) {
			AlertDialogManager.showPositiveDialog(
					mContext,
					Util.getTextString(mContext, lang, R.string.com_ralbetec_error, db),
					Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_not_support_country, db),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismiss();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.com_ralbetec_btn_pay) {
			// The request is sent only after the form validates and the user presses the positive
			// button of the confirmation dialog.
			if (form.validate()) {
				AlertDialogManager
						.showButtonsDialog(
								mContext,
								Util.getTextString(mContext, lang, R.string.com_ralbetec_confirm_card, db),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The spinner position is mapped to the vendor name the
										// server expects. The order must match the
										// com_ralbetec_card_type array. Any other position leaves
										// the vendor empty.
										String vendorStr = "";
										switch (spnCardType.getSelectedItemPosition()) {
										case 0:
											vendorStr = "vinaphone";
											break;
										case 1:
											vendorStr = "mobifone";
											break;
										case 2:
											vendorStr = "viettel";
											break;
										case 3:
											vendorStr = "fpt";
											break;
										case 4:
											vendorStr = "mega";
											break;
										}

										// Negative closes only the confirmation dialog and leaves
										// this form open for edits.
										switch (which) {
										case DialogInterface.BUTTON_NEGATIVE:
											dialog.dismiss();
											break;
										case DialogInterface.BUTTON_POSITIVE:
											pDialog = new ProgressDialog(mContext);
											pDialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_loading, db));
											pDialog.show();

											// Hidden fields are sent as empty strings.
											String serial = "";
											String code = "";
											if (editCardSerial.getVisibility() == View.VISIBLE) {
												serial = editCardSerial.getText().toString();
											}
											
											if (editCardCode.getVisibility() == View.VISIBLE) {
												code = editCardCode.getText().toString();
											}

											// The call is asynchronous, so the progress dialog
											// stays up until one of the listeners below dismisses
											// it.
											nwHelper.makeCardPayment(serial, code, vendorStr, state, target,
													noticeUrl, makeCardPaymentSuccessListener(),
													makeCardPaymentFailListener());

											if (!TextUtils.isEmpty(gaId)) {
												nwHelper.sendGaEvent(gaId, new StringBuilder().
														append("Make card payment, serial: ").append(editCardSerial.getText().toString())
														.toString());
											}
											break;
										}
									}
								});
			}
		} else if (id == R.id.com_ralbetec_btn_back) {
			dismiss();
		}
	}

	/**
	 * A response counts as a successful payment only when status is true and error_code is 0;
	 * otherwise the server's "message" is shown as a toast. A missing key throws JSONException,
	 * which is only printed and leaves the form open.
	 */
	private Response.Listener<JSONObject> makeCardPaymentSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				// Dismissed before parsing, so the progress dialog closes even when the JSON is
				// malformed.
				pDialog.dismiss();

				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");

					if (status && errorCode == 0) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Make card payment success");
						}

						// The variable is final because the click listener below captures it for
						// the broadcast.
						final TransactionResult result = JsonUtil.parseCardPayment(mContext, response);
						AlertDialogManager.showPositiveDialog(
								mContext,
								Util.getTextString(mContext, lang, R.string.com_ralbetec_congrats, db),
								String.format(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_success, db),
										String.valueOf(result.amount), result.transactionId),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// The broadcast is limited to this app's own package. It
										// carries the parsed result under
										// "com.ralbetec.gamesdk.payment.result", and the dialog
										// closes only after the user acknowledges.
										Intent data = new Intent("com.ralbetec.payment.success");
										data.setPackage(mContext.getPackageName());
										Bundle bundle = new Bundle();
										bundle.putParcelable("com.ralbetec.gamesdk.payment.result", result);
										data.putExtras(bundle);
										mContext.sendBroadcast(data);
										dismiss();
									}
								});
					} else {
						String message = response.getString("message");
						ErrorNotifier.showToastError(mContext, message);
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, new StringBuilder().append("Make card payment error ").append(message).toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Transport-level failures land here. The user always sees the generic payment-error string,
	 * while the localized error message, when present, goes only to analytics.
	 */
	private Response.ErrorListener makeCardPaymentFailListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				pDialog.dismiss();
				if (error.getLocalizedMessage() != null) {
					if (!TextUtils.isEmpty(gaId)) {
						nwHelper.sendGaEvent(gaId, new StringBuilder().append("Make card payment error ")
								.append(error.getLocalizedMessage()).toString());
					}
				}
				ErrorNotifier.showToastError(mContext,
						Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));
			}
		};
	}
}
