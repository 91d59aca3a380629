/*
 * Converts server JSON responses into SDK model objects, and converts a login result back to JSON.
 * Each parser reads fixed keys, mostly inside a "data" object, and guards optional keys with
 * has(). A missing required key throws JSONException, which is caught and printed. The caller then
 * receives whatever was built: null, a partly filled object, or the list entries parsed before the
 * failure. Login results are protected by a hash that HashUtils.hash computes over access token,
 * expiry, refresh token, user id and username, concatenated in that order. parseLoginResult checks
 * the hash and loginResultToJson writes it, so both must keep the same order.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig.PaymentAmount;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig.PaymentOption;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.model.BankPaymentResult;
import com.ralbetec.gamesdk.v4.model.BankPaymentResult.BankOption;
import com.ralbetec.gamesdk.v4.model.LanguageItem;
import com.ralbetec.gamesdk.v4.model.PackageInfo2;
import com.ralbetec.gamesdk.v4.model.PackageInfo2.PackageItem;
import com.ralbetec.gamesdk.v4.model.SMSPaymentResult;
import com.ralbetec.gamesdk.v4.model.SMSPaymentResult.SmsPaymentItem;
import com.ralbetec.gamesdk.v4.model.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkResponseParser {

	/**
	 * The type is compared case-insensitively. The first group gives a one-element array
	 * [inapp_id], and the second gives [inapp_id, url]. Any other type, or a missing key, returns
	 * null.
	 */
	public static String[] parsePaymentUrls(JSONObject json, String type) {
		String[] result = null;

		try {
			JSONObject data = json.getJSONObject("data");
			if (type.equalsIgnoreCase("BAOKIM")) {
				result = new String[] {
					data.getString("inapp_id")
				};
			} else if (type.equalsIgnoreCase("NGANLUONG") || type.equalsIgnoreCase("MOL")) {
				result = new String[] {
						data.getString("inapp_id"), data.getString("url")
				};
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Always returns a config object, but fields are set in order. For example, if "packages" is
	 * missing, checkUpdate and loginMethods are still set but setPackages is never called.
	 */
	public static RalbetecGameSDKConfig parseConfig(JSONObject json) {

		RalbetecGameSDKConfig config = new RalbetecGameSDKConfig();
		try {
			config.setCheckUpdate(json.getBoolean("checkUpdate"));

			JSONArray loginMethods = json.getJSONArray("loginMethods");
			List<String> ms = new ArrayList<String>();
			for (int i = 0; i < loginMethods.length(); i++) {
				ms.add(loginMethods.getString(i));
			}
			config.setLoginMethods(ms);

			// packages
			JSONArray packages = json.getJSONArray("packages");
			List<PackageInfo2> packagesObj = new ArrayList<PackageInfo2>();
			for (int i = 0; i < packages.length(); i++) {
				JSONObject packageObj = packages.getJSONObject(i);
				PackageInfo2 pi = new PackageInfo2();
				List<PackageItem> payments = new ArrayList<PackageItem>();

				pi.packageId = packageObj.getString("packageId");
				pi.packageAmount = packageObj.getDouble("packageAmount");

				JSONObject currency = packageObj.getJSONObject("currency");
				pi.currencyType = currency.getString("type");
				pi.currencyData = currency.getString("data");

				pi.packageId = packageObj.getString("packageId");

				JSONArray paymentOptions = packageObj.getJSONArray("paymentMethods");
				for (int j = 0; j < paymentOptions.length(); j++) {
					// PackageItem is an inner class, so each item must be created through its
					// enclosing PackageInfo2.
					PackageItem pk = pi.new PackageItem();
					JSONObject p = paymentOptions.getJSONObject(j);
					pk.amount = p.getDouble("amount");
					pk.type = p.getString("type");
					// These three fields are optional and keep their default values when the key
					// is absent.
					if (p.has("currency")) {
						pk.currency = p.getString("currency");
					}

					if (p.has("country")) {
						pk.country = p.getString("country");
					}

					if (p.has("productId")) {
						pk.productId = p.getString("productId");
					}

					payments.add(pk);
				}
				pi.paymentItems = payments;
				// A package is added only after all its payment methods parse. One bad method
				// entry aborts the loop, so setPackages below is skipped for the whole list.
				packagesObj.add(pi);
			}
			config.setPackages(packagesObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return config;

	}

	/**
	 * Accepts both the server envelope with a "data" object and the flat form produced by
	 * loginResultToJson. Returns null when a required key is missing or the hash does not match.
	 * When there is no "hash" key, the result is accepted without a check.
	 */
	public static RalbetecUserLoginResult parseLoginResult(JSONObject json) {
		RalbetecUserLoginResult result = null;

		try {

			if (json.has("data")) {
				json = json.getJSONObject("data");
			}

			result = new RalbetecUserLoginResult();

			String accessToken = json.getString("access_token");

			// Missing refresh token and username become "" so they add nothing to the hash input.
			// For example: token "a", expiry "3600", no refresh token, user id "7", username "bob"
			// gives "a36007bob".
			String refreshToken = "";
			if (json.has("refresh_token")) {
				refreshToken = json.getString("refresh_token");
			}

			String expireDate = json.getString("expires_in");

			String username = "";
			if (json.has("username")) {
				username = json.getString("username");
			}
			String userId = json.getString("user_id");

			if (json.has("email")) {
				result.email = json.getString("email");
			}

			if (json.has("require_update_password")) {
				result.shouldUpdatePassword = json
						.getBoolean("require_update_password");
			} else {
				// The password flag is set to false explicitly, while loginNormalType below keeps
				// its default when the key is absent.
				result.shouldUpdatePassword = false;
			}

			if (json.has("isnormallogin")) {
				result.loginNormalType = json
						.getBoolean("isnormallogin");
			}

			result.accessToken = accessToken;
			result.refreshToken = refreshToken;
			result.expireDate = expireDate;
			result.userId = userId;
			result.username = username;

			if (json.has("hash")) {
				String hashReceived = json.getString("hash");
				// The concatenation order must match the one in loginResultToJson, or stored
				// results will fail verification.
				StringBuilder sb = new StringBuilder();
				sb.append(accessToken);
				sb.append(expireDate);
				sb.append(refreshToken);
				sb.append(userId);
				sb.append(username);

				String hashData = sb.toString();
				String hashCalculated = HashUtils.hash(hashData);

				// TextUtils.equals also treats two nulls as equal. On a mismatch the whole result
				// is discarded, not just the fields.
				if (!TextUtils.equals(hashReceived, hashCalculated)) {
					return null;
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Unlike parseLoginResult, every field is required here and the tokens are nested under
	 * "token". No hash is checked. A bad entry stops the loop, and the entries parsed before it
	 * are returned.
	 */
	public static List<RalbetecUserLoginResult> parseLoginResultList(
			JSONObject json) {
		List<RalbetecUserLoginResult> results = new ArrayList<RalbetecUserLoginResult>();
		try {
			JSONArray data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject one = data.getJSONObject(i);
				RalbetecUserLoginResult result = new RalbetecUserLoginResult();
				result.username = one.getString("username");
				result.userId = one.getString("user_id");
				result.email = one.getString("email");
				result.shouldUpdatePassword = one
						.getBoolean("require_update_password");

				JSONObject token = one.getJSONObject("token");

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
	 * Writes the flat shape that parseLoginResult accepts, so a round trip through both methods
	 * passes hash verification.
	 */
	public static String loginResultToJson(RalbetecUserLoginResult loginResult) {

		JSONObject result = new JSONObject();
		try {

			String userId = loginResult.userId;
			String username = loginResult.username;
			String at = loginResult.accessToken;
			String rt = loginResult.refreshToken;
			String expires = loginResult.expireDate;

			result.put("access_token", at);
			result.put("refresh_token", rt);
			result.put("expires_in", expires);
			result.put("username", username);
			result.put("isnormallogin", loginResult.loginNormalType);
			result.put("user_id", userId);
			result.put("require_update_password",
					loginResult.shouldUpdatePassword);

			// This order must match the one parseLoginResult uses to rebuild the hash.
			StringBuilder sb = new StringBuilder();
			sb.append(at);
			sb.append(expires);
			sb.append(rt);
			sb.append(userId);
			sb.append(username);

			String hashData = sb.toString();
			String hash = HashUtils.hash(hashData);

			result.put("hash", hash);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result.toString();

	}

	/**
	 * Only "amount" is optional and keeps its default when absent. A missing required key ends
	 * parsing with the earlier entries kept.
	 */
	public static List<RalbetecPaymentResult> parsePaymentResults(JSONObject json) {
		List<RalbetecPaymentResult> results = new ArrayList<RalbetecPaymentResult>();
		try {
			JSONArray data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject one = data.getJSONObject(i);
				RalbetecPaymentResult result = new RalbetecPaymentResult();
				result.time = one.getString("time");
				result.type = one.getString("type");
				result.transactionId = one.getString("transaction_id");
				if (one.has("amount")) {
					result.amount = one.getInt("amount");
				}
				result.currency = one.getString("currency");
				results.add(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return results;
	}

	/**
	 * For each configured option and each of its amounts, every server option is scanned. A server
	 * item is kept when its amount equals the configured amount and currentCountry equals the
	 * option's country, with an empty country treated as "VN". For example, an option with country
	 * "", code C and amount 10000 matches a server item with amount 10000 when currentCountry is
	 * "VN". That item is then kept with the configured value and type C. A server item matched by
	 * several options is added once per match.
	 */
	public static SMSPaymentResult parseSmsPaymentResult(List<PaymentOption> listOptions,
			JSONObject json, String currentCountry) {
		SMSPaymentResult info = null;
		List<SmsPaymentItem> items = new ArrayList<SmsPaymentItem>();
		try {

			JSONObject data = json.getJSONObject("data");
			JSONArray options = data.getJSONArray("options");
			info = new SMSPaymentResult();

			// parse all items

			for (PaymentOption op : listOptions) {
				String type = op.code;
				String country = op.country;
				List<PaymentAmount> amounts = op.amounts;
				for (PaymentAmount amount : amounts) {
					for (int i = 0; i < options.length(); i++) {

						JSONObject item = options.getJSONObject(i);

						SMSPaymentResult.SmsPaymentItem sp = new SMSPaymentResult.SmsPaymentItem();

						// This reassigns the loop-local country, so after the first pass the
						// default stays in place for this option.
						if (TextUtils.isEmpty(country)) {
							country = "VN";
						}

						int smsAmount = item.getInt("amount");
						sp.setAmount(smsAmount);
						sp.setSendTo(item.getString("send"));
						sp.setSms(item.getString("sms"));

						// The country test does not depend on the item. When it fails, no server
						// item is kept for this option at all.
						if (smsAmount == amount.amount
								&& TextUtils.equals(currentCountry, country)) {
							sp.setValue(amount.value);
							sp.setType(type);
							sp.currency = item.getString("currency");
							items.add(sp);
						}
					}
				}
			}
			// Items are stored before inapp_id and error_code are read, so if either is missing
			// the returned result still has items but lacks those fields. If "data" or "options"
			// is missing, null is returned.
			info.setItems(items);

			info.transactionId = data.getString("inapp_id");
			info.errorCode = json.getInt("error_code");
			info.errorMessage = "";

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Returns null only when "data" is missing. A later missing key returns an object whose
	 * remaining fields are unset.
	 */
	public static RalbetecPaymentResult parsePaymentResult(JSONObject json) {
		RalbetecPaymentResult result = null;

		try {
			JSONObject data = json.getJSONObject("data");
			result = new RalbetecPaymentResult();
			result.amount = data.getInt("amount");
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

	public static BankPaymentResult parseBankPaymentResult(JSONObject json) {
		BankPaymentResult result = null;

		try {
			JSONObject data = json.getJSONObject("data");
			result = new BankPaymentResult();
			String transactionId = data.getString("inapp_id");
			result.transactionId = transactionId;

			JSONArray options = data.getJSONArray("options");
			List<BankOption> bankOptions = new ArrayList<BankOption>();
			for (int i = 0; i < options.length(); i++) {
				JSONObject option = options.getJSONObject(i);
				BankOption bank = new BankOption();
				// Amount is read with getLong here, while the other parsers use getInt.
				bank.amount = option.getLong("amount");
				bank.bank = option.getString("bank");
				bank.url = option.getString("url");
				bank.currency = option.getString("currency");
				bankOptions.add(bank);
			}
			result.options = bankOptions;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads the same keys as parsePaymentResult, with the same partial-result behaviour.
	 */
	public static RalbetecPaymentResult parseTransactionResult(JSONObject json) {
		RalbetecPaymentResult result = null;

		try {
			JSONObject data = json.getJSONObject("data");
			result = new RalbetecPaymentResult();
			result.amount = data.getInt("amount");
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
	 * The result is created before any key is read, so it is never null. Amount and currency come
	 * from the nested "inapp" object of data.transaction.
	 */
	public static RalbetecPaymentResult parseTransactionStatus(JSONObject json) {
		RalbetecPaymentResult result = null;

		try {
			result = new RalbetecPaymentResult();

			JSONObject data = json.getJSONObject("data");
			JSONObject transaction = data.getJSONObject("transaction");
			result.transactionId = transaction.getString("transaction_id");
			result.time = transaction.getString("time");
			result.type = transaction.getString("type");
			result.status = transaction.getBoolean("status");
			JSONObject jInapp = transaction.getJSONObject("inapp");
			result.amount = jInapp.getInt("amount");
			result.currency = jInapp.getString("currency");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Copies app_id and pay_key from proof_of_payment.adaptive_payment into a new two-key JSON
	 * string.
	 */
	private static String extractAdaptivePayment(JSONObject json) {
		JSONObject payment = null;

		try {
			JSONObject proof = json.getJSONObject("proof_of_payment");
			JSONObject adaptivePayment = proof.getJSONObject("adaptive_payment");
			String appId = adaptivePayment.getString("app_id");
			String payKey = adaptivePayment.getString("pay_key");

			payment = new JSONObject();
			payment.put("app_id", appId);
			payment.put("pay_key", payKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return payment.toString();
	}

	/**
	 * Always returns an object; the setters run in order, so a missing key leaves the later fields
	 * unset.
	 */
	public static UpdateInfo parseUpdateInfo(JSONObject json) {
		UpdateInfo ui = new UpdateInfo();
		try {
			ui.setVersion(json.getString("version"));
			ui.setChangeLog(json.getString("change_log"));
			ui.setType(json.getString("type"));
			ui.setInstallUrl(json.getString("install_url"));
			ui.setExpiresTime(json.getString("expires_time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ui;
	}

	/**
	 * The try sits inside the loop, so a malformed entry is skipped and the following entries are
	 * still parsed. The other list parsers stop at the first error instead.
	 */
	public static List<LanguageItem> parseLanguages(JSONArray languages) {
		int length = languages.length();
		List<LanguageItem> items = new ArrayList<LanguageItem>();
		for (int i = 0; i < length; i++) {
			try {
				JSONObject item = languages.getJSONObject(i);
				LanguageItem it = new LanguageItem();
				
				it.setFlag(item.getString("flag"));
				it.setLang(item.getString("lang"));
				it.setNation(item.getString("nation"));
				it.setTrans(item.getString("trans"));
				items.add(it);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return items;
	}

}
