/*
 * Holds a signed-in player's tokens and account details and lets Android pass them between
 * components as a Parcel. writeToParcel writes the seven strings and then the password flag, and
 * the private constructor, reached through CREATOR, reads them back in that same order.
 */
package com.ralbetec.gamesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RalbetecSession implements Parcelable {
	public String accessToken;
	public String refreshToken;
	public String expireDate;
	public String userId;
	public String username;
	public String email;
	public String loginType;
	public boolean shouldUpdatePassword;
	
	public RalbetecSession() {
	}
	
	/**
	 * Reads must follow writeToParcel's order exactly, or values land in the wrong fields, such as
	 * a token in username.
	 */
	private RalbetecSession(Parcel in) {
		accessToken = in.readString();
		refreshToken = in.readString();
		expireDate = in.readString();
		userId = in.readString();
		username = in.readString();
		email = in.readString();
		loginType = in.readString();
		// The flag travels as one byte: 1 for true, 0 for false.
		shouldUpdatePassword = in.readByte() != 0;
	}

	public static final Creator CREATOR = new Parcelable.Creator<RalbetecSession>() {

		@Override
		public RalbetecSession createFromParcel(Parcel in) {
			return new RalbetecSession(in);
		}

		@Override
		public RalbetecSession[] newArray(int size) {
			return new RalbetecSession[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(accessToken);
		out.writeString(refreshToken);
		out.writeString(expireDate);
		out.writeString(userId);
		out.writeString(username);
		out.writeString(email);
		out.writeString(loginType);
		out.writeByte((byte) (shouldUpdatePassword ? 1 : 0));
	}

	@Override
	public String toString() {
		// Null when no username is set.
		return username;
	}
	

	/**
	 * The player as the companion OnClan app knows them: it shares the accounts (its logout logs
	 * the SDK out), so it is the account's username.
	 */
	public String getOnClanUser() {
		return username;
	}
}
