/*
 * Turns server JSON responses into the SDK's model objects and writes a stored session back out as
 * JSON. Every parser follows one pattern: it reads the keys it needs with org.json getters,
 * catches JSONException, prints it, and returns whatever it has built up to that point, which may
 * be null, partly filled, or a shorter list. parseLogin and createJsonStringFromUser form a pair.
 * The writer adds an MD5 hash over the token fields, and the reader rejects stored JSON whose hash
 * no longer matches. parseSMS is the one parser that also uses local configuration: it filters the
 * server's SMS offers against the configured payment options.
 */
package com.ralbetec.gamesdk.commons;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.GPItem;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.GameCurrency;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.PaymentAmount;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.PaymentMethod;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.PaymentOption;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.model.BankPaymentResult;
import com.ralbetec.gamesdk.model.BankPaymentResult.BankOption;
import com.ralbetec.gamesdk.model.PaypalPaymentResult;
import com.ralbetec.gamesdk.model.SMSPaymentResult;
import com.ralbetec.gamesdk.model.SMSPaymentResult.SMSOption;
import com.ralbetec.gamesdk.model.SupportedLanguage;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.model.UpdateData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public JsonUtil() {
	}

	/**
	 * The config object exists before parsing starts, so a missing key stops parsing where it
	 * occurs and returns only the fields set so far. For example, if gameCurrency is absent,
	 * autoCheckUpdate and loginMethods are set but payment methods are not.
	 */
	public static RalbetecGameSDKConfig parseConfiguration(JSONObject json) {
		RalbetecGameSDKConfig config = new RalbetecGameSDKConfig();
		try {
			config.setAutoCheckUpdate(json.getBoolean("checkUpdate"));

			JSONArray loginMethodArray = json.getJSONArray("loginMethods");
			ArrayList<String> loginMethods = new ArrayList<String>();
			for (int i = 0; i < loginMethodArray.length(); i++) {
				String loginMethod = loginMethodArray.getString(i);
				loginMethods.add(loginMethod);
			}
			config.setLoginMethods(loginMethods);

			JSONObject gameCurrencyObj = json.getJSONObject("gameCurrency");
			GameCurrency gameCurr = new GameCurrency();
			gameCurr.data = gameCurrencyObj.getString("data");
			gameCurr.type = gameCurrencyObj.getString("type");
			config.setGameCurrency(gameCurr);

			JSONArray paymentArray = json.getJSONArray("paymentMethods");

			ArrayList<PaymentMethod> paymentMethods = new ArrayList<RalbetecGameSDKConfig.PaymentMethod>();

			for (int i = 0; i < paymentArray.length(); i++) {
				JSONObject paymentObj = paymentArray.getJSONObject(i);

				PaymentMethod paymentMethod = new PaymentMethod();
				paymentMethod.name = paymentObj.getString("method");
				// An empty string means the method has no currency of its own, so each option must
				// then supply its own currency.
				String currency = "";
				if (paymentObj.has("currency")) {
					currency = paymentObj.getString("currency");
				}

				if (paymentObj.has("options")) {
					JSONArray paymentOptionArray = paymentObj.getJSONArray("options");

					ArrayList<PaymentOption> options = new ArrayList<RalbetecGameSDKConfig.PaymentOption>();

					for (int index = 0; index < paymentOptionArray.length(); index++) {
						PaymentOption option = new PaymentOption();
						JSONObject optionObj = paymentOptionArray.getJSONObject(index);

						// The amounts key is required for every option, and one missing value
						// aborts the whole configuration.
						JSONArray amountArray = optionObj.getJSONArray("amounts");

						ArrayList<PaymentAmount> listAmount = new ArrayList<RalbetecGameSDKConfig.PaymentAmount>();
						for (int j = 0; j < amountArray.length(); j++) {
							JSONObject amountObj = amountArray.getJSONObject(j);
							PaymentAmount amountObject = new PaymentAmount();
							amountObject.amount = amountObj.getDouble("amount");
							amountObject.gameCurrencyAmount = amountObj.getDouble("gameCurrency");
							listAmount.add(amountObject);
						}
						option.amounts = listAmount;
						option.country = optionObj.getString("country");
						// A currency at method level overrides any currency on an option. For
						// example, method currency VND with an option currency USD still yields
						// VND.
						if (TextUtils.isEmpty(currency)) {
							option.currency = optionObj.getString("currency");
						} else {
							option.currency = currency;
						}
						options.add(option);
					}
					paymentMethod.paymentOptions = options;
				}

				// When options or items is absent, paymentOptions or gpItems is left unset rather
				// than set to an empty list.
				if (paymentObj.has("items")) {
					JSONArray gpItemArray = paymentObj.getJSONArray("items");

					ArrayList<GPItem> gpItems = new ArrayList<RalbetecGameSDKConfig.GPItem>();

					for (int j = 0; j < gpItemArray.length(); j++) {
						JSONObject itemObj = gpItemArray.getJSONObject(j);
						GPItem item = new GPItem();
						item.productId = itemObj.getString("productid");
						item.itemName = itemObj.getString("name");
						item.price = itemObj.getString("price");
						item.gameCurrencyAmount = itemObj.getDouble("gameCurrency");

						gpItems.add(item);
					}
					paymentMethod.gpItems = gpItems;
				}
				paymentMethods.add(paymentMethod);
			}

			config.setPaymentMethods(paymentMethods);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return config;
	}

	public static RalbetecSession parseLogin(JSONObject data) {
		RalbetecSession session = null;
		try {
			// Accepts both a server response wrapped in data and the flat JSON written by
			// createJsonStringFromUser.
			if (data.has("data"))
				data = data.getJSONObject("data");
			session = new RalbetecSession();
			String accessToken = data.getString("access_token");
			String refreshToken = data.getString("refresh_token");
			String expires = data.getString("expires_in");
			// An absent username becomes an empty string, so it adds nothing to the hash input
			// below.
			String username = "";
			if (data.has("username")) {
				username = data.getString("username");
			}
			String userId = data.getString("user_id");
			if (data.has("email")) {
				session.email = data.getString("email");
			} else {
				session.email = "";
			}
			if (data.has("require_update_password")) {
				session.shouldUpdatePassword = data.getBoolean("require_update_password");
			} else {
				session.shouldUpdatePassword = false;
			}
			session.accessToken = accessToken;
			session.refreshToken = refreshToken;
			session.expireDate = expires;
			session.userId = userId;
			session.username = username;

			// A stored session carries an MD5 of its fields; reject it if that no longer matches
			if (data.has("hash")) {
				String hash = data.getString("hash");
				// Order is access token, expiry, refresh token, user id, username; the values a,
				// 3600, r, 7, bob give a3600r7bob.
				String stringToHash = new StringBuilder(accessToken).append(expires).append(refreshToken).append(userId)
						.append(username).toString();
				String generatedHash = Util.generateHashMD5(stringToHash);
				// The hash check runs only when a hash key is present, so JSON without one is
				// accepted unchecked.
				if (!TextUtils.equals(hash, generatedHash))
					return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return session;
	}

	/**
	 * Each entry holds username and user_id at the top level and its tokens in a nested token
	 * object; no hash check applies here. A bad entry ends the loop, and the sessions parsed
	 * before it are still returned.
	 */
	@SuppressWarnings("unused")
	public static List<RalbetecSession> parseCheckDevice(JSONObject json) {
		List<RalbetecSession> sessionList = new ArrayList<RalbetecSession>();
		try {
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				RalbetecSession session = new RalbetecSession();
				session.username = obj.getString("username");
				session.userId = obj.getString("user_id");
				JSONObject token = obj.getJSONObject("token");
				if (obj.has("require_update_password")) {
					session.shouldUpdatePassword = obj.getBoolean("require_update_password");
				} else {
					session.shouldUpdatePassword = false;
				}
				if (obj.has("email")) {
					session.email = obj.getString("email");
				} else {
					session.email = "";
				}
				String accessToken = token.getString("access_token");
				String refreshToken = token.getString("refresh_token");
				String expires = token.getString("expires_in");
				session.accessToken = accessToken;
				session.refreshToken = refreshToken;
				session.expireDate = expires;
				sessionList.add(session);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sessionList;
	}

	public static String createJsonStringFromUser(RalbetecSession user) {
		JSONObject json = new JSONObject();
		try {
			String userId = user.userId;
			String username = user.username;
			String accessToken = user.accessToken;
			String refreshToken = user.refreshToken;
			String expires = user.expireDate;
			// Email and the password flag are stored but are not part of the hash, so they can
			// change without failing parseLogin.
			json.put("email", user.email);
			json.put("access_token", accessToken);
			json.put("refresh_token", refreshToken);
			json.put("expires_in", expires);
			json.put("username", username);
			json.put("user_id", userId);
			json.put("require_update_password", user.shouldUpdatePassword);

			// Same field order as the check in parseLogin
			String stringToHash = new StringBuilder(String.valueOf(accessToken)).append(expires).append(refreshToken)
					.append(userId).append(username).toString();
			// Null fields take part in the hash as the text null, because both String.valueOf and
			// StringBuilder.append convert them that way.
			String hash = Util.generateHashMD5(stringToHash);
			json.put("hash", hash);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Amount is optional and stays unset when absent, while time, type, transaction_id and
	 * currency are required. On an error, the entries read so far are returned.
	 */
	@SuppressWarnings("unused")
	public static List<TransactionResult> parseTransactionList(JSONObject json) {
		List<TransactionResult> resultList = new ArrayList<TransactionResult>();
		try {
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				TransactionResult result = new TransactionResult();
				result.time = obj.getString("time");
				result.type = obj.getString("type");
				result.transactionId = obj.getString("transaction_id");
				if (obj.has("amount")) {
					result.amount = obj.getString("amount");
				}
				result.currency = obj.getString("currency");
				resultList.add(result);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultList;
	}

	/**
	 * Returns null when data or data.options is missing. Otherwise it pairs every configured
	 * amount with every server SMS entry and keeps a match only when the option's country equals
	 * the requested one. The server supplies the send number and syntax; the configuration
	 * supplies the virtual amount and currency.
	 */
	public static SMSPaymentResult parseSMS(List<PaymentOption> paymentOptions, JSONObject json, String country) {
		SMSPaymentResult result = null;
		List<SMSOption> smsOptions = new ArrayList<SMSPaymentResult.SMSOption>();
		try {
			JSONObject dataObj = json.getJSONObject("data");
			JSONArray smsArray = dataObj.getJSONArray("options");
			result = new SMSPaymentResult();

			for (PaymentOption option : paymentOptions) {
				String currency = option.currency;
				String optionCountry = option.country;
				List<PaymentAmount> amounts = option.amounts;
				for (PaymentAmount amount : amounts) {
					for (int i = 0; i < smsArray.length(); i++) {
						JSONObject smsObj = smsArray.getJSONObject(i);
						SMSOption smsOption = new SMSPaymentResult.SMSOption();
						int smsAmount = smsObj.getInt("amount");
						smsOption.setAmount(smsAmount);
						smsOption.setSendNumber(smsObj.getString("send"));
						smsOption.setSyntax(smsObj.getString("sms"));
						// An int is compared with a double after widening. Configured amounts
						// 10000 and 20000 against server entries 10000, 20000 and 50000 keep two
						// offers and drop 50000. Two same-country options listing the same amount
						// produce duplicate offers.
						if (smsAmount == amount.amount) {
							if (TextUtils.equals(country, optionCountry)) {
								smsOption.setVirtualAmount(amount.gameCurrencyAmount);
								smsOption.setCurrency(currency);
								smsOptions.add(smsOption);
							}
						}
					}
				}
			}
			result.setSmsOptions(smsOptions);
			result.transactionId = dataObj.getString("inapp_id");
			// The error code is read from the top level, not from data. If it is missing, result
			// is still returned with its SMS options already set.
			result.errorCode = json.getInt("error_code");
			result.errorMessage = "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Every field comes from data and all are required. If one is missing, the result is returned
	 * with the fields before it set.
	 */
	@SuppressWarnings("unused")
	public static TransactionResult parseCardPayment(Context context,JSONObject json) {
		TransactionResult result = null;
		try {
			JSONObject data = json.getJSONObject("data");
			result = new TransactionResult();
			result.amount = data.getString("amount");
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

	public static BankPaymentResult parseBankPayment(JSONObject json) {
		BankPaymentResult bank = null;
		try {
			JSONObject data = json.getJSONObject("data");
			bank = new BankPaymentResult();
			bank.transactionId = data.getString("inapp_id");
			JSONArray arr = data.getJSONArray("options");
			List<BankOption> bankOptions = new ArrayList<BankPaymentResult.BankOption>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject options = arr.getJSONObject(i);
				BankOption bo = new BankPaymentResult.BankOption();
				// The bank amount is read as a whole number, whereas PayPal amounts are read as a
				// double.
				bo.amount = options.getLong("amount");
				bo.bank = options.getString("bank");
				bo.url = options.getString("url");
				bo.currency = options.getString("currency");
				bankOptions.add(bo);
			}
			bank.bankOptions = bankOptions;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bank;
	}

	/**
	 * Copies the PayPal form fields one to one; a missing field leaves the remaining setters
	 * uncalled on a non-null result.
	 */
	public static PaypalPaymentResult parsePaypalPayment(JSONObject json) {
		PaypalPaymentResult result = null;
		try {
			JSONObject data = json.getJSONObject("data");
			result = new PaypalPaymentResult();
			result.setAmount(data.getDouble("amount"));
			result.transactionId = data.getString("inapp_id");
			result.setCurrency(data.getString("currency"));
			JSONObject paypalForm = data.getJSONObject("form");
			result.setCmd(paypalForm.getString("cmd"));
			result.setNoShipping(paypalForm.getString("no_shipping"));
			result.setNoNote(paypalForm.getString("no_note"));
			result.setCurrencyCode(paypalForm.getString("currency_code"));
			result.setBn(paypalForm.getString("bn"));
			result.setItemName(paypalForm.getString("item_name"));
			result.setNotifyURL(paypalForm.getString("notify_url"));
			result.setBusiness(paypalForm.getString("business"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static TransactionResult parseConfirmPayment(JSONObject json) {
		TransactionResult result = null;

		try {
			result = new TransactionResult();
			// The value is discarded, but the call still throws when data is missing. The
			// transaction itself is read from the top level.
			json.getJSONObject("data");
			JSONObject transactionObj = json.getJSONObject("transaction");
			result.transactionId = transactionObj.getString("transaction_id");
			result.time = transactionObj.getString("time");
			result.type = transactionObj.getString("type");
			result.status = transactionObj.getBoolean("status");
			JSONObject inappObj = transactionObj.getJSONObject("inapp");
			result.amount = inappObj.getString("amount");
			result.currency = inappObj.getString("currency");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The new object is built only after both fields are read, so any missing key gives null
	 * rather than an empty object.
	 */
	public static String parsePaypalProof(JSONObject json) {
		JSONObject data = null;
		try {
			JSONObject proof = json.getJSONObject("proof_of_payment");
			JSONObject adaptive = proof.getJSONObject("adaptive_payment");
			String appId = adaptive.getString("app_id");
			String payKey = adaptive.getString("pay_key");
			data = new JSONObject();
			data.put("app_id", appId);
			data.put("pay_key", payKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data == null ? null : data.toString();
	}

	/**
	 * Never returns null; fields are set in order until the first missing key.
	 */
	public static UpdateData parseUpdateData(JSONObject json) {
		UpdateData data = new UpdateData();

		try {
			data.setVersion(json.getString("version"));
			data.setChangelog(json.getString("change_log"));
			data.setUpdateType(json.getString("type"));
			data.setInstallUrl(json.getString("install_url"));
			data.setExpireTime(json.getString("expires_time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	public static List<SupportedLanguage> parseLanguage(JSONArray json) {
		List<SupportedLanguage> langList = new ArrayList<SupportedLanguage>();
		int length = json.length();
		for (int i = 0; i < length; i++) {
			// The try sits inside the loop, so one malformed entry is skipped and the others are
			// still returned, unlike the list parsers above.
			try {
				JSONObject langObj = json.getJSONObject(i);
				SupportedLanguage data = new SupportedLanguage();
				data.setFlag(langObj.getString("flag"));
				data.setLang(langObj.getString("lang"));
				data.setNation(langObj.getString("nation"));
				data.setXmlUrl(langObj.getString("trans"));
				langList.add(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return langList;
	}
}
