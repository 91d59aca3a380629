/*
 * Mutable holder for an app key, an enabled flag, a list of channel strings and a list of
 * ProductList options. It also defines two parcelable payment types: PaymentOption, a coded,
 * labelled currency with a list of PaymentAmount, and PaymentAmount, a price with a bonus. The
 * list accessors hand out and accept the lists themselves, so callers share them with the holder.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetec.gamesdk.v4.model.ProductList;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields carry no validation; every setter accepts null.
 */
public final class RalbetecGameSDKConfig {
	
	/**
	 * Parcel layout is code, label, currency, then the amounts list; writeToParcel and the Parcel
	 * constructor must keep that same order.
	 */
	public static class PaymentOption implements Parcelable {
		
		public String code;
		public String label;
		public String currency;
		public List<PaymentAmount> amounts;
		
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			@Override
			public PaymentOption createFromParcel(Parcel in) {
				return new PaymentOption(in);
			}
			
			@Override
			public PaymentOption[] newArray(int size) {
				return new PaymentOption[size];
			}
		};
		
		public PaymentOption() {}
		
		public PaymentOption(Parcel in) {
			code = in.readString();
			label = in.readString();
			currency = in.readString();
			// readTypedList fills an existing list
			amounts = new ArrayList<PaymentAmount>();
			// amounts is assigned a fresh list just above, so it is never null after unparcelling.
			in.readTypedList(amounts, PaymentAmount.CREATOR);
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes in exactly the order the Parcel constructor reads.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(code);
			dest.writeString(label);
			dest.writeString(currency);
			dest.writeTypedList(amounts);
		}
	}
	
	/**
	 * Two doubles written and read as price then bonus; changing the order on one side only would
	 * swap the values.
	 */
	public static class PaymentAmount implements Parcelable {
		
		public double price;
		public double bonus;
		
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			@Override
			public PaymentAmount createFromParcel(Parcel in) {
				return new PaymentAmount(in);
			}
			
			@Override
			public PaymentAmount[] newArray(int size) {
				return new PaymentAmount[size];
			}
		};
		
		public PaymentAmount() {}
		
		public PaymentAmount(double price, double bonus) {
			this.price = price;
			this.bonus = bonus;
		}
		
		public PaymentAmount(Parcel in) {
			price = in.readDouble();
			bonus = in.readDouble();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeDouble(price);
			dest.writeDouble(bonus);
		}
		
	}
	
	public final String getAppKey() {
		return appKey;
	}

	public final void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns the live list, not a copy, so caller changes show up here.
	 */
	public final ArrayList<String> getChannels() {
		return channels;
	}

	public final void setChannels(ArrayList<String> channels) {
		this.channels = channels;
	}

	public final ArrayList<ProductList> getOptions() {
		return options;
	}

	public final void setOptions(ArrayList<ProductList> options) {
		this.options = options;
	}

	/**
	 * Stays null until setAppKey is called.
	 */
	private String appKey;
	
	/**
	 * False until setEnabled(true) is called.
	 */
	private boolean enabled = false;
	
	/**
	 * Starts empty, so getChannels returns a list unless setChannels was given null.
	 */
	private ArrayList<String> channels = new ArrayList<String>();
	
	/**
	 * Unlike channels, starts null, so getOptions returns null until setOptions is called.
	 */
	private ArrayList<ProductList> options;
}
