/*
 * Shows the prepaid-card payment screen: initVariables reads stored preferences, fragment
 * arguments and the cached payment config, and onCreateView builds the card-type spinner, the
 * input form and one price row per amount offered for the user's country. Pressing pay validates
 * the two fields, asks for confirmation, then sends serial, code and vendor through the network
 * helper. The two listener factories handle the reply: success broadcasts the parsed transaction
 * and pops the fragment, while failure shows a toast. The progress dialog field pDialog is shared
 * between the click handler and both listeners.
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
import android.widget.AdapterView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPaymentFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    private final String TAG = getClass().getSimpleName();

    private RalbetecLogger logger;
    private RalbetecNetworkHelper nwHelper;
    private Form form;

    private RalbetecPreferenceHelper preferences;
    private RalbetecGameSDKConfig.GameCurrency gameCurrency;

    private List<RalbetecGameSDKConfig.PaymentOption> paymentList;
    /**
     * One entry per element of the config's CARD array, in config order; the serial and code hints
     * default to an empty string when their keys are absent.
     */
    private List<CardConfig> cardList = new ArrayList<CardConfig>();
    private Spinner spnCardType;
    private EditText editCardSerial, editCardCode;
    private Button btnConfirm;
    private ImageButton btnBack;
    private LinearLayout descContainer;

    private ProgressDialog pDialog;

    // extras
    private String state, target, noticeUrl;
    private String lang, countryCode, gaId;
    private String apiKey, sandboxApiKey;

    @Override
    protected void initVariables() {
        logger = new RalbetecLogger(mContext);
        preferences = RalbetecPreferenceHelper.getInstance().init(mContext);
        lang = preferences.getLang();
        countryCode = preferences.getCountryCode();
        Util.setLanguage(mContext, lang);
        gaId = preferences.getGaId();

        Bundle bundle = getArguments();
        this.state = bundle.getString("state");
        // Built from stored user data rather than from arguments, e.g. user name "abc" and id "42"
        // give "username:abc|userid:42".
        this.target = "username:" + preferences.getUserName() + "|" + "userid:" + preferences.getUserId();
        this.noticeUrl = bundle.getString("noticeUrl");
        // Read by onCreateView: a type of "STRING" shows data as text, and any other type loads
        // data as an image URL.
        this.gameCurrency = bundle.getParcelable("icon");
        this.apiKey = bundle.getString("com.ralbetec.gamesdk.pref.apikey");
        this.sandboxApiKey = bundle.getString("com.ralbetec.gamesdk.pref.sb_apikey");
        // onCreateView iterates this list with no null check, so the arguments must carry it.
        this.paymentList = bundle.getParcelableArrayList("com.ralbetec.gamesdk.payment.card");

        nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);
        if (!TextUtils.isEmpty(gaId))
            nwHelper.sendGaScreenView(gaId, this.getClass().getSimpleName());

        // Parsing stops at the first JSONException, such as a missing logo, name or vendor key or
        // a malformed config; cards parsed before the failing element stay in cardList.
        String paymentConfig = preferences.getPaymentConfig();
        try {
            JSONObject paymentConfigObj = new JSONObject(paymentConfig);
            JSONArray cardArr = paymentConfigObj.getJSONArray("CARD");
            int length = cardArr.length();
            for (int i = 0; i < length; i++) {
                JSONObject cardObj = cardArr.getJSONObject(i);
                CardConfig cardConfig = new CardConfig();
                cardConfig.setLogo(cardObj.getString("logo"));
                cardConfig.setName(cardObj.getString("name"));
                cardConfig.setVendor(cardObj.getString("vendor"));

                if (cardObj.has("card_serial")) {
                    cardConfig.setCardSerialHint(cardObj.getString("card_serial"));
                } else {
                    cardConfig.setCardSerialHint("");
                }

                if (cardObj.has("card_code")) {
                    cardConfig.setCardCodeHint(cardObj.getString("card_code"));
                } else {
                    cardConfig.setCardCodeHint("");
                }

                cardList.add(cardConfig);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initActions() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_ralbetec_activity_card, null);
        spnCardType = (Spinner) mParent.findViewById(R.id.com_ralbetec_spn_card);
        editCardSerial = (EditText) mParent.findViewById(R.id.com_ralbetec_edit_card_serial);
        editCardCode = (EditText) mParent.findViewById(R.id.com_ralbetec_edit_card_code);
        btnConfirm = (Button) mParent.findViewById(R.id.com_ralbetec_btn_pay);
        btnBack = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_back);

        btnConfirm.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // The spinner is filled from a string resource and not from cardList, so its positions are
        // what the vendor switch in onClick depends on.
        ArrayAdapter<String> cardArrayAdapter = new ArrayAdapter<String>(mContext,
                R.layout.com_ralbetec_simple_spinner_item, getResources().getStringArray(R.array.com_ralbetec_card_type));
        cardArrayAdapter.setDropDownViewResource(R.layout.com_ralbetec_simple_spinner_dropdown_item);
        spnCardType.setAdapter(cardArrayAdapter);

        form = new Form();
        Validate serialValid = new Validate(editCardSerial);
        serialValid.addValidator(new NotEmptyValidator(mContext));
        Validate codeValid = new Validate(editCardCode);
        codeValid.addValidator(new NotEmptyValidator(mContext));

        form.addValidates(serialValid);
        form.addValidates(codeValid);

        descContainer = (LinearLayout) mParent.findViewById(R.id.com_ralbetec_card_info_container);
        // The country check sits inside the amount loop, so a matching option adds one row per
        // amount and other options add none.
        for (RalbetecGameSDKConfig.PaymentOption option : paymentList) {
            for (RalbetecGameSDKConfig.PaymentAmount amount : option.amounts) {
                if (TextUtils.equals(countryCode, option.country)) {
                    View desc = inflater.inflate(R.layout.com_ralbetec_info_item, null);
                    RalbetecTextView textDesc = (RalbetecTextView) desc.findViewById(R.id.com_ralbetec_text_desc);
                    NetworkImageView virtualCurrencyIcon = (NetworkImageView) desc
                            .findViewById(R.id.com_ralbetec_img_virtual_currency_icon);
                    RalbetecTextView virtualCurrencyName = (RalbetecTextView) desc
                            .findViewById(R.id.com_ralbetec_virtual_currency_name);
                    // Amounts are cast to int before formatting, so 10000.0 shows as 10000 and
                    // 9.99 as 9.
                    textDesc.setText(String.format(getString(R.string.com_ralbetec_card_info_format),
                            (int) amount.amount, option.currency, (int) amount.gameCurrencyAmount));

                    String iconType = gameCurrency.type;
                    if (TextUtils.equals(iconType, "STRING")) {
                        virtualCurrencyIcon.setVisibility(View.GONE);
                        virtualCurrencyName.setVisibility(View.VISIBLE);
                        virtualCurrencyName.setText(gameCurrency.data);
                        virtualCurrencyName.setTextColor(getResources().getColor(R.color.com_ralbetec_game_currency_color));
                    } else {
                        virtualCurrencyName.setVisibility(View.GONE);
                        virtualCurrencyIcon.setVisibility(View.VISIBLE);
                        virtualCurrencyIcon.setImageUrl(gameCurrency.data, RalbetecVolley.getImageLoader());
                    }
                    descContainer.addView(desc);
                }
            }
        }
        // No rows means no option matched countryCode; the user can only dismiss the error, which
        // pops this fragment.
        if (descContainer.getChildCount() == 0) {
            AlertDialogManager.showPositiveDialog(mContext, getString(R.string.com_ralbetec_error),
                    getString(R.string.com_ralbetec_payment_not_support_country), new DialogInterface.OnClickListener() {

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
        int viewId = view.getId();

        if (viewId == R.id.com_ralbetec_btn_pay) {
            // The confirmation dialog opens only when form.validate() accepts both fields with the
            // validators attached in onCreateView; otherwise nothing is sent.
            if (form.validate()) {
                AlertDialogManager.showButtonsDialog(mContext, R.string.com_ralbetec_confirm_card,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String vendorStr = "";
                                // The vendor is chosen by spinner position, so the order of
                                // R.array.com_ralbetec_card_type must match these five cases; any
                                // other position sends an empty vendor.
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

                                // The vendor is worked out before the button is checked, so it is
                                // computed even when the user cancels.
                                switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // pDialog must be created before the request, because both
                                    // listeners dismiss it when the reply arrives.
                                    pDialog = new ProgressDialog(mContext);
                                    pDialog.setMessage(getString(R.string.com_ralbetec_loading));
                                    pDialog.show();
                                    nwHelper.makeCardPayment(editCardSerial.getText().toString(), editCardCode
                                            .getText().toString(), vendorStr, state, target, noticeUrl,
                                            makeCardPaymentSuccessListener(), makeCardPaymentFailListener());
                                    if (!TextUtils.isEmpty(gaId))
                                        nwHelper.sendGaEvent(
                                                gaId,
                                                "Make card payment, serial: " + editCardSerial.getText().toString());
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                }
                            }
                        });
            }
        } else if (viewId == R.id.com_ralbetec_btn_back) {
            finish();
        }
    }

    /**
     * A new listener is made for each request. Success requires both status true and error_code 0;
     * anything else shows the server's message.
     */
    private Response.Listener<JSONObject> makeCardPaymentSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.info(TAG, response.toString());
                pDialog.dismiss();
                try {
                    // A reply missing status, error_code or, on failure, message falls to the
                    // catch below, where it is only printed after the progress dialog has closed.
                    boolean status = response.getBoolean("status");
                    int errorCode = response.getInt("error_code");
                    if (status && (errorCode == 0)) {
                        if (!TextUtils.isEmpty(gaId))
                            nwHelper.sendGaEvent(gaId, "Make card payment success");
                        final TransactionResult result = JsonUtil.parseCardPayment(mContext, response);
                        AlertDialogManager.showPositiveDialog(mContext, getResources()
                                .getString(R.string.com_ralbetec_congrats), String.format(
                                getResources().getString(R.string.com_ralbetec_pay_success),
                                String.valueOf(result.amount), result.transactionId), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // setPackage limits the broadcast to receivers in this app, which
                                // get the TransactionResult under the payment result key before
                                // the fragment is popped.
                                Intent data = new Intent("com.ralbetec.payment.success");
                                data.setPackage(mContext.getPackageName());
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("com.ralbetec.gamesdk.payment.result", result);
                                data.putExtras(bundle);
                                mContext.sendBroadcast(data);
                                finish();
                            }
                        });
                    } else {
                        String message = response.getString("message");
                        ErrorNotifier.showToastError(mContext, message);
                        if (!TextUtils.isEmpty(gaId))
                            nwHelper.sendGaEvent(gaId, "Make card payment error " + message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * A new listener is made for each request; it handles transport or HTTP failures reported by
     * Volley and not replies that report an error.
     */
    private Response.ErrorListener makeCardPaymentFailListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pDialog.dismiss();
                // The event is sent only when the error has a message and gaId is set; the generic
                // payment-error toast is shown in every case.
                if (error.getLocalizedMessage() != null)
                    if (!TextUtils.isEmpty(gaId))
                        nwHelper.sendGaEvent(gaId, "Make card payment error " + error.getLocalizedMessage());
                ErrorNotifier.showToastError(mContext, getString(R.string.com_ralbetec_payment_error));
            }
        };
    }

    /**
     * Switches language by position, with 0 meaning "en" and 1 meaning "vi". The early returns
     * stop a selection that matches the stored language from relaunching the screen again; e.g.
     * with lang "vi", choosing position 0 stores "en" and relaunches.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (TextUtils.equals(lang, "en") && position == 0) {
            return;
        } else if (TextUtils.equals(lang, "vi") && position == 1) {
            return;
        }

        switch (position) {
        case 0:
            preferences.setLang("en");
            Util.setLanguage(mContext, "en");

            // Relaunches the hosting activity with the intent it was started with, after the new
            // language has been stored, and then pops this fragment.
            Intent intent = getActivity().getIntent();
            startActivity(intent);
            finish();
            break;
        case 1:
            preferences.setLang("vi");
            Util.setLanguage(mContext, "vi");

            Intent intent2 = getActivity().getIntent();
            startActivity(intent2);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Pops this fragment off the back stack and leaves the hosting activity running.
     */
    private void finish() {
        getFragmentManager().popBackStack();
    }

}
