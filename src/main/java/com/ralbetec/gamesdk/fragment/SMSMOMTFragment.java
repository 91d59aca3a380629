/*
 * Lists the SMS payment amounts for the current user and opens the phone's messaging app to pay
 * one of them. initVariables reads language, country, keys, payment options, state and notice URL
 * from preferences and fragment arguments and builds the adapter over listSMS; initActions calls
 * getSMS, whose success listener parses the options, keeps the transaction id and fills listSMS.
 * Tapping an amount opens an SMS composer with the shown syntax and that amount's number, then
 * asks the network helper for the status of the kept transaction id. A successful status
 * broadcasts a payment-success intent limited to this app's package and pops this fragment.
 * Refresh clears the list and repeats the request, and back pops the fragment.
 */
package com.ralbetec.gamesdk.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.adapter.AmountItemAdapter;
import com.ralbetec.gamesdk.callback.TransactionStatusCallback;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.model.SMSPaymentResult;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSMOMTFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Payment options taken from the arguments and passed, with the country code, to
     * JsonUtil.parseSMS.
     */
    private List<RalbetecGameSDKConfig.PaymentOption> paymentList;
    private String state;
    /**
     * Built in initVariables as "username:<name>|userid:<id>"; for user "bob" with id "42" it is
     * "username:bob|userid:42".
     */
    private String target;
    /**
     * The preference value wins; the argument is used only when the preference is null or empty.
     */
    private String noticeUrl;
    private RalbetecGameSDKConfig.GameCurrency gameCurrency;

    private ImageView loading;
    private Animation rotation;
    private RalbetecTextView textPayViaSMS;
    private RalbetecTextView smsSyntax;
    private ImageButton btnBack, btnRefresh;
    private ListView listView;

    /**
     * Backing list handed to the adapter; smsSuccess appends to it, and refresh calls
     * adapter.clear() before requesting again.
     */
    private List<AmountItemView> listSMS = new ArrayList<AmountItemView>();
    private AmountItemAdapter adapter;
    private RalbetecNetworkHelper nwHelper;
    private String apiKey, sandboxApiKey;

    /**
     * Null until the first successful SMS response; every status check in onItemClick uses this
     * value.
     */
    private String transactionId;
    private String lang, countryCode;
    private String gaId;

    private RalbetecLogger logger;
    private final String TAG = getClass().getSimpleName();

    private RalbetecPreferenceHelper pref;

    private RalbetecDatabaseHelper db;

    @Override
    protected void initVariables() {
        pref = RalbetecPreferenceHelper.getInstance().init(mContext);
        lang = pref.getLang();
        countryCode = pref.getCountryCode();
        gaId = pref.getGaId();

        // The language is applied before the database helper is built with the same code.
        Util.setLanguage(mContext, lang);
        db = new RalbetecDatabaseHelper(mContext, lang);
        logger = new RalbetecLogger(mContext);

        // The fragment must be created with arguments, since the bundle is read without a null
        // check.
        Bundle bundle = getArguments();
        paymentList = bundle.getParcelableArrayList("com.ralbetec.gamesdk.payment.sms");
        apiKey = bundle.getString("com.ralbetec.gamesdk.pref.apikey");
        sandboxApiKey = bundle.getString("com.ralbetec.gamesdk.pref.sb_apikey");
        state = bundle.getString("state");
        noticeUrl = pref.getNoticeUrl();
        if (TextUtils.isEmpty(noticeUrl)) {
            noticeUrl = bundle.getString("noticeUrl");
        }
        // The "icon" argument holds the game currency, which the adapter receives for rendering
        // amounts.
        gameCurrency = bundle.getParcelable("icon");

        adapter = new AmountItemAdapter(mContext, R.layout.com_ralbetec_sms_button, listSMS,
                gameCurrency, lang);
        target = "username:" + pref.getUserName() + "|" + "userid:" + pref.getUserId();

        // The helper is set up here, before initActions calls getSMS, which depends on it.
        nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);
        if (!TextUtils.isEmpty(gaId)) {
            nwHelper.sendGaScreenView(gaId, this.getClass().getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_ralbetec_activity_sms, null);

        textPayViaSMS = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_pay_via_sms);
        textPayViaSMS.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_via_sms,
                db));
        loading = (ImageView) mParent.findViewById(R.id.com_ralbetec_loading);
        rotation = AnimationUtils.loadAnimation(mContext, R.anim.com_ralbetec_infinite_rotate);
        // The spinner runs from view creation until either listener stops it.
        loading.startAnimation(rotation);

        smsSyntax = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_syntax);
        btnBack = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_back);
        btnRefresh = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_refresh);
        listView = (ListView) mParent.findViewById(R.id.com_ralbetec_list_sms_amount);
        // Selecting the syntax view lets it scroll as a marquee when its layout ellipsizes that
        // way.
        smsSyntax.setSelected(true);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        btnBack.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);

        return mParent;
    }

    @Override
    protected void initActions() {
        // Starts the first request; the list becomes visible only after a successful response.
        getSMS();
    }

    private void getSMS() {
        nwHelper.makeSMSPayment(state, target, noticeUrl, smsSuccess(),
                smsError());
    }

    private Response.Listener<JSONObject> smsSuccess() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.info(TAG, response.toString());
                if (!TextUtils.isEmpty(gaId)) {
                    nwHelper.sendGaEvent(gaId, "Get sms success");
                }

                try {
                    boolean success = response.getBoolean("status");
                    // Stays -1 when the response carries no "error_code", and that value goes to
                    // the error toast.
                    int errorCode = -1;
                    if (response.has("error_code")) {
                        errorCode = response.getInt("error_code");
                    }

                    if (success) {
                        loading.clearAnimation();
                        loading.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // Parsing takes the argument payment options and the stored country code
                        // along with the response.
                        SMSPaymentResult result = JsonUtil.parseSMS(paymentList, response,
                                countryCode);
                        transactionId = result.transactionId;
                        List<SMSPaymentResult.SMSOption> listSMS = result.getSmsOptions();
                        // With no options the user sees an error dialog whose button pops this
                        // fragment; returning here leaves the visible list empty.
                        if (listSMS.size() == 0) {
                            AlertDialogManager.showPositiveDialog(mContext, Util.getTextString(
                                    mContext, lang, R.string.com_ralbetec_error, db),
                                    Util.getTextString(mContext, lang,
                                            R.string.com_ralbetec_payment_not_support_country, db),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    });
                            return;
                        }
                        // Only the first option's syntax is shown, and onItemClick sends that same
                        // text as the body for whichever amount is tapped.
                        smsSyntax.setText(listSMS.get(0).getSyntax());

                        // Each option becomes an "sms" item; intValue() drops any fractional part
                        // of the virtual amount, so 10.7 would become 10.
                        Iterator<SMSPaymentResult.SMSOption> iterator = listSMS.iterator();
                        while (iterator.hasNext()) {
                            SMSPaymentResult.SMSOption sms = iterator.next();
                            AmountItemView item = new AmountItemView();
                            item.setAmount(sms.getAmount());
                            item.setSendNumber(sms.getSendNumber());
                            item.setVirtualAmount(sms.getVirtualAmount().intValue());
                            item.setType("sms");
                            item.setCurrency(sms.getCurrency());
                            // The qualified name reaches the field, because the local listSMS
                            // above shadows it.
                            SMSMOMTFragment.this.listSMS.add(item);
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        // The toast is chosen by error code, -1 when the server sent none, and the
                        // list is hidden.
                        ErrorNotifier.showToastError(mContext, errorCode);
                        loading.clearAnimation();
                        loading.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener smsError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the spinner and hides the list whatever the failure.
                loading.clearAnimation();
                loading.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);

                // The event is sent only when the error has a message and gaId is set.
                if (error.getLocalizedMessage() != null && !TextUtils.isEmpty(gaId)) {
                    nwHelper.sendGaEvent(gaId,
                            "Get sms error " + error.getLocalizedMessage());
                }

                ErrorNotifier.showToastError(mContext,
                        Util.getTextString(mContext, lang,
                                R.string.com_ralbetec_payment_error, db));
            }
        };
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final AmountItemView info = (AmountItemView) parent.getItemAtPosition(position);
        if (!TextUtils.isEmpty(gaId)) {
            nwHelper.sendGaEvent(gaId, "Make sms payment " + info.getAmount());
        }
        // When the device cannot send SMS, the else branch shows a dialog instead of opening the
        // composer.
        if (Util.canSendSMS(mContext)) {
            // On KitKat and later, send through the default SMS app when there is one
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // getDefaultSmsPackage can return null; the intent is then left without a package
                // and the system resolves the handler.
                String defaultSmsPackageName = Telephony.Sms
                        .getDefaultSmsPackage(mContext);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                // Uri.encode escapes characters of the number, such as "+" to "%2B", before the
                // smsto URI is parsed.
                sendIntent.setData(Uri.parse("smsto:" + Uri.encode(info.getSendNumber())));
                sendIntent.putExtra("sms_body", smsSyntax.getText().toString());
                if (defaultSmsPackageName != null) {
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                mContext.startActivity(sendIntent);
            } else {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("smsto:" + Uri.encode(info.getSendNumber())));
                sendIntent.putExtra("sms_body", smsSyntax.getText().toString());
                mContext.startActivity(sendIntent);
            }

            // The status check starts as soon as the composer is launched, not after the message
            // is confirmed sent.
            nwHelper.checkTransactionStatus(transactionId, new TransactionStatusCallback() {
                @Override
                public void onTransactionSuccess(final TransactionResult result) {
                    if (!TextUtils.isEmpty(gaId)) {
                        nwHelper.sendGaEvent(gaId, "Make sms payment success");
                    }

                    // The success text is formatted with the paid amount and the transaction id
                    // from the result.
                    AlertDialogManager.showPositiveDialog(mContext, Util.getTextString(mContext,
                                    lang, R.string.com_ralbetec_congrats, db), String.format(
                                    Util.getTextString(mContext, lang,
                                            R.string.com_ralbetec_pay_success, db),
                                    String.valueOf(result.amount), result.transactionId),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // The broadcast and the pop wait until the user taps the
                                    // dialog's button.
                                    Intent intent = new Intent(
                                            "com.ralbetec.payment.success");
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("com.ralbetec.gamesdk.payment.result", result);
                                    intent.putExtras(bundle);
                                    intent.setPackage(mContext.getPackageName());
                                    mContext.sendBroadcast(intent);

                                    finish();
                                }
                            });
                }

                @Override
                public void onTransactionError(String errMessage) {
                    // Here the toast uses the plain resource string, not the database-localized
                    // text.
                    ErrorNotifier.showToastError(mContext,
                            getString(R.string.com_ralbetec_payment_error));
                    if (!TextUtils.isEmpty(gaId)) {
                        nwHelper.sendGaEvent(gaId,
                                "Make sms payment error " + errMessage);
                    }
                }
            });
        } else {
            // Without SMS support the dialog's button still checks the transaction status; on
            // success it broadcasts and pops directly, with no congratulation dialog.
            AlertDialogManager.showPositiveDialog(
                    mContext,
                    Util.getTextString(mContext, lang, R.string.com_ralbetec_error, db),
                    Util.getTextString(mContext, lang, R.string.com_ralbetec_cant_send_sms,
                            db),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            nwHelper.checkTransactionStatus(transactionId,
                                    new TransactionStatusCallback() {
                                        @Override
                                        public void onTransactionSuccess(
                                                TransactionResult result) {
                                            if (!TextUtils.isEmpty(gaId)) {
                                                nwHelper.sendGaEvent(gaId,
                                                        "Make sms payment success");
                                            }
                                            Intent intent = new Intent(
                                                    "com.ralbetec.payment.success");
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("com.ralbetec.gamesdk.payment.result",
                                                    result);
                                            intent.putExtras(bundle);
                                            intent.setPackage(mContext.getPackageName());
                                            mContext.sendBroadcast(intent);

                                            finish();
                                        }

                                        @Override
                                        public void onTransactionError(
                                                String errMessage) {
                                            ErrorNotifier.showToastError(mContext,
                                                    Util.getTextString(mContext, lang,
                                                            R.string.com_ralbetec_payment_error, db));
                                            if (!TextUtils.isEmpty(gaId)) {
                                                nwHelper.sendGaEvent(gaId,
                                                        "Make sms payment error " + errMessage);
                                            }
                                        }
                                    });
                            // The dialog closes at once; the status callback may arrive later.
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.com_ralbetec_btn_back) {
            finish();
        } else if (viewId == R.id.com_ralbetec_btn_refresh) {
            // Refresh resets the screen to its loading state before requesting the options again.
            adapter.clear();
            loading.setVisibility(View.VISIBLE);
            loading.startAnimation(rotation);
            listView.setVisibility(View.GONE);
            getSMS();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 means English and 1 Vietnamese; choosing the language already in use does
        // nothing.
        if (TextUtils.equals(lang, "en") && position == 0) {
            return;
        }
        if (TextUtils.equals(lang, "vi") && position == 1) {
            return;
        }
        switch (position) {
            case 0:
                pref.setLang("en");
                Util.setLanguage(mContext, "en");
                // The setting is saved and applied, the activity is started again with its own
                // intent, and this fragment is popped.
                Intent intent = getActivity().getIntent();
                startActivity(intent);
                finish();
                break;
            case 1:
                pref.setLang("vi");
                Util.setLanguage(mContext, "vi");
                intent = getActivity().getIntent();
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    /**
     * Pops this fragment from the back stack; the host activity is not finished.
     */
    private void finish() {
        getFragmentManager().popBackStack();
    }
}
