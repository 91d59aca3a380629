/*
 * Groups SDK configuration (an auto-update flag, login method names, a game currency, payment
 * methods and a notice URL) behind plain getters and setters that store and return the caller's
 * objects without copying. The nested types form the payment tree: each PaymentMethod holds
 * PaymentOption entries, which hold PaymentAmount entries, plus GPItem entries, while GameCurrency
 * stands apart. Every nested type is Parcelable, with a Creator that calls its Parcel constructor,
 * and each such constructor must read fields in exactly the order its writeToParcel writes them.
 */
package com.ralbetec.gamesdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The outer class is neither Parcelable nor Serializable; only its nested types can be written to
 * a Parcel.
 */
public class RalbetecGameSDKConfig {
    private boolean                         isAutoCheckUpdate;
    private ArrayList<String>               loginMethods;
    private GameCurrency                    gameCurrency;
    private ArrayList<PaymentMethod>        paymentMethods;
    private String                          noticeUrl;

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public boolean isAutoCheckUpdate() {
        return isAutoCheckUpdate;
    }

    public void setAutoCheckUpdate(boolean autoCheckUpdate) {
        isAutoCheckUpdate = autoCheckUpdate;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this config's state.
     */
    public ArrayList<String> getLoginMethods() {
        return loginMethods;
    }

    public void setLoginMethods(ArrayList<String> loginMethods) {
        this.loginMethods = loginMethods;
    }

    public GameCurrency getGameCurrency() {
        return gameCurrency;
    }

    public void setGameCurrency(GameCurrency gameCurrency) {
        this.gameCurrency = gameCurrency;
    }

    public ArrayList<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(ArrayList<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    /** Class for game currency */
    public static class GameCurrency implements Parcelable, java.io.Serializable {
        public String type;
        public String data;

        /**
         * createFromParcel delegates to the Parcel constructor; newArray builds the typed array
         * used when a whole array of these is unparcelled.
         */
        public static final Creator CREATOR = new Creator() {
            @Override
            public GameCurrency createFromParcel(Parcel source) {
                return new GameCurrency(source);
            }

            @Override
            public GameCurrency[] newArray(int size) {
                return new GameCurrency[size];
            }
        };

        public GameCurrency(){}

        public GameCurrency(Parcel src)
        {
            // type is read before data, mirroring writeToParcel; swapping either side would put
            // each value into the other field.
            this.type = src.readString();
            this.data = src.readString();
        }

        @Override
        public int describeContents() {
            // 0 marks that the parcel carries no file descriptors; every nested type here returns
            // the same.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(data);
        }
    }

    /** Class for payment method */
    public static class PaymentMethod implements Parcelable {
        /**
         * Unlike the other four nested types, PaymentMethod is Parcelable only, not Serializable.
         */
        public String name;
        /** Payment info for ralbetec service */
        public ArrayList<PaymentOption> paymentOptions;
        /** Use for payment with google play */
        public ArrayList<GPItem> gpItems;

        public static final Creator CREATOR = new Creator() {
            @Override
            public PaymentMethod createFromParcel(Parcel source) {
                return new PaymentMethod(source);
            }

            @Override
            public PaymentMethod[] newArray(int size) {
                return new PaymentMethod[size];
            }
        };

        public PaymentMethod(){}

        public PaymentMethod(Parcel src)
        {
            this.name = src.readString();
            // The fields get fresh ArrayLists before readTypedList fills them, so after
            // unparcelling both lists are non-null, and the options must be read before the GP
            // items.
            this.paymentOptions = new ArrayList<PaymentOption>();
            src.readTypedList(this.paymentOptions, PaymentOption.CREATOR);
            this.gpItems = new ArrayList<GPItem>();
            src.readTypedList(this.gpItems, GPItem.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            // Writes name, then the options list, then the GP items list, each list as a count
            // followed by its elements; the Parcel constructor reads them back in this order.
            dest.writeTypedList(paymentOptions);
            dest.writeTypedList(gpItems);
        }
    }

    /** Class for payment option */
    public static class PaymentOption implements Parcelable, java.io.Serializable {
        public String currency;
        public String country;
        public List<PaymentAmount> amounts;

        public static final Creator CREATOR = new Creator() {
            @Override
            public PaymentOption createFromParcel(Parcel source) {
                return new PaymentOption(source);
            }

            @Override
            public PaymentOption[] newArray(int size) {
                return new PaymentOption[size];
            }
        };

        public PaymentOption(){}

        public PaymentOption(Parcel src)
        {
            this.currency = src.readString();
            this.country = src.readString();
            // amounts is declared as List but always comes back from a parcel as an ArrayList
            // filled through PaymentAmount.CREATOR.
            this.amounts = new ArrayList<PaymentAmount>();
            src.readTypedList(amounts, PaymentAmount.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(currency);
            dest.writeString(country);
            // For an option with two amounts the parcel holds currency, country, the count 2, then
            // each amount as written by PaymentAmount.writeToParcel.
            dest.writeTypedList(amounts);
        }
    }

    /** Class for GP item info */
    public static class GPItem implements Parcelable, java.io.Serializable {
        public String productId;
        public String itemName;
        public String price;
        /**
         * Held as a double while price stays text; neither is converted by this class.
         */
        public double gameCurrencyAmount;

        public static final Creator CREATOR = new Creator() {
            @Override
            public GPItem createFromParcel(Parcel source) {
                return new GPItem(source);
            }

            @Override
            public GPItem[] newArray(int size) {
                return new GPItem[size];
            }
        };

        public GPItem(){}

        public GPItem(Parcel src)
        {
            this.productId = src.readString();
            this.itemName = src.readString();
            this.price = src.readString();
            // The double is read last, after the three strings, matching writeToParcel.
            this.gameCurrencyAmount = src.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(productId);
            dest.writeString(itemName);
            dest.writeString(price);
            dest.writeDouble(gameCurrencyAmount);
        }
    }

    /** Class for payment amount info */
    public static class PaymentAmount implements Parcelable, java.io.Serializable {
        public double amount;
        public double gameCurrencyAmount;

        public static final Creator CREATOR = new Creator() {
            @Override
            public PaymentAmount createFromParcel(Parcel source) {
                return new PaymentAmount(source);
            }

            @Override
            public PaymentAmount[] newArray(int size) {
                return new PaymentAmount[size];
            }
        };

        public PaymentAmount(){}

        public PaymentAmount(Parcel src)
        {
            // amount is read before gameCurrencyAmount; both are raw doubles with no rounding or
            // unit handling in this class.
            this.amount = src.readDouble();
            this.gameCurrencyAmount = src.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(amount);
            dest.writeDouble(gameCurrencyAmount);
        }
    }
}
