/*
 * Wraps a list of payment methods from the SDK config in a Serializable holder, so the whole list
 * can travel as one value; the constructor and setter keep the caller's list reference as it is.
 */
package com.ralbetec.gamesdk.model;

import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class RalbetecPaymentList implements Serializable {
	/**
	 * May be null if null was passed in; the getter returns it unchanged.
	 */
	private ArrayList<RalbetecGameSDKConfig.PaymentMethod> list;

	public RalbetecPaymentList(ArrayList<RalbetecGameSDKConfig.PaymentMethod> list) {
		this.list = list;
	}

	public ArrayList<RalbetecGameSDKConfig.PaymentMethod> getList() {
		return list;
	}

	public void setList(ArrayList<RalbetecGameSDKConfig.PaymentMethod> list) {
		this.list = list;
	}
}
