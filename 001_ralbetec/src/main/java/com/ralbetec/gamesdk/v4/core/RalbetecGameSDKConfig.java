/*
 * Holds the SDK's runtime settings (session token, enabled flag, a list of names and a game server
 * catalog) and defines two Parcelable types that describe payment options and their amounts. A
 * PaymentOption carries a type, a name and a list of PaymentAmount entries, and it writes that
 * list into the same parcel, so the two types must stay in step when either changes. The enabled
 * flag starts false and the names list starts empty, while the game server list stays null until
 * it is set.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetec.gamesdk.v4.model.PackageCatalog;

import java.util.ArrayList;
import java.util.List;

public final class RalbetecGameSDKConfig {
	private String sessionToken;
	private boolean enabled = false;
	private ArrayList<String> names = new ArrayList<>();
	private ArrayList<PackageCatalog> gameServers;

	public static class PaymentOption implements Parcelable {
		public String type;
		public String name;
		public List<PaymentAmount> amounts;

		public PaymentOption() {
		}

		/**
		 * Reads fields in exactly the order writeToParcel writes them: type, name, then the typed
		 * list. Reordering either side would misread the parcel.
		 */
		public PaymentOption(Parcel in) {
			type = in.readString();
			name = in.readString();
			amounts = new ArrayList<>();
			// The list is created first because readTypedList fills an existing list using
			// PaymentAmount.CREATOR for each entry.
			in.readTypedList(amounts, PaymentAmount.CREATOR);
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			public PaymentOption createFromParcel(Parcel in) {
				return new PaymentOption(in);
			}

			public PaymentOption[] newArray(int size) {
				return new PaymentOption[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(type);
			dest.writeString(name);
			dest.writeTypedList(amounts);
		}
	}

	public static class PaymentAmount implements Parcelable {
		public double amount;
		public double bonus;

		public PaymentAmount() {
		}

		public PaymentAmount(double amount, double bonus) {
			this.amount = amount;
			this.bonus = bonus;
		}

		/**
		 * Reads amount then bonus, the same order writeToParcel uses. For example, writing 10.0
		 * and 2.0 reads back as amount 10.0 and bonus 2.0.
		 */
		public PaymentAmount(Parcel in) {
			amount = in.readDouble();
			bonus = in.readDouble();
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			public PaymentAmount createFromParcel(Parcel in) {
				return new PaymentAmount(in);
			}

			public PaymentAmount[] newArray(int size) {
				return new PaymentAmount[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeDouble(amount);
			dest.writeDouble(bonus);
		}
	}

	public final String getSessionToken() {
		return sessionToken;
	}

	public final void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns the field itself, so changes a caller makes to the list are seen by this config.
	 */
	public final ArrayList<String> getNames() {
		return names;
	}

	public final void setNames(ArrayList<String> names) {
		this.names = names;
	}

	public final ArrayList<PackageCatalog> getGameServers() {
		return gameServers;
	}

	public final void setGameServers(ArrayList<PackageCatalog> gameServers) {
		this.gameServers = gameServers;
	}
}
