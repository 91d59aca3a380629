/*
 * Plain data with public mutable fields and no logic. PackageItem is an inner class, not a static
 * one, so each instance holds its PackageInfo2, and serializing it writes that package too.
 */
package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;
import java.util.List;

/**
 * A package the game sells: its id, its amount of game currency, and the payment methods it can be
 * bought with.
 */
public class PackageInfo2 implements Serializable {
	public String packageId;
	public double packageAmount;
	public String currencyType;
	public String currencyData;
	public List<PackageItem> paymentItems;

	/** One way to pay for the package. */
	public class PackageItem implements Serializable {
		public double amount;
		public String type;
		public String currency;
		public String country;
		public String productId;
	}
}
