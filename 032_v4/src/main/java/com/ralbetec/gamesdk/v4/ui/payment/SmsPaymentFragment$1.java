/*
 * Handles the JSON reply to the SMS package request for the fragment it holds. It records the raw
 * reply in the payment session and logs success against the tracking id when one is set. On a true
 * "status" it hides the loading image, turns each parsed SMS item into a PaymentItem in the
 * fragment's smsItems list and refreshes the adapter once. Each item takes a package id from the
 * SDK's payment methods when a PAYMENT_SMS option has the same amount and the method's currency
 * matches, ignoring case. An empty item list shows a failure message instead, and a false status
 * only hides the loading image.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.PaymentItem;
import com.ralbetec.gamesdk.v4.model.SMSPaymentResult;
import com.ralbetec.gamesdk.v4.model.SMSPaymentResult.SmsPaymentItem;
import com.ralbetec.gamesdk.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class SmsPaymentFragment$1 implements Response.Listener<JSONObject> {

	final SmsPaymentFragment fragment;

	SmsPaymentFragment$1(final SmsPaymentFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onResponse(final JSONObject response) {
		fragment.paymentSession.write(fragment.simpleClassName,
				response.toString());
		fragment.paymentSession.e("TIMESS", "INFO SUCCESSS");
		if (!TextUtils.isEmpty(fragment.trackingId))
			fragment.apiClient.sendLog(fragment.trackingId,
					"Get sms success");
		boolean status = false;
		String message = "";
		try {
			// getBoolean throws JSONException when "status" is missing or not a boolean; the catch
			// below only prints the trace, so the loading image stays as it was.
			status = response.getBoolean("status");
			if (response.has("error_code"))
				response.getInt("error_code");
			if (status) {
				fragment.loadingImage.clearAnimation();
				fragment.loadingImage.setVisibility(View.GONE);
				fragment.loadingImage.clearAnimation();
				// Parsing uses the fragment's payment options and session key, so both must be set
				// before the reply arrives.
				final SMSPaymentResult result = SdkResponseParser.parseSmsPaymentResult(
						fragment.paymentOptions, response, fragment.sessionKey);
				fragment.transactionId = result.transactionId;
				final List<SmsPaymentItem> itemList = result
						.getItems();
				if (itemList.size() == 0) {
					message = fragment.localizer
							.getString("com_ralbetec_no_package_suite");
					fragment.showSmsFailed(message);
					return;
				} else {
					// Only the first item's SMS body is kept on the fragment, whatever the number
					// of items.
					fragment.smsBody = itemList.get(0)
							.getSmsBody();
				}

				// Each SMS item becomes an "sms" PaymentItem with a STRING value type, carrying
				// the amount, name, value, currency and data of the parsed item.
				for (final SmsPaymentItem item : itemList) {
					final PaymentItem paymentItem = new PaymentItem();
					paymentItem.setAmount(item.getAmount());
					paymentItem.setName(item.getName());
					paymentItem.setValue(item.getValue());
					paymentItem.setType("sms");
					// match the SMS item against the SDK's package list by amount and currency
					for (int d = 0; d < RalbetecGameSDK.getInstance().paymentMethods
							.size(); d++) {
						for (int i = 0; i < RalbetecGameSDK.getInstance().paymentMethods
								.get(d).options.size(); i++) {
							if (RalbetecGameSDK
									.getInstance()
									.paymentMethods
									.get(d).options.get(i).type
									.equalsIgnoreCase("PAYMENT_SMS")) {
								if (RalbetecGameSDK.getInstance().paymentMethods
										.get(d).options.get(i).amount == item.getAmount()) {
									if (item.getCurrency().equalsIgnoreCase(
											RalbetecGameSDK.getInstance().paymentMethods
													.get(d).currency)) {
										// Every matching method overwrites the package id, so with
										// several matches the last one wins; with no match the id
										// is never set.
										paymentItem.setPackageId(RalbetecGameSDK
												.getInstance().paymentMethods
												.get(d).packageId);
										Log.e("SMSMomt", "Amount:"
												+ item.getAmount() + " found pkid:"
												+ RalbetecGameSDK.getInstance().paymentMethods
												.get(d).packageId + ",realCurr:"
												+ RalbetecGameSDK.getInstance().paymentMethods
												.get(d).currency);
									}
								}
							}
						}
					}
					paymentItem.setCurrency(item.getCurrency());
					paymentItem.setValueType("STRING");
					paymentItem.data = item.data;
					// Items are appended and the list is not cleared here, so a second reply adds
					// its items after those already shown.
					fragment.smsItems.add(paymentItem);

				}
				fragment.adapter.notifyDataSetChanged();
				return;
			} else {
				Context context = fragment.activity;
				fragment.loadingImage.clearAnimation();
				fragment.loadingImage.setVisibility(View.GONE);
				fragment.loadingImage.clearAnimation();
				return;
			}
		} catch (final JSONException e) {
			e.printStackTrace();
			return;
		}

	}
}
