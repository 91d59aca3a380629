package com.ralbetec.gamesdk.v4.callback;

import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;

/**
 * Told how a payment's status poll ended.
 */
public interface PaymentCallback2 {
	void onSuccess(RalbetecPaymentResult result);

	void onError(String message);
}
