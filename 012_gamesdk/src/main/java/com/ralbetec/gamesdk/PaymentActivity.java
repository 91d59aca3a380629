/*
 * Shows a dialog-sized screen that lists the payment methods a game may use and hands the chosen
 * one to a per-method payment activity. onCreate sizes the window, reads stored preferences and
 * the launch extras configUrl, state and noticeUrl, shows a blocking progress dialog and requests
 * the remote configuration. The success listener caches the JSON to a file and the error listener
 * reads that cache back; both parse it into supportPayments. With exactly one method the screen
 * jumps straight into it and finishes; otherwise showPayments fills the list with methods that are
 * both configured and allowed. Row clicks and the single-method path both end in openPayment, and
 * the language spinner saves a new language and restarts this activity.
 */
package com.ralbetec.gamesdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.adapter.PaymentMethodAdapter;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.PaymentItemList;
import com.ralbetec.gamesdk.model.PaymentMethodItemView;
import com.ralbetec.gamesdk.model.PaymentOptionList;
import com.ralbetec.gamesdk.widget.RalbetecTextView;
import com.ralbetec.gamesdk.widget.LanguageSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Holds this activity. It is assigned after setContentView and is used by the network
     * listeners, the progress dialog and the user-name click.
     */
    private Context context;

    private RalbetecGameSDKConfig configuration;
    private RalbetecPreferenceHelper preferenceHelper;
    private RalbetecNetworkHelper nwHelper;
    /**
     * configUrl, state and noticeUrl come from the launch extras; apiKey, sandboxApiKey, gaId and
     * allowedPaymentMethod come from preferences. allowedPaymentMethod is parsed as a JSON array
     * of method names in showPayments.
     */
    private String configUrl, state, noticeUrl, apiKey, sandboxApiKey, gaId, allowedPaymentMethod;
    /**
     * Stays null until one of the configuration listeners parses a config. openPayment searches it
     * by method name to find the options to forward.
     */
    private List<RalbetecGameSDKConfig.PaymentMethod> supportPayments;
    private String lang;
    private ProgressDialog dialog;
    private RalbetecLogger logger;

    private ImageView appIcon;
    private RalbetecTextView appName, userName, textVersion;
    private ListView listView;
    private PaymentMethodAdapter adapter;
    /**
     * Backing list for the payment-method adapter. showPayments appends rows here and then calls
     * notifyDataSetChanged.
     */
    private List<PaymentMethodItemView> listMethod = new ArrayList<PaymentMethodItemView>();
    /**
     * Footer row holding the language spinner, appended below the payment rows.
     */
    private View logoFooterView;
    private LanguageSpinnerAdapter langAdapter;

    private DisplayMetrics displaymetrics;
    private int screenWidth, screenHeight;
    private String deviceType;

    /**
     * Parsed from the configuration and forwarded under the "icon" key to every payment activity.
     */
    private RalbetecGameSDKConfig.GameCurrency gameCurrency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen width is read before the window layout is chosen below, because the dialog width
        // is a fraction of it.
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        preferenceHelper = new RalbetecPreferenceHelper(this);
        lang = preferenceHelper.getLang();
        // The stored language is applied before setContentView inflates the layout.
        Util.setLanguage(this, lang);

        gaId = preferenceHelper.getGaId();
        allowedPaymentMethod = preferenceHelper.getAllowedPaymentMethod();

        deviceType = Util.detectDeviceType(this);
        setContentView(R.layout.com_ralbetec_activity_payment);

        context = this;

        // Width table. In portrait, a phone uses the full width, tablet10 uses half and any other
        // type uses two-thirds. In landscape, a phone uses two-thirds, tablet10 a third and any
        // other type half. For example, a phone 1000 px wide in landscape gets 1000 * 2 / 3 = 666
        // px, because the multiplication runs before the integer division. Height always wraps
        // content.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (TextUtils.equals(deviceType, "phone")) {
                getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            } else if (TextUtils.equals(deviceType, "tablet10")) {
                getWindow().setLayout(screenWidth / 2, LayoutParams.WRAP_CONTENT);
            } else {
                getWindow().setLayout(screenWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
            }
        } else {
            if (TextUtils.equals(deviceType, "phone")) {
                getWindow().setLayout(screenWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
            } else if (TextUtils.equals(deviceType, "tablet10")) {
                getWindow().setLayout(screenWidth / 3, LayoutParams.WRAP_CONTENT);
            } else {
                getWindow().setLayout(screenWidth / 2, LayoutParams.WRAP_CONTENT);
            }
        }

        appIcon = (ImageView) findViewById(R.id.com_ralbetec_img_app_icon);
        appName = (RalbetecTextView) findViewById(R.id.com_ralbetec_app_name);
        userName = (RalbetecTextView) findViewById(R.id.com_ralbetec_user_name);
        listView = (ListView) findViewById(R.id.com_ralbetec_list_payment_method);

        appIcon.setImageDrawable(Util.getAppIcon(this));
        appName.setText(Util.getAppName(this));
        textVersion = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_version);
        textVersion.setText("v1.0.20");

        userName.setText(preferenceHelper.getUserName());
        // Tapping the user name goes to onClick, which opens the user-info screen.
        userName.setOnClickListener(this);
        apiKey = preferenceHelper.getApiKey();
        sandboxApiKey = preferenceHelper.getSandboxApiKey();

        // The shared network helper is initialised with both keys here, so the analytics call and
        // the config request below go through it.
        nwHelper = RalbetecNetworkHelper.getInstance().init(this, apiKey, sandboxApiKey);

        // Analytics screen views are sent only when a gaId is stored.
        if (!TextUtils.isEmpty(gaId)) {
            nwHelper.sendGaScreenView(gaId, getClass().getSimpleName());
        }

        logger = new RalbetecLogger(this);

        // get config url, state and notice url
        Bundle data = getIntent().getExtras();
        // These extras are read without checking; state and noticeUrl are later forwarded
        // unchanged to whichever payment activity opens.
        configUrl = data.getString("configUrl");
        state = data.getString("state");
        noticeUrl = data.getString("noticeUrl");

        // The dialog is created before the request is sent because both listeners dismiss it.
        // Making it non-cancelable keeps the user on the loading state until a response or error
        // arrives.
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.com_ralbetec_loading));
        dialog.setCancelable(false);
        dialog.show();

        // Volley delivers the response later on the main thread, after onCreate has returned. By
        // then the adapter below exists, which showPayments relies on.
        nwHelper.getRemoteConfiguration(configUrl, getConfigSuccess(), getConfigError());

        // The adapter is given listMethod, which is still empty at this point. Rows appear only
        // after showPayments adds to that list and notifies the adapter.
        adapter = new PaymentMethodAdapter(this, R.layout.com_ralbetec_payment_method_item, listMethod);

        // Inflated without a parent because the ListView attaches it as a footer below.
        logoFooterView = getLayoutInflater().inflate(R.layout.com_ralbetec_payment_logo, null);

        Spinner spnLang = (Spinner) logoFooterView.findViewById(R.id.com_ralbetec_spn_lang);
        List<LanguageSpinnerAdapter.RalbetecLanguage> langs = new ArrayList<LanguageSpinnerAdapter.RalbetecLanguage>();
        langs.add(new LanguageSpinnerAdapter.RalbetecLanguage(getString(R.string.com_ralbetec_lang_en), R.drawable.com_ralbetec_ic_flag_us));
        langs.add(new LanguageSpinnerAdapter.RalbetecLanguage(getString(R.string.com_ralbetec_lang_vn), R.drawable.com_ralbetec_ic_flag_vn));
        langAdapter = new LanguageSpinnerAdapter(this, R.layout.com_ralbetec_icon_spinner_item, langs);
        spnLang.setAdapter(langAdapter);
        // Spinner position 0 is "en" and position 1 is "vi". Any other stored language leaves the
        // spinner on its default position.
        if (TextUtils.equals(lang, "en")) {
            spnLang.setSelection(0);
        } else if (TextUtils.equals(lang, "vi")) {
            spnLang.setSelection(1);
        }
        // The listener is attached after the initial selection. The Spinner can still report that
        // selection once laid out, which onItemSelected ignores when the position matches the
        // current language.
        spnLang.setOnItemSelectedListener(this);

        // The footer is added before setAdapter, an order ListView required before API 19.
        listView.addFooterView(logoFooterView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including when the user returns from a payment activity.
        Util.activeFacebookAds(this);
    }

    /**
     * Success path for the remote configuration: cache, parse, then either jump to the only method
     * or list them all.
     */
    private Response.Listener<JSONObject> getConfigSuccess() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // logging
                logger.info(TAG, response.toString());
                // write config to file
                Util.writeToFile(response.toString(), context.getPackageName() + ".config");

                // hide dialog
                dialog.dismiss();

                configuration = JsonUtil.parseConfiguration(response);
                // The notice URL from the launch intent overrides whatever the parsed config
                // holds.
                configuration.setNoticeUrl(noticeUrl);

                gameCurrency = configuration.getGameCurrency();

                // set payments
                supportPayments = configuration.getPaymentMethods();
                int length = supportPayments.size();
                // Exactly one method skips the chooser. It opens that method and finishes, so this
                // screen never appears; for example, a config with only PAYMENT_CARD starts
                // CardPaymentActivity directly. If that single name matches none of the five known
                // names, openPayment starts nothing and the screen still closes. Zero or several
                // methods go to showPayments.
                if (length == 1) {
                    RalbetecGameSDKConfig.PaymentMethod method = supportPayments.get(0);
                    String methodName = method.getName();
                    openPayment(methodName);
                    finish();
                } else {
                    showPayments();
                }
            }
        };
    }

    /**
     * Error path: it falls back to the configuration cached by the last successful request.
     */
    private Response.ErrorListener getConfigError() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // hide dialog
                dialog.dismiss();

                // get local config
                try {
                    // Reads the cached copy and repeats the same parse-and-branch logic as the
                    // success listener.
                    String configStr = Util.getStringFromFile(Util.SDCARD_FOLDER + context.getPackageName() + ".config");
                    if (!TextUtils.isEmpty(configStr) && configStr != null) {
                        JSONObject json = new JSONObject(configStr);
                        configuration = JsonUtil.parseConfiguration(json);
                        configuration.setNoticeUrl(noticeUrl);

                        gameCurrency = configuration.getGameCurrency();

                        // set payments
                        supportPayments = configuration.getPaymentMethods();
                        int length = supportPayments.size();
                        if (length == 1) {
                            RalbetecGameSDKConfig.PaymentMethod method = supportPayments.get(0);
                            String methodName = method.getName();
                            openPayment(methodName);
                            finish();
                        } else {
                            showPayments();
                        }
                    } else {
                        // With no cache, only a bare config with three login methods is built, so
                        // the user-name click can still pass login methods on. supportPayments
                        // stays unset, no rows are added, and the dialog is already gone, leaving
                        // only the footer visible.
                        configuration = new RalbetecGameSDKConfig();
                        ArrayList<String> loginMethods = new ArrayList<String>();
                        loginMethods.add("LOGIN_RALBETEC");
                        loginMethods.add("LOGIN_FAST");
                        loginMethods.add("LOGIN_SOCIAL");
                        configuration.setLoginMethods(loginMethods);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                error.printStackTrace();
            }
        };
    }

    /**
     * Fills the list with methods present in both the server config and the stored allowed list,
     * in a fixed order.
     */
    private void showPayments() {
        // set payments
        if (TextUtils.isEmpty(allowedPaymentMethod)) {
            Toast.makeText(context, R.string.com_ralbetec_system_maintain, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            try {
                ArrayList<String> configuredPaymentMethods = new ArrayList<String>();
                ArrayList<String> allowedPaymentMethods = new ArrayList<String>();
                for (RalbetecGameSDKConfig.PaymentMethod payment : supportPayments) {
                    configuredPaymentMethods.add(payment.getName());
                }

                // Parses the stored allowed list as a JSON array of names. If it is malformed, the
                // exception is thrown before any row is added, so the list stays empty.
                JSONArray array = new JSONArray(allowedPaymentMethod);
                for (int i = 0; i < array.length(); i++) {
                    String method = array.getString(i);
                    allowedPaymentMethods.add(method);
                }

                // Each method gets a row only when both lists contain its name, and rows follow
                // this fixed order: SMS, card, bank, PayPal, Google Play, whatever order the
                // config uses. For example, configured [PAYMENT_PAYPAL, PAYMENT_SMS, PAYMENT_CARD]
                // with allowed ["PAYMENT_CARD","PAYMENT_PAYPAL"] yields card then PayPal.
                // Duplicate names add no extra rows because only contains is checked.
                if (configuredPaymentMethods.contains("PAYMENT_SMS") && allowedPaymentMethods.contains("PAYMENT_SMS")) {
                    PaymentMethodItemView item = new PaymentMethodItemView(R.drawable.com_ralbetec_ic_sms, R.string.com_ralbetec_payment_method_sms);
                    listMethod.add(item);
                }
                if (configuredPaymentMethods.contains("PAYMENT_CARD") && allowedPaymentMethods.contains("PAYMENT_CARD")) {
                    PaymentMethodItemView item = new PaymentMethodItemView(R.drawable.com_ralbetec_ic_card, R.string.com_ralbetec_payment_method_card);
                    listMethod.add(item);
                }
                if (configuredPaymentMethods.contains("PAYMENT_INTERNET_BANKING") && allowedPaymentMethods.contains("PAYMENT_INTERNET_BANKING")) {
                    PaymentMethodItemView item = new PaymentMethodItemView(R.drawable.com_ralbetec_ic_bank, R.string.com_ralbetec_payment_method_bank);
                    listMethod.add(item);
                }
                if (configuredPaymentMethods.contains("PAYMENT_PAYPAL") && allowedPaymentMethods.contains("PAYMENT_PAYPAL")) {
                    PaymentMethodItemView item = new PaymentMethodItemView(R.drawable.com_ralbetec_ic_paypal, R.string.com_ralbetec_payment_method_paypal);
                    listMethod.add(item);
                }
                if (configuredPaymentMethods.contains("PAYMENT_GOOGLE_PLAY") && allowedPaymentMethods.contains("PAYMENT_GOOGLE_PLAY")) {
                    PaymentMethodItemView item = new PaymentMethodItemView(R.drawable.com_ralbetec_ic_google_play, R.string.com_ralbetec_payment_method_gp);
                    listMethod.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs on every branch, including after finish and after a parse failure.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reapplies the width table from onCreate with the new width, when the activity handles the
     * orientation change itself instead of being recreated. Both places must stay in step.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A local copy shadows the field; only screenWidth is refreshed for the layout.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (TextUtils.equals(deviceType, "phone")) {
                getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            } else if (TextUtils.equals(deviceType, "tablet10")) {
                getWindow().setLayout(screenWidth / 2, LayoutParams.WRAP_CONTENT);
            } else {
                getWindow().setLayout(screenWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
            }
        } else {
            if (TextUtils.equals(deviceType, "phone")) {
                getWindow().setLayout(screenWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
            } else if (TextUtils.equals(deviceType, "tablet10")) {
                getWindow().setLayout(screenWidth / 3, LayoutParams.WRAP_CONTENT);
            } else {
                getWindow().setLayout(screenWidth / 2, LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the user-name view registers this listener.
        if (view.getId() == R.id.com_ralbetec_user_name) {
            if (!TextUtils.isEmpty(gaId)) {
                nwHelper.sendGaEvent(gaId, "show user info");
            }

            Intent intent = new Intent(context, UserInfoActivity.class);
            // Passes the configured login methods, either parsed or the three fallback ones, to
            // the user-info screen under this key.
            intent.putStringArrayListExtra("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
            context.startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Tapping the language footer returns null here, because a footer added with
        // addFooterView(view) carries no data, so such clicks are ignored.
        PaymentMethodItemView item = (PaymentMethodItemView) adapterView.getItemAtPosition(pos);
        if (item == null) {
            return;
        }
        // getName holds a string resource id. That id is the key openPayment matches on.
        int name = item.getName();

        openPayment(name);
    }

    /**
     * Maps a row's string resource id to its payment activity. Each branch finds the config entry
     * with the matching name, wraps its options, and sends them along with state, noticeUrl, both
     * API keys and the game currency. The extras differ between branches only in the options key.
     * An id that matches no branch starts nothing.
     */
    private void openPayment(int name) {
        if (name == R.string.com_ralbetec_payment_method_sms) {
            Intent sms = new Intent(this, SMSPaymentActivity.class);
            RalbetecGameSDKConfig.PaymentMethod smsMethod = null;
            // The loop has no break, so when names repeat the last matching entry wins.
            for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
                if (TextUtils.equals(ap.getName(), "PAYMENT_SMS")) {
                    smsMethod = ap;
                }
            }
            ArrayList<RalbetecGameSDKConfig.PaymentOption> listSMS = smsMethod.getPaymentOptions();
            PaymentOptionList smsPayments = new PaymentOptionList(listSMS);
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.ralbetec.gamesdk.payment.sms", smsPayments);
            bundle.putString("state", state);
            bundle.putString("noticeUrl", noticeUrl);
            bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
            bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
            bundle.putSerializable("icon", gameCurrency);
            sms.putExtras(bundle);
            startActivity(sms);
        } else if (name == R.string.com_ralbetec_payment_method_card) {
            Intent card = new Intent(this, CardPaymentActivity.class);
            RalbetecGameSDKConfig.PaymentMethod cardMethod = null;
            for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
                if (TextUtils.equals(ap.getName(), "PAYMENT_CARD")) {
                    cardMethod = ap;
                }
            }
            ArrayList<RalbetecGameSDKConfig.PaymentOption> listCard = cardMethod.getPaymentOptions();
            PaymentOptionList cardPayments = new PaymentOptionList(listCard);
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.ralbetec.gamesdk.payment.card", cardPayments);
            bundle.putString("state", state);
            bundle.putString("noticeUrl", noticeUrl);
            bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
            bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
            bundle.putSerializable("icon", gameCurrency);
            card.putExtras(bundle);
            startActivity(card);
        } else if (name == R.string.com_ralbetec_payment_method_bank) {
            Intent bank = new Intent(this, BankPaymentActivity.class);
            RalbetecGameSDKConfig.PaymentMethod bankMethod = null;
            for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
                if (TextUtils.equals(ap.getName(), "PAYMENT_INTERNET_BANKING")) {
                    bankMethod = ap;
                }
            }
            ArrayList<RalbetecGameSDKConfig.PaymentOption> listBank = bankMethod.getPaymentOptions();
            PaymentOptionList bankPayments = new PaymentOptionList(listBank);
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.ralbetec.gamesdk.payment.bank", bankPayments);
            bundle.putString("state", state);
            bundle.putString("noticeUrl", noticeUrl);
            bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
            bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
            bundle.putSerializable("icon", gameCurrency);
            bank.putExtras(bundle);
            startActivity(bank);
        } else if (name == R.string.com_ralbetec_payment_method_paypal) {
            Intent paypal = new Intent(this, PaypalPaymentActivity.class);
            RalbetecGameSDKConfig.PaymentMethod paypalMethod = null;
            for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
                if (TextUtils.equals(ap.getName(), "PAYMENT_PAYPAL")) {
                    paypalMethod = ap;
                }
            }
            ArrayList<RalbetecGameSDKConfig.PaymentOption> listPaypal = paypalMethod.getPaymentOptions();
            PaymentOptionList paypalPayments = new PaymentOptionList(listPaypal);
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.ralbetec.gamesdk.payment.paypal", paypalPayments);
            bundle.putString("state", state);
            bundle.putString("noticeUrl", noticeUrl);
            bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
            bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
            bundle.putSerializable("icon", gameCurrency);
            paypal.putExtras(bundle);
            startActivity(paypal);
        } else if (name == R.string.com_ralbetec_payment_method_gp) {
            Intent gp = new Intent(this, GooglePaymentActivity.class);
            RalbetecGameSDKConfig.PaymentMethod gpMethod = null;
            for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
                if (TextUtils.equals(ap.getName(), "PAYMENT_GOOGLE_PLAY")) {
                    gpMethod = ap;
                }
            }
            // Google Play differs from the other methods: it forwards getGpItems wrapped in
            // PaymentItemList instead of payment options.
            ArrayList<RalbetecGameSDKConfig.GPItem> listGp = gpMethod.getGpItems();
            PaymentItemList gpPayments = new PaymentItemList(listGp);
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.ralbetec.gamesdk.payment.gp", gpPayments);
            bundle.putString("state", state);
            bundle.putString("noticeUrl", noticeUrl);
            bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
            bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
            bundle.putSerializable("icon", gameCurrency);
            gp.putExtras(bundle);
            startActivity(gp);
        }
    }

    /**
     * Same dispatch as the resource-id version, keyed by the config method name instead. It is
     * used by the single-method path in both configuration listeners, so any change to the extras
     * must be made in both versions.
     */
    private void openPayment(String methodName) {
        if (TextUtils.equals(methodName, "PAYMENT_SMS")) {
            Intent sms = new Intent(this, SMSPaymentActivity.class);
            RalbetecGameSDKConfig.PaymentMethod smsMethod = null;
            for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
                if (TextUtils.equals(ap.getName(), "PAYMENT_SMS")) {
                    smsMethod = ap;
                }
            }
            ArrayList<RalbetecGameSDKConfig.PaymentOption> listSMS = smsMethod.getPaymentOptions();
            PaymentOptionList smsPayments = new PaymentOptionList(listSMS);
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.ralbetec.gamesdk.payment.sms", smsPayments);
            bundle.putString("state", state);
            bundle.putString("noticeUrl", noticeUrl);
            bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
            bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
            bundle.putSerializable("icon", gameCurrency);
            sms.putExtras(bundle);
            startActivity(sms);
        } else if (TextUtils.equals(methodName, "PAYMENT_CARD")) {
            Intent card = new Intent(this, CardPaymentActivity.class);
            RalbetecGameSDKConfig.PaymentMethod cardMethod = null;
            for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
                if (TextUtils.equals(ap.getName(), "PAYMENT_CARD")) {
                    cardMethod = ap;
                }
            }
            ArrayList<RalbetecGameSDKConfig.PaymentOption> listCard = cardMethod.getPaymentOptions();
            PaymentOptionList cardPayments = new PaymentOptionList(listCard);
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.ralbetec.gamesdk.payment.card", cardPayments);
            bundle.putString("state", state);
            bundle.putString("noticeUrl", noticeUrl);
            bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
            bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
            bundle.putSerializable("icon", gameCurrency);
            card.putExtras(bundle);
            startActivity(card);
        } else if (TextUtils.equals(methodName, "PAYMENT_INTERNET_BANKING")) {
            Intent bank = new Intent(this, BankPaymentActivity.class);
            RalbetecGameSDKConfig.PaymentMethod bankMethod = null;
            for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
                if (TextUtils.equals(ap.getName(), "PAYMENT_INTERNET_BANKING")) {
                    bankMethod = ap;
                }
            }
            ArrayList<RalbetecGameSDKConfig.PaymentOption> listBank = bankMethod.getPaymentOptions();
            PaymentOptionList bankPayments = new PaymentOptionList(listBank);
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.ralbetec.gamesdk.payment.bank", bankPayments);
            bundle.putString("state", state);
            bundle.putString("noticeUrl", noticeUrl);
            bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
            bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
            bundle.putSerializable("icon", gameCurrency);
            bank.putExtras(bundle);
            startActivity(bank);
        } else if (TextUtils.equals(methodName, "PAYMENT_PAYPAL")) {
            Intent paypal = new Intent(this, PaypalPaymentActivity.class);
            RalbetecGameSDKConfig.PaymentMethod paypalMethod = null;
            for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
                if (TextUtils.equals(ap.getName(), "PAYMENT_PAYPAL")) {
                    paypalMethod = ap;
                }
            }
            ArrayList<RalbetecGameSDKConfig.PaymentOption> listPaypal = paypalMethod.getPaymentOptions();
            PaymentOptionList paypalPayments = new PaymentOptionList(listPaypal);
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.ralbetec.gamesdk.payment.paypal", paypalPayments);
            bundle.putString("state", state);
            bundle.putString("noticeUrl", noticeUrl);
            bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
            bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
            bundle.putSerializable("icon", gameCurrency);
            paypal.putExtras(bundle);
            startActivity(paypal);
        } else if (TextUtils.equals(methodName, "PAYMENT_GOOGLE_PLAY")) {
            Intent gp = new Intent(this, GooglePaymentActivity.class);
            RalbetecGameSDKConfig.PaymentMethod gpMethod = null;
            for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
                if (TextUtils.equals(ap.getName(), "PAYMENT_GOOGLE_PLAY")) {
                    gpMethod = ap;
                }
            }
            ArrayList<RalbetecGameSDKConfig.GPItem> listGp = gpMethod.getGpItems();
            PaymentItemList gpPayments = new PaymentItemList(listGp);
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.ralbetec.gamesdk.payment.gp", gpPayments);
            bundle.putString("state", state);
            bundle.putString("noticeUrl", noticeUrl);
            bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
            bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
            bundle.putSerializable("icon", gameCurrency);
            gp.putExtras(bundle);
            startActivity(gp);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // Selecting the language already in use does nothing. This also absorbs the Spinner's
        // initial selection callback.
        if (TextUtils.equals(lang, "en") && pos == 0) return;
        if (TextUtils.equals(lang, "vi") && pos == 1) return;

        // Position 0 switches to "en" and position 1 to "vi". The choice is saved, applied, and
        // this activity is restarted with its original intent and finished. Because the extras
        // carry over, configUrl is fetched again and the list is rebuilt in the new language.
        switch(pos) {
        case 0:
            preferenceHelper.setLang("en");
            Util.setLanguage(this, "en");
            Intent intent = getIntent();
            startActivity(intent);
            finish();
            break;
        case 1:
            preferenceHelper.setLang("vi");
            Util.setLanguage(this, "vi");
            Intent inten = getIntent();
            startActivity(inten);
            finish();
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
