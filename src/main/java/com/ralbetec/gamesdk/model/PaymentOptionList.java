/*
 * Holds a list of payment options from the SDK config in a Serializable wrapper. The constructor
 * and setter store the list they are given, and the getter returns that same reference.
 */
package com.ralbetec.gamesdk.model;

import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentOptionList implements Serializable {
	private ArrayList<RalbetecGameSDKConfig.PaymentOption> options;
	
	public PaymentOptionList(ArrayList<RalbetecGameSDKConfig.PaymentOption> options) {
		this.options = options;
	}

	public ArrayList<RalbetecGameSDKConfig.PaymentOption> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<RalbetecGameSDKConfig.PaymentOption> options) {
		this.options = options;
	}
}
