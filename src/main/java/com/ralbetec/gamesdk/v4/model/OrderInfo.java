/*
 * Holds an order's id, product id, currency, amount, status and reference, all as strings. Amount
 * has only private accessors. Reference can be set publicly but can be read only through a private
 * getter.
 */
package com.ralbetec.gamesdk.v4.model;

public final class OrderInfo {
	private String orderId;

	private String productId;

	private String currency;

	/**
	 * Kept as text, so any numeric parsing and its format rules belong to the caller.
	 */
	private String amount;

	private String status;

	private String reference;

	public final String getOrderId() {
		return orderId;
	}

	public final void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public final String getProductId() {
		return productId;
	}

	public final void setProductId(String productId) {
		this.productId = productId;
	}

	public final String getCurrency() {
		return currency;
	}

	public final void setCurrency(String currency) {
		this.currency = currency;
	}

	private String getAmount() {
		return amount;
	}

	private void setAmount(String amount) {
		this.amount = amount;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	private String getReference() {
		return reference;
	}

	public final void setReference(String reference) {
		this.reference = reference;
	}
}
