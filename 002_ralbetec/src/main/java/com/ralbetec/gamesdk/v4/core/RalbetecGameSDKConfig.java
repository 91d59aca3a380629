/*
 * Holds the SDK settings: the app id, the logging flag, a list of channel names and a list of Cart
 * options, each set and read through plain accessors. It also nests two Parcelable types.
 * PaymentOption carries a channel name, a description and its amount ranges, and PaymentAmount is
 * a min/max pair. Each of these writes its fields to a Parcel in a fixed order and reads them back
 * in that same order through its Parcel constructor.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetec.gamesdk.v4.model.Cart;

import java.util.ArrayList;
import java.util.List;

public final class RalbetecGameSDKConfig {
	
	private String appId;
	private boolean loggingEnabled;
	private ArrayList<String> channels;
	private ArrayList<Cart> options;

	public RalbetecGameSDKConfig() { }

	public final String getAppId() {
		return appId;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final boolean getLoggingEnabled() {
		return loggingEnabled;
	}

	public final void setLoggingEnabled(boolean loggingEnabled) {
		this.loggingEnabled = loggingEnabled;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it also change this config.
	 */
	public final ArrayList<String> getChannels() {
		return channels;
	}

	/**
	 * Keeps the caller's list by reference, without copying it.
	 */
	public final void setChannels(ArrayList<String> channels) {
		this.channels = channels;
	}

	public final ArrayList<Cart> getOptions() {
		return options;
	}

	public final void setOptions(ArrayList<Cart> options) {
		this.options = options;
	}
	
	
	public static class PaymentOption implements Parcelable {
		public String channelName;
		public String description;
		public List<PaymentAmount> amounts;

		public PaymentOption() {}
		
		/**
		 * Fields must be read in the same order that writeToParcel writes them. Reordering either
		 * side would shift every value after the change.
		 */
		public PaymentOption(Parcel in) {
			channelName = in.readString();
			description = in.readString();
			amounts = new ArrayList<PaymentAmount>();
			// Fills the empty list created just above with amounts rebuilt through
			// PaymentAmount.CREATOR.
			in.readTypedList(amounts, PaymentAmount.CREATOR);
		}
		
		@Override
		public int describeContents() {
			// Returns 0 because neither class writes file descriptors into the parcel.
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(channelName);
			out.writeString(description);
			out.writeTypedList(amounts);
		}

		/**
		 * A Parcel uses this to rebuild an option or to allocate an array of them.
		 */
		public static final Parcelable.Creator CREATOR = (Parcelable.Creator) new Parcelable.Creator() {
	        public PaymentOption createFromParcel(Parcel in) {
	            return new PaymentOption(in);
	        }

	        public PaymentOption[] newArray(int size) {
	            return new PaymentOption[size];
	        }
	    };
	    
	}
	
	public static class PaymentAmount implements Parcelable {
		public double minAmount;
		public double maxAmount;
		
		public PaymentAmount() {}
		
		public PaymentAmount(double min, double max) {
			minAmount = min;
			maxAmount = max;
		}
		
		/**
		 * For example, PaymentAmount(10, 50) writes 10.0 and then 50.0, and this constructor reads
		 * them back as min 10 and max 50.
		 */
		public PaymentAmount(Parcel in) {
			minAmount = in.readDouble();
			maxAmount = in.readDouble();
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeDouble(minAmount);
			out.writeDouble(maxAmount);
		}

		public static final Parcelable.Creator CREATOR = (Parcelable.Creator) new Parcelable.Creator() {
	        public PaymentAmount createFromParcel(Parcel in) {
	            return new PaymentAmount(in);
	        }

	        public PaymentAmount[] newArray(int size) {
	            return new PaymentAmount[size];
	        }
	    };
		
	}
}
