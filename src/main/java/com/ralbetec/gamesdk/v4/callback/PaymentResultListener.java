/*
 * Reports a payment outcome: a RalbetecPaymentResult on success, or a message on error.
 */
package com.ralbetec.gamesdk.v4.callback;

import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;

public interface PaymentResultListener {
	void onPaymentSuccess(RalbetecPaymentResult result);
	void onPaymentError(String errorMessage);
}
