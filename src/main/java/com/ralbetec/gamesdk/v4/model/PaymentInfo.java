/*
 * Serializable holder for a chosen product's payment details. Most fields are private behind final
 * getters and setters, while locale and countryCode are public. Objects start either empty or from
 * a name, a price and a discount.
 */
package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;

/**
 * model chứa thông tin sản phẩm đc chọn
 */
public final class PaymentInfo implements Serializable {

    /**
     * default uid
     */
    private static final long serialVersionUID = -3880899548606013524L;

    /**
     * mã của sản phẩm
     */
    private String code;

    /**
     * đơn vị tiền tệ
     */
    private String currency;

    /**
     * tên sản phẩm
     */
    private String name;

    /**
     * số tiền sẽ bị trừ khi nạp
     */
    private double amount;

    /**
     * discount
     */
    private double discount;

    /**
     * title has only a private setter, so code outside this class can read it but never set it,
     * and both constructors leave it null.
     */
    private String title;

    /**
     * ngôn ngữ
     */
    public String locale = "";

    /**
     * country code
     */
    public String countryCode = "VN";

    /**
     * image
     */
    private String imageUrl;

    /**
     * description
     */
    private String description;

    /**
     * callback url
     */
    private String callbackUrl;

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getCurrency() {
        return currency;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final double getAmount() {
        return amount;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final double getDiscount() {
        return discount;
    }

    public final void setDiscount(double discount) {
        this.discount = discount;
    }

    public final String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves every String field null except locale, which starts empty, and countryCode, which
     * starts as VN; amount and discount start at 0.0.
     */
    public PaymentInfo() {
        super();
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getDescription() {
        return description;
    }

    public final String getCallbackUrl() {
        return callbackUrl;
    }

    public final void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * ham khoi tao san pham
     */
    public PaymentInfo(String productName, int productPrice, int productDiscount) {
        // The int price and discount widen to double, so new PaymentInfo("Gem", 20000, 10) gives
        // amount 20000.0 and discount 10.0, while code, currency and the other strings stay null.
        this.name = productName;
        this.amount = productPrice;
        this.discount = productDiscount;
    }
}
