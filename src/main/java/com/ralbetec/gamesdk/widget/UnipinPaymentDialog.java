/*
 * Runs a voucher-card payment dialog: the user types a PIN serial and code and confirms in a
 * second dialog. The values then go to the network helper's makeUniPinPayment, along with state, a
 * user target string and a notice URL. Settings come partly from stored preferences and partly
 * from the caller's Bundle, which supplies state, the currency icon, API keys and the payment
 * option list. createViews lists the amounts offered for the stored country and closes the dialog
 * through an error alert when none match. The success listener shows the transaction and
 * broadcasts the result; failures toast and log an analytics event.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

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

public class UnipinPaymentDialog extends BaseDialog implements View.OnClickListener {
	private Bundle bundle;
	private MaskedEditText editPinSerial;
	private MaskedEditText editPinCode;
	private RalbetecTextView textPayVia;
	private RalbetecTextView textPayViaCard;
	private Button btnConfirm;
	private ImageButton btnBack;
	private LinearLayout descContainer;

	private ProgressDialog pDialog;
	private RalbetecNetworkHelper nwHelper;
	private Form form;

	private String lang;
	private String gaId;
	private String countryCode;
	private String apiKey;
	private String sandboxApiKey;
	private String state;
	private String target;
	private String noticeUrl;
	private Context mContext;
	private RalbetecPreferenceHelper preferences;
	private List<RalbetecGameSDKConfig.PaymentOption> paymentList;
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;

	private RalbetecLogger logger;
	private final String TAG = getClass().getSimpleName();
	private RalbetecDatabaseHelper db;

	public UnipinPaymentDialog(Context context, Bundle bundle) {
		super(context);

		mContext = context;
		this.bundle = bundle;

		// Content is set before initVariables and createViews, because createViews looks up views
		// by id straight away.
		setContentView(R.layout.com_ralbetec_activity_unipin);

		initVariables();
		createViews();
	}

	/**
	 * Loads everything that createViews and the listeners need. The bundle keys state, noticeUrl,
	 * icon, the two API key entries and the unipin payment list are read as given, so a missing
	 * string key leaves its field null.
	 */
	private void initVariables() {
		logger = new RalbetecLogger(mContext);

		preferences = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = preferences.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		countryCode = preferences.getCountryCode();
		Util.setLanguage(mContext, lang);
		gaId = preferences.getGaId();

		state = bundle.getString("state");
		// Builds the payment target from the stored user name and id. For example, name player1
		// and id 42 give "username:player1|userid:42".
		target = "username:" + preferences.getUserName() + "|" + "userid:" + preferences.getUserId();
		noticeUrl = preferences.getNoticeUrl();
		// A stored notice URL takes precedence; the bundle's noticeUrl is used only when the
		// preference is null or empty.
		if (TextUtils.isEmpty(noticeUrl)) {
			noticeUrl = bundle.getString("noticeUrl");
		}
		gameCurrency = bundle.getParcelable("icon");

		apiKey = bundle.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = bundle.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		paymentList = bundle.getParcelableArrayList("com.ralbetec.gamesdk.payment.unipin");

		// The helper is initialized once here with the bundle's keys and reused by onClick and
		// both listeners. The screen view is reported only when an analytics id exists.
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaScreenView(gaId, getClass().getSimpleName());
		}
	}

	private void createViews() {
		editPinSerial = (MaskedEditText) findViewById(R.id.com_ralbetec_edit_pin_serial);
		editPinCode = (MaskedEditText) findViewById(R.id.com_ralbetec_edit_pin_code);

		btnConfirm = (Button) findViewById(R.id.com_ralbetec_btn_pay);
		btnConfirm.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay, db));
		btnBack = (ImageButton) findViewById(R.id.com_ralbetec_btn_back);

		btnConfirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		textPayVia = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_pay_via);
		textPayViaCard = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_pay_via_card);

		textPayVia.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_via, db));
		textPayViaCard.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_via_unipin, db));

		form = new Form();
		// Each PIN field gets a not-empty check only if the layout shows it, so a hidden field is
		// never added to the form.
		Validate serialValid = new Validate(editPinSerial);
		if (editPinSerial.getVisibility() == View.VISIBLE) {
			serialValid.addValidator(new NotEmptyValidator(mContext, lang));
			form.addValidates(serialValid);
		}
		Validate codeValid = new Validate(editPinCode);
		if (editPinCode.getVisibility() == View.VISIBLE) {
			codeValid.addValidator(new NotEmptyValidator(mContext, lang));
			form.addValidates(codeValid);
		}

		// add info
		descContainer = (LinearLayout) findViewById(R.id.com_ralbetec_card_info_container);
		// One row is built for each amount of every option whose country equals the stored
		// countryCode. For example, two options with three and two amounts, where only the first
		// matches, yield three rows. Both amounts are cast to int, so 10.9 is shown as 10.
		for (RalbetecGameSDKConfig.PaymentOption option : paymentList) {
			for (RalbetecGameSDKConfig.PaymentAmount amount : option.amounts) {
				if (TextUtils.equals(countryCode, option.country)) {
					View desc = LayoutInflater.from(mContext).inflate(R.layout.com_ralbetec_info_item, null);

					RalbetecTextView textDesc = (RalbetecTextView) desc.findViewById(R.id.com_ralbetec_text_desc);
					NetworkImageView virtualCurrencyIcon = (NetworkImageView) desc
							.findViewById(R.id.com_ralbetec_img_virtual_currency_icon);
					RalbetecTextView virtualCurrencyName = (RalbetecTextView) desc
							.findViewById(R.id.com_ralbetec_virtual_currency_name);
					textDesc.setText(String.format(
							Util.getTextString(mContext, lang, R.string.com_ralbetec_card_info_format, db),
							(int) amount.amount, option.currency, (int) amount.gameCurrencyAmount));
					// The bundle's currency icon sets each row's look. Type "STRING" shows data as
					// coloured text; any other type loads data as an image URL through the shared
					// image loader.
					String iconType = gameCurrency.type;
					if (TextUtils.equals(iconType, "STRING")) {
						virtualCurrencyIcon.setVisibility(View.GONE);
						virtualCurrencyName.setVisibility(View.VISIBLE);
						virtualCurrencyName.setText(gameCurrency.data);
						virtualCurrencyName.setTextColor(mContext.getResources().getColor(
								R.color.com_ralbetec_game_currency_color));
					} else {
						virtualCurrencyName.setVisibility(View.GONE);
						virtualCurrencyIcon.setVisibility(View.VISIBLE);
						virtualCurrencyIcon.setImageUrl(gameCurrency.data, RalbetecVolley.getImageLoader());
					}

					descContainer.addView(desc);
				}
			}
		}

		// Zero rows means no option matched the stored country. The alert's button then dismisses
		// this payment dialog instead of leaving an empty form.
		if (descContainer.getChildCount() == 0) {
			AlertDialogManager.showPositiveDialog(mContext,
					Util.getTextString(mContext, lang, R.string.com_ralbetec_error, db), Util.getTextString(mContext,
							lang, R.string.com_ralbetec_payment_not_support_country, db),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismiss();
						}
					});
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Pay validates first and then asks for confirmation; the request is made only from the
		// positive button of that second dialog. The back button simply closes this dialog.
		if (id == R.id.com_ralbetec_btn_pay) {
			if (form.validate()) {
				AlertDialogManager.showButtonsDialog(mContext,
						Util.getTextString(mContext, lang, R.string.com_ralbetec_confirm_card, db),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									// A new progress dialog is created on each confirmed payment,
									// and the listeners dismiss whichever one pDialog holds when
									// the reply arrives.
									pDialog = new ProgressDialog(mContext);
									pDialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_loading,
											db));
									pDialog.show();

									// Hyphens are stripped from the typed text, so "1234-5678" is
									// sent as "12345678".
									final String serial = editPinSerial.getText().toString().replace("-", "");
									final String code = editPinCode.getText().toString().replace("-", "");

									nwHelper.makeUniPinPayment(serial, code, state, target, noticeUrl,
											makeUniPinPaymentSuccessListener(), makeUniPinPaymentFailListener());

									Toast.makeText(mContext, "Make card payment, serial: " + serial,
											Toast.LENGTH_SHORT).show();

									if (!TextUtils.isEmpty(gaId)) {
										// the card code is a redeemable secret and is kept out of analytics
										nwHelper.sendGaEvent(gaId, "Make unipin payment, serial: " + serial);
									}
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									dialog.dismiss();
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
	 * A payment succeeds only when status is true and error_code is 0; any other combination shows
	 * the server message. A missing key throws JSONException, which is only printed after the
	 * progress dialog has already been dismissed.
	 */
	private Response.Listener<JSONObject> makeUniPinPaymentSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				pDialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");

					if (status && errorCode == 0) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Make card payment success");
						}

						// The result is broadcast under com.ralbetec.gamesdk.payment.result only
						// when the user taps the congratulation dialog's button, and this payment
						// dialog then closes. The error branch leaves it open so the user can
						// retry.
						final TransactionResult result = JsonUtil.parseCardPayment(mContext, response);
						AlertDialogManager.showPositiveDialog(mContext,
								Util.getTextString(mContext, lang, R.string.com_ralbetec_congrats, db), String.format(
										Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_success, db),
										String.valueOf(result.amount), result.transactionId),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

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
						final String message = response.getString("message");
						ErrorNotifier.showToastError(mContext, message);
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Make card payment error " + message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener makeUniPinPaymentFailListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				pDialog.dismiss();

				// The analytics event is skipped when the error has no message or no analytics id
				// is set. The toast always shows the localized generic payment error, not the
				// server's text.
				if (error.getLocalizedMessage() != null && !TextUtils.isEmpty(gaId)) {
					nwHelper.sendGaEvent(gaId, "Make card payment error " + error.getLocalizedMessage());
				}

				ErrorNotifier.showToastError(mContext,
						Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));
			}
		};
	}

}
