/*
 * Collects a UniPin card serial and PIN code, lists the card denominations offered for the user's
 * country, and submits the payment. initVariables reads preferences and the fragment arguments
 * (state, notice URL, API keys, currency icon, UniPin payment options) and sets up the network
 * helper. onCreateView then builds the form validators and the denomination rows, and leaves
 * through an error dialog when no row matches the country. Pressing pay validates the form, asks
 * for confirmation and calls makeUniPinPayment with the two listeners built below; they share
 * pDialog with the click handler. A successful payment broadcasts its result and ends the
 * activity, while a failure only shows a toast.
 */
package com.ralbetec.gamesdk.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.RalbetecTextView;
import com.ralbetec.gamesdk.widget.MaskedEditText;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UniPinPaymentFragment extends BaseFragment implements View.OnClickListener {

	private MaskedEditText editPinSerial;
	private MaskedEditText editPinCode;
	private RalbetecTextView textPayVia, textPayViaCard;
	private Button btnConfirm;
	private ImageButton btnBack;
	private ProgressDialog pDialog;
	private Form form;
	private RalbetecPreferenceHelper preferences;
	private String apiKey, sandboxApiKey;
	private RalbetecNetworkHelper nwHelper;
	private String lang;
	private String countryCode;
	private LinearLayout descContainer;
	private List<RalbetecGameSDKConfig.PaymentOption> paymentList;
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;
	private String gaId;
	private RalbetecLogger logger;
	/**
	 * Uses the runtime class's simple name, so a subclass logs under its own name.
	 */
	private final String TAG = this.getClass().getSimpleName();
	private RalbetecDatabaseHelper db;
	private String state, target, noticeUrl;

	@Override
	protected void initVariables() {
		logger = new RalbetecLogger(mContext);
		preferences = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = preferences.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		countryCode = preferences.getCountryCode();
		Util.setLanguage(mContext, lang);
		gaId = preferences.getGaId();

		Bundle bundle = getArguments();
		// The arguments bundle is dereferenced without a null check, so the fragment must be
		// created with arguments.
		state = bundle.getString("state");
		// Example: user name "abc" and user id "42" give "username:abc|userid:42".
		target = new StringBuilder("username:").append(preferences.getUserName()).append("|")
				.append("userid:").append(preferences.getUserId()).toString();
		noticeUrl = preferences.getNoticeUrl();
		// The stored preference wins; the argument's notice URL is used only when the preference
		// is null or empty.
		if (TextUtils.isEmpty(noticeUrl)) {
			noticeUrl = bundle.getString("noticeUrl");
		}
		gameCurrency = bundle.getParcelable("icon");

		apiKey = bundle.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = bundle.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		// onCreateView iterates this list directly, so the argument must be present.
		paymentList = bundle.getParcelableArrayList("com.ralbetec.gamesdk.payment.unipin");

		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);

		// Analytics calls throughout are made only when a GA id is stored.
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaScreenView(gaId, this.getClass().getSimpleName());
		}
	}

	@Override
	protected void initActions() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_activity_unipin, null);

		editPinSerial = (MaskedEditText) mParent.findViewById(R.id.com_ralbetec_edit_pin_serial);
		editPinCode = (MaskedEditText) mParent.findViewById(R.id.com_ralbetec_edit_pin_code);
		btnConfirm = (Button) mParent.findViewById(R.id.com_ralbetec_btn_pay);
		btnConfirm.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay, db));
		btnBack = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_back);

		btnConfirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		textPayVia = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_pay_via);
		textPayViaCard = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_pay_via_card);

		textPayVia.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_via, db));
		textPayViaCard.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_via_unipin, db));

		form = new Form();
		Validate vSerial = new Validate(editPinSerial);
		// Validators are attached only to fields visible at this point, so a hidden field is never
		// checked by form.validate.
		if(View.VISIBLE == editPinSerial.getVisibility()) {
			vSerial.addValidator(new NotEmptyValidator(mContext, lang));
			form.addValidates(vSerial);
		}

		Validate vCode = new Validate(editPinCode);
		if(View.VISIBLE == editPinCode.getVisibility()) {
			vCode.addValidator(new NotEmptyValidator(mContext, lang));
			form.addValidates(vCode);
		}

		descContainer = (LinearLayout) mParent.findViewById(R.id.com_ralbetec_card_info_container);

		// The country check sits inside the amount loop, so each amount of a matching option adds
		// one row and options for other countries add none. Example: an option for country "ID"
		// with two amounts, and countryCode "ID", yields two rows.
		for (RalbetecGameSDKConfig.PaymentOption paymentOption : paymentList) {
			for (RalbetecGameSDKConfig.PaymentAmount amount : paymentOption.amounts) {
				if (TextUtils.equals(countryCode, paymentOption.country)) {
					View desc = inflater.inflate(R.layout.com_ralbetec_info_item, null);

					RalbetecTextView textDesc = (RalbetecTextView) desc.findViewById(R.id.com_ralbetec_text_desc);
					NetworkImageView imgVirCurIcon = (NetworkImageView) desc.findViewById(R.id.com_ralbetec_img_virtual_currency_icon);
					RalbetecTextView textVirCurName = (RalbetecTextView) desc.findViewById(R.id.com_ralbetec_virtual_currency_name);

					// The casts truncate fractional values, e.g. 12.5 becomes 12. The format
					// arguments are the price, the option's currency and the game currency amount,
					// in that order.
					textDesc.setText(String.format(Util.getTextString(mContext, lang, R.string.com_ralbetec_card_info_format, db),
									 (int) amount.amount, paymentOption.currency, (int) amount.gameCurrencyAmount));

					String gameCurrencyType = gameCurrency.type;
					// A type of "STRING" shows the data as text; any other type treats the data as
					// an image URL loaded through the Volley image loader.
					if (TextUtils.equals(gameCurrencyType, "STRING")) {
						imgVirCurIcon.setVisibility(View.GONE);
						textVirCurName.setVisibility(View.VISIBLE);
						textVirCurName.setText(gameCurrency.data);
						textVirCurName.setTextColor(getResources().getColor(R.color.com_ralbetec_game_currency_color));
					} else {
						textVirCurName.setVisibility(View.GONE);
						imgVirCurIcon.setVisibility(View.VISIBLE);
						imgVirCurIcon.setImageUrl(gameCurrency.data, RalbetecVolley.getImageLoader());
					}

					descContainer.addView(desc);
				}
			}
		}

		// No rows means no payment option matches the country; the dialog's button pops this
		// fragment off the back stack.
		if (descContainer.getChildCount() == 0) {
			AlertDialogManager.showPositiveDialog(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_error, db),
					Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_not_support_country, db),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}

		return mParent;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.com_ralbetec_btn_pay) {
			// The confirmation dialog appears only after every attached NotEmpty validator passes.
			if (form.validate()) {
				AlertDialogManager.showButtonsDialog(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_confirm_card, db),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									// The progress dialog is created before the request so both
									// listeners can dismiss it; each confirmation creates a new
									// one.
									pDialog = new ProgressDialog(mContext);
									pDialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_loading, db));
									pDialog.show();

									// Dashes from the masked input are stripped, e.g. "1234-5678"
									// is sent as "12345678".
									String serial = editPinSerial.getText().toString().replace("-", "");
									String code = editPinCode.getText().toString().replace("-", "");
									nwHelper.makeUniPinPayment(serial, code, state, target, noticeUrl,
											makeUniPinPaymentSuccessListener(), makeUniPinPaymentFailListener());

									Toast.makeText(mContext, new StringBuilder("Make card payment, serial: ")
											.append(serial).toString(), Toast.LENGTH_SHORT).show();

									if (!TextUtils.isEmpty(gaId)) {
										nwHelper.sendGaEvent(gaId, new StringBuilder("Make unipin payment, serial: ")
												.append(serial).toString());
									}
									break;

								// Cancelling only closes the dialog; no request is made.
								case DialogInterface.BUTTON_NEGATIVE:
									dialog.dismiss();
									break;

								default:
									break;
								}
							}
						});
			}
		} else if (id == R.id.com_ralbetec_btn_back) {
			finish();
		}
	}

	private Response.Listener<JSONObject> makeUniPinPaymentSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				// Dismissing before parsing closes the progress dialog even when the JSON turns
				// out malformed.
				pDialog.dismiss();
				try {
					// A missing "status" or "error_code" key throws JSONException, which is caught
					// below with only a stack trace, so the user then sees no message.
					boolean responseStatus = response.getBoolean("status");
					int errorCode = response.getInt("error_code");

					// Success needs both a true status and an error code of 0; anything else takes
					// the error branch.
					if (responseStatus && errorCode == 0) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, "Make card payment success");
						}

						// Parsed before the dialog opens and held final so the button callback can
						// put it in the broadcast.
						final TransactionResult result = JsonUtil.parseCardPayment(mContext, response);
						AlertDialogManager.showPositiveDialog(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_congrats, db),
								String.format(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_success, db),
										String.valueOf(result.amount), result.transactionId), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent("com.ralbetec.payment.success");
										// Setting the package limits delivery of the success
										// broadcast to receivers in this app.
										intent.setPackage(mContext.getPackageName());
										Bundle bundle = new Bundle();
										bundle.putParcelable("com.ralbetec.gamesdk.payment.result", result);
										intent.putExtras(bundle);
										mContext.sendBroadcast(intent);
										// On success the whole activity is finished, not just this
										// fragment popped.
										getActivity().finish();
									}
								});

					} else {
						// The error branch also requires a "message" key; without it the
						// JSONException path is taken and no toast is shown.
						String message = response.getString("message");
						ErrorNotifier.showToastError(mContext, message);
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId, new StringBuilder("Make card payment error ").append(message).toString());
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
				// The analytics event needs a non-null localized message, but the generic error
				// toast below is shown in every case.
				if (error.getLocalizedMessage() != null) {
					if (!TextUtils.isEmpty(gaId)) {
						nwHelper.sendGaEvent(gaId, new StringBuilder("Make card payment error ")
								.append(error.getLocalizedMessage()).toString());
					}
				}
				ErrorNotifier.showToastError(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));
			}
		};
	}

	/**
	 * Leaving by back-stack pop returns to the previous fragment in the same activity.
	 */
	private void finish() {
		getFragmentManager().popBackStack();
	}
}
