/*
 * A payment result that adds a list of bank options to the base fields and travels through Android
 * parcels. The outer parcel holds the base fields first and then the option list. Each option is
 * written by its own writeToParcel and rebuilt through BankOption.CREATOR, so the reader and the
 * writer must keep the same order.
 */
package com.ralbetec.gamesdk.v4.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BankPaymentResult extends RalbetecPaymentResultBase {
	public List<BankOption> options;

	public BankPaymentResult() {

	}

	/**
	 * Reads the base fields through super before the list, which matches the order writeToParcel
	 * uses.
	 */
	public BankPaymentResult(Parcel in) {
		super(in);

		// readTypedList fills an existing list, so it must not be null
		options = new ArrayList<>();
		in.readTypedList(options, BankOption.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(options);
	}

	public static class BankOption implements Parcelable {
		public String bankCode;
		public String bankName;
		public long minimumAmount;
		public String description;
		public long amount;
		public String bank;
		public String url;
		public String currency;

		public BankOption() {

		}

		/**
		 * Reads the four parcelled fields in the order writeToParcel writes them. amount, bank,
		 * url and currency are not in the parcel, so they keep their defaults here.
		 */
		public BankOption(Parcel in) {
			this.bankCode = in.readString();
			this.bankName = in.readString();
			this.minimumAmount = in.readLong();
			this.description = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(bankCode);
			dest.writeString(bankName);
			dest.writeLong(minimumAmount);
			dest.writeString(description);
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator<BankOption>() {
			public BankOption createFromParcel(Parcel in) {
				return new BankOption(in);
			}

			public BankOption[] newArray(int size) {
				return new BankOption[size];
			}
		};
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator<BankPaymentResult>() {
		public BankPaymentResult createFromParcel(Parcel in) {
			return new BankPaymentResult(in);
		}

		public BankPaymentResult[] newArray(int size) {
			return new BankPaymentResult[size];
		}
	};
}
