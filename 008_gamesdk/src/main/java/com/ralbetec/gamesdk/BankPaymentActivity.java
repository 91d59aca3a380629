/*
 * Shows a popup-sized window that lists bank-payment amounts for the user's stored country and
 * starts a bank payment when one is tapped. onCreate sizes the window, reads the payment options,
 * keys and callback values from the launching intent, and fills the amount list under a spinner
 * header. If no option matches the country, an error dialog closes the window. A tap needs a
 * non-zero spinner choice and a choice of this device or another, then sends the request; the
 * success listener opens ConfirmBankPaymentActivity. The progress dialog created on each tap is
 * shared with the response listeners, which dismiss it.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.adapter.AmountItemAdapter;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.GameCurrency;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.PaymentAmount;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.PaymentOption;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.model.BankPaymentResult;
import com.ralbetec.gamesdk.model.PaymentOptionList;
import com.ralbetec.gamesdk.widget.AlertDialogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankPaymentActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Log tag for the raw server response written in bankSuccess.
     */
    private final String TAG = getClass().getSimpleName();

    private Context context;

    private ImageButton btnBack;

    private Spinner spnBank;
    private ListView listBank;

    /**
     * The adapter holds this same list instance, so rows added after the adapter is built only
     * show after notifyDataSetChanged.
     */
    private List<AmountItemView> listBankAmount = new ArrayList<AmountItemView>();
    private AmountItemAdapter adapter;

    private List<PaymentOption> paymentList;

    /**
     * The five strings below come from intent extras, except target, which is built in onCreate
     * from the stored user name and id; every payment request reuses them unchanged.
     */
    private String apiKey;
    private String sandboxApiKey;
    private String state;
    private String noticeUrl;
    private String target;

    private RalbetecPreferenceHelper pref;
    private GameCurrency gameCurrency;
    /**
     * Row tapped most recently, kept in a field because the payment-method dialog reads its amount
     * later; a second tap before choosing replaces it.
     */
    private AmountItemView item;

    private RalbetecNetworkHelper nwHelper;
    private ProgressDialog dialog;
    private RalbetecLogger logger;

    /**
     * Re-read on every configuration change so the window size follows the current display.
     */
    private int screenWidth, screenHeight;
    private DisplayMetrics displaymetrics;

    /**
     * Compared against "phone" and "tablet10"; any other value takes the third sizing branch.
     */
    private String deviceType;

    private String lang;
    private String countryCode;
    private String gaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        deviceType = Util.detectDeviceType(BankPaymentActivity.this);

        setContentView(R.layout.com_ralbetec_activity_bank);
        // Window size depends on orientation and device type; for example, a portrait "tablet10"
        // display of 1200x1920 gives a 600x640 window, and a portrait phone of 1080x1920 gives
        // full width by 960.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (TextUtils.equals(deviceType, "phone")) {
                getWindow().setLayout(LayoutParams.MATCH_PARENT, screenHeight / 2);
            } else if (TextUtils.equals(deviceType, "tablet10")) {
                getWindow().setLayout(screenWidth / 2, screenHeight / 3);
            } else {
                getWindow().setLayout(screenWidth * 2 / 3, screenHeight / 2);
            }
        } else {
            // Landscape phone of 1920x1080 gives a window 1280 wide whose height wraps its
            // content.
            if (TextUtils.equals(deviceType, "phone")) {
                getWindow().setLayout(screenWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
            } else if (TextUtils.equals(deviceType, "tablet10")) {
                getWindow().setLayout(screenWidth / 3, screenHeight / 2);
            } else {
                getWindow().setLayout(screenWidth / 2, screenHeight * 2 / 3);
            }
        }
        context = BankPaymentActivity.this;
        logger = new RalbetecLogger(context);
        pref = new RalbetecPreferenceHelper(BankPaymentActivity.this);
        lang = pref.getLang();
        countryCode = pref.getCountryCode();
        Util.setLanguage(BankPaymentActivity.this, lang);
        gaId = pref.getGaId();

        // The launching intent must carry extras with a PaymentOptionList under this key;
        // getExtras returns null when there are none.
        Bundle bundle = getIntent().getExtras();
        PaymentOptionList bankPayments = (PaymentOptionList) bundle
                .getSerializable("com.ralbetec.gamesdk.payment.bank");
        paymentList = bankPayments.getOptions();

        apiKey = bundle.getString("com.ralbetec.gamesdk.pref.apikey");
        sandboxApiKey = bundle.getString("com.ralbetec.gamesdk.pref.sb_apikey");
        state = bundle.getString("state");
        noticeUrl = bundle.getString("noticeUrl");

        // For user name "abc" and id 42 this builds "username:abc|userid:42", which is sent as the
        // target of every bank payment.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("username:").append(pref.getUserName()).append("|")
                .append("userid:").append(pref.getUserId());

        target = strBuilder.toString();

        // Currency read from the "icon" extra, used by the adapter when drawing each amount row.
        gameCurrency = (GameCurrency) bundle.getSerializable("icon");

        // Shared network helper set up with this activity and both API keys; every request and
        // analytics call below goes through it.
        nwHelper = RalbetecNetworkHelper.getInstance().init(BankPaymentActivity.this, apiKey, sandboxApiKey);
        // Analytics calls are made only when an analytics id is stored.
        if (!TextUtils.isEmpty(gaId)) {
            nwHelper.sendGaScreenView(gaId, getClass().getSimpleName());
        }

        btnBack = (ImageButton) findViewById(R.id.com_ralbetec_btn_back);

        // Inflated without a parent because it becomes a list header, so the bank spinner scrolls
        // with the amounts.
        View headerBankView = getLayoutInflater().inflate(R.layout.com_ralbetec_layout_spn_bank, null);

        spnBank = (Spinner) headerBankView.findViewById(R.id.com_ralbetec_spn_bank);

        ArrayAdapter<String> cardArrayAdapter = new ArrayAdapter<String>(this, R.layout.com_ralbetec_simple_spinner_item,
                getResources().getStringArray(R.array.com_ralbetec_banks));
        cardArrayAdapter.setDropDownViewResource(R.layout.com_ralbetec_simple_spinner_dropdown_item);
        spnBank.setAdapter(cardArrayAdapter);

        listBank = (ListView) findViewById(R.id.com_ralbetec_list_bank_amount);

        adapter = new AmountItemAdapter(this, R.layout.com_ralbetec_sms_button, listBankAmount, gameCurrency);
        // The header is added before setAdapter; older Android versions reject addHeaderView after
        // an adapter is set.
        listBank.addHeaderView(headerBankView);
        listBank.setAdapter(adapter);

        listBank.setOnItemClickListener(BankPaymentActivity.this);
        btnBack.setOnClickListener(BankPaymentActivity.this);

        // Each amount of each option becomes one row, but only if the option's country equals the
        // stored country code; an option for "VN" with three amounts and country code "VN" adds
        // three rows, and any other country adds none.
        for (PaymentOption option : paymentList) {
            for (PaymentAmount amount : option.getAmounts()) {
                if (TextUtils.equals(countryCode, option.getCountry())) {
                    AmountItemView item = new AmountItemView();
                    item.setVirtualAmount(amount.getGameCurrencyAmount());
                    item.setAmount(amount.getAmount());
                    item.setType("bank");
                    item.setCurrency(option.getCurrency());
                    listBankAmount.add(item);
                }
            }
        }
        adapter.notifyDataSetChanged();

        // With no matching rows the user can only acknowledge the error, and the dialog's button
        // finishes the activity.
        if (listBankAmount.size() == 0) {
            AlertDialogManager.showPositiveDialog(context, getString(R.string.com_ralbetec_error),
                    getString(R.string.com_ralbetec_payment_not_support_country),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.activeFacebookAds(BankPaymentActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (TextUtils.equals(deviceType, "phone")) {
                getWindow().setLayout(LayoutParams.MATCH_PARENT, screenHeight / 2);
            } else if (TextUtils.equals(deviceType, "tablet10")) {
                getWindow().setLayout(screenWidth / 2, screenHeight / 3);
            } else {
                getWindow().setLayout(screenWidth * 2 / 3, screenHeight / 2);
            }
        } else {
            if (TextUtils.equals(deviceType, "phone")) {
                getWindow().setLayout(screenWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
            } else if (TextUtils.equals(deviceType, "tablet10")) {
                getWindow().setLayout(screenWidth / 3, screenHeight / 2);
            } else {
                getWindow().setLayout(screenWidth / 2, screenHeight * 2 / 3);
            }
        }
    }

    /**
     * The otherDevice flag reaches the confirm screen as "shortUrl", so that screen knows which
     * payment method was picked.
     */
    private Response.Listener<JSONObject> bankSuccess(final boolean otherDevice) {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.info(TAG, response.toString());
                // Dismissed before parsing so the dialog closes even when the response cannot be
                // read.
                dialog.dismiss();

                try {
                    boolean status = response.getBoolean("status");
                    int errorCode = response.getInt("error_code");

                    // Success needs both status true and error_code 0; any other combination shows
                    // the message for that error code. A missing key throws JSONException, which
                    // is only printed, with no message to the user.
                    if (status && (errorCode == 0)) {
                        BankPaymentResult result = JsonUtil.parseBankPayment(response);

                        Intent confirmIntent = new Intent(
                                BankPaymentActivity.this,
                                ConfirmBankPaymentActivity.class);

                        Bundle bundle = new Bundle();

                        bundle.putSerializable("bankResult", result);
                        // The selected bank is passed by its spinner index, so the confirm screen
                        // depends on the same com_ralbetec_banks order.
                        bundle.putInt("option", spnBank.getSelectedItemPosition());
                        bundle.putBoolean("shortUrl", otherDevice);
                        bundle.putString("api_key", apiKey);
                        bundle.putString("sandbox_api_key", sandboxApiKey);

                        confirmIntent.putExtras(bundle);

                        startActivity(confirmIntent);
                    } else {
                        ErrorNotifier.showToastError(context, errorCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Network or HTTP failures all show the same generic payment error, after the progress dialog
     * is closed.
     */
    private Response.ErrorListener bankError() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dialog.dismiss();
                ErrorNotifier.showToastError(context,
                        getString(R.string.com_ralbetec_payment_error));
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // Positions come from the ListView, so the header row counts as position 0 and amount rows
        // start at 1.
        item = (AmountItemView) parent.getItemAtPosition(position);

        // Spinner entry 0 of com_ralbetec_banks acts as the "no bank chosen" state. A real bank must
        // be picked before any request is made.
        if (spnBank.getSelectedItemPosition() == 0) {
            Toast.makeText(context, getString(R.string.com_ralbetec_please_select_bank),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // A new dialog is made on each tap and stored in the shared field that the response
        // listeners dismiss.
        dialog = new ProgressDialog(context);
        dialog.setMessage(getString(R.string.com_ralbetec_loading));

        // The order of these entries fixes the value of which below: 0 means this device, 1 means
        // another device.
        String[] items = {
                getString(R.string.com_ralbetec_pay_on_mobile),
                getString(R.string.com_ralbetec_pay_on_other)
        };

        AlertDialogManager.showDialogWithItems(context,
                R.string.com_ralbetec_choose_payment_method,
                items,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case 0:
                                // Pay on current device
                                dialog.show();
                                // Both branches send the same request; they differ only in the
                                // flag given to bankSuccess and the text of the analytics event.
                                nwHelper.makeBankPayment(item.getAmount(), state, target, noticeUrl,
                                        bankSuccess(false), bankError());
                                if (!TextUtils.isEmpty(gaId)) {
                                    nwHelper.sendGaEvent(gaId, "Make bank payment on current device, amount = " + item.getAmount());
                                }
                                break;
                            case 1:
                                // Pay on other device
                                dialog.show();

                                nwHelper.makeBankPayment(item.getAmount(), state, target, noticeUrl,
                                        bankSuccess(true), bankError());
                                if (!TextUtils.isEmpty(gaId)) {
                                    nwHelper.sendGaEvent(gaId, "Make bank payment on other device, amount = " + item.getAmount());
                                }
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button only finishes the activity; no request is cancelled.
        if (id == R.id.com_ralbetec_btn_back) {
            finish();
        }

    }

    /**
     * Position 0 selects English and 1 Vietnamese. Picking the language already in use returns at
     * once, which also stops the relaunched screen from restarting again. Otherwise the choice is
     * stored and applied, and the activity restarts with its own intent so all extras carry over.
     * For example, with lang "vi", position 0 stores "en" and relaunches. Positions above 1 do
     * nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long arg3) {

        if (TextUtils.equals(lang, "en") && position == 0) {
            return;
        }

        if (TextUtils.equals(lang, "vi") && position == 1) {
            return;
        }
        switch (position) {
            case 0:
                pref.setLang("en");
                Util.setLanguage(BankPaymentActivity.this, "en");
                Intent vnIntent = getIntent();
                startActivity(vnIntent);
                finish();
                break;
            case 1:
                pref.setLang("vi");
                Util.setLanguage(BankPaymentActivity.this, "vi");
                Intent engIntent = getIntent();
                startActivity(engIntent);
                finish();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
