/*
 * Base result of a payment: a transaction id, error code and message, target and state. These are
 * parcelled in a fixed order that subclasses extend by writing their own fields after them.
 */
package com.ralbetec.gamesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RalbetecPaymentResult implements Parcelable, java.io.Serializable {
    public String target;
    public String transactionId;
    public int errorCode;
    public String errorMessage;
    public String state;

    @Override
    public String toString() {
        // Null fields print as "null", so transactionId "T1" with no message gives "T1 null".
        return transactionId + " " + errorMessage;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public RalbetecPaymentResult createFromParcel(Parcel in) {
            return new RalbetecPaymentResult(in);
        }

        public RalbetecPaymentResult[] newArray(int size) {
            return new RalbetecPaymentResult[size];
        }
    };

    public RalbetecPaymentResult() {}

    /**
     * Reads in the order writeToParcel writes (transactionId, errorCode, errorMessage, target,
     * state), which differs from the declaration order.
     */
    public RalbetecPaymentResult(Parcel in) {
        this.transactionId = in.readString();
        this.errorCode = in.readInt();
        this.errorMessage = in.readString();
        this.target = in.readString();
        this.state = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
        dest.writeString(target);
        dest.writeString(state);
    }

}
