/*
 * Holds the tokens and profile of a signed-in user and carries them between Android components as
 * a Parcelable.
 */
package com.ralbetec.gamesdk.v4.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RalbetecUserLoginResult implements Parcelable {
	
	public String accessToken, refreshToken, expireDate, userId;
	public String username, email;
	public boolean shouldUpdatePassword;
	public boolean loginNormalType = false;
	
	public RalbetecUserLoginResult() {
		
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them. loginNormalType is not
	 * parceled, so a restored copy always has false.
	 */
	private RalbetecUserLoginResult(Parcel in) {
		this.accessToken = in.readString();
		this.refreshToken = in.readString();
		this.expireDate = in.readString();
		this.userId = in.readString();
		this.username = in.readString();
		this.email = in.readString();
		this.shouldUpdatePassword = in.readInt() != 0;
	}
	
	/**
	 * Returns only username, which may be null.
	 */
	@Override
	public String toString() {
		return username;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(accessToken);
		dest.writeString(refreshToken);
		dest.writeString(expireDate);
		dest.writeString(userId);
		dest.writeString(username);
		dest.writeString(email);
		dest.writeByte((byte) (shouldUpdatePassword ? 1 : 0));
	}

	/**
	 * Used by Android to rebuild instances through the private Parcel constructor and to allocate
	 * typed arrays.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public RalbetecUserLoginResult createFromParcel(Parcel in) {
			return new RalbetecUserLoginResult(in);
		}

		@Override
		public RalbetecUserLoginResult[] newArray(int size) {
			return new RalbetecUserLoginResult[size];
		}
	};
}
