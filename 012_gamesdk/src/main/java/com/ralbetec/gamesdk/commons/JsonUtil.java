/*
 * Turns server JSON responses into SDK model objects and writes a stored session back to JSON.
 * Each parser reads fixed keys, usually under a "data" object. On a JSONException it prints the
 * stack trace and returns whatever it has built so far, so callers must expect null or half-filled
 * results. Session storage is a round trip: createJsonStringFromUser adds an MD5 "hash" over the
 * token fields, and parseLogin recomputes it over the same concatenation to reject altered
 * records.
 */
package com.ralbetec.gamesdk.commons;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.gamesdk.core.RalbetecPayment;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.model.BankPaymentResult;
import com.ralbetec.gamesdk.model.BankPaymentResult.BankOption;
import com.ralbetec.gamesdk.model.CardPaymentResult;
import com.ralbetec.gamesdk.model.PaypalPaymentResult;
import com.ralbetec.gamesdk.model.SMSPaymentResult;
import com.ralbetec.gamesdk.model.SMSPaymentResult.SMSOption;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.model.UpdateData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	
	/**
	 * Accepts either a response wrapped in a "data" object or a flat object such as
	 * createJsonStringFromUser output. Returns null when any of the five keys is missing or when a
	 * present "hash" does not match. A record without "hash" is returned unchecked.
	 */
	public static RalbetecSession parseLogin(JSONObject jsonResp) {
		RalbetecSession mUser = null;
		try {
			if(jsonResp.has("data"))
				jsonResp = jsonResp.getJSONObject("data");
			
			mUser = new RalbetecSession();
			String accessToken = jsonResp.getString("access_token");
			String refreshToken = jsonResp.getString("refresh_token");
			// getString turns a numeric expires_in such as 3600 into "3600", so the text form is
			// what gets stored and hashed.
			String expires = jsonResp.getString("expires_in");
			String username = jsonResp.getString("username");
			String userId = jsonResp.getString("user_id");
			mUser.setAccessToken(accessToken);
			mUser.setRefreshToken(refreshToken);
			mUser.setExpireDate(expires);
			mUser.setUserId(userId);
			mUser.setUsername(username);
			
			if(!jsonResp.has("hash"))
				return mUser;
			
			String signature = jsonResp.getString("hash");
			// This order must stay identical to createJsonStringFromUser: access token, expiry,
			// refresh token, user id, username. For example "a", "3600", "r", "7", "bob" hash the
			// string "a3600r7bob". Reordering would make every stored session fail the check.
			String strToHash = new StringBuilder()
									.append(accessToken)
									.append(expires)
									.append(refreshToken)
									.append(userId)
									.append(username).toString();
			String hash = Util.generateHashMD5(strToHash);
			if(!TextUtils.equals(signature, hash))
				mUser = null;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUser;
	}
	
	/**
	 * Reads each entry of the "data" array, taking username and user_id from the entry and the
	 * three token fields from its nested "token" object. On a malformed entry the loop stops, and
	 * the list keeps only the sessions parsed before it. A missing array gives an empty list,
	 * never null.
	 */
	public static List<RalbetecSession> parseCheckDevice(JSONObject jsonCheckDevice){
		List<RalbetecSession> mUsers = new ArrayList<RalbetecSession>();
		try {
			JSONArray jsonArray = jsonCheckDevice.getJSONArray("data");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonId = jsonArray.getJSONObject(i);
				RalbetecSession mUser = new RalbetecSession();
				mUser.setUsername(jsonId.getString("username"));
				mUser.setUserId(jsonId.getString("user_id"));
				JSONObject token = jsonId.getJSONObject("token");
				mUser.setAccessToken(token.getString("access_token"));
				mUser.setRefreshToken(token.getString("refresh_token"));
				mUser.setExpireDate(token.getString("expires_in"));
				mUsers.add(mUser);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mUsers;
	}
	
	/**
	 * The order of JSON keys does not matter, but the hash input order must match parseLogin. With
	 * a null field, put drops that key while append adds "null" to the hash input, so parseLogin
	 * later returns null for that record.
	 */
	public static String createJsonStringFromUser(RalbetecSession mUser){
		JSONObject jsUser = new JSONObject();
		try {			
			String strAccessToken = mUser.getAccessToken();
			String strExpires = mUser.getExpireDate();
			String strRefreshToken = mUser.getRefreshToken();
			String strUserId = mUser.getUserId();
			String strUsername = mUser.getUsername();			
			jsUser.put("access_token", strAccessToken);
			jsUser.put("refresh_token", strRefreshToken);
			jsUser.put("expires_in", strExpires);
			jsUser.put("username", strUsername);
			jsUser.put("user_id", strUserId);
			
			String strToHash = new StringBuilder().append(strAccessToken)
													.append(strExpires)
													.append(strRefreshToken)
													.append(strUserId)
													.append(strUsername).toString();
			
			String hash = Util.generateHashMD5(strToHash);
			jsUser.put("hash", hash);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsUser.toString();
	}

	//parse SMS options, keeping only the requested amounts
	public static SMSPaymentResult parseSMS(int[] amount, JSONObject jsRoot)
	{
		// Keeps the server options whose amount equals one of the requested amounts, in server
		// order. Requested {10000, 20000} against offered 10000, 15000, 20000 yields the 10000 and
		// 20000 options. An empty request array yields an empty list.
		JSONArray jsAmountList = null;
		SMSPaymentResult smsOption = null;
		List<SMSOption> options = new ArrayList<SMSPaymentResult.SMSOption>();
		
		try
		{
			JSONObject jsData = jsRoot.getJSONObject("data");

			jsAmountList = jsData.getJSONArray("options");			
			smsOption = new SMSPaymentResult();

			for (int i = 0; i < jsAmountList.length(); i++) {

				JSONObject jsObject = jsAmountList.getJSONObject(i);
				SMSOption sms = new SMSOption();
				int amountReceived = jsObject.getInt("amount");
				sms.setAmount(amountReceived);
				sms.setSendNumber(jsObject.getString("send"));
				sms.setSyntax(jsObject.getString("sms"));

				// Each match adds the option again, so an amount listed twice in the request
				// appears twice in the result.
				for (int j = 0; j < amount.length; j++) {
					// compare 2 amount to check if it's the same or not

					if (amountReceived == amount[j]) {
						options.add(sms);
					}					
				}
			}
			// These run only after every option has parsed. On a JSONException the returned object
			// has no option list, transaction id or error code set. error_code is read from the
			// root, not from "data".
			smsOption.setSmsOptions(options);
			smsOption.setTransactionId(jsData.getString("inapp_id"));
			smsOption.setErrorCode(jsRoot.getInt("error_code"));
			smsOption.setErrorMessage("");
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return smsOption;
	}

	//parse SMS options with virtual amount, keeping only the supported payments
	public static SMSPaymentResult parseSMS(List<RalbetecPayment> virtualMoney, JSONObject jsRoot)
	{
		// Filters the same way as the int[] overload, but matches against each payment's amount
		// and copies that payment's virtual currency amount onto the option.
		JSONArray jsAmountList = null;
		SMSPaymentResult smsOption = null;
		List<SMSOption> options = new ArrayList<SMSPaymentResult.SMSOption>();

		try
		{
			JSONObject jsData = jsRoot.getJSONObject("data");

			jsAmountList = jsData.getJSONArray("options");			
			smsOption = new SMSPaymentResult();

			for (int i = 0; i < jsAmountList.length(); i++) {

				JSONObject jsObject = jsAmountList.getJSONObject(i);
				SMSOption sms = new SMSOption();
				int amountReceived = jsObject.getInt("amount");
				sms.setAmount(amountReceived);
				sms.setSendNumber(jsObject.getString("send"));
				sms.setSyntax(jsObject.getString("sms"));

				for (int j = 0; j < virtualMoney.size(); j++) {
					// compare 2 amount to check if it's the same or not

					if (amountReceived == virtualMoney.get(j).getAmount().intValue()) {
						// The configured amount is narrowed with intValue() before the comparison.
						// If two payments share an amount, the same option object is added twice
						// and keeps the virtual amount of the later payment.
						sms.setVirtualAmount(virtualMoney.get(j).getVirtualCurrencyAmount());
						options.add(sms);
					}					
				}
			}
			smsOption.setSmsOptions(options);
			smsOption.setTransactionId(jsData.getString("inapp_id"));
			smsOption.setErrorCode(jsRoot.getInt("error_code"));
			// The error message is always empty here; only error_code carries the server status.
			smsOption.setErrorMessage("");

		}catch (JSONException e) {
			e.printStackTrace();
		}

		return smsOption;
	}
	
	/**
	 * Copies the flat fields of "data" into a CardPaymentResult, and amount must be an integer. On
	 * a missing key the object is returned with only the fields set before it.
	 */
	public static CardPaymentResult parseCardPayment(Context context,JSONObject jsRoot){
		JSONObject jsPayment = null;
		CardPaymentResult cardPayment = null;
		try {
			jsPayment = jsRoot.getJSONObject("data");
			cardPayment = new CardPaymentResult();			
			cardPayment.setAmount(jsPayment.getInt("amount"));
			cardPayment.setCurrency(jsPayment.getString("currency"));
			cardPayment.setTime(jsPayment.getString("time"));
			cardPayment.setTransactionId(jsPayment.getString("transaction_id"));
			cardPayment.setType(jsPayment.getString("type"));
			cardPayment.setState(jsPayment.getString("state"));
			cardPayment.setTarget(jsPayment.getString("target"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return cardPayment;
	}
	
	/**
	 * Reads the "inapp_id" transaction id and one BankOption per "options" entry, with amount as a
	 * long. If any entry fails, the bank list is never attached, so the result has a transaction
	 * id but no options.
	 */
	public static BankPaymentResult parseBankPayment(JSONObject jsRoot){
		JSONObject jsData = null;
		BankPaymentResult bankPayment = null;
		try {
			jsData = jsRoot.getJSONObject("data");
			bankPayment = new BankPaymentResult();
			bankPayment.setTransactionId(jsData.getString("inapp_id"));
			JSONArray jsOptions = jsData.getJSONArray("options");
			List<BankOption> listBanks = new ArrayList<BankOption>(); 
			for(int i = 0; i < jsOptions.length(); i++){
				JSONObject jsBank = jsOptions.getJSONObject(i);
				BankOption bo = new BankOption();
				bo.setAmount(jsBank.getLong("amount"));
				bo.setBank(jsBank.getString("bank"));
				bo.setUrl(jsBank.getString("url"));
				bo.setCurrency(jsBank.getString("currency"));
				listBanks.add(bo);
			}
			
			bankPayment.setBankOptions(listBanks);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bankPayment;
	}	

	/**
	 * Amount is read as a double. The remaining values come from the nested "form" object as
	 * strings, one per payment form field.
	 */
	public static PaypalPaymentResult parsePaypalPayment(JSONObject jsRoot)
	{
		JSONObject jsData = null;
		PaypalPaymentResult paypalPaymentResult = null;
		
		try {
			jsData = jsRoot.getJSONObject("data");
			paypalPaymentResult = new PaypalPaymentResult();
			
			paypalPaymentResult.setAmount(jsData.getDouble("amount"));
			paypalPaymentResult.setTransactionId(jsData.getString("inapp_id"));
			paypalPaymentResult.setCurrency(jsData.getString("currency"));
			
			JSONObject jsForm = jsData.getJSONObject("form");
			paypalPaymentResult.setCmd(jsForm.getString("cmd"));
			paypalPaymentResult.setNoShipping(jsForm.getString("no_shipping"));
			paypalPaymentResult.setNoNote(jsForm.getString("no_note"));
			paypalPaymentResult.setCurrencyCode(jsForm.getString("currency_code"));
			paypalPaymentResult.setBn(jsForm.getString("bn"));
			paypalPaymentResult.setItemName(jsForm.getString("item_name"));
			paypalPaymentResult.setNotifyURL(jsForm.getString("notify_url"));
			paypalPaymentResult.setBusiness(jsForm.getString("business"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return paypalPaymentResult;
	}
	
	public static TransactionResult parseConfirmPayment(JSONObject jsRoot)
	{
		JSONObject jsData = null;
		TransactionResult result = null;
		
		try {
			// Created before any lookup, so a failed parse still returns a non-null result holding
			// only the fields read up to the failure.
			result = new TransactionResult();
			jsData = jsRoot.getJSONObject("data");
			jsData = jsRoot.getJSONObject("transaction");
			result.setTransactionId(jsData.getString("transaction_id"));
			result.setTime(jsData.getString("time"));
			result.setType(jsData.getString("type"));
			result.setStatus(jsData.getBoolean("status"));
			
			// Amount and currency come from the nested "inapp" object of the transaction, and
			// amount stays a string here.
			jsData = jsData.getJSONObject("inapp");

			result.setAmount(jsData.getString("amount"));
			result.setCurrency(jsData.getString("currency"));			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Returns a new JSON string holding only app_id and pay_key from
	 * proof_of_payment.adaptive_payment. Returns null when any of those objects or keys is
	 * missing.
	 */
	public static String parsePaypalProof(JSONObject jsRoot)
	{
		JSONObject jsProof = null;
		JSONObject jsData = null;
		String appId = null;
		String paykey = null;

		try {
			jsProof = jsRoot.getJSONObject("proof_of_payment");
			jsProof = jsProof.getJSONObject("adaptive_payment");

			appId = jsProof.getString("app_id");
			paykey = jsProof.getString("pay_key");

			jsData = new JSONObject();
			jsData.put("app_id", appId);
			jsData.put("pay_key", paykey);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsData == null ? null : jsData.toString();
	}
	
	/**
	 * Reads the keys straight from the given object, with no "data" unwrapping. Never returns
	 * null: a missing key leaves that field and all later ones unset.
	 */
	public static UpdateData parseUpdateData(JSONObject jsResult)
	{
		UpdateData data = new UpdateData();
		
		try {
			data.setVersion(jsResult.getString("version"));
			data.setChangelog(jsResult.getString("change_log"));
			data.setUpdateType(jsResult.getString("type"));
			data.setInstallUrl(jsResult.getString("install_url"));
			data.setExpireTime(jsResult.getString("expires_time"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	}

}
