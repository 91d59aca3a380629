/*
 * Implements the SDK callback interface and forwards each event to a Unity GameObject through
 * UnitySendMessage, with a method name and a single string argument. Login and payment results are
 * flattened into hand-built JSON strings before sending, while error and logout messages pass the
 * SDK's string through unchanged. getPaymentState is the one callback that returns data to the
 * SDK: it hands back the string Unity last stored through UnityHandler.SendStateToWrapper.
 */
package com.ralbetec.gamesdk.v4.unity;

import android.util.Log;

import com.ralbetec.gamesdk.v4.callback.RalbetecGameSDKCallback;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.unity3d.player.UnityPlayer;

public class UnityReceiver implements RalbetecGameSDKCallback {
	/**
	 * UnitySendMessage looks up a GameObject by this exact name, so the object on the Unity side
	 * must carry it for any callback to arrive.
	 */
	private final static String	UnityRalbetecSDKReceiver	= "RalbetecSDKReceiver";

	@Override
	public void onCloseLoginView() {
		// An empty string is sent because UnitySendMessage always takes a string argument, even
		// when there is no data.
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnCloseLoginView", "");
		Log.d("Unity", "Close Login View " + "");
	}

	@Override
	public String getPaymentState(String arg0) {
		String paymentState = UnityHandler.getInstance().GetPaymentState();
		return paymentState;
	}

	@Override
	public void onPaymentError(String errorMessage) {
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnPaymentError", errorMessage);
		Log.d("Unity", "Payment Error");

	}

	@Override
	public void onUserLoginError(String error) {
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnLoginError", error);
		Log.d("Unity", "Login Error");
	}

	@Override
	public void onUserLoginSuccess(RalbetecUserLoginResult arg0) {
		String json = RalbetecSessionToJson(arg0);
		// The user ID is sent as its own message ahead of the full session JSON.
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "GetUserID", arg0.userId);
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnLoginSuccess", json);
		// Tokens are kept out of the log
		Log.d("Unity", "RalbetecSession: " + arg0.userId);
	}

	@Override
	public void onUserLogout(String arg0) {
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnLogoutSuccess", arg0);
		Log.d("Unity", "LogoutSuccess");
	}

	/**
	 * Every value is written as a quoted string by concatenation, so a null field appears as the
	 * text null in quotes, for example "email":"null".
	 */
	private String RalbetecSessionToJson(RalbetecUserLoginResult result) {
		String json = "{";
		json += "\"accessToken\":" + "\"" + result.accessToken + "\",";
		json += "\"email\":" + "\"" + result.email + "\",";
		json += "\"expireDate\":" + "\"" + result.expireDate + "\",";
		json += "\"refreshToken\":" + "\"" + result.refreshToken + "\",";
		json += "\"userId\":" + "\"" + result.userId + "\",";
		json += "\"username\":" + "\"" + result.username + "\"";
		json += "}";
		return json;
	}

	@Override
	public void onPaymentSuccess(RalbetecPaymentResult arg0, String arg1) {
		// arg1 is the package ID, which is copied into the JSON alongside the result fields.
		String json = TransactionResultToJson(arg0, arg1);
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnPaymentSuccess", json);
	}

	String TransactionResultToJson(RalbetecPaymentResult result, String packageID) {
		String json = "{";
		json += "\"packageID\":" + "\"" + packageID + "\"" + ",";
		json += "\"amount\":" + "\"" + result.amount + "\",";
		json += "\"currency\":" + "\"" + result.currency + "\",";
		// errorCode is the only unquoted value, so Unity reads it as a number; for example, code 0
		// gives "errorCode":0.
		json += "\"errorCode\":" + result.errorCode + ",";
		json += "\"errorMessage\":" + "\"" + result.errorMessage + "\",";
		json += "\"state\":" + "\"" + result.state + "\",";
		json += "\"target\":" + "\"" + result.target + "\",";
		json += "\"time\":" + "\"" + result.time + "\",";
		json += "\"transactionId\":" + "\"" + result.transactionId + "\",";
		json += "\"type\":" + "\"" + result.type + "\"";
		json += "}";
		return json;
	}

}
