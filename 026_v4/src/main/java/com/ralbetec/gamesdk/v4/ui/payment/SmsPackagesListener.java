/*
 * Handles the reply to a request for SMS payment packages in SmsPaymentFragment and fills the
 * fragment's package list from it. When status is true, it hides the loading view, parses an
 * SMSPaymentResult, stores its transaction id and keeps the first package's SMS content. It turns
 * each SMS package into a PaymentPackage. Each one gets the packageId of a configured SDK package
 * whose PAYMENT_SMS method has the same amount and whose currency matches ignoring case. An empty
 * list shows a no-package message; the adapter is notified once after all items are added.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.PaymentPackage;
import com.ralbetec.gamesdk.v4.model.SMSPaymentResult;
import com.ralbetec.gamesdk.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class SmsPackagesListener implements Response.Listener {

	/**
	 * Owning fragment: the listener reads its paymentContext and paymentParams and writes its
	 * transactionId, smsContent and packageItems.
	 */
	final SmsPaymentFragment outer;

	SmsPackagesListener(SmsPaymentFragment smspackages) {
		outer = smspackages;
	}

	/**
	 * Runs the same steps as onResponse on a reply that is already typed as a JSONObject.
	 */
	private void handleSmsPackages(JSONObject res)
    {
		outer.logger.debug(outer.tag, res.toString());
        outer.logger.log("TIMESS", "INFO SUCCESSS");
        if (!TextUtils.isEmpty(outer.trackerId))
            outer.tracker.sendEvent(outer.trackerId, "Get sms success");
        try
        {
            boolean status = res.getBoolean("status");
            if (res.has("error_code"))
            {
                int errorCode = res.getInt("error_code");
            }
            if (status)
            {
                outer.loadingView.clearAnimation();
                outer.loadingView.setVisibility(View.GONE);
                outer.loadingView.clearAnimation();
                SMSPaymentResult result = ResponseParser.parseSmsPaymentResult(outer.paymentContext, res, outer.paymentParams);
                outer.transactionId = result.transactionId;
                final List<SMSPaymentResult.SmsPackage> smsPackages = result.getPackages();
                if (smsPackages.size() == 0)
                {
                    outer.showEmptyMessage(outer.resourceHelper.getString("com_ralbetec_no_package_suite"));
                    return;
                }
                outer.smsContent = smsPackages.get(0).getContent();
                for (SMSPaymentResult.SmsPackage smsPackage : smsPackages) {
                	PaymentPackage payment = new PaymentPackage();
                	payment.setAmount(smsPackage.getAmount());
                	payment.setDescription(smsPackage.getDescription());
                	payment.setValue(smsPackage.getValue().intValue());
                	payment.setType("sms");
                	// match the SMS package against the configured packages by method, amount and currency
                	for(int i = 0; i < RalbetecGameSDK.getInstance().paymentPackages.size(); i++) {
						for(int j = 0; j < RalbetecGameSDK.getInstance().paymentPackages.get(i).methods.size(); j++) {
							if(RalbetecGameSDK.getInstance().paymentPackages.get(i).methods.get(j).type.equalsIgnoreCase("PAYMENT_SMS") && RalbetecGameSDK.getInstance().paymentPackages.get(i).methods.get(j).amount == smsPackage.getAmount()) {
								if(smsPackage.getCurrency().equalsIgnoreCase(RalbetecGameSDK
										.getInstance().paymentPackages.get(i).currency)) {
									payment.setPackageId(RalbetecGameSDK.getInstance().paymentPackages.get(i).packageId);
									Log.e("SMSMomt", "Amount:" + smsPackage.getAmount() + " found pkid:" + RalbetecGameSDK.getInstance().paymentPackages.get(i).packageId + ",realCurr:" + RalbetecGameSDK.getInstance().paymentPackages.get(i).currency);
								}
							}	
						}
                	}
                	payment.setCurrency(smsPackage.getCurrency());
                	payment.setValueType("STRING");
                	payment.extraData = smsPackage.extraData;
                	outer.packageItems.add(payment);
                }
                outer.packageAdapter.notifyDataSetChanged();
            } else
            {
            	Context context = outer.context;
                outer.loadingView.clearAnimation();
                outer.loadingView.setVisibility(View.GONE);
                outer.loadingView.clearAnimation();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

	@Override
	public void onResponse(Object response) {
		// The request must deliver a JSONObject; it is logged with no null check.
		final JSONObject res = (JSONObject) response;
		outer.logger.debug(outer.tag, res.toString());
        outer.logger.log("TIMESS", "INFO SUCCESSS");
        // This success event is sent as soon as any reply arrives, before status is read, so it
        // fires for a false status too.
        if (!TextUtils.isEmpty(outer.trackerId))
            outer.tracker.sendEvent(outer.trackerId, "Get sms success");
        try
        {
            boolean status = res.getBoolean("status");
            // error_code is optional in this reply and is read only when present; the branch below
            // depends on status alone.
            if (res.has("error_code"))
            {
                int errorCode = res.getInt("error_code");
            }
            if (status)
            {
                // The loader is stopped and hidden before parsing, so it is already gone if a
                // later step throws.
                outer.loadingView.clearAnimation();
                outer.loadingView.setVisibility(View.GONE);
                outer.loadingView.clearAnimation();
                SMSPaymentResult result = ResponseParser.parseSmsPaymentResult(outer.paymentContext, res, outer.paymentParams);
                // transactionId is stored before the empty check, so it is kept even when no
                // package is listed.
                outer.transactionId = result.transactionId;
                final List<SMSPaymentResult.SmsPackage> smsPackages = result.getPackages();
                if (smsPackages.size() == 0)
                {
                    // Returning here leaves packageItems, smsContent and the adapter unchanged.
                    outer.showEmptyMessage(outer.resourceHelper.getString("com_ralbetec_no_package_suite"));
                    return;
                }
                // Only the first package's content is kept as smsContent, even when several
                // packages are listed.
                outer.smsContent = smsPackages.get(0).getContent();
                for (SMSPaymentResult.SmsPackage smsPackage : smsPackages) {
                	PaymentPackage payment = new PaymentPackage();
                	payment.setAmount(smsPackage.getAmount());
                	payment.setDescription(smsPackage.getDescription());
                	payment.setValue(smsPackage.getValue().intValue());
                	payment.setType("sms");
                	// match the SMS package against the configured packages by method, amount and currency
                	for(int i = 0; i < RalbetecGameSDK.getInstance().paymentPackages.size(); i++) {
						for(int j = 0; j < RalbetecGameSDK.getInstance().paymentPackages.get(i).methods.size(); j++) {
							// Amounts are compared with ==, so only exact equal amounts count as a
							// match.
							if(RalbetecGameSDK.getInstance().paymentPackages.get(i).methods.get(j).type.equalsIgnoreCase("PAYMENT_SMS") && RalbetecGameSDK.getInstance().paymentPackages.get(i).methods.get(j).amount == smsPackage.getAmount()) {
								if(smsPackage.getCurrency().equalsIgnoreCase(RalbetecGameSDK
										.getInstance().paymentPackages.get(i).currency)) {
									// No break follows, so when several configured packages match,
									// the last one in list order sets the id; with no match,
									// setPackageId is never called.
									payment.setPackageId(RalbetecGameSDK.getInstance().paymentPackages.get(i).packageId);
									Log.e("SMSMomt", "Amount:" + smsPackage.getAmount() + " found pkid:" + RalbetecGameSDK.getInstance().paymentPackages.get(i).packageId + ",realCurr:" + RalbetecGameSDK.getInstance().paymentPackages.get(i).currency);
								}
							}	
						}
                	}
                	payment.setCurrency(smsPackage.getCurrency());
                	payment.setValueType("STRING");
                	payment.extraData = smsPackage.extraData;
                	// Items are appended to the existing list without clearing it first, so a
                	// second reply adds to earlier entries.
                	outer.packageItems.add(payment);
                }
                // A single notify after the loop refreshes the list once for all new items.
                outer.packageAdapter.notifyDataSetChanged();
            } else
            {
            	// A false status only hides the loader; no message is shown and the list stays as
            	// it was.
            	Context context = outer.context;
                outer.loadingView.clearAnimation();
                outer.loadingView.setVisibility(View.GONE);
                outer.loadingView.clearAnimation();
            }
        }
        catch (JSONException e)
        {
            // When status itself is missing, the exception comes before the loader is hidden, so
            // it stays visible.
            e.printStackTrace();
        }
	}
}
