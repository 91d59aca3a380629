/*
 * A payment result with an amount, currency, type, time and a success flag, all parcelled after
 * the base fields.
 */
package com.ralbetec.gamesdk.v4.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RalbetecPaymentResult extends RalbetecPaymentResultBase {
	public float amount;
	public int gameAmount;
	public String currency;
	public String type;
	public String time;
	public String gameItemType = "";
	public boolean status;
	
	@Override
	public String toString() {
		return "Amount: " + amount + " \n Currency: " + currency + " \n Time: "
				+ time + " \n Type: " + type + " \n TransactionId: "
				+ transactionId;
	}

	public RalbetecPaymentResult() {

	}

	/**
	 * Reads the base fields first, then amount, currency, type, time and status, in the exact
	 * order writeToParcel writes them. gameAmount and gameItemType are not in the parcel, so they
	 * keep their defaults.
	 */
	public RalbetecPaymentResult(Parcel in) {
		super(in);
		amount = in.readFloat();
		currency = in.readString();
		type = in.readString();
		time = in.readString();
		status = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeFloat(amount);
		dest.writeString(currency);
		dest.writeString(type);
		dest.writeString(time);
		// The boolean is written as one byte, 1 for true and 0 for false, and any non-zero byte
		// reads back as true.
		dest.writeByte((byte) (status ? 1 : 0));
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator<RalbetecPaymentResult>() {
		public RalbetecPaymentResult createFromParcel(Parcel in) {
			return new RalbetecPaymentResult(in);
		}

		public RalbetecPaymentResult[] newArray(int size) {
			return new RalbetecPaymentResult[size];
		}
	};
}
