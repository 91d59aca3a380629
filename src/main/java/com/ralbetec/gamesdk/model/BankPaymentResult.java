/*
 * Payment result that adds a list of bank choices to the base fields. It is parcelled by writing
 * the base fields first and then the list, and it is read back in that same order.
 */
package com.ralbetec.gamesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BankPaymentResult extends RalbetecPaymentResult {
    /**
     * May be null: writeTypedList then writes -1, and createTypedArrayList reads that back as
     * null.
     */
    public List<BankOption> bankOptions;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public BankPaymentResult createFromParcel(Parcel in) {
            return new BankPaymentResult(in);
        }

        public BankPaymentResult[] newArray(int size) {
            return new BankPaymentResult[size];
        }
    };

    public BankPaymentResult() {}

    /**
     * super(in) must run first because the base class wrote its fields ahead of the list.
     */
    public BankPaymentResult(Parcel in) {
        super(in);
        bankOptions = in.createTypedArrayList(BankOption.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(bankOptions);
    }

    /**
     * One bank choice. Its four fields are parcelled in the order url, bank, amount, currency, and
     * the Parcel constructor must read them in exactly that order.
     */
    public static class BankOption implements Parcelable, java.io.Serializable {
        public String url;
        public String bank;
        public long amount;
        public String currency;

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            public BankOption createFromParcel(Parcel in) {
                return new BankOption(in);
            }

            public BankOption[] newArray(int size) {
                return new BankOption[size];
            }
        };

        public BankOption() {}

        public BankOption(Parcel in) {
            this.url = in.readString();
            this.bank = in.readString();
            this.amount = in.readLong();
            this.currency = in.readString();
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(bank);
            dest.writeLong(amount);
            dest.writeString(currency);
        }

    }
}
