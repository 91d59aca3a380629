/*
 * Converts the SDK server's JSON replies into model objects (config, login sessions, payment
 * options and results, transaction status, update info, language lists) and turns a login session
 * back into JSON. Every method is static and the class holds no state, so calls need no particular
 * order. Each method catches JSONException, prints its stack trace and returns what it had built
 * by then. Depending on how far parsing got, that is null, a partly filled object or a shorter
 * list. loginResultToJson and parseLoginResult join the same five fields in the same order before
 * calling HashUtils.hash, so the hash written by the first is computed over the same string the
 * second checks.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.model.BankPaymentResult;
import com.ralbetec.gamesdk.v4.model.LanguageInfo;
import com.ralbetec.gamesdk.v4.model.PackagesModel;
import com.ralbetec.gamesdk.v4.model.SMSPaymentResult;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser {
	
	/*
	 * Parse payment ids json
	 */
	public static String[] parsePaymentIds(JSONObject t, String type) {
		JSONObject data = null;
		String[] ret = null;
		
		try {
			data = t.getJSONObject("data");
			// The type match ignores case, and any other type returns null. A missing "data" also
			// returns null, but if a key is missing after the array exists, the caller gets an
			// array with a null slot.
			if (type.equalsIgnoreCase("BAOKIM")) {
				ret = new String[1];
				ret[0] = data.getString("inapp_id");
			} else if (type.equalsIgnoreCase("NGANLUONG") 
					|| type.equalsIgnoreCase("MOL")) {
				ret = new String[2];
				ret[0] = data.getString("inapp_id");
				ret[1] = data.getString("url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/*
	 * Parse config json
	 */
	public static RalbetecGameSDKConfig parseConfig(JSONObject t) {
		// ret is made before any read, so the caller never gets null. A missing key stops at that
		// point, and every setter after it is skipped.
		RalbetecGameSDKConfig ret = new RalbetecGameSDKConfig();
		
		try {
			/* check update */
			ret.setCheckUpdate(t.getBoolean("checkUpdate"));
			
			
			/* login methods */
			JSONArray loginMethodsArray = t.getJSONArray("loginMethods");
			// Each entry is read with getString, so the list holds only strings even though its
			// element type is Object.
			List<Object> loginMethodList = new ArrayList<Object>();
			for (int i = 0; i < loginMethodsArray.length(); i++) {
				loginMethodList.add(loginMethodsArray.getString(i));
			}
			ret.setLoginMethods(loginMethodList);
			
			
			/* build packages info from json data */
			JSONArray packagesArray = t.getJSONArray("packages");
			List<PackagesModel> packagesList = new ArrayList<PackagesModel>();
			for (int i = 0; i < packagesArray.length(); i++) {
				JSONObject packageObject = packagesArray.getJSONObject(i);
				PackagesModel packagesModel = new PackagesModel();
				// A fresh list per package keeps one package's payment methods out of the next
				// one's.
				List<PackagesModel.PaymentMethod> paymentMethodList = new ArrayList<PackagesModel.PaymentMethod>();
				
				packagesModel.packageId = packageObject.getString("packageId");
				packagesModel.packageAmount = packageObject.getDouble("packageAmount");
				
				JSONObject currencyObject = packageObject.getJSONObject("currency");
				
				packagesModel.currencyType = currencyObject.getString("type");
				packagesModel.currencyData = currencyObject.getString("data");
				packagesModel.packageId = packageObject.getString("packageId");
				
				JSONArray paymentMethodsArray = packageObject.getJSONArray("paymentMethods");
				
				for (int j = 0; j < paymentMethodsArray.length(); j++) {
					// PaymentMethod is an inner class, so each instance is created through, and
					// bound to, the package it belongs to.
					PackagesModel.PaymentMethod paymentMethod = packagesModel.new PaymentMethod();
					JSONObject paymentMethodObject = paymentMethodsArray.getJSONObject(j);
					
					paymentMethod.amount = paymentMethodObject.getDouble("amount");
					// The JSON key "type" is stored in the field named value.
					paymentMethod.value = paymentMethodObject.getString("type");
					
					// currency, country and productId are optional, and an absent key leaves the
					// field at whatever PaymentMethod starts with.
					if (paymentMethodObject.has("currency")) {
						paymentMethod.currency = paymentMethodObject.getString("currency");
					}
					
					if (paymentMethodObject.has("country")) {
						paymentMethod.country = paymentMethodObject.getString("country");
					}
					
					if (paymentMethodObject.has("productId")) {
						paymentMethod.productId = paymentMethodObject.getString("productId");
					}
					
					paymentMethodList.add(paymentMethod);
				}
				
				packagesModel.paymentMethods = paymentMethodList;
				
				packagesList.add(packagesModel);
			}
			
			ret.setPackages(packagesList);
			
			return ret;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/*
	 * Parse login result
	 * Sometimes login result json data comes with "data" object
	 */
	public static RalbetecUserLoginResult parseLoginResult(JSONObject t) {
		RalbetecUserLoginResult ret = null;
		
		try {
			// Replies may wrap the session in "data" or send it at the top level, and this unwraps
			// the first form so both are read the same way.
			if (t.has("data")) 
				t = t.getJSONObject("data");
			
			// ret exists before the required keys access_token, expires_in and user_id are read,
			// so if one is missing, the catch returns this object with those fields unset rather
			// than null.
			ret = new RalbetecUserLoginResult();
			
			/* access token */
			String accessToken = t.getString("access_token");
			
			/* refresh token */
			String refToken = "";
			// An absent refresh_token or username becomes "", and that "" is also what goes into
			// the hash below.
			if (t.has("refresh_token")) 
				refToken = t.getString("refresh_token");
			
			/* expire date */
			String expire = t.getString("expires_in");
			
			/* user name */
			String userName = "";
			if (t.has("username")) 
				userName = t.getString("username");
			
			/* user id */
			String userId = t.getString("user_id");
			
			/* email */
			if (t.has("email")) 
				ret.email = t.getString("email");
			
			/* required update password */
			if (t.has("require_update_password")) {
				// require_update_password is optional and counts as false when absent.
				ret.shouldUpdatePassword = t.getBoolean("require_update_password");
			} else {
				ret.shouldUpdatePassword = false;
			}
			
			ret.accessToken = accessToken;
			ret.refreshToken = refToken;
			ret.expireDate = expire;
			ret.userId = userId;
			ret.username = userName;
			
			/* check user hash */
			if (t.has("hash")) {
				String userHash = t.getString("hash");
				String hash = HashUtils.hash(accessToken + expire + refToken + userId + userName);
				
				if (!TextUtils.equals(userHash, hash))
					ret = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/*
	 * Parse a list of login results
	 */
	public static List<RalbetecUserLoginResult> parseLoginResults(JSONObject t) {
		// Here "data" must be an array. The first bad entry ends the loop, and the entries before
		// it stay in the returned list.
		List<RalbetecUserLoginResult> list = new ArrayList<RalbetecUserLoginResult>();
		
		try {
			JSONArray results = t.getJSONArray("data");
			
			for(int i = 0; i < results.length(); i++) {
				JSONObject object = results.getJSONObject(i);
				RalbetecUserLoginResult result = new RalbetecUserLoginResult();
				
				result.username = object.getString("username");
				result.userId = object.getString("user_id");
				result.email = object.getString("email");
				result.shouldUpdatePassword = object.getBoolean("require_update_password");
				
				// Unlike parseLoginResult, each entry keeps its tokens in a nested "token" object,
				// and every key is required.
				JSONObject tokenObject = object.getJSONObject("token");
				result.accessToken = tokenObject.getString("access_token");
				result.refreshToken = tokenObject.getString("refresh_token");
				result.expireDate = tokenObject.getString("expires_in");
				
				list.add(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	public static String loginResultToJson(RalbetecUserLoginResult result) {
		String ret = null;
		JSONObject object = new JSONObject();
		
		try {
			String userId = result.userId;
			String username = result.username;
			String accessToken = result.accessToken;
			String refreshToken = result.refreshToken;
			String expire = result.expireDate;
			
			object.put("access_token", accessToken);
			object.put("refresh_token", refreshToken);
			object.put("expires_in", expire);
			object.put("username", username);
			object.put("user_id", userId);
			object.put("require_update_password", result.shouldUpdatePassword);
			
			// The order access, expire, refresh, userId, username matches the string
			// parseLoginResult recomputes. email is not written.
			String hash = accessToken + expire + refreshToken + userId + username;
			
			object.put("hash", HashUtils.hash(hash));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// toString runs even after a caught exception, so the caller gets the keys that were put
		// before it.
		ret = object.toString();
		return ret;
	}
	
	
	/*
	 * Parse payment result 
	 */
	public static List<RalbetecPaymentResult> parsePaymentResults(JSONObject t) {
		// A failing entry ends the loop with the earlier entries kept. "amount" is optional, and
		// when it is absent the field keeps its default.
		List<RalbetecPaymentResult> list = new ArrayList<RalbetecPaymentResult>();
		
		try {
			JSONArray results = t.getJSONArray("data");
			
			for(int i = 0; i < results.length(); i++) {
				JSONObject object = results.getJSONObject(i);
				RalbetecPaymentResult result = new RalbetecPaymentResult();
				
				result.time = object.getString("time");
				result.type = object.getString("type");
				result.transactionId = object.getString("transaction_id");
				
				if (object.has("amount")) 
					result.amount = object.getInt("amount");
				
				result.currency = object.getString("currency");
				
				list.add(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	/*
	 * Parse SMS payment result 
	 */
	public static SMSPaymentResult parseSmsPaymentResult(List<RalbetecGameSDKConfig.PaymentOption> list, JSONObject t, String countryCode) {
		// Pairs each server SMS option with the configured amounts. An option is kept when its
		// price equals a config amount's minAmount and the caller's countryCode equals that
		// config's country. The kept payment takes its amount from maxAmount and its vendor from
		// the config.
		SMSPaymentResult ret = null;
		List<SMSPaymentResult.SMSPayment> smsPayments = 
				new ArrayList<SMSPaymentResult.SMSPayment>();
		
		try {
			JSONObject data = t.getJSONObject("data");
			JSONArray options = data.getJSONArray("options");
			ret = new SMSPaymentResult();
			
			for(RalbetecGameSDKConfig.PaymentOption cfg : list) {
				String vendor = cfg.vendor;
				String country = cfg.country;
				List<RalbetecGameSDKConfig.PaymentAmount> amounts = cfg.paymentAmount;
				
				// A config with no country is treated as "VN". So with countryCode "VN", it
				// matches.
				if (TextUtils.isEmpty(country))
					country = "VN";
				
				for(RalbetecGameSDKConfig.PaymentAmount amount : amounts) {
					// The option loop runs inside the amount loop. An option whose price equals
					// the minAmount of two configured amounts is therefore added twice.
					for(int j = 0; j < options.length(); j++) {
						JSONObject option = options.getJSONObject(j);
						// A payment object is built for every option, but only matched ones are
						// added. The unmatched ones are dropped.
						SMSPaymentResult.SMSPayment smsPayment = 
								new SMSPaymentResult.SMSPayment();
						
						int price = option.getInt("amount");
						
						smsPayment.setPrice(price);
						smsPayment.setSmsSyntax(option.getString("send"));
						smsPayment.setDestinationNumber(option.getString("sms"));
						
						// For example, an option with "amount" 10000 matches a PaymentAmount whose
						// minAmount is 10000. It still needs the country test below to pass.
						if (price == amount.minAmount) {
							// This test does not depend on the option, so a config whose country
							// differs from countryCode adds nothing at all.
							if (TextUtils.equals(countryCode, country)) {
								smsPayment.setAmount(Double.valueOf(amount.maxAmount));
								smsPayment.setVendor(vendor);
								smsPayment.currency = option.getString("currency");
								smsPayments.add(smsPayment);
							}
						}
					}
				}
			}
			
			// These fields are set only after all loops finish. An exception inside them returns a
			// non-null ret with no payment list, no transactionId and no errorCode.
			ret.setSmsPayments(smsPayments);
			ret.transactionId = data.getString("inapp_id");
			// error_code is read from the top level, not from "data".
			ret.errorCode = t.getInt("error_code");
			ret.errorMessage = "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/*
	 * Parse card payment result 
	 */
	public static RalbetecPaymentResult parseCardPaymentResult(JSONObject t) {
		RalbetecPaymentResult ret = null;
		
		try {
			JSONObject data = t.getJSONObject("data");
			// ret is made only after "data" is found, so a missing "data" gives null, while a
			// missing field later gives a partly filled result.
			ret = new RalbetecPaymentResult();
			
			ret.amount = data.getInt("amount");
			ret.currency = data.getString("currency");
			ret.time = data.getString("time");
			ret.transactionId = data.getString("transaction_id");
			ret.type = data.getString("type");
			ret.state = data.getString("state");
			ret.target = data.getString("target");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/*
	 * Parse bank payment result 
	 */
	public static BankPaymentResult parseBankPaymentResult(JSONObject t) {
		BankPaymentResult ret = null;
		
		try {
			JSONObject data = t.getJSONObject("data");
			// Setting transactionId before the options are read means it survives a failure in the
			// loop. bankOptions is then left unset.
			ret = new BankPaymentResult();
			ret.transactionId = data.getString("inapp_id");
			
			JSONArray array = data.getJSONArray("options");
			List<BankPaymentResult.BankOption> options = 
					new ArrayList<BankPaymentResult.BankOption>();
			
			for(int i = 0; i < array.length(); i++) {
				JSONObject  object = array.getJSONObject(i);
				BankPaymentResult.BankOption option = new BankPaymentResult.BankOption();
				
				// Bank amounts are read as long, while the card and ewallet amounts are read as
				// int.
				option.price = object.getLong("amount");
				option.name = object.getString("bank");
				option.url = object.getString("url");
				option.currency = object.getString("currency");
				
				options.add(option);
			}
			
			ret.bankOptions = options;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/*
	 * Parse ewallet payment result 
	 */
	public static RalbetecPaymentResult parseEwalletPaymentResult(JSONObject t) {
		RalbetecPaymentResult ret = null;
		
		try {
			JSONObject data = t.getJSONObject("data");
			// This reads the same seven keys as parseCardPaymentResult.
			ret = new RalbetecPaymentResult();
			
			ret.amount = data.getInt("amount");
			ret.currency = data.getString("currency");
			ret.time = data.getString("time");
			ret.transactionId = data.getString("transaction_id");
			ret.type = data.getString("type");
			ret.state = data.getString("state");
			ret.target = data.getString("target");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/*
	 * Parse transaction status 
	 */
	public static RalbetecPaymentResult parseTransactionStatus(JSONObject t) {
		RalbetecPaymentResult ret = null;
		
		try {
			ret = new RalbetecPaymentResult();
			// getJSONObject throws when "data" is absent, which skips every read below. Its value
			// is not used.
			t.getJSONObject("data");
			// The transaction fields come from a top-level "transaction" object, not from inside
			// "data".
			JSONObject transaction = t.getJSONObject("transaction");
			
			ret.transactionId = transaction.getString("transaction_id");
			ret.time = transaction.getString("time");
			ret.type = transaction.getString("type");
			ret.status = transaction.getBoolean("status");
			
			// amount and currency sit one level deeper, inside the transaction's "inapp" object.
			JSONObject inapp = transaction.getJSONObject("inapp");
			
			ret.amount = inapp.getInt("amount");
			ret.currency = inapp.getString("currency");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/**
	 * Copies app_id and pay_key from proof_of_payment.adaptive_payment into a new two-key JSON
	 * object and returns it as a string.
	 */
	private static String parseAdaptivePayment(JSONObject t) {
		JSONObject object = null;
		
		try {
			JSONObject resp = t.getJSONObject("proof_of_payment");
			resp = resp.getJSONObject("adaptive_payment");
			String appId = resp.getString("app_id");
			String payKey = resp.getString("pay_key");
			object = new JSONObject();
			object.put("app_id", appId);
			object.put("pay_key", payKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object.toString();
	}
	
	
	/*
	 * Parse info for update purposes
	 */
	public static UpdateInfo parseUpdateInfo(JSONObject t) {
		// The caller always gets an UpdateInfo. The keys are read in order, and the first missing
		// one leaves it and every later field unset.
		UpdateInfo ret = new UpdateInfo();
		
		try {
			ret.setVersion(t.getString("version"));
			ret.setChangeLog(t.getString("change_log"));
			ret.setType(t.getString("type"));
			ret.setInstallUrl(t.getString("install_url"));
			ret.setExpiresTime(t.getString("expires_time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/*
	 * languages
	 */
	public static List<LanguageInfo> parseLanguages(JSONArray array) {
		List<LanguageInfo> list = new ArrayList<LanguageInfo>();
		int length = array.length();
		
		for(int i = 0; i < length; i++) {
			// The try sits inside the loop, so only a bad entry is skipped. With three entries
			// where the second lacks "trans", the list holds the first and third.
			try {
				JSONObject object = array.getJSONObject(i);
				LanguageInfo info = new LanguageInfo();
				
				info.setFlag(object.getString("flag"));
				info.setLang(object.getString("lang"));
				info.setNation(object.getString("nation"));
				info.setTrans(object.getString("trans"));
				
				list.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
}
