/*
 * A serializable catalog with a name, note, currency, total price and a list of package items.
 */
package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class PackageCatalog implements Serializable {

	private static final long serialVersionUID = -4399320674725424512L;

	/**
	 * A non-static inner class, so every item is bound to a catalog instance, and serializing an
	 * item also serializes its enclosing catalog.
	 */
	public final class PackageItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public String name;

		public double price = 0;

		public String imageUrl;

		public String tag = "";

		public String countryCode = "VN";
	}

	public double totalPrice;

	public String currency;

	public String name;

	public String note;

	public ArrayList<PackageItem> packages = new ArrayList<PackageItem>();
}
