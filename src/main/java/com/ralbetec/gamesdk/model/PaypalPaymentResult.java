/*
 * Carries PayPal payment fields on top of RalbetecPaymentResult. Plain getters and setters, with
 * no checks or conversions, so every string field is null and amount is 0 until set.
 */
package com.ralbetec.gamesdk.model;

import java.io.Serializable;

public class PaypalPaymentResult extends RalbetecPaymentResult implements Serializable {
	/**
	 * Unlike AmountItemView, the amount keeps its fraction; 9.99 stays 9.99.
	 */
	private double amount;
	private String currency;
	private String currencyCode;
	private String cmd;
	/**
	 * noShipping and noNote are strings, not booleans, so whatever text is set is stored and
	 * returned unchanged.
	 */
	private String noShipping;
	private String noNote;
	private String bn;
	private String itemName;
	/**
	 * The notify URL is kept as a plain string; no format is checked here.
	 */
	private String notifyURL;
	private String business;
	
	
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getCurrencyCode() {
		return currencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public String getNoShipping() {
		return noShipping;
	}
	public void setNoShipping(String noShipping) {
		this.noShipping = noShipping;
	}
	public String getNoNote() {
		return noNote;
	}
	public void setNoNote(String noNote) {
		this.noNote = noNote;
	}
	public String getBn() {
		return bn;
	}
	public void setBn(String bn) {
		this.bn = bn;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getNotifyURL() {
		return notifyURL;
	}
	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}
	public String getBusiness() {
		return business;
	}
	public void setBusiness(String business) {
		this.business = business;
	}
	
	

}
