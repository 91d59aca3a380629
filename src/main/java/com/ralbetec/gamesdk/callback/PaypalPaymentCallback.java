/*
 * Reports a PayPal payment's outcome as a result object or an error message.
 */
package com.ralbetec.gamesdk.callback;

import com.ralbetec.gamesdk.model.PaypalPaymentResult;

public interface PaypalPaymentCallback {
	public void onPaypalPaymentSuccess(PaypalPaymentResult result);
	public void onPaypalPaymentError(String errorMessage);
}
