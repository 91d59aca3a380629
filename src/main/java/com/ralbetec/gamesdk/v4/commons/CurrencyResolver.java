/*
 * Finds the currency for a payment type and provider in the payment_config array of a JSON
 * document. The document is read from track.sdk under the app's package name. VND is used when the
 * file is empty or no entry matches.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CurrencyResolver {

	public enum PaymentType {
		BANK_PAYMENT, PAYMENT_EWALLET
	}

	public enum PaymentProvider {
		BAOKIM, NGANLUONG, MOLPOINTS, MOLWALLET
	}

	/**
	 * E-wallet lookups must match both type and vendor, comparing the enum name without regard to
	 * case, so MOLWALLET matches vendor "molwallet". Bank lookups ignore the provider and take the
	 * first BANK_PAYMENT entry. Any exception, including JSON that cannot be parsed, leaves the
	 * default.
	 */
	public static String getCurrency(Context context, PaymentType paymentType, PaymentProvider paymentProvider) {
		String currency = "VND";
		try {
			String jsonString = SdkUtils.readFile(context.getPackageName(), "track.sdk");
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject jsonObject = new JSONObject(jsonString);

				JSONObject data = jsonObject.getJSONObject("data");
				JSONArray paymentConfig = data.getJSONArray("payment_config");
				if (paymentType == PaymentType.PAYMENT_EWALLET) {
					String withVendor = paymentProvider.toString();
					String type = "PAYMENT_EWALLET";
					for (int j = 0; j < paymentConfig.length(); j++) {
						JSONObject object = paymentConfig.getJSONObject(j);
						if (object.getString("type").equalsIgnoreCase(type)
								&& object.getString("vendor").equalsIgnoreCase(withVendor)) {
							currency = object.getString("currency");
							Log.i("", "found currency:" + currency + ",withVendor:" + withVendor);
							break;
						}
					}
				} else {
					String type = "BANK_PAYMENT";
					for (int j = 0; j < paymentConfig.length(); j++) {
						JSONObject object = paymentConfig.getJSONObject(j);
						if (object.getString("type").equalsIgnoreCase(type)) {
							currency = object.getString("currency");
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("GetCurrency", "getCurrency:" + currency);
		return currency;
	}
}
