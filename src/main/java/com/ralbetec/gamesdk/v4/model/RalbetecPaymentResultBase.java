/*
 * Common Parcelable base for payment results, holding the transaction id, error code and message,
 * target and state. Subclasses that parcel extra data call super in both their Parcel constructor
 * and writeToParcel, so these five fields come first in the parcel.
 */
package com.ralbetec.gamesdk.v4.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RalbetecPaymentResultBase implements Parcelable {
	public String transactionId;
	public String errorMessage;
	public int errorCode;
	public String target;
	public String state;

	@Override
	public String toString() {
		// Produces, for example, "T1 null" when only the transaction id is set.
		return transactionId + " " + errorMessage;
	}

	public RalbetecPaymentResultBase() {

	}

	/**
	 * Reads in the order transactionId, errorCode, errorMessage, target, state, which must match
	 * writeToParcel exactly.
	 */
	public RalbetecPaymentResultBase(Parcel in) {
		this.transactionId = in.readString();
		this.errorCode = in.readInt();
		this.errorMessage = in.readString();
		this.target = in.readString();
		this.state = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(transactionId);
		dest.writeInt(errorCode);
		dest.writeString(errorMessage);
		dest.writeString(target);
		dest.writeString(state);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator<RalbetecPaymentResultBase>() {
		public RalbetecPaymentResultBase createFromParcel(Parcel in) {
			return new RalbetecPaymentResultBase(in);
		}

		public RalbetecPaymentResultBase[] newArray(int size) {
			return new RalbetecPaymentResultBase[size];
		}
	};
}
