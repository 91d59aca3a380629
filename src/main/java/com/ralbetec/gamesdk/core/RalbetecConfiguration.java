/*
 * Holds the settings a game hands to the SDK: API keys, supported payment, payment-item and login
 * lists, update checking, button size and visibility, a state string, a notice URL and
 * virtual-currency display data. It is a plain mutable bean whose setters store values as given,
 * with no checks.
 */
package com.ralbetec.gamesdk.core;

import java.util.ArrayList;

public class RalbetecConfiguration {
	private String apiKey;
	private String sandboxApiKey;
	/**
	 * Starts empty and only grows through addSupportPaymentMethod; duplicates and nulls are kept
	 * in order as added.
	 */
	private ArrayList<String> paymentMethods = new ArrayList<String>();
    private ArrayList<RalbetecPayment> supportPayments = new ArrayList<RalbetecPayment>();
	private ArrayList<String> loginMethods = new ArrayList<String>();
	/**
	 * Update checking is on unless a caller sets it false.
	 */
	private boolean checkUpdate = true;
	/**
	 * Defaults to 24; any int is accepted, including zero or negatives.
	 */
	private int buttonSize = 24;
	private String state;
	private String noticeUrl;
	private boolean useRalbetecSDKButton = false;
	/**
	 * Stays 0 until set, since int fields default to zero.
	 */
	private int virtualCurrencyIconRes;
	private String virtualCurrencyDataType;
	private String virtualCurrencyData;
	
	public String getVirtualCurrencyData() {
		return virtualCurrencyData;
	}
	public void setVirtualCurrencyData(String virtualCurrencyData) {
		this.virtualCurrencyData = virtualCurrencyData;
	}
	public String getVirtualCurrencyDataType() {
		return virtualCurrencyDataType;
	}
	public void setVirtualCurrencyDataType(String virtualCurrencyDataType) {
		this.virtualCurrencyDataType = virtualCurrencyDataType;
	}
	public int getVirtualCurrencyIconRes() {
		return virtualCurrencyIconRes;
	}
	public void setVirtualCurrencyIconRes(int virtualCurrencyIconRes) {
		this.virtualCurrencyIconRes = virtualCurrencyIconRes;
	}
	public boolean isUseRalbetecSDKButton() {
		return useRalbetecSDKButton;
	}
	public void setUseRalbetecSDKButton(boolean useRalbetecSDKButton) {
		this.useRalbetecSDKButton = useRalbetecSDKButton;
	}
	public String getNoticeUrl() {
		return noticeUrl;
	}
	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public int getButtonSize() {
		return buttonSize;
	}
	public void setButtonSize(int buttonSize) {
		this.buttonSize = buttonSize;
	}
	public void addSupportPaymentMethod(String paymentMethod) {
		paymentMethods.add(paymentMethod);
	}
    public void addSupportPayment(RalbetecPayment paymentAmount) {
        supportPayments.add(paymentAmount);
    }
	
	public void addSupportLoginMethod(String loginMethod) {
		loginMethods.add(loginMethod);
	}
	/**
	 * Returns the live list rather than a copy, so a caller that edits it changes this
	 * configuration too; the same holds for the other two list getters.
	 */
	public ArrayList<String> getPaymentMethods() {
		return paymentMethods;
	}
    public ArrayList<RalbetecPayment> getSupportPayments() {
        return supportPayments;
    }
	public ArrayList<String> getLoginMethods() {
		return loginMethods;
	}
	public boolean isCheckUpdate() {
		return checkUpdate;
	}
	public void setCheckUpdate(boolean checkUpdate) {
		this.checkUpdate = checkUpdate;
	}
	/**
	 * Both keys stay null until their setters run.
	 */
	public String getApiKey() {
		return apiKey;
	}
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
	public String getSandboxApiKey() {
		return sandboxApiKey;
	}
	public void setSandboxApiKey(String sandboxApiKey) {
		this.sandboxApiKey = sandboxApiKey;
	}
}
