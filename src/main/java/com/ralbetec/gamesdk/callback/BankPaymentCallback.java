/*
 * Reports a bank payment's outcome as a result object or an error message.
 */
package com.ralbetec.gamesdk.callback;

import com.ralbetec.gamesdk.model.BankPaymentResult;

public interface BankPaymentCallback {
	public void onBankPaymentSuccess(BankPaymentResult result);
	public void onBankPaymentError(String errorMessage);
}
