/*
 * Holds the settings a game passes to the SDK: API keys, accepted login and payment methods,
 * supported payment packages, update checking and button options. Setters and add methods only
 * store values. The list getters return the live lists, so changes made through them alter this
 * configuration. The defaults are update checking on, a button size of 24 and the SDK button off.
 */
package com.ralbetec.gamesdk.core;

import java.util.ArrayList;

public class RalbetecConfiguration
{
	/**
	 * These lists accept duplicates and nulls, and nothing checks entries against known method
	 * names.
	 */
	private ArrayList<String> paymentMethods = new ArrayList<String>();
	private ArrayList<RalbetecPayment> supportPayments = new ArrayList<RalbetecPayment>();
	private ArrayList<String> loginMethods = new ArrayList<String>();
	private String apiKey;
	private String sandboxApiKey;
	private boolean checkUpdate = true;
	private int buttonSize = 24;
	private String state;
	private String noticeUrl;
	private boolean useRalbetecSDKButton = false;
	/**
	 * Stays 0 until set, since no default is given.
	 */
	private int virtualCurrencyIconRes;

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

	public void setButtonSize(int size) {
		this.buttonSize = size;
	}
	/**
	 * 
	 * add a supported payment method for custom UI
	 * 
	 * @param paymentMethod
	 *            the payment method to add
	 */
	public void addSupportPaymentMethod(String paymentMethod)
	{
		paymentMethods.add(paymentMethod);
	}

	/**
	 * Appends a payment package, and getSupportPayments returns the packages in the order they
	 * were added.
	 */
	public void addSupportPayment(RalbetecPayment payment)
	{
		supportPayments.add(payment);
	}

	/**
	 * 
	 * add a supported login method for custom UI
	 * 
	 * @param loginMethod
	 *            the login method to add
	 */
	public void addSupportLoginMethod(String loginMethod)
	{
		loginMethods.add(loginMethod);
	}

	/**
	 * Returns the stored list itself, not a copy, so callers can add or remove entries directly.
	 */
	public ArrayList<String> getPaymentMethods()
	{
		return paymentMethods;
	}

	public ArrayList<RalbetecPayment> getSupportPayments()
	{
		return supportPayments;
	}

	public ArrayList<String> getLoginMethods()
	{
		return loginMethods;
	}

	public boolean isCheckUpdate()
	{
		return checkUpdate;
	}

	public void setCheckUpdate(boolean checkUpdate)
	{
		this.checkUpdate = checkUpdate;
	}

	public String getApiKey()
	{
		return apiKey;
	}

	public void setApiKey(String apiKey)
	{
		this.apiKey = apiKey;
	}

	public String getSandboxApiKey()
	{
		return sandboxApiKey;
	}

	public void setSandboxApiKey(String sandboxApiKey)
	{
		this.sandboxApiKey = sandboxApiKey;
	}
}
