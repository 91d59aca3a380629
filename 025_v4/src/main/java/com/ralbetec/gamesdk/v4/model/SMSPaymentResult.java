package com.ralbetec.gamesdk.v4.model;

import java.util.List;

/**
 * Result of an SMS payment, holding its payment items.
 */

public class SMSPaymentResult extends RalbetecPaymentResultBase {

	/**
	 * products list
	 */
	private List<PaymentItem> paymentItems;
	
	/**
	 * Private and never called within this class, so the list is write-only from outside; callers
	 * set it through setPaymentItems.
	 */
	private List<PaymentItem> getPaymentItems() {
		return paymentItems;
	}

	/**
	 * Stores the caller's list reference as given; null is accepted and kept.
	 */
	public final void setPaymentItems(List<PaymentItem> paymentItems) {
		this.paymentItems = paymentItems;
	}

	/**
	 * A single payment item: title, description, amount, SKU, quantity and currency.
	 */
	public static final class PaymentItem{
		private String title;
	    private String description;
	    /**
	     * Declared as Number, so Integer, Long, Double or BigDecimal values are all accepted
	     * without conversion.
	     */
	    private Number amount;	// may hold any numeric type
	    /**
	     * The only public field of the item; it has no accessor and is read and written directly.
	     */
	    public String sku;
		private int quantity;
	    private String currency;
	    
		private String getTitle() {
			return title;
		}
		
		/**
		 * Set product/service title
		 * @param title
		 */
		public final void setTitle(String title) {
			this.title = title;
		}
		
		private String getDescription() {
			return description;
		}
		
		/**
		 * set product/service description
		 * @param description
		 */
		public final void setDescription(String description) {
			this.description = description;
		}
		
		private int getQuantity() {
			return quantity;
		}
		
		/**
		 * set product quantity
		 * @param quantity
		 */
		public final void setQuantity(int quantity) {
			this.quantity = quantity;
		}
		
		private String getCurrency() {
			return currency;
		}
		
		/**
		 * Set the currency for this payment
		 * @param currency
		 */
		public final void setCurrency(String currency) {
			this.currency = currency;
		}
		
		private Number getAmount() {
			return amount;
		}
		
		/**
		 * Set amount for this payment
		 * @param amount
		 */
		public final void setAmount(Number amount) {
			this.amount = amount;
		}
		
	}
}
