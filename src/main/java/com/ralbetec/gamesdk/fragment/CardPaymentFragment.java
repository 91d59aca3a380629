/*
 * Presents a prepaid-card payment form: the user picks a card type, enters serial and code,
 * confirms in a dialog, and the fragment sends the payment through the network helper.
 * initVariables reads preferences and fragment arguments into fields that onCreateView and the
 * click handlers read later, so it has to run first. onCreateView builds the spinner, the
 * not-empty validation and one info row per amount of each payment option for the stored country.
 * The Volley listeners close the progress dialog, then either broadcast the transaction result and
 * end the activity or show an error toast.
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
import com.ralbetec.gamesdk.model.CardConfig;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both the pay and the back button through its own onClick, dispatching on the view id.
 */
public class CardPaymentFragment extends BaseFragment implements View.OnClickListener {

	/** TAG */
	private final String TAG = this.getClass().getSimpleName();
	/** Widgets */
	private LinearLayout descContainer;
	/**
	 * Each input is validated and sent only while visible; a hidden one is sent as an empty
	 * string.
	 */
	private EditText editCardSerial, editCardCode;
	/**
	 * The position of the selected item decides the vendor string sent with the payment.
	 */
	private Spinner spnCardType;
	private Button btnConfirm;
	private RalbetecTextView textPayVia, textPayViaCard;
	private ImageButton btnBack;
	/** Form */
	private Form form;
	/** List info of card */
	private List<CardConfig> cardList = new ArrayList<CardConfig>();
	/** Vendor name */
	private String vendor;
	/** Network helper */
	private RalbetecNetworkHelper nwHelper;
	/** Progress dialog */
	private ProgressDialog pDialog;
	/**
	 * state and noticeUrl come unchanged from the arguments and are passed to makeCardPayment
	 * together with target.
	 */
	private String state, target, noticeUrl, 
		lang, countryCode, gaId;
	/** API key */
	private String apiKey, sandboxApiKey;
	/** Debugging tool */
	private RalbetecLogger logger;
	/**
	 * Passed to Util.getTextString to look up every label in the current lang; it is built after
	 * lang has been read.
	 */
	private RalbetecDatabaseHelper db;
	/** Shared preference */
	private RalbetecPreferenceHelper preferences;
	/** Currency */
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;
	/** Payment list */
	private List<RalbetecGameSDKConfig.PaymentOption> paymentList;
	
