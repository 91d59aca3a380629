/*
 * Turns SDK callbacks into messages for a Unity game object, sending results as JSON strings built
 * by hand, and also logs purchases and completed logins to AppEventsLogger. UnityHandler.Init
 * registers an instance with RalbetecGameSDK.configure. getPaymentState returns the value that
 * UnityHandler.SendStateToWrapper last stored, so the two classes share that single field.
 */
package com.ralbetec.gamesdk.v4.unity;

import android.os.Bundle;
import android.util.Log;

import com.ralbetec.facebook.AppEventsLogger;
import com.ralbetec.gamesdk.v4.callback.RalbetecGameSDKCallback;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.util.Currency;

public class UnityReceiver extends RalbetecGameSDKCallback {

	/**
	 * Name of the Unity GameObject that gets every message; UnitySendMessage calls the method
	 * named in its second argument on that object.
	 */
	private final static String UnityRalbetecSDKReceiver = "RalbetecSDKReceiver";

	@Override
	public void onPaymentSuccess(RalbetecPaymentResult ralbetecPaymentresult, String packageID) {
		String result = TransactionResultToJson(ralbetecPaymentresult, packageID);

		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnPaymentSuccess", result);

		AppEventsLogger logger = AppEventsLogger.newLogger(UnityPlayer.currentActivity);

		Bundle params = new Bundle();
		params.putString("fb_content_type", ralbetecPaymentresult.type);
		params.putString("fb_content_id", packageID);

		// Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217,
		// and this happens after Unity has already been sent OnPaymentSuccess.
		logger.logPurchase(BigDecimal.valueOf(ralbetecPaymentresult.amount), Currency.getInstance(ralbetecPaymentresult.currency), params);
	}

	@Override
	public void onPaymentError(String message) {
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnPaymentError", message);
		Log.d("Unity", "Payment Error");

	}

	@Override
	public void onUserLoginSuccess(RalbetecUserLoginResult result) {
		String UserName = RalbetecSessionToJson(result);

		// GetUserID is sent before OnLoginSuccess, so the Unity side has the id by the time the
		// full session arrives.
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "GetUserID", result.userId);
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnLoginSuccess", UserName);
		Log.d("Unity", "RalbetecSession: userId " + result.userId);
		AppEventsLogger logger2 = AppEventsLogger.newLogger(UnityPlayer.currentActivity);
		logger2.logEvent("ralbetec_mobile_complete_login");

	}

	@Override
	public void onUserLoginError(String message) {
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnLoginError", message);
		Log.d("Unity", "Login Error");
	}

	@Override
	public void onUserLogout(String message) {
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnLogoutSuccess", message);
		Log.d("Unity", "LogoutSuccess");

	}

	@Override
	public void onCloseLoginView() {
		// UnitySendMessage needs a string argument, so an empty string is passed when there is
		// nothing to report.
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnCloseLoginView", "");
		Log.d("Unity", "Close Login View ");
	}

	@Override
	public void onPackageSelected(String packageID) {
		// Asks Unity for the state of this package; the Unity side can answer through
		// UnityHandler.SendStateToWrapper, which stores the value getPaymentState returns.
		UnityPlayer.UnitySendMessage("RalbetecSDKReceiver", "GetPaymentState", packageID);
		Log.d("Unity", "PackageID: " + packageID);

	}

	@Override
	public String getPaymentState(String packageID) {
		// packageID is ignored, and this is null until SendStateToWrapper has been called once.
		String state = UnityHandler.getInstance().GetPaymentState();
		return state;
	}

	/**
	 * Builds JSON by hand, escaping quoted fields; a null field becomes the string "null" inside
	 * quotes.
	 */
	private String RalbetecSessionToJson(RalbetecUserLoginResult result) {
		String session = "{";
		session += "\"accessToken\":\"" + esc(result.accessToken) + "\",";
		session += "\"email\":\"" + esc(result.email) + "\",";
		session += "\"expireDate\":\"" + esc(result.expireDate) + "\",";
		session += "\"refreshToken\":\"" + esc(result.refreshToken) + "\",";
		session += "\"userId\":\"" + esc(result.userId) + "\",";
		session += "\"username\":\"" + esc(result.username) + "\"";
		session += "}";

		return session;
	}

	String TransactionResultToJson(RalbetecPaymentResult result, String packageID) {
		String transaction = "{";
		transaction += "\"packageID\":\"" + esc(packageID) + "\",";
		transaction += "\"amount\":\"" + esc(result.amount) + "\",";
		transaction += "\"currency\":\"" + esc(result.currency) + "\",";
		// errorCode is not quoted, so it comes out as a JSON number, while amount above is sent as
		// a quoted string.
		transaction += "\"errorCode\":" + result.errorCode + ",";
		transaction += "\"errorMessage\":\"" + esc(result.errorMessage) + "\",";
		transaction += "\"state\":\"" + esc(result.state) + "\",";
		transaction += "\"target\":\"" + esc(result.target) + "\",";
		transaction += "\"time\":\"" + esc(result.time) + "\",";
		transaction += "\"transactionId\":\"" + esc(result.transactionId) + "\",";
		transaction += "\"type\":\"" + esc(result.type) + "\"";
		transaction += "}";

		return transaction;
	}

	private static String esc(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append("\\u00").append(Character.forDigit(c >> 4, 16)).append(Character.forDigit(c & 15, 16));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
