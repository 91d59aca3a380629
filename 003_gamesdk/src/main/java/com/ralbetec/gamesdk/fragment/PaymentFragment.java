/*
 * Loads a remote payment configuration, shows the payment methods that are both configured and
 * allowed for the player, and opens the chosen method's payment fragment. initVariables reads the
 * arguments and preferences, shows a blocking progress dialog and requests the configuration. The
 * success callback caches the raw JSON in config.sdk, and the error callback falls back to that
 * cache. Either callback then opens the only method directly or fills listMethod through
 * showPayments. Both callbacks use logger and adapter, which onCreateView creates, so the response
 * must arrive after the view exists; the language spinner restarts the host activity to apply a
 * new language.
 */
package com.ralbetec.gamesdk.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.UserInfoActivity;
import com.ralbetec.gamesdk.adapter.PaymentMethodAdapter;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.GPItem;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.GameCurrency;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.PaymentMethod;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.PaymentOption;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.PaymentMethodItemView;
import com.ralbetec.gamesdk.widget.RalbetecTextView;
import com.ralbetec.gamesdk.widget.LanguageSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    // VIEWS
    private ImageView appIcon;
    private TextView textChoosePayment;
    private RalbetecTextView appName, textVersion;
    private RalbetecTextView userName;
    private ListView listView;

    // ADAPTER
    private PaymentMethodAdapter adapter;
    /**
     * Shared with adapter, which onCreateView builds over this same list; showPayments only
     * appends rows and then notifies the adapter.
     */
    private List<PaymentMethodItemView> listMethod = new ArrayList<>();

    // VARS
    private String lang;
    private String configUrl;
    private String state;
    private String noticeUrl;
    private String apiKey;
    private String sandboxApiKey;
    private RalbetecNetworkHelper nwHelper;
    private RalbetecPreferenceHelper preferenceHelper;
    private RalbetecGameSDKConfig configuration;
    private GameCurrency gameCurrency;
    private List<PaymentMethod> supportPayments;
    private ProgressDialog dialog;
    private RalbetecLogger logger;
    /**
     * Simple class name, used as the log tag and as the screen name sent with the GA screen view.
     */
    private final String TAG = getClass().getSimpleName();
    private String gaId;
    /**
     * JSON array text such as ["PAYMENT_SMS","PAYMENT_CARD"]; showPayments parses it, and the
     * single-method shortcut searches it for a quoted name.
     */
    private String allowedPaymentMethod;
    /**
     * Localized-string source passed to every Util.getTextString call, built for the language read
     * in initVariables.
     */
    RalbetecDatabaseHelper db;

    private View logoFooterView;
    private LanguageSpinnerAdapter langAdapter;

    @Override
    protected void initVariables() {

        // The arguments must carry configUrl, state and noticeUrl; state and noticeUrl are
        // forwarded unchanged to every payment fragment opened below.
        Bundle data = getArguments();
        configUrl = data.getString("configUrl");
        state = data.getString("state");
        noticeUrl = data.getString("noticeUrl");

        // The preference helper must be initialized before lang is read, because lang selects both
        // the database strings and the locale set on the next lines.
        preferenceHelper = RalbetecPreferenceHelper.getInstance().init(mContext);
        lang = preferenceHelper.getLang();
        db = new RalbetecDatabaseHelper(mContext, lang);

        Util.setLanguage(mContext, lang);

        gaId = preferenceHelper.getGaId();
        allowedPaymentMethod = preferenceHelper.getAllowedPaymentMethod();
        Log.d(TAG, "Allow: " + allowedPaymentMethod);

        apiKey = preferenceHelper.getApiKey();
        sandboxApiKey = preferenceHelper.getSandboxApiKey();
        // Both keys go to the shared network helper and are also copied into each payment
        // fragment's arguments.
        nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey,
                sandboxApiKey);
        // Analytics are sent only when a GA id is stored.
        if (!TextUtils.isEmpty(gaId)) {
            nwHelper.sendGaScreenView(gaId, getClass().getSimpleName());
        }
        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // callbacks dismisses it.
        dialog = new ProgressDialog(mContext);
        dialog.setMessage(Util.getTextString(mContext, lang,
                R.string.com_ralbetec_loading, db));
        dialog.setCancelable(false);
        dialog.show();
        // Asynchronous: the result arrives in getConfigSuccess or getConfigError, which decide
        // what the screen shows.
        nwHelper.getRemoteConfiguration(configUrl, getConfigSuccess(),
                getConfigError());
    }

    private Response.Listener<JSONObject> getConfigSuccess() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.info(TAG, response.toString());
                // The cached copy lets getConfigError rebuild the same screen when a later request
                // fails.
                Util.writeToFile(response.toString(), mContext.getPackageName(), "config.sdk");
                dialog.dismiss();
                configuration = JsonUtil
                        .parseConfiguration(response);
                // noticeUrl comes from the arguments, not the response, so it is attached after
                // parsing.
                configuration.setNoticeUrl(noticeUrl);
                gameCurrency = configuration.getGameCurrency();
                supportPayments = configuration.getPaymentMethods();
                /**
                 * If there's only one payment method and the player may use it then
                 * we open it right the way and no payment method selection
                 */
                if (supportPayments.size() == 1 && allowedPaymentMethod.contains("\"" + supportPayments.get(0).name + "\"")) {
                    // The name is wrapped in quotes before searching the raw JSON text, so only a
                    // whole array element matches; for the text ["PAYMENT_SMS"] and the sole
                    // method PAYMENT_SMS the check succeeds and the list is skipped.
                    PaymentMethod method = supportPayments.get(0);
                    String methodName = method.name;
                    openPayment(methodName);

                } else {
                    // Reached with zero or several methods, or when the single method is not in
                    // the allowed list.
                    showPayments();
                }
            }
        };
    }

    /**
     * Rebuilds the screen from the file cached by the last successful response; without a cache it
     * sets up a configuration holding only default login methods.
     */
    private Response.ErrorListener getConfigError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                try {
                    String configStr = Util.getStringFromFile(mContext.getPackageName(), "config.sdk");
                    if (!TextUtils.isEmpty(configStr) && (configStr != null)) {
                        JSONObject json = new JSONObject(configStr);
                        configuration = JsonUtil.parseConfiguration(json);
                        configuration.setNoticeUrl(noticeUrl);
                        gameCurrency = configuration.getGameCurrency();
                        supportPayments = configuration.getPaymentMethods();
                        /**
                         * If there's only one payment method and the player may use it then
                         * we open it right the way and no payment method selection
                         */
                        if (supportPayments.size() == 1 && allowedPaymentMethod.contains("\"" + supportPayments.get(0).name + "\"")) {
                            PaymentMethod method = supportPayments.get(0);
                            String methodName = method.name;
                            openPayment(methodName);
                        } else {
                            showPayments();
                        }
                    } else {
                        // No payment rows are built on this path, so the list shows only its
                        // footer, but onClick can still pass these login methods to the user info
                        // screen.
                        configuration = new RalbetecGameSDKConfig();
                        ArrayList<String> loginMethods = new ArrayList<>();
                        loginMethods.add("LOGIN_RALBETEC");
                        loginMethods.add("LOGIN_FAST");
                        loginMethods.add("LOGIN_SOCIAL");
                        configuration.setLoginMethods(loginMethods);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse that succeeded before a later step threw keeps its configuration;
                    // only a missing one is replaced by the defaults.
                    if (configuration == null) {
                        configuration = new RalbetecGameSDKConfig();
                        ArrayList<String> loginMethods = new ArrayList<>();
                        loginMethods.add("LOGIN_RALBETEC");
                        loginMethods.add("LOGIN_FAST");
                        loginMethods.add("LOGIN_SOCIAL");
                        configuration.setLoginMethods(loginMethods);
                    }
                }

                error.printStackTrace();
            }
        };
    }

    /**
     * Rows are added in a fixed order (SMS, card, bank, Google Play, e-wallet), each only when its
     * key is both configured and allowed. An empty allowed list shows the maintenance toast and
     * closes the activity instead.
     */
    private void showPayments() {
        if (TextUtils.isEmpty(allowedPaymentMethod)) {
            Toast.makeText(mContext, R.string.com_ralbetec_system_maintain, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            try {
                List<String> configuredPaymentMethods = new ArrayList<>();
                List<String> allowedPaymentMethods = new ArrayList<>();
                for (PaymentMethod payment : supportPayments) {
                    configuredPaymentMethods.add(payment.name);
                }

                // Malformed allowed text throws here, is caught below, and leaves the list with no
                // new rows.
                JSONArray array = new JSONArray(allowedPaymentMethod);
                for (int i = 0; i < array.length(); i++) {
                    String method = array.getString(i);
                    allowedPaymentMethods.add(method);
                }

                if (configuredPaymentMethods.contains("PAYMENT_SMS")
                        && allowedPaymentMethods.contains("PAYMENT_SMS")) {
                    PaymentMethodItemView item = new PaymentMethodItemView(
                            R.drawable.com_ralbetec_ic_sms, Util.getTextString(mContext, lang,
                            R.string.com_ralbetec_payment_method_sms, db));
                    // The label added here is later matched by openPaymentByName, so both must use
                    // the same lang and db.
                    listMethod.add(item);
                }

                if (configuredPaymentMethods.contains("PAYMENT_CARD")
                        && allowedPaymentMethods.contains("PAYMENT_CARD")) {

                    PaymentMethodItemView item = new PaymentMethodItemView(
                            R.drawable.com_ralbetec_ic_card, Util.getTextString(mContext, lang,
                            R.string.com_ralbetec_payment_method_card, db));
                    listMethod.add(item);
                }

                if (configuredPaymentMethods
                        .contains("PAYMENT_INTERNET_BANKING")
                        && allowedPaymentMethods.contains("PAYMENT_INTERNET_BANKING")) {

                    PaymentMethodItemView item = new PaymentMethodItemView(
                            R.drawable.com_ralbetec_ic_bank,
                            Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_bank, db));
                    listMethod.add(item);
                }

                if (configuredPaymentMethods
                        .contains("PAYMENT_GOOGLE_PLAY")
                        && allowedPaymentMethods.contains("PAYMENT_GOOGLE_PLAY")) {

                    PaymentMethodItemView item = new PaymentMethodItemView(
                            R.drawable.com_ralbetec_ic_google_play,
                            Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_gp, db));
                    listMethod.add(item);
                }

                // The e-wallet row depends only on the allowed list, not on the configuration, and
                // is drawn with the Google Play icon.
                if (allowedPaymentMethods
                        .contains("PAYMENT_EWALLET")) {

                    PaymentMethodItemView item = new PaymentMethodItemView(
                            R.drawable.com_ralbetec_ic_google_play,
                            Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_ewallet, db));
                    listMethod.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Runs on every path, including after the activity is told to finish.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root layout parameters are not applied from a
        // container.
        mParent = inflater.inflate(R.layout.com_ralbetec_fragment_payment, null);

        appIcon = (ImageView) mParent.findViewById(R.id.com_ralbetec_img_app_icon);
        appName = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_app_name);
        userName = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_user_name);
        listView = (ListView) mParent
                .findViewById(R.id.com_ralbetec_list_payment_method);

        appIcon.setImageDrawable(Util.getAppIcon(mContext));
        appName.setText(Util.getAppName(mContext));
        textChoosePayment = (TextView) mParent.findViewById(R.id.com_ralbetec_text_choose_payment);
        textChoosePayment.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_choose_payment_method, db));

        textVersion = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_version);
        // The version label is fixed text, not read from the package.
        textVersion.setText("v1.2.0");

        userName.setText(preferenceHelper.getUserName());
        userName.setOnClickListener(this);

        // The keys are read again here, so they are set even if the view is created before
        // initVariables runs.
        apiKey = preferenceHelper.getApiKey();
        sandboxApiKey = preferenceHelper.getSandboxApiKey();
        logger = new RalbetecLogger(mContext);

        // The adapter shows listMethod directly, so rows appended later appear after
        // notifyDataSetChanged.
        adapter = new PaymentMethodAdapter(mContext,
                R.layout.com_ralbetec_payment_method_item, listMethod);

        // language selection
        logoFooterView = inflater.inflate(R.layout.com_ralbetec_payment_logo, null);
        Spinner spnLang = (Spinner) logoFooterView.findViewById(R.id.com_ralbetec_spn_lang);
        ArrayAdapter<String> langArrayAdapter = new ArrayAdapter<>(mContext,
                R.layout.com_ralbetec_simple_spinner_item, getResources()
                .getStringArray(R.array.com_ralbetec_lang));
        langArrayAdapter
                .setDropDownViewResource(R.layout.com_ralbetec_simple_spinner_dropdown_item);
        spnLang.setAdapter(langArrayAdapter);

        // Index 0 is English and 1 is Vietnamese. Setting the selection fires onItemSelected,
        // which returns early when the position matches lang. For any other stored language, index
        // 1 is chosen, so the listener saves "vi" and restarts the activity.
        if (lang.equalsIgnoreCase("en")) {
            spnLang.setSelection(0);
        } else {
            spnLang.setSelection(1);
        }
        spnLang.setOnItemSelectedListener(this);

        listView.addFooterView(logoFooterView);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return mParent;
    }

    @Override
    public void onClick(View v) {
        // configuration is set by one of the config callbacks; its login methods are passed to the
        // user info screen.
        if (v.getId() == R.id.com_ralbetec_user_name) {
            if (!TextUtils.isEmpty(gaId)) {
                nwHelper.sendGaEvent(gaId, "show user info");
            }
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            intent.putStringArrayListExtra("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Rows carry only an icon and a label, so the method is identified by its displayed text.
        PaymentMethodItemView item = (PaymentMethodItemView) parent.getItemAtPosition(position);
        String name = item.getName();
        openPaymentByName(name);
    }

    /**
     * Compares the label with the same localized strings used to build the rows; a label that
     * matches none of them opens nothing.
     */
    private void openPaymentByName(String name) {
        if (name.equalsIgnoreCase(Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_sms, db))) {
            openSMSPayment();
        } else if (name.equalsIgnoreCase(Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_card, db))) {
            openCardPayment();
        } else if (name.equalsIgnoreCase(Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_bank, db))) {
            openBankPayment();
        } else if (name.equalsIgnoreCase(Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_gp, db))) {
            openGooglePlayPayment();
        } else if (name.equalsIgnoreCase(Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_ewallet, db))) {
            openEwalletPayment();
        }
    }

    /**
     * Dispatches on the configuration key used by the single-method shortcut; an unknown key opens
     * nothing.
     */
    private void openPayment(String methodName) {
        if (TextUtils.equals(methodName, "PAYMENT_SMS")) {
            openSMSPayment();
        } else if (TextUtils.equals(methodName, "PAYMENT_CARD")) {
            openCardPayment();
        } else if (TextUtils.equals(methodName, "PAYMENT_INTERNET_BANKING")) {
            openBankPayment();
        } else if (TextUtils.equals(methodName, "PAYMENT_GOOGLE_PLAY")) {
            openGooglePlayPayment();
        } else if (TextUtils.equals(methodName, "PAYMENT_EWALLET")) {
            openEwalletPayment();
        }
    }

    /**
     * Reached only when PAYMENT_SMS is in the configuration, through its row or the shortcut, so
     * the search finds it; if the key repeats, the last entry wins.
     */
    private void openSMSPayment() {
        Fragment smsFragment = new SMSMOMTFragment();
        PaymentMethod smsMethod = null;
        for (PaymentMethod ap : supportPayments) {
            if (TextUtils.equals(ap.name, "PAYMENT_SMS")) {
                smsMethod = ap;
            }
        }
        ArrayList<PaymentOption> listSMS = smsMethod.paymentOptions;
        Bundle bundle = new Bundle();
        // The child fragment reads its options, state, notice URL, keys and currency icon from
        // these argument keys.
        bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.sms", listSMS);
        bundle.putString("state", state);
        bundle.putString("noticeUrl", noticeUrl);
        bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
        bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
        bundle.putParcelable("icon", gameCurrency);
        smsFragment.setArguments(bundle);

        doFragmentTransaction(smsFragment);
    }

    /**
     * Same pattern as the SMS flow, using the PAYMENT_CARD entry and the card argument key.
     */
    private void openCardPayment() {
        Fragment cardFragment = new CardPaymentFragment();
        PaymentMethod cardMethod = null;
        for (PaymentMethod ap : supportPayments) {
            if (TextUtils.equals(ap.name, "PAYMENT_CARD")) {
                cardMethod = ap;
            }
        }
        ArrayList<PaymentOption> listCard = cardMethod.paymentOptions;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.card", listCard);
        bundle.putString("state", state);
        bundle.putString("noticeUrl", noticeUrl);
        bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
        bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
        bundle.putParcelable("icon", gameCurrency);
        cardFragment.setArguments(bundle);

        doFragmentTransaction(cardFragment);
    }

    /**
     * Same pattern for PAYMENT_INTERNET_BANKING, passing the bank options under the bank argument
     * key.
     */
    private void openBankPayment() {
        Fragment bankFragment = new BankPaymentFragment();
        PaymentMethod bankMethod = null;
        for (PaymentMethod ap : supportPayments) {
            if (TextUtils.equals(ap.name, "PAYMENT_INTERNET_BANKING")) {
                bankMethod = ap;
            }
        }
        ArrayList<PaymentOption> listBank = bankMethod.paymentOptions;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.bank", listBank);
        bundle.putString("state", state);
        bundle.putString("noticeUrl", noticeUrl);
        bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
        bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
        bundle.putParcelable("icon", gameCurrency);
        bankFragment.setArguments(bundle);

        doFragmentTransaction(bankFragment);
    }

    /**
     * Unlike the other methods, Google Play forwards the configuration's gpItems rather than
     * paymentOptions.
     */
    private void openGooglePlayPayment() {
        PaymentMethod gpMethod = null;
        for (PaymentMethod ap : supportPayments) {
            if (TextUtils.equals(ap.name, "PAYMENT_GOOGLE_PLAY")) {
                gpMethod = ap;
            }
        }
        ArrayList<GPItem> listGp = gpMethod.gpItems;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.gp", listGp);
        bundle.putString("state", state);
        bundle.putString("noticeUrl", noticeUrl);
        bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
        bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
        bundle.putParcelable("icon", gameCurrency);
        Fragment gpFragment = new GooglePaymentFragment();
        gpFragment.setArguments(bundle);

        doFragmentTransaction(gpFragment);
    }

    /**
     * No configuration entry is looked up, matching the e-wallet row, which needs only the allowed
     * list; the child gets the shared arguments only.
     */
    private void openEwalletPayment() {
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        bundle.putString("noticeUrl", noticeUrl);
        bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
        bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
        bundle.putParcelable("icon", gameCurrency);
        Fragment ewFragment = new EwalletPaymentFragment();
        ewFragment.setArguments(bundle);

        doFragmentTransaction(ewFragment);
    }

    /**
     * Replaces the contents of fragment_container and adds the change to the back stack, so Back
     * returns to this method list.
     */
    private void doFragmentTransaction(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected void initActions() {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Skips the restart when the chosen position already matches the stored language. This
        // also absorbs the call caused by setSelection in onCreateView.
        if (TextUtils.equals(lang, "en") && position == 0) {
            // don't do anything, language has been selected already
            return;
        } else if (TextUtils.equals(lang, "vi") && position == 1) {
            // don't do anything, language has been selected already
            return;
        } else {
            switch (position) {
                case 0:
                    preferenceHelper.setLang("en");
                    // Restarting with the activity's own intent rebuilds this fragment, so
                    // initVariables reads the new language.
                    Intent intent = getActivity().getIntent();
                    startActivity(intent);
                    getActivity().finish();
                    break;
                case 1:
                    preferenceHelper.setLang("vi");
                    intent = getActivity().getIntent();
                    startActivity(intent);
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Saves the given language and restarts the host activity with its current intent, doing the
     * same work as the switch cases in onItemSelected.
     */
    private void changeLanguage(String lang) {
        preferenceHelper.setLang(lang);
        Intent intent = getActivity().getIntent();
        startActivity(intent);
        getActivity().finish();
    }
}
