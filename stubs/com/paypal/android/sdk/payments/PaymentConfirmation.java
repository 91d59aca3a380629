/*
 * Holds only the JSON. PayPal's class also gives the payment and its proof through getPayment and
 * getProofOfPayment.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for PayPal's PaymentConfirmation (a billing service that can't be had here): what PayPal
 * hands the app once the player has paid, as JSON. PayPal never pays here; only a test makes one.
 */
public class PaymentConfirmation implements Parcelable {
	private final String json;

	public PaymentConfirmation(JSONObject json) {
		this.json = json.toString();
	}

	public JSONObject toJSONObject() {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(json);
	}

	public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
		@Override
		public PaymentConfirmation createFromParcel(Parcel source) {
			try {
				return new PaymentConfirmation(new JSONObject(source.readString()));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};
}
