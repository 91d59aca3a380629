/*
 * Shows a dialog-sized screen where the user picks a card type, enters a serial and a code, and
 * submits a card payment through the network helper. onCreate reads the language, country and user
 * identity from preferences. It reads the payment options, the currency display and the API keys
 * from the launching intent's extras, then builds one info row per matching amount; if none match,
 * an error dialog closes the screen. onClick checks that both fields are non-empty, asks for
 * confirmation, maps the spinner position to a vendor string and posts the payment. The success
 * and failure listeners both dismiss the shared pDialog, and a successful result is broadcast
 * after the user closes the success dialog.
 */
package com.ralbetec.gamesdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.core.RalbetecVolley;
import com.ralbetec.gamesdk.model.PaymentOptionList;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the pay and back buttons through onClick. onItemSelected turns positions 0 and 1 into
 * the language codes "en" and "vi" and restarts the screen with the same intent.
 */
public class CardPaymentActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Resolved from the runtime class, so a subclass logs under its own simple name.
	 */
	private final String TAG = getClass().getSimpleName();
	private Spinner spnCardType;
	private EditText editCardSerial;
	private EditText editCardCode;
	private Button btnConfirm;
	private ImageButton btnBack;
    private Form form;
    private Context context;
    private DisplayMetrics displaymetrics;
    /**
     * Raw pixel size of the default display, read in onCreate and again on each configuration
     * change, and used only to size the window as fractions of the screen.
     */
    private int screenHeight;
    private int screenWidth;
    private RalbetecNetworkHelper nwHelper;
    private RalbetecPreferenceHelper pref;
    private String state;
    /**
     * Built in onCreate from the stored user name and id, for example "username:abc|userid:42". It
     * is passed to makeCardPayment together with state and noticeUrl, unchanged.
     */
    private String target;
    private String noticeUrl;
    /**
     * Created only when the user confirms a payment. Both listeners dismiss it, and they can only
     * run after a request that followed its creation.
     */
    private ProgressDialog pDialog;
    private RalbetecLogger logger;
    private LinearLayout descContainer;
    private List<RalbetecGameSDKConfig.PaymentOption> paymentList;
    private RalbetecGameSDKConfig.GameCurrency gameCurrency;
    private String countryCode;
    private String lang;
    private String apiKey;
    private String sandboxApiKey;
    /**
     * When empty, every sendGaScreenView and sendGaEvent call in this class is skipped.
     */
    private String gaId;
    private String deviceType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The display metrics must be read before the window sizing below, which divides them.
		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		deviceType = Util.detectDeviceType(this);
		setContentView(R.layout.com_ralbetec_activity_card);

        // Window size depends on orientation and deviceType. A portrait phone gets full width and
        // half the height; a landscape "tablet10" at 1920x1200 gets 640x600. Any type other than
        // "phone" or "tablet10" takes the last branch of each orientation. onConfigurationChanged
        // repeats this table, so a change to one must be made to the other.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(TextUtils.equals(deviceType, "phone")) {
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 2);
            }
            else if(TextUtils.equals(deviceType, "tablet10")) {
                getWindow().setLayout(screenWidth / 2, screenHeight / 3);
            }
            else {
                getWindow().setLayout(2 * screenWidth / 3, 2 * screenHeight / 3);
            }
        } else {
            if(TextUtils.equals(deviceType, "phone")) {
                getWindow().setLayout(2 * screenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            else if(TextUtils.equals(deviceType, "tablet10")) {
                getWindow().setLayout(screenWidth / 3, screenHeight / 2);
            }
            else {
                getWindow().setLayout(screenWidth / 2, 2 * screenHeight / 3);
            }
        }
		// Assigned before the logger and preference helper, which both take it.
		context = this;
		logger = new RalbetecLogger(context);
		pref = new RalbetecPreferenceHelper(context);
		lang = pref.getLang();
        countryCode = pref.getCountryCode();
		Util.setLanguage(this, lang);
		gaId = pref.getGaId();

		// The extras are dereferenced without a check, so the launching intent must carry them.
		// The "icon" key must hold a GameCurrency, and the card payment key must hold a
		// PaymentOptionList, because both are used below without null checks.
		Bundle extras = getIntent().getExtras();
		state = extras.getString("state");
		target = "username:" + pref.getUserName() + "|" + "userid:" + pref.getUserId();
		noticeUrl = extras.getString("noticeUrl");
		gameCurrency = (RalbetecGameSDKConfig.GameCurrency) extras.getSerializable("icon");
		
		apiKey = extras.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = extras.getString("com.ralbetec.gamesdk.pref.sb_apikey");
        PaymentOptionList paymentOptionList = (PaymentOptionList) extras.getSerializable("com.ralbetec.gamesdk.payment.card");
        paymentList = paymentOptionList.getOptions();

		// Initializes the shared network helper with both keys before any screen view or payment
		// call goes through it.
		nwHelper = RalbetecNetworkHelper.getInstance().init(context, apiKey, sandboxApiKey);
		
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaScreenView(gaId, this.getClass().getSimpleName());
		}

		spnCardType = (Spinner) findViewById(R.id.com_ralbetec_spn_card);
		editCardSerial = (EditText) findViewById(R.id.com_ralbetec_edit_card_serial);
		editCardCode = (EditText) findViewById(R.id.com_ralbetec_edit_card_code);
		btnConfirm = (Button) findViewById(R.id.com_ralbetec_btn_pay);
		btnBack = (ImageButton) findViewById(R.id.com_ralbetec_btn_back);

		btnConfirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);

        // Spinner positions come from this string array, and onClick turns the selected position
        // into a vendor string.
        ArrayAdapter<String> cardArrayAdapter = new ArrayAdapter<String>(
                this, R.layout.com_ralbetec_simple_spinner_item, getResources().getStringArray(R.array.com_ralbetec_card_type));
        cardArrayAdapter.setDropDownViewResource(R.layout.com_ralbetec_simple_spinner_dropdown_item);
        spnCardType.setAdapter(cardArrayAdapter);
        
		// Registers one NotEmptyValidator on each of the two fields. form.validate() in onClick
		// must pass before the confirmation dialog opens.
		form = new Form();
        Validate serialValid = new Validate(editCardSerial);
        serialValid.addValidator(new NotEmptyValidator(this));
        Validate codeValid = new Validate(editCardCode);
        codeValid.addValidator(new NotEmptyValidator(this));
        form.addValidates(serialValid);
        form.addValidates(codeValid);

        View info = findViewById(R.id.com_ralbetec_btn_info);
        RelativeLayout btnInfo = (RelativeLayout) info.findViewById(R.id.com_ralbetec_btn_show_info);
        ImageView triangle = (ImageView) info.findViewById(R.id.com_ralbetec_triangle);
        descContainer = (LinearLayout) findViewById(R.id.com_ralbetec_card_info_container);
        // One info row per amount of every payment option available in the user's country
        for(RalbetecGameSDKConfig.PaymentOption option : paymentList) {
            for (RalbetecGameSDKConfig.PaymentAmount paymentAmount : option.getAmounts()) {
                if(TextUtils.equals(countryCode, option.getCountry())) {
                    View desc = getLayoutInflater().inflate(R.layout.com_ralbetec_info_item, null);
                    RalbetecTextView textDesc = (RalbetecTextView) desc.findViewById(R.id.com_ralbetec_text_desc);
                    NetworkImageView virtualCurrencyIcon = (NetworkImageView) desc.findViewById(R.id.com_ralbetec_img_virtual_currency_icon);
                    RalbetecTextView virtualCurrencyName = (RalbetecTextView) desc.findViewById(R.id.com_ralbetec_virtual_currency_name);
                    // intValue drops any fractional part of both amounts before formatting. The
                    // option's currency goes between the paid amount and the game currency amount.
                    textDesc.setText(String.format(getString(R.string.com_ralbetec_card_info_format), paymentAmount.getAmount().intValue(), option.getCurrency(), paymentAmount.getGameCurrencyAmount().intValue()));
                    // A type of "STRING" shows the currency data as colored text. Any other type
                    // treats the data as an image URL loaded with the shared image loader. Each
                    // row shows only one of the two views.
                    String iconType = gameCurrency.getType();
                    if(TextUtils.equals(iconType, "STRING")) {
                        virtualCurrencyIcon.setVisibility(View.GONE);
                        virtualCurrencyName.setVisibility(View.VISIBLE);
                        virtualCurrencyName.setText(gameCurrency.getData());
                        virtualCurrencyName.setTextColor(getResources().getColor(R.color.com_ralbetec_game_currency_color));
                    } else {
                        virtualCurrencyName.setVisibility(View.GONE);
                        virtualCurrencyIcon.setVisibility(View.VISIBLE);
                        virtualCurrencyIcon.setImageUrl(gameCurrency.getData(), RalbetecVolley.getImageLoader());
                    }
                    descContainer.addView(desc);
                }
            }
        }
        // No rows means no option matched the country, or every matching option had no amounts.
        // The dialog's button closes the screen.
        if(descContainer.getChildCount() == 0) {
            AlertDialogManager.showPositiveDialog(context, getString(R.string.com_ralbetec_error), getString(R.string.com_ralbetec_payment_not_support_country), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.activeFacebookAds(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The metrics are read again because width and height swap on rotation. The branch uses
		// newConfig.orientation, not the resources as onCreate does.
		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(TextUtils.equals(deviceType, "phone")) {
                getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 2);
            }
            else if(TextUtils.equals(deviceType, "tablet10")) {
                getWindow().setLayout(screenWidth / 2, screenHeight / 3);
            }
            else {
                getWindow().setLayout(2 * screenWidth / 3, 2 * screenHeight / 3);
            }
		} else {
            if(TextUtils.equals(deviceType, "phone")) {
                getWindow().setLayout(2 * screenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            else if(TextUtils.equals(deviceType, "tablet10")) {
                getWindow().setLayout(screenWidth / 3, screenHeight / 2);
            }
            else {
                getWindow().setLayout(screenWidth / 2, 2 * screenHeight / 3);
            }
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.com_ralbetec_btn_pay) {
			// If either field is empty, no dialog opens and nothing is sent.
			if (form.validate()) {
				AlertDialogManager.showButtonsDialog(context,
						R.string.com_ralbetec_confirm_card,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
                                // The vendor is worked out on every dialog button click, but only
                                // the positive branch uses it.
                                String vendorStr = "";
                                // The position must follow the order of
                                // R.array.com_ralbetec_card_type. Reordering the array without this
                                // switch sends the wrong vendor. An unknown position sends an
                                // empty vendor.
                                switch(spnCardType.getSelectedItemPosition()) {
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
								case DialogInterface.BUTTON_POSITIVE:
									// The progress dialog is shown before the request starts, so
									// both listeners have something to dismiss.
									pDialog = new ProgressDialog(CardPaymentActivity.this);
									pDialog.setMessage(getString(R.string.com_ralbetec_loading));
									pDialog.show();
									// Serial and code are read as they stand at confirmation time,
									// not when validated.
									nwHelper.makeCardPayment(
											editCardSerial.getText().toString(),
											editCardCode.getText().toString(),
											vendorStr, state, target, noticeUrl,
											makeCardPaymentSuccessListener(),
											makeCardPaymentFailListener());
									// The tracking event carries the entered serial in its label.
									if (!TextUtils.isEmpty(gaId)) {
										nwHelper.sendGaEvent(
												gaId,
												"Make card payment, serial: "
														+ editCardSerial
																.getText()
																.toString());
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
			finish();
		}
	}

	/**
	 * Builds the handler for a completed HTTP response. The progress dialog is dismissed first,
	 * whatever the outcome.
	 */
	private Response.Listener<JSONObject> makeCardPaymentSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				pDialog.dismiss();
				try {
					// Both keys must be present. A missing key throws a JSONException, which is
					// only printed, so the user sees no toast or dialog.
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					// Success needs both status true and error_code 0. For example, status true
					// with error_code 5 takes the else branch and shows the toast for 5.
					if (status && (errorCode == 0)) {
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(gaId,
									"Make card payment success");
						}
						// The parsed amount and transaction id fill the success message, and the
						// same result object is later broadcast.
						final TransactionResult result = JsonUtil.parseCardPayment(context, response);
						AlertDialogManager.showPositiveDialog(context,
								getResources().getString(
										R.string.com_ralbetec_congrats),
								String.format(getResources().getString(
										R.string.com_ralbetec_pay_success),
										String.valueOf(result.getAmount()),
										result.getTransactionId()),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// The result is broadcast only after the user closes the
										// success dialog. Listeners receive the TransactionResult
										// under "com.ralbetec.gamesdk.payment.result".
										Intent data = new Intent(
												"com.ralbetec.payment.success");
										Bundle bundle = new Bundle();
										bundle.putSerializable(
												"com.ralbetec.gamesdk.payment.result", result);
										data.putExtras(bundle);
										sendBroadcast(data);
										finish();
									}
								});
					} else {
						// The toast is shown before "message" is read for tracking. A missing
						// "message" then throws into the catch after the toast is already up.
						ErrorNotifier.showToastError(context, errorCode);
						if (!TextUtils.isEmpty(gaId)) {
							nwHelper.sendGaEvent(
									gaId,
									"Make card payment error "
											+ response.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Builds the handler for a request that failed at the transport level. It dismisses the
	 * progress dialog, sends a tracking event only if the error has a message and gaId is set, and
	 * always shows the generic payment error toast.
	 */
	private Response.ErrorListener makeCardPaymentFailListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				pDialog.dismiss();
				if ((error.getLocalizedMessage() != null)
						&& (!TextUtils.isEmpty(gaId))) {
					nwHelper.sendGaEvent(
							gaId,
							"Make card payment error "
									+ error.getLocalizedMessage());
				}
				ErrorNotifier.showToastError(context, getString(R.string.com_ralbetec_payment_error));
			}
		};
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // When the position already matches the stored language, the method returns without a
        // restart. Without this check, the new instance's first selection callback would restart
        // the screen again and again.
        if (TextUtils.equals(lang, "en") && position == 0) {
            return;
        }
        if (TextUtils.equals(lang, "vi") && position == 1) {
            return;
        }
        switch (position) {
            case 0:
                // Storing the language first lets the restarted instance's onCreate read it back
                // through pref.getLang().
                pref.setLang("en");
                Util.setLanguage(this, "en");
                // Restarting with the same intent reuses its extras, so the payment options,
                // currency and keys stay available to the new instance.
                Intent in = getIntent();
                startActivity(in);
                finish();
                break;
            case 1:
                pref.setLang("vi");
                Util.setLanguage(this, "vi");
                in = getIntent();
                startActivity(in);
                finish();
                break;
            default:
                break;
        }
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
