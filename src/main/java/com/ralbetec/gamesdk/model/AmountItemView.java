/*
 * Holds one purchasable amount for display: type, send number, money amount, virtual amount, icon
 * resource, currency and product id. The double overloads truncate to whole numbers before
 * storing, while the Number and int paths store the value as given.
 */
package com.ralbetec.gamesdk.model;

public class AmountItemView {
    private String type;
    private String sendNumber;
    /**
     * Declared as Number so one field can take either a Number or the int made from a double.
     * Readers get whatever boxed type was stored, such as an Integer from the int-based paths.
     */
    private Number amount;
    private int virtualAmount;
    private int iconRes;
    private String currency;
    private String productId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSendNumber() {
        return sendNumber;
    }

    public void setSendNumber(String sendNumber) {
        this.sendNumber = sendNumber;
    }

    public Number getAmount() {
        return amount;
    }

    public void setAmount(Number amount) {
        this.amount = amount;
    }

    public int getVirtualAmount() {
        return virtualAmount;
    }

    public void setVirtualAmount(int virtualAmount) {
        this.virtualAmount = virtualAmount;
    }

    /** Amounts given from the config's amounts (doubles) are kept whole, as the adapters show them. */
    public void setAmount(double amount) {
        // The cast truncates toward zero: 9.99 becomes 9 and -1.5 becomes -1. Values above
        // Integer.MAX_VALUE become Integer.MAX_VALUE.
        this.amount = (int) amount;
    }

    /** Virtual amounts given as a game-currency amount are kept whole. */
    public void setVirtualAmount(double virtualAmount) {
        // The same truncation applies here: 1500.7 becomes 1500.
        this.virtualAmount = (int) virtualAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Leaves every field null or 0, to be filled through the setters.
     */
    public AmountItemView() {
    }

    /**
     * The int amount is boxed to an Integer. type, currency and productId stay null.
     */
    public AmountItemView(String sendNumber, int amount, int virtualAmount, int iconRes) {
        super();
        this.sendNumber = sendNumber;
        this.amount = amount;
        this.virtualAmount = virtualAmount;
        this.iconRes = iconRes;
    }

}
