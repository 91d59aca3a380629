/*
 * Reports an SMS payment's outcome as a result object or an error message.
 */
package com.ralbetec.gamesdk.callback;

import com.ralbetec.gamesdk.model.SMSPaymentResult;

public interface SMSPaymentCallback {
	
	public void onSMSSuccess(SMSPaymentResult result);
	public void onSMSError(String errorMessage);
	
}
