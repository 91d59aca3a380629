/*
 * Turns RalbetecReceiver callbacks into UnitySendMessage calls aimed at the Unity GameObject named
 * by UnityRalbetecSDKReceiver. Login and payment results are flattened by hand into JSON strings,
 * with field values passed through escapeJson, while logout and account switch send plain strings.
 * Login failure sends nothing to Unity.
 */
package com.ralbetec.gamesdk.unity;

import android.util.Log;

import com.ralbetec.gamesdk.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.core.RalbetecReceiver;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.unity3d.player.UnityPlayer;

public class UnityReceiver extends RalbetecReceiver {

	RalbetecGameSDK sdk;
	
    /**
     * UnitySendMessage finds its target GameObject by this exact name, so the Unity scene must
     * contain an object called this for any message to arrive.
     */
    private static final String UnityRalbetecSDKReceiver = "RalbetecSDKReceiver";

    public void callMe(){
    	Log.d("Ralbetec", "UnityReceiver::callMe");
    }

    /**
     * Logs str as given, or prefixed with "not " when isShow is false.
     */
    public void debugString(String str, boolean isShow){
    	if(isShow){
    		Log.d("Unity", str);
    	}else{
    		Log.d("Unity", "not " + str);
    	}

    }
    
	@Override
	public void onLoginSuccess(RalbetecSession session) {
		// Built once before the sends.
		String jsonObject = RalbetecSessionToJson(session);
	
		// Messages go out in this order, so the user ID and clan flag are sent before
		// OnLoginSuccess carries the full session.
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "GetUserID", session.userId);
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "GetOnClanUser", session.getOnClanUser());
		Log.d("Unity", "UnityReceiver: " + session.getOnClanUser());
		// tell unity
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnLoginSuccess", jsonObject);
		Log.d("Unity", "RalbetecSession sent for user: " + session.userId);
	}
	
	/**
	 * Builds a flat JSON object whose six values are all quoted strings. For example, userId 42
	 * and username a"b give "userId":"42","username":"a\"b".
	 */
	private String RalbetecSessionToJson(RalbetecSession session){
		String JsonString = "{";
		JsonString += "\"accessToken\":\"" + escapeJson(session.accessToken)+"\"";
	
		JsonString += ",\"email\":\"" + escapeJson(session.email)+"\"";
		
		JsonString += ",\"expireDate\":\"" + escapeJson(session.expireDate)+"\"";
		
		JsonString += ",\"refreshToken\":\"" + escapeJson(session.refreshToken)+"\"";
		
		JsonString += ",\"userId\":\"" + escapeJson(session.userId)+"\"";
		
		JsonString += ",\"username\":\"" + escapeJson(session.username)+"\"";
		
		JsonString += "}";
		
		return JsonString;
	}

	// Escapes a value for use inside a JSON string literal
	private static String escapeJson(Object value){
		// String.valueOf turns null into the text "null" and numbers into their digits, so a null
		// field ends up as the quoted string "null" rather than a JSON null.
		String text = String.valueOf(value);
		// Backslashes are doubled first; escaping quotes first would double the backslash just
		// added, turning a"b into a\\"b and ending the string early. Other control characters,
		// such as tab, pass through unchanged.
		return text.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public void onLoginFail() {
		//no implementation
		
	}
	

	@Override
	public void onLogoutSuccess() {
		// The argument is empty because UnitySendMessage always takes a string parameter.
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnLogoutSuccess", "");
		Log.d("Unity", "LogoutSuccess");
		
	}
	

	@Override
	public void onPaymentSuccess(TransactionResult result) {
		String jsonObject = TransactionResultToJson(result);
		
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnPaymentSuccess", jsonObject);
	}
	
	/**
	 * Uses the same layout as the session JSON, except that errorCode is written without quotes or
	 * escaping, so it appears as a bare value, e.g. 0 rather than "0".
	 */
	String TransactionResultToJson(TransactionResult result){
		String JsonString = "{";
		JsonString += "\"amount\":\"" + escapeJson(result.amount) + "\"";
		JsonString += ",\"currency\":\"" + escapeJson(result.currency) + "\"";
		JsonString += ",\"errorCode\":" + result.errorCode + "";
		JsonString += ",\"errorMessage\":\"" + escapeJson(result.errorMessage) + "\"";
		JsonString += ",\"state\":\"" + escapeJson(result.state) + "\"";
		JsonString += ",\"target\":\"" + escapeJson(result.target) + "\"";
		JsonString += ",\"time\":\"" + escapeJson(result.time) + "\"";
		JsonString += ",\"transactionId\":\"" + escapeJson(result.transactionId) + "\"";
		JsonString += ",\"type\":\"" + escapeJson(result.type) + "\"";
		JsonString += "}";
		return JsonString;
		
	}


	@Override
	public void onSwitchAccountSuccess(RalbetecSession session) {
		// The clan flag is sent first; OnSwitchAccountSuccess then carries only the access token
		// as a raw string, not the session JSON that login sends.
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "GetOnClanUser", session.getOnClanUser());
		UnityPlayer.UnitySendMessage(UnityRalbetecSDKReceiver, "OnSwitchAccountSuccess", session.accessToken);
		Log.d("Unity", "SwitchAccountSuccess");
	}
}
