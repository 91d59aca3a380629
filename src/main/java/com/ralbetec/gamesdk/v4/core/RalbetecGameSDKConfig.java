/*
 * Holds the SDK settings as plain fields set and read through accessors, plus two Parcelable
 * payment types. PaymentOption carries a list of PaymentAmount entries and writes them as a typed
 * list, so each type's parcel constructor must read its fields in the same order that its
 * writeToParcel writes them.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetec.gamesdk.v4.model.ConfigGroup;
import com.ralbetec.gamesdk.v4.model.PackageInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK configuration.
 * 
 */
public final class RalbetecGameSDKConfig {
    // config url
    private String configUrl;
    private boolean enabled;
    // list of login methods
    private ArrayList<String> loginMethods = new ArrayList<String>();
    // list of config groups
    private ArrayList<ConfigGroup> options;
    private boolean checkUpdate;
    // the packages the game sells, with their payment methods
    private List<PackageInfo2> packages;
    private String noticeUrl;

    public RalbetecGameSDKConfig() {
    }

    /** the config url */
    public final String getConfigUrl() {
        return configUrl;
    }

    public final void setConfigUrl(String url) {
        this.configUrl = url;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** list of login methods */
    public final ArrayList<String> getLoginMethods() {
        // Returns the live list, so changes made by the caller alter this config; the list starts
        // empty rather than null.
        return loginMethods;
    }

    public final void setLoginMethods(List<String> loginMethods) {
        // Copies the given list so later changes to the caller's list do not reach this config; a
        // null argument throws NullPointerException from the ArrayList constructor.
        this.loginMethods = new ArrayList<String>(loginMethods);
    }

    /** list of config groups */
    public final ArrayList<ConfigGroup> getOptions() {
        // Null until setOptions is called, since the field has no initializer.
        return options;
    }

    public final void setOptions(ArrayList<ConfigGroup> options) {
        // Stores the caller's list itself without copying, unlike setLoginMethods.
        this.options = options;
    }

    public final boolean isCheckUpdate() {
        return checkUpdate;
    }

    public final void setCheckUpdate(boolean checkUpdate) {
        this.checkUpdate = checkUpdate;
    }

    /** The packages and their payment methods; null when the config had none. */
    public final List<PackageInfo2> getPaymentConfig() {
        return packages;
    }

    public final void setPackages(List<PackageInfo2> packages) {
        this.packages = packages;
    }

    /** Where the server notifies the game's server of payments. */
    public final String getNoticeUrl() {
        return noticeUrl;
    }

    public final void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    /**
     * Payment option.
     * 
     */
    public static class PaymentOption implements Parcelable {
        // id of payment method
        public String code;
        // name of option
        public String name;
        // list of amount for this option
        public List<PaymentAmount> amounts;
        public String country;

        public PaymentOption() {
        }

        /**
         * Reads code, name, then the amounts, the same order writeToParcel uses; any other order
         * would misread the parcel.
         */
        public PaymentOption(Parcel in) {
            code = in.readString();
            name = in.readString();
            // readTypedList fills an existing list
            amounts = new ArrayList<PaymentAmount>();
            in.readTypedList(amounts, PaymentAmount.CREATOR);
        }

        @Override
        public int describeContents() {
            // The parcel holds no file descriptors, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(name);
            // Each element is written through its own writeToParcel, so the list must hold only
            // PaymentAmount objects for PaymentAmount.CREATOR to read it back.
            dest.writeTypedList(amounts);
        }

        /**
         * Android looks up this field by the name CREATOR to rebuild instances from a parcel.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public PaymentOption createFromParcel(Parcel in) {
                return new PaymentOption(in);
            }

            @Override
            public PaymentOption[] newArray(int size) {
                return new PaymentOption[size];
            }
        };
    }

    /**
     * Payment amount and its rate.
     * 
     */
    public static class PaymentAmount implements Parcelable {
        public double amount;
        public double rate;
        // the game currency this amount buys
        public double value;

        public PaymentAmount() {
        }

        /**
         * Leaves value at 0.0 until it is assigned directly.
         */
        public PaymentAmount(double amount, double rate) {
            this.amount = amount;
            this.rate = rate;
        }

        /**
         * Reads amount, rate and value as one double each, in the order writeToParcel writes them.
         */
        public PaymentAmount(Parcel in) {
            amount = in.readDouble();
            rate = in.readDouble();
            value = in.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(amount);
            dest.writeDouble(rate);
            dest.writeDouble(value);
        }

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public PaymentAmount createFromParcel(Parcel in) {
                return new PaymentAmount(in);
            }

            @Override
            public PaymentAmount[] newArray(int size) {
                return new PaymentAmount[size];
            }
        };
    }
}
