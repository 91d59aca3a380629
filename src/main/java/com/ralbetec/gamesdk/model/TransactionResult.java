/*
 * Payment result for one transaction. It adds amount, currency, type, time and a success flag, all
 * parcelled after the base fields.
 */
package com.ralbetec.gamesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionResult extends RalbetecPaymentResult {
    public String amount;
    public String currency;
    public String type;
    public String time;
    public boolean status;

    /**
     * Builds a multi-line summary that leaves out errorCode, errorMessage, target, state and
     * status.
     */
    @Override
    public String toString() {
        return "Amount: " + amount + " \n Currency: " + currency + " \n Time: " + time + " \n Type: " + type + " \n TransactionId: " + this.transactionId;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public TransactionResult createFromParcel(Parcel in) {
            return new TransactionResult(in);
        }

        public TransactionResult[] newArray(int size) {
            return new TransactionResult[size];
        }
    };

    public TransactionResult() {}

    public String getTime() {
        return time;
    }

    public TransactionResult(Parcel in) {
        super(in);
        this.amount = in.readString();
        this.currency = in.readString();
        this.type = in.readString();
        this.time = in.readString();
        // status travels as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        this.status = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeString(type);
        dest.writeString(time);
        dest.writeByte((byte) (status ? 1 : 0));
    }

}
