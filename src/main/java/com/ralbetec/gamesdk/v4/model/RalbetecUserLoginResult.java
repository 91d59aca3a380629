/*
 * A login outcome passed through parcels: tokens, expiry, user id, name, email, login type and a
 * password-update flag. The private Parcel constructor can be reached only through CREATOR. It
 * reads the fields in the same sequence that writeToParcel writes them.
 */
package com.ralbetec.gamesdk.v4.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RalbetecUserLoginResult implements Parcelable {
	public String accessToken;
	public String refreshToken;
	public String expireDate;
	public String userId;
	public String username;
	public String email;
	/**
	 * Defaults to the empty string rather than null. loginNormalType is not written to the parcel,
	 * so it comes back as false after reading.
	 */
	public String login_type = "";
	public boolean shouldUpdatePassword;
	public boolean loginNormalType = false;

	@Override
    public String toString() {
        // Joins the values with no separator; for example, username "ann" and login_type "guest"
        // give "annlogin_type:guest".
        return username + "login_type:"+login_type;
    }
	
	public RalbetecUserLoginResult() {
		
	}
	
	private RalbetecUserLoginResult(Parcel in) {
		accessToken = in.readString();
		refreshToken = in.readString();
		expireDate = in.readString();
		userId = in.readString();
		username = in.readString();
		email = in.readString();
		shouldUpdatePassword = in.readInt() != 0;
		login_type = in.readString();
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
		dest.writeString(login_type);
	}
	
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator<RalbetecUserLoginResult>() {
		public RalbetecUserLoginResult createFromParcel(Parcel in) {
			return new RalbetecUserLoginResult(in);
		}

		public RalbetecUserLoginResult[] newArray(int size) {
			return new RalbetecUserLoginResult[size];
		}
	};
}
