/*
 * Holds what a login returns (refresh and access tokens, expiry, user identity, and whether the
 * password should be changed) so it can be passed between Android components as a Parcelable. The
 * private parcel constructor reads the fields in exactly the order writeToParcel writes them, so
 * the two must always change together.
 */
package com.ralbetec.gamesdk.v4.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RalbetecUserLoginResult implements Parcelable {
    public String refreshToken;

    public String accessToken;

    public String expireDate;

    public String userId;

    public String username;

    public String email;

    public boolean shouldUpdatePassword;

    public RalbetecUserLoginResult() {

    }

    /**
     * Used only by CREATOR; the first read fills accessToken because writeToParcel writes
     * accessToken before refreshToken.
     */
    private RalbetecUserLoginResult(Parcel in) {
        accessToken = in.readString();
        refreshToken = in.readString();
        expireDate = in.readString();
        userId = in.readString();
        username = in.readString();
        email = in.readString();
        // Any nonzero value becomes true; writeToParcel stores 1 for true and 0 for false.
        shouldUpdatePassword = in.readInt() != 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeString(accessToken);
        parcel.writeString(refreshToken);
        parcel.writeString(expireDate);
        parcel.writeString(userId);
        parcel.writeString(username);
        parcel.writeString(email);
        parcel.writeByte((byte) (shouldUpdatePassword ? 1 : 0));
    }

    @Override
    public String toString() {
        // Lists and adapters that call toString show the username, and show null when it was never
        // set.
        return username;
    }

    /**
     * Android finds this field by reflection to rebuild instances, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public final Object[] newArray(int size) {
            return new RalbetecUserLoginResult[size];
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new RalbetecUserLoginResult(parcel);
        }
    };

}
