package com.ralbetec.gamesdk.model;

/** A Google Play product to buy, by its product id (the name is for display only). */
public class InAppPurchaseItem {
	private final String productId;

	public InAppPurchaseItem(String productId, String name) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}
}
