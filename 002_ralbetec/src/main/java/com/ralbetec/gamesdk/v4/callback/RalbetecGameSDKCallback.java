package com.ralbetec.gamesdk.v4.callback;

import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

/**
 * 
 * Interface for RalbetecGameSDK callbacks
 *
 */
public interface RalbetecGameSDKCallback {
	
	/**
	 * Will be called after get login success result
	 */
	public void onUserLoginSuccess(RalbetecUserLoginResult loginResult);
	
	/**
	 * Will be called if user login fails
	 * @param errorMessage error message
	 */
	public void onUserLoginError(String errorMessage);
	
	/**
	 * Callback is called when user close login view, without login
	 */
	public void onCloseLoginView();
	
	/**
	 * Will be called when the user logs out
	 * @param message info 
	 */
	public void onUserLogout(String message);
	
	/**
	 * Will be called after get payment success result
	 * @param paymentSuccess info
	 * @param token token of the payment
	 */
	public void onPaymentSuccess(RalbetecPaymentResult paymentSuccess, String token);
	
	/**
	 * Will be called if payment fail
	 * @param errorMessage message
	 */
	public void onPaymentError(String errorMessage);
	
	/**
	 * Unlike the other methods here, this one returns a value: the game reports the state of the
	 * payment with the given id.
	 */
	public String getPaymentState(String paymentId);
	
}
