/*
 * A payment result that carries a list of SMS payment items. Each item has a title, link, count,
 * note, amount, send-to target, message text, value and type. The class has no parcel override, so
 * parcelling writes only the base fields and the items are dropped.
 */
package com.ralbetec.gamesdk.v4.model;

import java.util.List;

public class SMSPaymentResult extends RalbetecPaymentResultBase {
	/**
	 * Null until setItems is called. setItems stores the given list itself, so later changes to
	 * that list show up here.
	 */
	private List<SmsPaymentItem> items;

	public final List<SmsPaymentItem> getItems() {
		return this.items;
	}

	public final void setItems(List<SmsPaymentItem> items) {
		this.items = items;
	}

	public static final class SmsPaymentItem {
		private String title;

		private String url;

		private int count;

		private String note;

		/**
		 * Typed as Number, so callers can store integer or decimal amounts but must choose a
		 * conversion when reading.
		 */
		private Number amount;

		public SmsPaymentItem() {
		}

		public final String getTitle() {
			return this.title;
		}

		public final void setTitle(String title) {
			this.title = title;
		}

		public final String getUrl() {
			return this.url;
		}

		public final void setUrl(String url) {
			this.url = url;
		}

		public final int getCount() {
			return this.count;
		}

		public final void setCount(int count) {
			this.count = count;
		}

		public final String getNote() {
			return this.note;
		}

		public final void setNote(String note) {
			this.note = note;
		}

		public final Number getAmount() {
			return this.amount;
		}

		public final void setAmount(Number amount) {
			this.amount = amount;
		}
		
		public String name;

		public String currency;
		private String sendTo;
		private String sms;
		private double value;
		private String type;

		public final String getSendTo() {
			return this.sendTo;
		}

		public final String getSms() {
			return this.sms;
		}

		public final void setSendTo(String sendTo) {
			this.sendTo = sendTo;
		}

		public final void setSms(String sms) {
			this.sms = sms;
		}

		public final void setValue(double value) {
			this.value = value;
		}

		public final void setType(String type) {
			this.type = type;
		}
	}
}
