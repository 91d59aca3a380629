/*
 * Adds card fields to the base payment result: serial, type code, pin, amount and status. All
 * accessors are private, so outside this class these fields cannot be read or set through them.
 * The class overrides neither writeToParcel nor CREATOR, so parcelling goes through the base class
 * and carries only the base fields.
 */
package com.ralbetec.gamesdk.v4.model;

public class CardPaymentResult extends RalbetecPaymentResultBase {

	private String cardSerial;

	private int cardType;

	private String cardPin;

	private String cardAmount;

	private String cardStatus;

	private String getCardSerial() {
		return cardSerial;
	}

	private void setCardSerial(String cardSerial) {
		this.cardSerial = cardSerial;
	}

	private int getCardType() {
		return cardType;
	}

	private void setCardType(int cardType) {
		this.cardType = cardType;
	}

	private String getCardPin() {
		return cardPin;
	}

	private void setCardPin(String cardPin) {
		this.cardPin = cardPin;
	}

	private String getCardAmount() {
		return cardAmount;
	}

	private void setCardAmount(String cardAmount) {
		this.cardAmount = cardAmount;
	}

	private String getCardStatus() {
		return cardStatus;
	}

	private void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}

}
