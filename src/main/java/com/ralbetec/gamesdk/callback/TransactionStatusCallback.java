/*
 * Delivers a transaction's outcome as a result object or an error message.
 */
package com.ralbetec.gamesdk.callback;

import com.ralbetec.gamesdk.model.TransactionResult;

public interface TransactionStatusCallback {
	
	public void onTransactionSuccess(TransactionResult result);
	public void onTransactionError(String errorMessage);

}
