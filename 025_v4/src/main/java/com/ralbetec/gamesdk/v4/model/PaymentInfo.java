package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * this class represents information about payment request transaction (order)
 *  
 * - orderId: String
 * - productName: String
 * - productCode: String
 * - returnUrl: String
 * - price: String
 * - currency: String
 * - paymentMethods: ArrayList<String>
 *
 */
public final class PaymentInfo implements Serializable {
	private static final long serialVersionUID = -6969710626266535L;
	
	private String orderId;
	private String productName;
	private String productCode;
	private String returnUrl;
	/**
	 * Price is held as a String, so no numeric check or format is applied here.
	 */
	private String price;
	private String currency;
	/**
	 * Public fields, null unless assigned; unlike price and currency they bypass accessors.
	 */
	public String callbackUrl = null;
	public String notifyUrl = null;
	public String signature;
	public String timestamp;
	public String extraData;
	public String language;
	public String channel;
	/**
	 * Starts as an empty list, never null, until setPaymentMethods replaces it.
	 */
	private ArrayList<String> paymentMethods = new ArrayList<String>();
	
	/**
	 * Get order ID for this payment request transaction (order)
	 * @return
	 */
	public final String getOrderId() {
		return orderId;
	}
	
	/**
	 * Set order ID
	 * @param orderId
	 */
	private void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	/**
	 * Get name of the product for this payment
	 * @return
	 */
	public final String getProductName() {
		return productName;
	}
	
	/**
	 * Set name of the product
	 * @param productName
	 */
	public final void setProductName(String productName) {
		this.productName = productName;
	}
	
	/**
	 * Get product code for this payment
	 * @return
	 */
	public final String getProductCode() {
		return productCode;
	}
	
	/**
	 * Set product code for this payment
	 * @param productCode
	 */
	public final void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	
	/**
	 * Get price for this product
	 * @return
	 */
	public final String getPrice() {
		return price;
	}
	
	/**
	 * Set price for this product
	 * @param price
	 */
	public final void setPrice(String price) {
		this.price = price;
	}
	
	/**
	 * Get the currency of this payment
	 * @return
	 */
	public final String getCurrency() {
		return currency;
	}
	
	/**
	 * Set the currency of this payment
	 * @param defaultCurrency
	 */
	public final void setCurrency(String defaultCurrency) {
		this.currency = defaultCurrency;
	}
	
	/**
	 * Get the return URL of this payment
	 * @return
	 */
	@SuppressWarnings("unused")
	private String getReturnUrl() {
		return returnUrl;
	}
	
	/**
	 * Set the return URL of this payment
	 * @param returnUrl
	 */
	@SuppressWarnings("unused")
	private void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}
	
	/**
	 * Get the preferred payment methods
	 * @return ArrayList<String>
	 */
	public final ArrayList<String> getPaymentMethods() {
		// Returns the stored list itself, so changes by the caller alter this object's state.
		return paymentMethods;
	}
	
	/**
	 * Set the preferred payment methods
	 * @param payment_methods ArrayList<String>
	 */
	public final void setPaymentMethods(ArrayList<String> payment_methods) {
		this.paymentMethods = payment_methods;
	}


	public PaymentInfo() {
		super();
	}
	
	@SuppressWarnings("unused")
	private PaymentInfo(String orderId, String productName) {
		super();
		this.orderId = orderId;
		this.productName = productName;
	}


}
