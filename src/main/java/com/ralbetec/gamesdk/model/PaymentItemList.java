/*
 * Holds a list of game payment items from the SDK config in a Serializable wrapper, so the list
 * can be passed around as one value; the caller's list is stored directly.
 */
package com.ralbetec.gamesdk.model;

import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentItemList implements Serializable {
	private ArrayList<RalbetecGameSDKConfig.GPItem> items;

	public PaymentItemList(ArrayList<RalbetecGameSDKConfig.GPItem> items) {
		this.items = items;
	}

	public ArrayList<RalbetecGameSDKConfig.GPItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<RalbetecGameSDKConfig.GPItem> items) {
		this.items = items;
	}
}
