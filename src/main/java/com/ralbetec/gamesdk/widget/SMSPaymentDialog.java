/*
 * Lists SMS payment amounts for the current user, hands the chosen one to the device's SMS app,
 * and then asks the server about the resulting transaction. The constructor sets the layout first.
 * Then initVariables reads preferences and the caller's Bundle, createViews binds the views to the
 * adapter made there, and start sends the request. smsSuccess turns the reply into AmountItemView
 * rows in listSMS, which the adapter shows, and keeps transactionId for later status checks.
 * onItemClick sends an ACTION_SENDTO intent with the row's number and the shared syntax text; once
 * the server reports success, a package-scoped payment broadcast is sent and the dialog closes.
 */
package com.ralbetec.gamesdk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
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
import com.ralbetec.gamesdk.core.BaseDialog;
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.model.SMSPaymentResult;
import com.ralbetec.gamesdk.model.TransactionResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSPaymentDialog extends BaseDialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private final String TAG = getClass().getSimpleName();

    private ListView listView;
    private RalbetecTextView smsSyntax;
    private ImageButton btnBack;
    private ImageButton btnRefresh;
    private ImageView loading;
    private RalbetecTextView textPayViaSMS;

    private Context mContext;
    /**
     * Caller's Bundle with payment options, API keys, state, fallback notice URL and currency
     * icon; initVariables reads it directly, so it must not be null.
     */
    private Bundle extras;

    /**
     * SMS options from the caller, which JsonUtil.parseSMS matches against the server reply
     * together with countryCode.
     */
    private List<RalbetecGameSDKConfig.PaymentOption> paymentList;

    private String apiKey;
    private String sandboxApiKey;
    private String state;
    /**
     * Identifies the paying user; for user name bob and id 42 it is 'username:bob|userid:42'.
     */
    private String target;
    /**
     * Taken from preferences, falling back to the Bundle's 'noticeUrl' only when the stored value
     * is null or empty.
     */
    private String noticeUrl;

    private RalbetecLogger logger;
    private RalbetecDatabaseHelper db;

    /**
     * Backing list handed to the adapter's constructor; smsSuccess appends to it and then calls
     * notifyDataSetChanged.
     */
    private List<AmountItemView> listSMS = new ArrayList<AmountItemView>();
    private AmountItemAdapter adapter;

    private Animation rotation;

    private String lang;

    /**
     * Set by each successful reply and used by every status check in onItemClick; rows exist only
     * after such a reply, so any clicked row has an id to check.
     */
    private String transactionId;

    private RalbetecPreferenceHelper pref;
    private RalbetecNetworkHelper nwHelper;

    private RalbetecGameSDKConfig.GameCurrency gameCurrency;

    private String countryCode;

    private String gaId;


    public SMSPaymentDialog(Context context, Bundle bundle) {
        super(context);

        this.mContext = context;
        this.extras = bundle;

        // The layout is set first so that findViewById in createViews finds the views;
        // initVariables must come before createViews because it creates the adapter the list is
        // bound to.
        setContentView(R.layout.com_ralbetec_activity_sms);
        initVariables();
        createViews();
        start();
    }

    private void initVariables() {
        pref = RalbetecPreferenceHelper.getInstance().init(mContext);
        lang = pref.getLang();
        countryCode = pref.getCountryCode();
        gaId = pref.getGaId();

        // Called with lang before db is built and before any text is read for this dialog.
        Util.setLanguage(mContext, lang);

        db = new RalbetecDatabaseHelper(mContext, lang);
        logger = new RalbetecLogger(mContext);

        paymentList = extras.getParcelableArrayList("com.ralbetec.gamesdk.payment.sms");
        apiKey = extras.getString("com.ralbetec.gamesdk.pref.apikey");
        sandboxApiKey = extras.getString("com.ralbetec.gamesdk.pref.sb_apikey");
        state = extras.getString("state");

        noticeUrl = pref.getNoticeUrl();
        if (TextUtils.isEmpty(noticeUrl)) {
            noticeUrl = extras.getString("noticeUrl");
        }

        // Currency icon data passed to the adapter for every row; Bundle.getParcelable gives null
        // when 'icon' is absent.
        gameCurrency = (RalbetecGameSDKConfig.GameCurrency) extras.getParcelable("icon");

        adapter = new AmountItemAdapter(mContext, R.layout.com_ralbetec_sms_button, listSMS, gameCurrency, lang);

        target = "username:" + pref.getUserName() + "|" + "userid:"
                + pref.getUserId();
        // Created once here with the Bundle's keys and shared by the request, the status checks
        // and the analytics events.
        nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);

        // Analytics calls throughout are skipped when gaId is empty.
        if (!TextUtils.isEmpty(gaId))
            nwHelper.sendGaScreenView(gaId, this.getClass().getSimpleName());
    }

    private void createViews() {
        textPayViaSMS = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_pay_via_sms);
        textPayViaSMS.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_via_sms, db));

        loading = (ImageView) findViewById(R.id.com_ralbetec_loading);
        rotation = AnimationUtils.loadAnimation(mContext,
                R.anim.com_ralbetec_infinite_rotate);

        // The spinner turns from construction until a reply arrives; both listeners stop it.
        loading.startAnimation(rotation);

        smsSyntax = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_syntax);

        btnBack = (ImageButton) findViewById(R.id.com_ralbetec_btn_back);
        btnRefresh = (ImageButton) findViewById(R.id.com_ralbetec_btn_refresh);

        listView = (ListView) findViewById(R.id.com_ralbetec_list_sms_amount);

        smsSyntax.setSelected(true);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        btnBack.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
    }

    /**
     * Sends the payment request; the refresh button also calls it after resetting the view to its
     * loading state.
     */
    private void start() {
        nwHelper.makeSMSPayment(state, target, noticeUrl, smsSuccess(),
                smsError());
    }

    private Response.Listener<JSONObject> smsSuccess() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.info(TAG, response.toString());

                if (!TextUtils.isEmpty(gaId))
                    nwHelper.sendGaEvent(gaId, "Get sms success");
                try {
                    boolean status = response.getBoolean("status");
                    // Defaults to -1 when the reply has no 'error_code', and that value is what
                    // the error toast gets.
                    int errorCode = -1;
                    if (response.has("error_code"))
                        errorCode = response.getInt("error_code");
                    if (status) {
                        // On success the spinner stops and the list shows, even if the options
                        // turn out to be empty.
                        loading.clearAnimation();
                        loading.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        SMSPaymentResult result = JsonUtil.parseSMS(paymentList,
                                response, countryCode);
                        // Saved before the empty check, so a reply with no options still replaces
                        // the id.
                        transactionId = result.transactionId;

                        List<SMSPaymentResult.SMSOption> options = result.getSmsOptions();
                        // No option fits the stored countryCode: an error dialog says so, and its
                        // OK button closes this dialog.
                        if (options.size() == 0) {
                            AlertDialogManager
                                    .showPositiveDialog(
                                            mContext,
                                            Util.getTextString(mContext, lang,
                                                    R.string.com_ralbetec_error, db),
                                            Util.getTextString(mContext, lang,
                                                    R.string.com_ralbetec_payment_not_support_country, db),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dismiss();
                                                }
                                            });
                            // Returns before the loop, so no rows are added for an unsupported
                            // country.
                            return;
                        }

                        // All rows share this one syntax, taken from the first option; onItemClick
                        // sends it as the SMS body whichever row is chosen.
                        smsSyntax.setText(options.get(0).getSyntax());

                        for (SMSPaymentResult.SMSOption sms : options) {
                            AmountItemView smsItem = new AmountItemView();
                            smsItem.setAmount(sms.getAmount());
                            smsItem.setSendNumber(sms.getSendNumber());
                            // intValue drops any fractional part, e.g. 12.9 becomes 12.
                            smsItem.setVirtualAmount(sms.getVirtualAmount()
                                    .intValue());
                            smsItem.setType("sms");
                            smsItem.setCurrency(sms.getCurrency());
                            listSMS.add(smsItem);
                        }
                        // Rows are only ever appended to listSMS here.
                        adapter.notifyDataSetChanged();
                    } else {
                        // A false status shows the error toast for errorCode and hides both the
                        // spinner and the list, leaving only refresh or back.
                        ErrorNotifier.showToastError(mContext, errorCode);
                        loading.clearAnimation();
                        loading.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A malformed reply only prints a trace; if 'status' was missing, the spinner
                    // keeps turning.
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener smsError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network failure ends loading with an empty view and the localized payment
                // error toast.
                loading.clearAnimation();
                loading.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);

                // The analytics event is sent only when the error has a message to append.
                if (error.getLocalizedMessage() != null) {
                    if (!TextUtils.isEmpty(gaId))
                        nwHelper.sendGaEvent(gaId, "Get sms error " + error.getLocalizedMessage());
                }

                ErrorNotifier.showToastError(mContext,
                        Util.getTextString(mContext, lang,
                                R.string.com_ralbetec_payment_error, db));

            }
        };
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.com_ralbetec_btn_back) {
            dismiss();
        } else if (id == R.id.com_ralbetec_btn_refresh) {
            // Returns the view to the loading state shown at construction, then repeats the
            // request.
            adapter.clear();
            loading.setVisibility(View.VISIBLE);
            loading.startAnimation(rotation);
            listView.setVisibility(View.GONE);
            start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows are the AmountItemView objects built in smsSuccess, so the cast holds.
        final AmountItemView sms = (AmountItemView) parent
                .getItemAtPosition(position);
        if (!TextUtils.isEmpty(gaId))
            nwHelper.sendGaEvent(gaId, "Make sms payment " + sms.getAmount());

        // send sms
        if (Util.canSendSMS(mContext)) {
            // Telephony.Sms.getDefaultSmsPackage exists from API 19; on those versions the intent
            // is pointed at the default SMS app when there is one.
            if (Build.VERSION.SDK_INT >= 19) {
                String defaultSmsPackageName = Telephony.Sms
                        .getDefaultSmsPackage(mContext);
                // The number is URI-encoded after 'smsto:'; the body comes from the syntax shown
                // on screen, not from the chosen row.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("smsto:"
                        + Uri.encode(sms.getSendNumber())));
                sendIntent.putExtra("sms_body", smsSyntax.getText().toString());
                if (defaultSmsPackageName != null) { // Can be null in case that
                    // there is no default, then
                    // the user would be able
                    // to choose any app that
                    // support this intent.
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                mContext.startActivity(sendIntent);

            } else { // For early versions, do what worked for you before.
                // Older versions send the same intent without naming a package, so the system
                // picks the handler.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("smsto:"
                        + Uri.encode(sms.getSendNumber())));
                sendIntent.putExtra("sms_body", smsSyntax.getText().toString());
                mContext.startActivity(sendIntent);
            }

            // The status check starts right after the SMS app is launched and uses the
            // transactionId of the last list load; its outcome arrives later on the callback.
            nwHelper.checkTransactionStatus(transactionId,
                    new TransactionStatusCallback() {

                        @Override
                        public void onTransactionSuccess(TransactionResult result) {
                            if (!TextUtils.isEmpty(gaId))
                                nwHelper.sendGaEvent(gaId, "Make sms payment success");

                            // Fills the pay_success text with the amount and the transaction id,
                            // both as strings, in that order.
                            AlertDialogManager.showPositiveDialog(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_congrats, db),
                                    String.format(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_success, db), String.valueOf(result.amount), result.transactionId),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            // Only after the user confirms is the success
                                            // broadcast sent, limited to this app's package, and
                                            // this dialog closed.
                                            dialog.dismiss();
                                            Intent data = new Intent(
                                                    "com.ralbetec.payment.success");
                                            data.setPackage(mContext.getPackageName());
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable(
                                                    "com.ralbetec.gamesdk.payment.result",
                                                    result);
                                            data.putExtras(bundle);
                                            mContext.sendBroadcast(data);

                                            dismiss();
                                        }
                                    });

                        }

                        @Override
                        public void onTransactionError(String message) {
                            // On failure the dialog stays open so another amount can be tried;
                            // this toast uses the app resource, not the db text lookup.
                            ErrorNotifier.showToastError(mContext,
                                    mContext.getString(R.string.com_ralbetec_payment_error));

                            if (!TextUtils.isEmpty(gaId))
                                nwHelper.sendGaEvent(gaId, "Make sms payment error " + message);
                        }
                    });
        } else {
            // When the device cannot send SMS, an error dialog appears, and its OK button still
            // starts a status check for the current transactionId.
            AlertDialogManager.showPositiveDialog(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_error, db),
                    Util.getTextString(mContext, lang, R.string.com_ralbetec_cant_send_sms, db),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            nwHelper.checkTransactionStatus(transactionId,
                                    new TransactionStatusCallback() {

                                        @Override
                                        public void onTransactionSuccess(TransactionResult result) {
                                            if (!TextUtils.isEmpty(gaId))
                                                nwHelper.sendGaEvent(gaId, "Make sms payment success");

                                            // Success here broadcasts at once and closes this
                                            // dialog, with no congratulation dialog as in the
                                            // branch above.
                                            Intent data = new Intent(
                                                    "com.ralbetec.payment.success");
                                            data.setPackage(mContext.getPackageName());
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable(
                                                    "com.ralbetec.gamesdk.payment.result",
                                                    result);
                                            data.putExtras(bundle);
                                            mContext.sendBroadcast(data);
                                            dismiss();
                                        }

                                        @Override
                                        public void onTransactionError(String message) {
                                            ErrorNotifier.showToastError(mContext,
                                                    Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));

                                            if (!TextUtils.isEmpty(gaId))
                                                nwHelper.sendGaEvent(gaId, "Make sms payment error " + message);

                                        }
                                    });
                            // The alert closes once the check has started; the check's callbacks
                            // still act on this dialog.
                            dialog.dismiss();
                        }
                    });
        }

    }
}
