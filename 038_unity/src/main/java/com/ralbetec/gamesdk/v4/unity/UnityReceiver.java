/*
 * Receives RalbetecGameSDK callbacks and turns each one into a UnitySendMessage call naming a
 * fixed GameObject and a handler method. Session and payment data are serialized to JSON strings
 * by hand. Login success and payment success also log an AppEventsLogger event. On login, the user
 * id goes to AppsFlyer when UnityHandler.isUsingAppsFlyer is set. getPaymentState returns the
 * state that Unity last stored through UnityHandler.SendStateToWrapper.
 */
package com.ralbetec.gamesdk.v4.unity;

import android.os.Bundle;
import android.util.Log;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.ralbetec.gamesdk.v4.callback.RalbetecGameSDKCallback;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * SDK callback that forwards each event to the Unity GameObject named by UnityRalbetecSDKReceiver
 * via UnitySendMessage; the method names sent must match handlers on that object.
 */
public class UnityReceiver extends RalbetecGameSDKCallback {


	/**
	 * The GameObject name in the Unity scene that receives every message below. If the scene's
	 * name differs, no callback is delivered.
	 */
	private static final String UnityRalbetecSDKReceiver = "GMOSDKReceiver";
	public static String callbackID = "";

	/**
	 * packageID is not used. The result is whatever Unity last passed to SendStateToWrapper, or
	 * null.
	 */
	public String getPaymentState(String packageID) {
		String paymentState = UnityHandler.getInstance().GetPaymentState();
		Log.d("Android-UnityReceiver", "PaymentState:" + paymentState);
		return paymentState;
	}

	@Override
	public void onPackageSelected(String packageID) {
	}

	@Override
	public void onCloseLoginView() {
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnCloseLoginView", "");
		Log.d("Unity", "Close Login View ");
	}

	@Override
	public void onClosePaymentView() {
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnClosePaymentView", "");
	}

	@Override
	public void onOpenPaymentView() {
		// The only override here that also calls the superclass version before messaging Unity.
		super.onOpenPaymentView();
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnOpenPaymentView", "");
	}

	@Override
	public void onPaymentError(String errorMessage) {
		// The SDK's error text is passed unchanged as the message argument.
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnPaymentError", errorMessage);
		Log.d("Unity", "Payment Error");
	}

	@Override
	public void onUserLoginError(String errorMessage) {

		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnLoginError", errorMessage);
		Log.d("Unity", "Login Error");
	}

	@Override
	public void onUserLoginSuccess(RalbetecUserLoginResult userLoginResult) {
		// Uses the same JSON layout as UnityHandler.GetUserInfo, so Unity can parse both with one
		// model.
		String ralbetecSessionJson = RalbetecSessionToJson(userLoginResult);
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnLoginSuccess", ralbetecSessionJson);
		Log.d("Unity", "RalbetecSession: userId " + userLoginResult.userId);

		// LOG FACEBOOK EVENT
		AppEventsLogger logger = AppEventsLogger.newLogger(UnityPlayer.currentActivity);
		// Logged after Unity has been sent OnLoginSuccess, so a failure here does not stop that
		// message.
		logger.logEvent("ralbetec_mobile_complete_login");

		// For Appflyer
		if(UnityHandler.isUsingAppsFlyer) {
			// Runs only after ConfigureAppFlyer has been called in this process.
			AppsFlyerLib.setAppUserId(userLoginResult.userId);
		}
	}

	@Override
	public void onUserLogout(String message) {
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnLogoutSuccess", message);
		Log.d("Unity", "LogoutSuccess");
	}

	@Override
	public void onPaymentSuccess(final RalbetecPaymentResult paymentResult, String packageID) {
		// Unity is sent the message before any analytics work, so it gets OnPaymentSuccess even if
		// the purchase logging below throws.
		String transactionJson = TransactionResultToJson(paymentResult, packageID);
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnPaymentSuccess", transactionJson);

		AppEventsLogger logger = AppEventsLogger.newLogger(UnityPlayer.currentActivity);
		Bundle parameters = new Bundle();
		parameters.putString("fb_content_type", paymentResult.type);
		parameters.putString("fb_content_id", packageID);

		// Currency.getInstance throws for a code that is not ISO 4217 or for null. In that case
		// callbackID below is not updated for this payment.
		logger.logPurchase(BigDecimal.valueOf(paymentResult.amount), Currency.getInstance(paymentResult.currency),
				parameters);
		long unixTime = System.currentTimeMillis();
		callbackID = transactionJson +"@" + unixTime;
		
	}

	private String RalbetecSessionToJson(RalbetecUserLoginResult loginResult) {
		String result = "";
		result += "{";
		result += "\"accessToken\":\"" + loginResult.accessToken + "\",";
		result += "\"email\":\"" + loginResult.email + "\",";
		result += "\"expireDate\":\"" + loginResult.expireDate + "\",";
		result += "\"refreshToken\":\"" + loginResult.refreshToken + "\",";
		result += "\"userId\":\"" + loginResult.userId + "\",";
		result += "\"username\":\"" + loginResult.username + "\"";
		result += "}";

		return result;
	}

	/**
	 * errorCode is the only unquoted value, so it must render as a valid JSON literal. Every other
	 * field is quoted, so a null becomes the string "null".
	 */
	String TransactionResultToJson(final RalbetecPaymentResult paymentResult, String packageID) {
		String result = "";
		result = "{";
		result += "\"packageID\":\"" + packageID + "\",";
		result += "\"amount\":\"" + paymentResult.amount + "\",";
		result += "\"currency\":\"" + paymentResult.currency + "\",";
		result += "\"errorCode\":" + paymentResult.errorCode + ",";
		result += "\"errorMessage\":\"" + paymentResult.errorMessage + "\",";
		result += "\"state\":\"" + paymentResult.state + "\",";
		result += "\"target\":\"" + paymentResult.target + "\",";
		result += "\"time\":\"" + paymentResult.time + "\",";
		result += "\"transactionId\":\"" + paymentResult.transactionId + "\",";
		result += "\"type\":\"" + paymentResult.type + "\"";
		result += "}";

		return result;
	}
}
