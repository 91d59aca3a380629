/*
 * Converts server JSON responses into SDK model objects and serializes a login result back to
 * JSON. The model objects cover config, login sessions, payment, SMS and bank options, update info
 * and language info. Every method is static and keeps no state. Each method catches JSONException
 * itself, prints the trace and returns whatever it had built so far, or null, or an empty list, so
 * callers must check the result rather than catch. loginResultToJson and parseLoginResult use the
 * same digest over the token fields, so a session written by one can be checked by the other.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig.PaymentAmount;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig.PaymentOption;
import com.ralbetec.gamesdk.v4.model.AppUpdateInfo;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.model.BankPaymentResult;
import com.ralbetec.gamesdk.v4.model.BankPaymentResult.BankOption;
import com.ralbetec.gamesdk.v4.model.LanguageInfo;
import com.ralbetec.gamesdk.v4.model.ProductList;
import com.ralbetec.gamesdk.v4.model.SMSPaymentResult;
import com.ralbetec.gamesdk.v4.model.SMSPaymentResult.SmsPaymentOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser {

	/**
	 * The comparison with the method name ignores case. BAOKIM yields a one-element array holding
	 * only inapp_id. NGANLUONG and MOL yield two elements, inapp_id then url, so callers must
	 * index by method. Any other method, a missing data object or a missing key returns null.
	 */
	public static String[] parseInappIds(JSONObject object, String paymethod) {

		String inappIds[] = null;
		try {
			JSONObject data = object.getJSONObject("data");
			if (paymethod.equalsIgnoreCase("BAOKIM")) {
				inappIds = new String[1];
				inappIds[0] = data.getString("inapp_id");

			} else if (paymethod.equalsIgnoreCase("NGANLUONG") || paymethod.equalsIgnoreCase("MOL")) {
				inappIds = new String[2];
				inappIds[0] = data.getString("inapp_id");
				inappIds[1] = data.getString("url");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inappIds;
	}

	/**
	 * A config object is always returned. A JSONException stops parsing at the failing key and
	 * skips the later setters, so a missing packages array gives a config with channels but no
	 * options. Only checkUpdate is optional; loginMethods and packages are required.
	 */
	public static RalbetecGameSDKConfig parseConfig(JSONObject jsonObject) {
		RalbetecGameSDKConfig config = new RalbetecGameSDKConfig();
		try {
			if (jsonObject.has("checkUpdate")) {
				config.setEnabled(jsonObject.getBoolean("checkUpdate"));
			} else {
				Log.w("", "config has no checkUpdate");
			}
			JSONArray array = jsonObject.getJSONArray("loginMethods");
			List<String> channels = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				String method = array.getString(i);
				channels.add(method);
			}
			config.setChannels(channels);
			JSONArray packagesArray = jsonObject.getJSONArray("packages");
			List<ProductList> productLists = new ArrayList<ProductList>();
			for (int i = 0; i < packagesArray.length(); i++) {
				JSONObject packageObject = packagesArray.getJSONObject(i);
				ProductList.Product product;
				ProductList productList = new ProductList();
				List<ProductList.Product> products = new ArrayList<ProductList.Product>();
				productList.name = packageObject.getString("packageId");
				productList.total = packageObject.getDouble("packageAmount");
				JSONObject myCurrency = packageObject.getJSONObject("currency");
				productList.currency = myCurrency.getString("type");
				productList.country = myCurrency.getString("data");
				productList.name = packageObject.getString("packageId");
				// The array variable now points to this package's paymentMethods. loginMethods was
				// already copied into channels, so replacing the reference does not change them.
				array = packageObject.getJSONArray("paymentMethods");
				for (int j = 0; j < array.length(); j++) {
					// Product is an inner class, so each instance is created through the
					// ProductList that owns it. Only amount and type are required for each payment
					// method, and a missing one aborts the whole config parse.
					product = productList.new Product();
					JSONObject object = array.getJSONObject(j);
					product.price = object.getDouble("amount");
					if (object.has("group")) {
						product.detail = object.getString("group");
					}
					product.id = object.getString("type");
					if (object.has("currency")) {
						product.note = object.getString("currency");
					}
					if (object.has("country")) {
						product.region = object.getString("country");
					}
					if (object.has("productId")) {
						product.label = object.getString("productId");
					}
					products.add(product);
				}
				productList.items = products;
				productLists.add(productList);
			}
			config.setOptions(productLists);

		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("JsonException", "JsonExeption:" + jsonObject.toString());
		}
		return config;
	}

	/**
	 * The payload may be wrapped in data or bare, so this reads both server responses and the JSON
	 * written by loginResultToJson. It returns null if access_token, expires_in or user_id is
	 * missing, or if the hash does not match. When there is no hash key, the result is returned
	 * without any check.
	 */
	public static RalbetecUserLoginResult parseLoginResult(JSONObject jsonObject) {
		RalbetecUserLoginResult result = null;
		try {
			if (jsonObject.has("data"))
				jsonObject = jsonObject.getJSONObject("data");
			result = new RalbetecUserLoginResult();
			String accessToken = jsonObject.getString("access_token");
			// When refresh_token or username is absent, the empty string is stored and is also
			// what enters the digest below.
			String refreshToken = (jsonObject.has("refresh_token")) ? jsonObject.getString("refresh_token") : "";
			String expireDate = jsonObject.getString("expires_in");
			String username = jsonObject.has("username") ? jsonObject.getString("username") : "";
			String userId = jsonObject.getString("user_id");

			if (jsonObject.has("email")) {
				result.email = jsonObject.getString("email");
			}

			if (jsonObject.has("require_update_password")) {
				result.shouldUpdatePassword = jsonObject.getBoolean("require_update_password");
			} else {
				result.shouldUpdatePassword = false;
			}

			if (jsonObject.has("login_type")) {
				result.login_type = jsonObject.getString("login_type");
			}

			result.accessToken = accessToken;
			result.refreshToken = refreshToken;
			result.expireDate = expireDate;
			result.userId = userId;
			result.username = username;

			// A stored hash must match the digest of the token fields, otherwise the result is rejected
			if (jsonObject.has("hash")) {
				String hash = jsonObject.getString("hash");
				// The fields must be joined in the same order as in loginResultToJson. For
				// example, access token "a", expiry "60", refresh token "b", id "7" and name "u"
				// give "a60b7u". Changing the order in only one place makes every stored session
				// fail the check.
				String tempHash = accessToken + expireDate + refreshToken + userId + username;
				String digest = FileStore.digest(tempHash);

				if (TextUtils.equals(hash, digest))
					return result;
				else
					return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Reads a list of accounts whose tokens sit in a nested token object. Unlike parseLoginResult,
	 * every field is required here, including email and require_update_password, and no hash is
	 * checked. A bad entry stops the loop, so only the entries before it are returned.
	 */
	public static List<RalbetecUserLoginResult> parseLoginResults(JSONObject jsonObject) {
		List<RalbetecUserLoginResult> results = new ArrayList<RalbetecUserLoginResult>();
		try {
			JSONArray dataArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject data = dataArray.getJSONObject(i);
				RalbetecUserLoginResult result = new RalbetecUserLoginResult();
				result.username = data.getString("username");
				result.userId = data.getString("user_id");
				result.email = data.getString("email");
				result.shouldUpdatePassword = data.getBoolean("require_update_password");
				JSONObject token = data.getJSONObject("token");
				result.accessToken = token.getString("access_token");
				result.refreshToken = token.getString("refresh_token");
				result.expireDate = token.getString("expires_in");
				results.add(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Writes the flat shape that parseLoginResult reads, plus a hash over the same fields. email
	 * is not written, so it is lost after a round trip through this method and parseLoginResult.
	 */
	public static String loginResultToJson(RalbetecUserLoginResult result) {
		JSONObject object = new JSONObject();
		try {
			String userId = result.userId;
			String username = result.username;
			String accessToken = result.accessToken;
			String refreshToken = result.refreshToken;
			String expireDate = result.expireDate;

			object.put("access_token", accessToken);
			object.put("refresh_token", refreshToken);
			object.put("expires_in", expireDate);
			object.put("username", username);
			object.put("login_type", result.login_type);
			object.put("user_id", userId);
			object.put("require_update_password", result.shouldUpdatePassword);

			String tempHash = accessToken + expireDate + refreshToken + userId + username;
			String digest = FileStore.digest(tempHash);
			object.put("hash", digest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * amount is optional and keeps the model's default when absent; the other four keys are
	 * required. An entry that fails ends the list, keeping the entries parsed before it.
	 */
	public static List<RalbetecPaymentResult> parsePaymentResults(JSONObject jsonObject) {
		List<RalbetecPaymentResult> resultList = new ArrayList<RalbetecPaymentResult>();
		try {
			JSONArray dataArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject data = dataArray.getJSONObject(i);
				RalbetecPaymentResult result = new RalbetecPaymentResult();
				result.time = data.getString("time");
				result.type = data.getString("type");
				result.transactionId = data.getString("transaction_id");
				if (data.has("amount")) {
					result.amount = (float) data.getDouble("amount");
				}
				result.currency = data.getString("currency");
				resultList.add(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultList;
	}

	/**
	 * Checks every server SMS option against each configured amount of every payment option. An
	 * option is kept only when its amount equals a configured price and country equals that
	 * payment option's label.
	 */
	public static SMSPaymentResult parseSmsPaymentResult(List<PaymentOption> paymentOptions, JSONObject object,
			String country) {
		List<SmsPaymentOption> smsPaymentOptions = new ArrayList<SmsPaymentOption>();
		SMSPaymentResult result = null;
		try {
			JSONObject data = object.getJSONObject("data");
			JSONArray options = data.getJSONArray("options");
			result = new SMSPaymentResult();
			for (PaymentOption op : paymentOptions) {
				String paymentMethod = op.code;
				// An empty label counts as VN, so with country "VN" an unlabelled option can
				// match, and any other country matches nothing for it.
				String code = (TextUtils.isEmpty(op.label)) ? "VN" : op.label;
				for (PaymentAmount pa : op.amounts) {
					for (int i = 0; i < options.length(); i++) {
						JSONObject object1 = options.getJSONObject(i);
						SmsPaymentOption option = new SmsPaymentOption();
						int amount = object1.getInt("amount");
						option.setAmount(amount);
						option.setSend(object1.getString("send"));
						option.setSms(object1.getString("sms"));
						// Example: a server option with amount 10000 and a configured price of
						// 10000 with bonus 5 becomes an option carrying bonus 5 and that payment
						// option's code. A server amount of 20000 is skipped.
						if (amount == pa.price && TextUtils.equals(country, code)) {
							double bonus = pa.bonus;
							option.setBonus(bonus);
							option.setCode(paymentMethod);
							option.currency = object1.getString("currency");
							smsPaymentOptions.add(option);
						}
					}
				}
			}
			// This runs only if every option parsed. The result is null only when data or options
			// is missing. An exception after the result is created returns it with options,
			// transactionId and errorCode unset.
			result.setOptions(smsPaymentOptions);
			result.transactionId = data.getString("inapp_id");
			result.errorCode = object.getInt("error_code");
			result.errorMessage = "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null only when data is missing. If a later key fails, the partly filled result is
	 * returned; all seven keys are required.
	 */
	public static RalbetecPaymentResult parsePaymentResult(JSONObject jsonObject) {
		RalbetecPaymentResult result = null;
		try {
			JSONObject data = jsonObject.getJSONObject("data");
			result = new RalbetecPaymentResult();
			result.amount = (float) data.getDouble("amount");
			result.currency = data.getString("currency");
			result.time = data.getString("time");
			result.transactionId = data.getString("transaction_id");
			result.type = data.getString("type");
			result.state = data.getString("state");
			result.target = data.getString("target");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static BankPaymentResult parseBankPaymentResult(JSONObject jsonObject) {
		BankPaymentResult result = null;
		try {
			JSONObject data = jsonObject.getJSONObject("data");
			result = new BankPaymentResult();
			result.transactionId = data.getString("inapp_id");
			JSONArray options = data.getJSONArray("options");
			List<BankOption> bankOptions = new ArrayList<BankPaymentResult.BankOption>();
			for (int i = 0; i < options.length(); i++) {
				JSONObject object = options.getJSONObject(i);
				BankOption option = new BankPaymentResult.BankOption();
				option.amount = object.getLong("amount");
				option.bank = object.getString("bank");
				option.url = object.getString("url");
				option.currency = object.getString("currency");
				bankOptions.add(option);
			}
			result.options = bankOptions;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the same keys as parsePaymentResult and handles failures the same way.
	 */
	public static RalbetecPaymentResult parsePaymentDetail(JSONObject jsonObject) {
		RalbetecPaymentResult result = null;
		try {
			JSONObject data = jsonObject.getJSONObject("data");
			result = new RalbetecPaymentResult();
			result.amount = (float) data.getDouble("amount");
			result.currency = data.getString("currency");
			result.time = data.getString("time");
			result.transactionId = data.getString("transaction_id");
			result.type = data.getString("type");
			result.state = data.getString("state");
			result.target = data.getString("target");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The result is created before data is read, so this never returns null; a missing key gives a
	 * partly filled or empty result instead. amount and currency come from the nested inapp
	 * object, not from transaction.
	 */
	public static RalbetecPaymentResult parseTransactionResult(JSONObject jsonObject) {
		RalbetecPaymentResult result = null;
		try {
			result = new RalbetecPaymentResult();
			jsonObject = jsonObject.getJSONObject("data");
			JSONObject transaction = jsonObject.getJSONObject("transaction");
			result.transactionId = transaction.getString("transaction_id");
			result.time = transaction.getString("time");
			result.type = transaction.getString("type");
			result.status = transaction.getBoolean("status");
			JSONObject inapp = transaction.getJSONObject("inapp");
			result.amount = (float) inapp.getDouble("amount");
			result.currency = inapp.getString("currency");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Copies only app_id and pay_key from proof_of_payment.adaptive_payment into a new JSON
	 * string.
	 */
	private static String parseAdaptivePaymentProof(JSONObject jsonObject) {
		JSONObject object = null;
		try {
			JSONObject proof = jsonObject.getJSONObject("proof_of_payment");
			JSONObject adaptivePayment = proof.getJSONObject("adaptive_payment");
			String appId = adaptivePayment.getString("app_id");
			String payKey = adaptivePayment.getString("pay_key");
			object = new JSONObject();
			object.put("app_id", appId);
			object.put("pay_key", payKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Never returns null. The setters run in order, so a missing key leaves that field and every
	 * later one unset, while earlier fields keep their values.
	 */
	public static AppUpdateInfo parseUpdateInfo(JSONObject jsonObject) {
		AppUpdateInfo appUpdateInfo = new AppUpdateInfo();
		try {
			appUpdateInfo.setVersion(jsonObject.getString("version"));
			appUpdateInfo.setChangeLog(jsonObject.getString("change_log"));
			appUpdateInfo.setType(jsonObject.getString("type"));
			appUpdateInfo.setInstallUrl(jsonObject.getString("install_url"));
			appUpdateInfo.setExpiresTime(jsonObject.getString("expires_time"));
			return appUpdateInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appUpdateInfo;
	}

	/**
	 * Each element is parsed in its own try block, so a malformed entry is skipped and the rest
	 * are still returned.
	 */
	public static List<LanguageInfo> parseLanguages(JSONArray array) {
		List<LanguageInfo> infos = new ArrayList<LanguageInfo>();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			try {
				LanguageInfo info = new LanguageInfo();
				JSONObject object = array.getJSONObject(i);
				info.setFlag(object.getString("flag"));
				info.setLang(object.getString("lang"));
				info.setNation(object.getString("nation"));
				info.setTrans(object.getString("trans"));
				infos.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return infos;
	}

	/**
	 * Skips bad elements the same way as parseLanguages and keeps only the lang values, in array
	 * order.
	 */
	public static List<String> parseLanguageCodes(JSONArray array) {
		List<String> codes = new ArrayList<String>();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			try {
				JSONObject jsonObject = array.getJSONObject(i);
				String lang = jsonObject.getString("lang");
				codes.add(lang);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return codes;
	}

}
