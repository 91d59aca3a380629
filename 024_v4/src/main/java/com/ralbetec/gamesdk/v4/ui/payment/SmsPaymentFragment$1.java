/*
 * Response listener for an SMS options request that fills the amount list of SmsPaymentFragment,
 * whose fields it reads and writes directly. On a reply with status true it hides the loading view
 * and parses the reply into SMS options using the fragment's operators and SMS syntax. It stores
 * the transaction id and the first option's operator, then turns each option into an AmountItem
 * tagged with a matching product id where one exists, and refreshes the adapter. An empty option
 * list shows a no-package message instead, and a false status just hides the loading view.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.AmountItem;
import com.ralbetec.gamesdk.v4.model.SMSPaymentResult;
import com.ralbetec.gamesdk.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class SmsPaymentFragment$1
        implements Response.Listener {
    final SmsPaymentFragment this$0;

    /**
     * All state lives in the given fragment; this listener keeps no state of its own.
     */
    SmsPaymentFragment$1(SmsPaymentFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onResponse(Object response) {
        // The listener is untyped, so the reply is cast; anything other than a JSONObject throws
        // ClassCastException.
        onResponse((JSONObject) response);
    }

    private void onResponse(JSONObject response) {
        this.this$0.logger.logDebug(this.this$0.tag, response.toString());
        this.this$0.logger.logError("TIMESS", "INFO SUCCESSS");
        // The success log goes to the server only when the fragment knows a user id.
        if (!TextUtils.isEmpty(this.this$0.userId)) {
            this.this$0.requestManager.sendLog(this.this$0.userId, "Get sms success");
        }
        try {
            boolean status = response.getBoolean("status");
            if (response.has("error_code")) {
                response.getInt("error_code");
            }
            if (status) {
                // Visibility 8 is View.GONE, so the loading view is removed from layout before the
                // options are parsed.
                this.this$0.loadingView.clearAnimation();
                this.this$0.loadingView.setVisibility(8);
                this.this$0.loadingView.clearAnimation();
                SMSPaymentResult result = ResponseParser.parseSmsPayment(this.this$0.operators, response, this.this$0.smsSyntax);
                this.this$0.transactionId = result.transactionId;
                List options = result.getOptions();
                // With no options, the no-package text goes to the fragment's access$1000 and the
                // list is left unchanged.
                if (options.size() == 0) {
                    SmsPaymentFragment.access$1000(this.this$0, this.this$0.strings.getString("com_ralbetec_no_package_suite"));
                    return;
                }
                // The first option's operator becomes the default selection.
                this.this$0.selectedOperator = ((SMSPaymentResult.SmsOption) options.get(0)).getOperator();
                for (SMSPaymentResult.SmsOption option : (List<SMSPaymentResult.SmsOption>) options) {
                    AmountItem item = new AmountItem();
                    item.setAmount(option.getAmount());
                    item.setLabel(option.getLabel());
                    item.setValue(option.getValue().intValue());
                    item.setType("sms");
                    // Attach the product id whose SMS payment entry matches this amount and currency
                    for (int i = 0; i < RalbetecGameSDK.getInstance().products.size(); i++) {
                        for (int j = 0; j < RalbetecGameSDK.getInstance().products.get(i).paymentMethods.size(); j++) {
                            if (RalbetecGameSDK.getInstance().products.get(i).paymentMethods.get(j).type.equalsIgnoreCase("PAYMENT_SMS")
                                    && RalbetecGameSDK.getInstance().products.get(i).paymentMethods.get(j).amount == option.getAmount()
                                    && option.getCurrency().equalsIgnoreCase(RalbetecGameSDK.getInstance().products.get(i).currency)) {
                                // A product matches when any of its methods is PAYMENT_SMS with
                                // the option's amount and the product's currency equals the
                                // option's, ignoring case; a later match overwrites an earlier
                                // one, so with two products both selling 10000 by SMS in one
                                // currency, the second product's id is kept.
                                item.setProductId(RalbetecGameSDK.getInstance().products.get(i).productId);
                                Log.e("SMSMomt", "Amount:" + option.getAmount() + " found pkid:" + RalbetecGameSDK.getInstance().products.get(i).productId + ",realCurr:" + RalbetecGameSDK.getInstance().products.get(i).currency);
                            }
                        }
                    }
                    item.setCurrency(option.getCurrency());
                    item.setDataType("STRING");
                    item.data = option.data;
                    this.this$0.items.add(item);
                }
                // Items are appended in option order, and the adapter is told afterwards so the
                // list redraws once.
                this.this$0.adapter.notifyDataSetChanged();
                return;
            }
            // A false status only hides the loading view; no message is shown here.
            Context context = this.this$0.context;
            this.this$0.loadingView.clearAnimation();
            this.this$0.loadingView.setVisibility(8);
            this.this$0.loadingView.clearAnimation();
        } catch (JSONException e) {
            // If "status" is missing, the exception comes before the loading view is hidden, so it
            // stays visible.
            e.printStackTrace();
        }
    }
}
