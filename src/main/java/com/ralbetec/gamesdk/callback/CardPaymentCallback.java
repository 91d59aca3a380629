/*
 * Reports a card payment's outcome as a transaction result or an error message.
 */
package com.ralbetec.gamesdk.callback;

import com.ralbetec.gamesdk.model.TransactionResult;

public interface CardPaymentCallback {
	
	public void onCardPaymentSuccess(TransactionResult result);
	public void onCardPaymentError(String errorMessage);
}
