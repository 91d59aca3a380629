package com.ralbetec.gamesdk.v4.callback;

public interface PaymentMethodProvider {
	PaymentInfo getPaymentInfo();
	
	public static enum PaymentType {
		CARD, // Payment by Cards
		UNIPIN, // Payment by Unipin
		BANK // Payment by Internet Banking
	}
	
	/**
	 * A mutable holder. Entries are enabled by default until a provider sets enabled to false.
	 */
	public static final class PaymentInfo {
		public String label;
		public int amount;
		public String token;
		public PaymentType type;
		public boolean enabled = true;
	}
}
