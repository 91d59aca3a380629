package com.ralbetec.gamesdk.model;

import java.util.List;

/**
 * Result of an SMS payment request: the transaction and the SMS options (amount, number to send to,
 * message syntax) that the player can choose from.
 */
public class SMSPaymentResult extends RalbetecPaymentResult {
	private List<SMSOption> smsOptions;

	public List<SMSOption> getSmsOptions() {
		return smsOptions;
	}

	public void setSmsOptions(List<SMSOption> smsOptions) {
		this.smsOptions = smsOptions;
	}

	public static class SMSOption {
		private int amount;
		private String sendNumber;
		private String syntax;
		private Double virtualAmount;
		private String currency;

		public int getAmount() {
			return amount;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		public String getSendNumber() {
			return sendNumber;
		}

		public void setSendNumber(String sendNumber) {
			this.sendNumber = sendNumber;
		}

		public String getSyntax() {
			return syntax;
		}

		public void setSyntax(String syntax) {
			this.syntax = syntax;
		}

		public Double getVirtualAmount() {
			return virtualAmount;
		}

		public void setVirtualAmount(double virtualAmount) {
			this.virtualAmount = virtualAmount;
		}

		public String getCurrency() {
			return currency;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}
	}
}