	@Override
	protected void initVariables() {
		logger = new RalbetecLogger(mContext);
		// Preferences must be initialised here, before lang, country code and gaId are read from
		// them.
		preferences = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = preferences.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		countryCode = preferences.getCountryCode();
		Util.setLanguage(mContext, lang);
		gaId = preferences.getGaId();
		
		// get data from fragment bundle
		Bundle bundle = getArguments();
		// getArguments() is used without a null check, so the fragment must be created with an
		// arguments bundle.
		state = bundle.getString("state");
		// For a stored user name u1 and user id 42 this gives username:u1|userid:42.
		target = new StringBuilder()
				.append("username:").append(preferences.getUserName())
				.append("|")
				.append("userid:").append(preferences.getUserId())
					.toString();
		noticeUrl = bundle.getString("noticeUrl");
		// The currency descriptor is stored under the key icon; onCreateView reads its type and
		// data fields.
		gameCurrency = (RalbetecGameSDKConfig.GameCurrency) bundle.getParcelable("icon");
		apiKey = bundle.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = bundle.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		// onCreateView iterates over this list, so the arguments must contain it.
		paymentList = bundle.getParcelableArrayList("com.ralbetec.gamesdk.payment.card");
		
		// Initialised with the keys from the arguments before any payment call uses the helper.
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, 
				apiKey, sandboxApiKey);
		// Screen views are reported only when a gaId is stored.
		if (!TextUtils.isEmpty(gaId))
			nwHelper.sendGaScreenView(gaId, this.getClass().getSimpleName());
	}

	@Override
	protected void initActions() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every label below relies on lang and db set in initVariables.
		mParent = inflater.inflate(R.layout.com_ralbetec_activity_card, null);
		// initialize objects
		spnCardType = (Spinner) mParent.findViewById(R.id.com_ralbetec_spn_card);
		editCardSerial = (EditText) mParent.findViewById(R.id.com_ralbetec_edit_card_serial);
		editCardCode = (EditText) mParent.findViewById(R.id.com_ralbetec_edit_card_code);
		btnConfirm = (Button) mParent.findViewById(R.id.com_ralbetec_btn_pay);
		btnConfirm.setText(Util.getTextString(mContext, lang, 
				R.string.com_ralbetec_pay, db));
		btnBack = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_back);
		btnConfirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		textPayVia = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_pay_via);
		textPayViaCard = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_pay_via_card);
		textPayVia.setText(Util.getTextString(mContext, lang, 
				R.string.com_ralbetec_pay_via, db));
		textPayViaCard.setText(Util.getTextString(mContext, lang, 
				R.string.com_ralbetec_pay_via_card, db));
		
		// initializing objects
		ArrayAdapter<String> cardArrayAdapter = new ArrayAdapter<String>(mContext, 
				R.layout.com_ralbetec_simple_spinner_item,
				this.getResources().getStringArray(R.array.com_ralbetec_card_type));
		cardArrayAdapter.setDropDownViewResource(
				R.layout.com_ralbetec_simple_spinner_dropdown_item);
		spnCardType.setAdapter(cardArrayAdapter);
		editCardCode.setHint(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_input_card_code, db));
		editCardSerial.setHint(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_input_card_serial, db));

		// intialize form
		form = new Form();

		// Visibility here is the one set in the layout, since nothing has changed it yet; a field
		// hidden there gets no validator and the form ignores it.
		Validate serialValid = new Validate(editCardSerial);
		if (editCardSerial.getVisibility() == View.VISIBLE){
			serialValid.addValidator(new NotEmptyValidator(mContext, lang));
			form.addValidates(serialValid);
		}
		Validate codeValid = new Validate(editCardCode);
		if (editCardCode.getVisibility() == View.VISIBLE){
			codeValid.addValidator(new NotEmptyValidator(mContext, lang));
			form.addValidates(codeValid);
		}
		// layout for card payment info
		descContainer = (LinearLayout) mParent.findViewById(R.id.com_ralbetec_card_info_container);
		// Card info is shown for every amount of the matching payment option
		for (RalbetecGameSDKConfig.PaymentOption paymentOption : paymentList) {
			// The country test sits inside the amounts loop, so each amount of an option whose
			// country equals countryCode becomes one row, and options for other countries add
			// none; two matching options both contribute rows.
			for (RalbetecGameSDKConfig.PaymentAmount paymentAmount : paymentOption.amounts) {
				// Find correct payment option by country
				if (TextUtils.equals(countryCode, paymentOption.country)) {
					View desc = inflater.inflate(R.layout.com_ralbetec_info_item, null);
					RalbetecTextView textDesc = (RalbetecTextView) desc.findViewById(R.id.com_ralbetec_text_desc);
					NetworkImageView virtualCurrencyIcon = (NetworkImageView) desc.findViewById(R.id.com_ralbetec_img_virtual_currency_icon);
					RalbetecTextView virtualCurrencyName = (RalbetecTextView) desc.findViewById(R.id.com_ralbetec_virtual_currency_name);

					// Both amounts are cast to int, dropping fractions: an amount of 10000.0 with
					// 50.9 game currency is shown as 10000 and 50.
					textDesc.setText(String.format(Util.getTextString(mContext, lang,
							R.string.com_ralbetec_card_info_format, db), (int)paymentAmount.amount,
								paymentOption.currency, (int)paymentAmount.gameCurrencyAmount));

					// Set currency icon
					String iconType = gameCurrency.type;
					// A type of STRING means data holds text for the name view; any other type
					// treats data as an image URL loaded through the shared Volley image loader.
					if (TextUtils.equals(iconType, "STRING")) {
						// String currency icon
						virtualCurrencyIcon.setVisibility(View.GONE);
						virtualCurrencyName.setVisibility(View.VISIBLE);
						virtualCurrencyName.setText(gameCurrency.data);
						virtualCurrencyName.setTextColor(
								getResources().getColor(R.color.com_ralbetec_game_currency_color));
					} else {
						// Image URL currency icon
						virtualCurrencyName.setVisibility(View.GONE);
						virtualCurrencyIcon.setVisibility(View.VISIBLE);
						virtualCurrencyIcon.setImageUrl(gameCurrency.data, 
								RalbetecVolley.getImageLoader());
					}

					descContainer.addView(desc);
				}
			}
		}
		// If not support payment, tell user know
		if (descContainer.getChildCount() == 0) {
			AlertDialogManager.showPositiveDialog(mContext, Util.getTextString(mContext, lang,
					R.string.com_ralbetec_error, db), Util.getTextString(mContext, lang,
							R.string.com_ralbetec_payment_not_support_country, db),
								new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					finish();
				}
			});
		}
		return mParent;
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.com_ralbetec_btn_pay) {
			// The confirmation dialog opens only when every registered validator passes.
			if (form.validate()) {
				AlertDialogManager.showButtonsDialog(
						mContext, Util.getTextString(mContext, lang, 
								R.string.com_ralbetec_confirm_card, db),
								new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						String vendorStr = "";
						// The vendor is worked out for every button, cancel included; positions 0
						// to 4 map in order to the five vendor strings, and any other position
						// leaves it empty.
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
							
						default:
							break;
						}
						
						switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							break;
							
						// pDialog is created only here, and whichever listener fires dismisses it,
						// so both listeners depend on this branch having run first.
						case DialogInterface.BUTTON_POSITIVE:
							// Show progress dialog
							pDialog = new ProgressDialog(mContext);
							pDialog.setMessage(Util.getTextString(mContext, lang,
									R.string.com_ralbetec_loading, db));
							pDialog.show();
							
							// Fields that are not visible are sent as empty strings.
							String cardSerial = "", cardCode = "";
							if (editCardSerial.getVisibility() == View.VISIBLE)
								cardSerial = editCardSerial.getText().toString();
							
							if (editCardCode.getVisibility() == View.VISIBLE)
								cardCode = editCardCode.getText().toString();
							
							nwHelper.makeCardPayment(cardSerial, cardCode, vendorStr,
									state, target, noticeUrl, makeCardPaymentSuccessListener(), 
										makeCardPaymentFailListener());
							if (!TextUtils.isEmpty(gaId))
								nwHelper.sendGaEvent(gaId, 
										new StringBuilder()
											.append("Make card payment, serial: ")
											.append(editCardSerial.getText().toString()).toString());
							break;
							
						default:
							break;
						}
					}
				});
			}
		} else if (viewId == R.id.com_ralbetec_btn_back) {
			finish();
		}
	}
	
	/**
	 * Success needs status true and error_code 0; any other combination shows the server's message
	 * field as a toast.
	 */
	private Response.Listener<JSONObject> makeCardPaymentSuccessListener() {
		return new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				pDialog.dismiss();
				
				try {
					// A missing or mistyped key throws JSONException, which ends the handler with
					// only a stack trace and no message to the user.
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					
					if (status && errorCode == 0) {
						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId, "Make card payment success");
						
						// The parsed result supplies the amount and transaction id for the success
						// text and is then forwarded in the broadcast.
						final TransactionResult result = JsonUtil.parseCardPayment(
								mContext, response);
						AlertDialogManager.showPositiveDialog(mContext, 
								Util.getTextString(mContext, lang, R.string.com_ralbetec_congrats, db), 
								String.format(Util.getTextString(mContext, lang, 
										R.string.com_ralbetec_pay_success, db), String.valueOf(result.amount),
											result.transactionId), 
								new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent data = new Intent("com.ralbetec.payment.success");
								// Setting the package limits delivery to receivers in the host
								// app's own package.
								data.setPackage(mContext.getPackageName());
								Bundle bundle = new Bundle();
								bundle.putParcelable("com.ralbetec.gamesdk.payment.result", result);
								data.putExtras(bundle);
								mContext.sendBroadcast(data);
								
								// Ends the whole activity, unlike finish(), which only pops this
								// fragment.
								getActivity().finish();
							}
						});
						
					} else {
						String message = response.getString("message");
						ErrorNotifier.showToastError(mContext, message);
						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId, 
									new StringBuilder().append("Make card payment error ")
									.append(message).toString());
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		};
	}
	
	/**
	 * Any Volley failure shows the same localized payment error, whatever its cause.
	 */
	private Response.ErrorListener makeCardPaymentFailListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				pDialog.dismiss();
				
				// The error is sent with sendGaEvent only when it has a message and a gaId is
				// stored.
				if (error.getLocalizedMessage() != null && !TextUtils.isEmpty(gaId))
					nwHelper.sendGaEvent(gaId, 
							new StringBuilder().append("Make card payment error ")
							.append(error.getLocalizedMessage()).toString());
				ErrorNotifier.showToastError(mContext, Util.getTextString(
						mContext, lang, R.string.com_ralbetec_payment_error, db));
			}
		};
	}
	
	/**
	 * Returns to the previous back-stack entry while the activity stays open.
	 */
	private void finish() {
		getFragmentManager().popBackStack();
	}
	
}
