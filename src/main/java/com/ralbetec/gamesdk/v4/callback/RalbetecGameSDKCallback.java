package com.ralbetec.gamesdk.v4.callback;

import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

/**
 * Callbacks through which the SDK reports login and payment events
 */
public abstract class RalbetecGameSDKCallback {
	/**
	 * Use this method to get current state of payment.
	 */
	public abstract String getPaymentState(String paymentId);
	
	/**
	 * Use this method to get user login information.
	 */
	public abstract void onUserLoginSuccess(RalbetecUserLoginResult userInfo);
	
	/**
	 * Use this method to get user logout information.
	 */
	public abstract void onUserLogout(String userInfo);

	/**
	 * Use this method to handle error when login failed.
	 * 
	 * @param error 
	 * 		Error String which login failed
	 */
	public void onUserLoginError(String error) {};
	
	/**
	 * Use this method to get payment information when a payment succeeds.
	 */
	public void onPaymentSuccess(RalbetecPaymentResult paymentInfo, String paymentType) {};

	/**
	 * Use this method to handle error when payment failed.
	 * 
	 * @param error 
	 * 		Error String which payment failed
	 */
	public void onPaymentError(String error) {};
	
	/**
	 * Use this method to handle event when user selects a package
	 */
	public void onPackageSelected(String packageCode) {};
	
	/**
	 * Called when the payment view is closed
	 */
	public void onClosePaymentView() {};

	/**
	 * Called when the payment view is opened
	 */
	public void onOpenPaymentView() {};
	
	/**
	 * Called when the login view is closed
	 */
	public void onCloseLoginView() {};
}
