/*
 * Holds a logged-in user's session as public strings and lets Android pass it between components
 * through a Parcel. writeToParcel and the private Parcel constructor must handle the same six
 * strings in the same order: access token, refresh token, expiry date, user id, username, email.
 */
package com.ralbetec.gamesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * RalbetecSession is a class stores logged in user session info
 * includes access token, refresh token, current expired date
 * user id, username and user email
 */
public class RalbetecSession implements Parcelable {

	public String userId;
	public String username;
	public String email;
	public String accessToken;
	public String refreshToken;
	public String expireDate;

	public RalbetecSession() {
	}

	/**
	 * Reads in the exact order writeToParcel writes; changing either side alone shifts every
	 * field, so the access token would land in the wrong field.
	 */
	private RalbetecSession(Parcel p) {
		accessToken = p.readString();
		refreshToken = p.readString();
		expireDate = p.readString();
		userId = p.readString();
		username = p.readString();
		email = p.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public RalbetecSession createFromParcel(Parcel p) {
			return new RalbetecSession(p);
		}

		@Override
		public RalbetecSession[] newArray(int size) {
			return new RalbetecSession[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(accessToken);
		dest.writeString(refreshToken);
		dest.writeString(expireDate);
		dest.writeString(userId);
		dest.writeString(username);
		dest.writeString(email);
	}
	
	@Override
	public String toString() {
		// Returns only the username, which is null when it was never set.
		return username;
	}
}
