/*
 * Builds a payment screen entirely in code: an amount spinner, a hidden text field and a pay
 * button stacked vertically, with every size a multiple of a 5dp unit. readArguments pulls the
 * language, amount list, target, API keys and user id from the fragment arguments and preferences.
 * It also sets up the API client and a loading dialog whose cancel aborts the request tagged
 * requestTag. Pressing pay checks that the user has an email and that a real amount is chosen,
 * then sends a payment request with method "NGANLUONG". A reply with status true and error_code 0
 * opens a ConfirmFragment through fragmentCallback; other outcomes show a message and may log the
 * error to the server.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.account.AmountAdapter2;
import com.ralbetec.gamesdk.v4.callback.AmountListener;
import com.ralbetec.gamesdk.v4.callback.FragmentCallback;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.DebugLogger;
import com.ralbetec.gamesdk.v4.commons.LocalizedStrings;
import com.ralbetec.gamesdk.v4.commons.MessageUtils;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.commons.ViewUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.network.ApiClient;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public final class NganLuongPaymentFragment extends BasePaymentFragment implements OnClickListener, OnItemSelectedListener {

    /**
     * Log tag used when the raw payment response is logged.
     */
    final String tag = getClass().getSimpleName();
    String apiKey;
    String sbApiKey;
    String userId;
    /**
     * Set in readArguments and used for the payment call, the server-side error logs and
     * cancelling by requestTag.
     */
    ApiClient requestManager;
    LoadingDialog loadingDialog;
    LocalizedStrings strings;
    DebugLogger logger;
    private Hashtable<String, String> imageMap;

    private Spinner spinner;
    private EditText amountInput;

    /**
     * Pixel size of 5dp, computed in readArguments; every row height, margin and padding is a
     * multiple of it, so a row of 10 units is 50dp.
     */
    private int dpUnit;
    private ArrayList<String> amounts;
    /**
     * Label of the spinner item last selected, sent as the amount; it can hold the prompt text,
     * but the pay handler refuses position 0.
     */
    private String selectedAmount;
    private String target;
    String lang;
    private String state;
    private String noticeUrl;
    /**
     * Every payment request carries this tag, so cancelling the loading dialog can find and abort
     * it.
     */
    private String requestTag = "request_NganLuong";

    FragmentCallback fragmentCallback;
    /**
     * Notified only when pay is pressed by a user without an email; it can only be set through the
     * private setter below.
     */
    private AmountListener callback;

    private void setCallback(AmountListener callback) {
        this.callback = callback;
    }

    /**
     * Besides supplying the user id and access token, a null value marks that readArguments has
     * not yet run its setup.
     */
    private RalbetecPreferencesHelper prefs;

    /**
     * Reads localized strings and the image map from the SDK singleton at construction, so the SDK
     * must be set up before this fragment is created.
     */
    public NganLuongPaymentFragment() {
        strings = RalbetecGameSDK.getInstance().getLocalizedStrings();
        imageMap = RalbetecGameSDK.getInstance().getImageMap();
        logger = new DebugLogger();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before anything below, since context, dpUnit and amounts are all filled in
        // there.
        readArguments();

        LinearLayout bgLayout = new LinearLayout(context);

        // The mode-taking Spinner constructor exists only from Honeycomb (API 11); older devices
        // get the default-mode spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        } else {
            spinner = new Spinner(context);
        }

        amountInput = new EditText(context);

        // BUTTON
        Button payBtn = new Button(context);

        // PARAMS
        LinearLayout.LayoutParams backLayoutParams;
        LinearLayout.LayoutParams layoutParamsPay;
        LinearLayout.LayoutParams layoutParamsAmount;

        bgLayout.setOrientation(LinearLayout.VERTICAL);

        // onClick dispatches on this id, so it must stay in step with the case that starts the
        // payment.
        payBtn.setId(182);
        payBtn.setOnClickListener(this);

        // Although named for a back control, these params are the ones given to the spinner; all
        // three rows are 10 units tall.
        backLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                dpUnit * 10);
        layoutParamsPay = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                dpUnit * 10);
        layoutParamsAmount = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                dpUnit * 10);

        StateListDrawable stateBackDrawable;
        Drawable backHoverDrawable, backNormalDrawable;
        StateListDrawable stateBtnDrawable;
        Drawable pressedDrawable, focusedDrawable, normalDrawable;

        stateBackDrawable = new StateListDrawable();
        backHoverDrawable = new BitmapDrawable(
                ViewUtils.toBitmap(imageMap.get("com_ralbetec_ic_back_hover.png")));
        backNormalDrawable = new BitmapDrawable(
                ViewUtils.toBitmap(imageMap.get("com_ralbetec_ic_back.png")));

        stateBackDrawable.addState(new int[]{android.R.attr.state_pressed}, backHoverDrawable);
        stateBackDrawable.addState(new int[]{}, backNormalDrawable);

        stateBtnDrawable = new StateListDrawable();
        pressedDrawable = ColorParser.getRoundBackgroudDrawable("#898e8c");
        focusedDrawable = ColorParser.getRoundBackgroudDrawable("#898e8c");
        normalDrawable = ColorParser.getRoundBackgroudDrawable("#0095da");

        // StateListDrawable uses the first entry whose states match, so the empty state set has to
        // be added last as the fallback; added first it would hide the pressed and focused looks.
        stateBtnDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateBtnDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
        stateBtnDrawable.addState(new int[]{}, normalDrawable);

        spinner.setBackgroundDrawable(ColorParser.getRoundBackgroudDrawable("#ffffff"));

        payBtn.setBackgroundDrawable(stateBtnDrawable);
        payBtn.setText(strings.getString("com_ralbetec_pay"));
        amountInput.setTextColor(Color.BLACK);
        amountInput.setHintTextColor(Color.LTGRAY);
        amountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Hidden from the user, yet its text is still passed as an argument of makePayment.
        amountInput.setVisibility(View.GONE);
        amountInput.setPadding(dpUnit * 2, 0, 0, 0);
        payBtn.setTextColor(Color.WHITE);

        backLayoutParams.setMargins(dpUnit * 4, dpUnit * 4, dpUnit * 4, 0);
        layoutParamsPay.setMargins(dpUnit * 4, dpUnit * 2, dpUnit * 4, dpUnit * 4);
        layoutParamsAmount.setMargins(dpUnit * 4, dpUnit * 2, dpUnit * 4, 0);

        // The adapter shows amounts, which has the prompt at index 0, so spinner positions line up
        // with that list.
        AmountAdapter2 adapter = new AmountAdapter2(context, amounts, strings);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        bgLayout.addView(spinner, backLayoutParams);
        bgLayout.addView(amountInput, layoutParamsAmount);
        bgLayout.addView(payBtn, layoutParamsPay);

        return bgLayout;
    }

    @Override
    protected void readArguments() {
        // Only initialise once; prefs is set at the end of the first pass
        if (getActivity() != null && (getActivity() == null || prefs == null)) {
            // Runs only while attached to an activity and before prefs is set, so the setup below
            // happens once per instance; e.g. on a 3x density screen dpUnit becomes 15px.
            context = getActivity();
            dpUnit = ViewUtils.dpToPx(context, 5);
            Bundle bundle = getArguments();
            lang = bundle.getString("lang");
            // The copy constructor needs a non-null "amounts" list in the arguments, otherwise it
            // throws NullPointerException.
            amounts = new ArrayList<String>(bundle.getStringArrayList("amounts"));
            // Adds the prompt at index 0 of a copy of the argument list; the pay handler
            // relies on this to reject position 0.
            amounts.add(0, strings.getString("com_ralbetec_choose_amount"));
            state = bundle.getString("state");
            target = bundle.getString("target");
            noticeUrl = bundle.getString("noticeUrl");
            apiKey = bundle.getString("com.ralbetec.gamesdk.pref.apikey");
            screenName = bundle.getString("screenName");
            // Records a screen view named "Ralbetec_Payment/" plus the screenName argument.
            RalbetecGameSDK.getInstance().sendView("Ralbetec_Payment/" + screenName);
            sbApiKey = bundle.getString("com.ralbetec.gamesdk.pref.sb_apikey");
            requestManager = ApiClient.getInstance().init(context);
            prefs = RalbetecPreferencesHelper.getInstance().init(context);
            userId = prefs.getUserId();
            // The dialog ignores touches outside it, so the only way to close it early is
            // cancelling, which fires the listener below.
            loadingDialog = new LoadingDialog(4 * dpUnit, context);
            loadingDialog.setMessage(strings.getString("com_ralbetec_loading"));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Aborts the pending payment request sharing requestTag when the user backs
                    // out of the loading dialog.
                    requestManager.cancelRequest(requestTag);
                }
            });
        }
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; 182 is the pay button made in onCreateView and 181 pops the back
        // stack.
        switch (v.getId()) {
            case 181:
                // BACK BUTTON
                goBack();
                break;
            case 182:
                // BUTTON PAY
                RalbetecGameSDK.getInstance().sendEvent("Ralbetec_Payment_Category", "Click", screenName);

                // Users without an email are stopped here: a toast falls back to a fixed English
                // text when the localized one is empty, the listener is told, and the return skips
                // the payment.
                if (!RalbetecGameSDK.getInstance().hasUserEmail()) {
                    String messageNoHasEmailUser = strings.getString("com_ralbetec_user_has_no_email_warning");
                    if (TextUtils.isEmpty(messageNoHasEmailUser)) {
                        messageNoHasEmailUser = "You have to update your email first! The email cannot be changed after it is set.";
                    }
                    Toast.makeText(context, messageNoHasEmailUser, Toast.LENGTH_LONG).show();
                    if (callback != null) {
                        callback.onEmailRequired();
                    }
                    return;
                }

                // Position 0 is the prompt inserted in readArguments, not a real amount.
                if (spinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(context, strings.getString("com_ralbetec_please_select_amount"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Showing only when not already shown keeps a second press from stacking
                    // dialogs.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }

                    // Sends the selected amount label, the stored access token, method
                    // "NGANLUONG", the hidden field's text and target, all under requestTag so it
                    // can be cancelled.
                    requestManager.makePayment(requestTag, selectedAmount, prefs.getAccessToken(), "NGANLUONG", amountInput.getText().toString(), target, false, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((JSONObject) response);
                        }

                        // The dialog is dismissed first so it closes on every outcome, including a
                        // reply missing "status" or "error_code", where the JSONException is only
                        // printed and no message is shown. For example,
                        // {"status":true,"error_code":0} leads to confirmation, while
                        // {"status":true,"error_code":5,"message":"m"} shows "m".
                        private void handleResponse(JSONObject response) {
                            logger.logError(tag, response.toString());
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            try {
                                boolean status = response.getBoolean("status");
                                int errorCode = response.getInt("error_code");

                                if (status && errorCode == 0) {
                                    // The parsed array holds the transaction id at index 0 and the
                                    // confirmation URL at index 1.
                                    String[] confirmValue = ResponseParser.parseConfirmInfo(response, "NGANLUONG");

                                    String transactionId = confirmValue[0];
                                    String confirmUrl = confirmValue[1];

                                    showConfirmation(transactionId, confirmUrl);
                                } else {
                                    String errorMessage = response.getString("message");

                                    MessageUtils.showMessage(context, errorMessage);
                                    // Server-side logging needs a user id, so it is skipped for
                                    // users without one.
                                    if (!TextUtils.isEmpty(userId)) {
                                        requestManager.sendLog(userId,
                                                "Make card payment error " + errorMessage);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Dismisses the dialog, sends the error text to the server only when
                            // there is both a message and a user id, then shows the localized
                            // generic error or its English fallback.
                            error.printStackTrace();

                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }


                            if (error.getLocalizedMessage() != null && !TextUtils.isEmpty(userId)) {
                                requestManager.sendLog(userId,
                                        "Make card payment error " + error.getLocalizedMessage());
                            }

                            String errorMessage = strings.getString("com_ralbetec_error_occur");
                            if (TextUtils.isEmpty(errorMessage)) {
                                errorMessage = "An unexpected error occurs, please try again.";
                            }

                            MessageUtils.showMessage(context, errorMessage);
                        }

                    });
                }

                break;
            default:
                break;
        }
    }

    private void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * Wraps the class-level handleResponse in a typed Listener, giving the same handling as the
     * inline listener in onClick.
     */
    private Response.Listener<JSONObject> createSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }
        };
    }

    /**
     * Same rules as the inline handler: dismiss the dialog, open confirmation only when status is
     * true and error_code is 0, otherwise show the server message and log it when a user id
     * exists.
     */
    private void handleResponse(JSONObject response) {
        logger.logError(tag, response.toString());
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        try {
            boolean status = response.getBoolean("status");
            int errorCode = response.getInt("error_code");

            if (status && errorCode == 0) {
                String[] confirmValue = ResponseParser.parseConfirmInfo(response, "NGANLUONG");

                String transactionId = confirmValue[0];
                String confirmUrl = confirmValue[1];
                showConfirmation(transactionId, confirmUrl);
            } else {
                String errorMessage = response.getString("message");

                MessageUtils.showMessage(context, errorMessage);
                if (!TextUtils.isEmpty(userId)) {
                    requestManager.sendLog(userId,
                            "Make card payment error " + errorMessage);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the inline error listener: dismiss the dialog, log when possible, show the
     * generic error.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }


                if (error.getLocalizedMessage() != null && !TextUtils.isEmpty(userId)) {
                    requestManager.sendLog(userId,
                            "Make card payment error " + error.getLocalizedMessage());
                }

                String errorMessage = strings.getString("com_ralbetec_error_occur");
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "An unexpected error occurs, please try again.";
                }

                MessageUtils.showMessage(context, errorMessage);
            }
        };
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Stores the label at the chosen position, including the prompt when position 0 is chosen.
        selectedAmount = (String) arg0.getItemAtPosition(arg2);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * When no FragmentCallback is set, showConfirmation builds the confirm screen but never shows
     * it.
     */
    private void setFragmentCallback(FragmentCallback callback) {
        this.fragmentCallback = callback;
    }

    /**
     * Passes the transaction id, confirmation URL, language and both API keys to the confirm
     * screen with type "NGANLUONG", and hands it to fragmentCallback to display.
     */
    private void showConfirmation(String transId, String url) {
        ConfirmFragment fragment = new ConfirmFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", "NGANLUONG");
        bundle.putString("url", url);
        bundle.putString("transactionId", transId);
        bundle.putString("lang", lang);
        bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
        bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sbApiKey);

        fragment.setArguments(bundle);

        if (fragmentCallback != null) {
            fragmentCallback.showFragment(fragment, "BaoKim_confim_tag", null, false, null);
        }


    }

}
