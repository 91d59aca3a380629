/*
 * Turns the SDK backend's JSON responses into config, session, payment, transaction and update
 * model objects, and writes a session back out as JSON. Every method is static and keeps no state.
 * Each catches JSONException, prints the stack trace and returns what it built so far, so callers
 * can get partly filled objects, shortened lists or null instead of an exception.
 * createJsonStringFromUser and parseLogin form a pair: the first stores a hash over the session
 * fields and the second recomputes it in the same field order. parseSMS needs the PaymentOption
 * list that parseConfiguration builds.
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
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.model.UpdateData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Always returns a non-null config; a missing or mistyped key stops parsing at that point, so
	 * the settings read before it stay set and the rest are never set by this method.
	 */
	public static RalbetecGameSDKConfig parseConfiguration(JSONObject object) {
		RalbetecGameSDKConfig config = new RalbetecGameSDKConfig();
		try {
			// checkUpdate, loginMethods, gameCurrency and paymentMethods are all required; each
			// getX call throws JSONException when its key is absent.
			config.setAutoCheckUpdate(object.getBoolean("checkUpdate"));
			// login methods
			final JSONArray loginMethodArray = object.getJSONArray("loginMethods");
			final ArrayList<String> loginMethods = new ArrayList<String>();
			for (int index = 0; index < loginMethodArray.length(); index++) {
				final String loginMethod = loginMethodArray.getString(index);
				loginMethods.add(loginMethod);
			}
			config.setLoginMethods(loginMethods);

			// game currency
			final JSONObject gameCurrencyObj = object.getJSONObject("gameCurrency");
			final GameCurrency gameCurrency = new GameCurrency();
			gameCurrency.setData(gameCurrencyObj.getString("data"));
			gameCurrency.setType(gameCurrencyObj.getString("type"));
			config.setGameCurrency(gameCurrency);

			// payment methods
			final JSONArray paymentArray = object.getJSONArray("paymentMethods");
			final ArrayList<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();
			for (int index = 0; index < paymentArray.length(); index++) {
				// Reset for each method so one method's currency never carries over into the next.
				String paymentCurrency = "";
				final JSONObject paymentObj = paymentArray.getJSONObject(index);
				final PaymentMethod paymentMethod = new PaymentMethod();
				paymentMethod.setName(paymentObj.getString("method"));
				// A non-empty method-level currency overrides every option's own currency below.
				if (paymentObj.has("currency")) {
					paymentCurrency = paymentObj.getString("currency");
				}
				// payment options
				if (paymentObj.has("options")) {
					final JSONArray paymentOptionArray = paymentObj.getJSONArray("options");
					final ArrayList<PaymentOption> options = new ArrayList<PaymentOption>();
					for (int paymentOptionIndex = 0; paymentOptionIndex < paymentOptionArray
							.length(); paymentOptionIndex++) {
						final PaymentOption option = new PaymentOption();
						final JSONObject optionObj = paymentOptionArray.getJSONObject(paymentOptionIndex);
						// payment amounts
						final JSONArray amountArray = optionObj.getJSONArray("amounts");
						final ArrayList<PaymentAmount> listAmount = new ArrayList<PaymentAmount>();
						for (int amountIndex = 0; amountIndex < amountArray.length(); amountIndex++) {
							final JSONObject amountObj = amountArray.getJSONObject(amountIndex);
							final PaymentAmount amount = new PaymentAmount();
							// get returns the raw JSON value, so the cast needs a JSON number; a
							// quoted string raises ClassCastException, which the JSONException
							// catch does not handle.
							amount.setAmount((Number) amountObj.get("amount"));
							amount.setGameCurrencyAmount((Number) amountObj.get("gameCurrency"));
							listAmount.add(amount);
						}
						option.setAmounts(listAmount);
						option.setCountry(optionObj.getString("country"));
						// no currency on the payment method: take the option's own
						if (TextUtils.isEmpty(paymentCurrency)) {
							// Only in this branch is the option's currency required; if it is
							// absent, the whole parse stops here.
							option.setCurrency(optionObj.getString("currency"));
						} else {
							option.setCurrency(paymentCurrency);
						}
						options.add(option);
					}
					paymentMethod.setPaymentOptions(options);
				}
				// google play items
				if (paymentObj.has("items")) {
					final JSONArray gpItemArray = paymentObj.getJSONArray("items");
					final ArrayList<GPItem> gpItems = new ArrayList<RalbetecGameSDKConfig.GPItem>();
					for (int amountIndex = 0; amountIndex < gpItemArray.length(); amountIndex++) {
						final JSONObject itemObj = gpItemArray.getJSONObject(amountIndex);
						final GPItem item = new GPItem();
						item.setProductId(itemObj.getString("productid"));
						item.setItemName(itemObj.getString("name"));
						item.setPrice(itemObj.getString("price"));
						// Same numeric cast requirement as the payment amounts above.
						item.setGameCurrencyAmount((Number) itemObj.get("gameCurrency"));
						gpItems.add(item);
					}
					paymentMethod.setGpItems(gpItems);
				}
				paymentMethods.add(paymentMethod);
			}
			config.setPaymentMethods(paymentMethods);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return config;
	}

	/**
	 * Returns null when the hash check fails or when "data" is present but not an object. If a
	 * required field is missing, it returns a session with none of the five fields set, because
	 * the setters run only after all five reads.
	 */
	public static RalbetecSession parseLogin(JSONObject object) {
		RalbetecSession session = null;
		try {
			// auto detect if data is wrapped in 'data' object
			if (object.has("data")) {
				object = object.getJSONObject("data");
			}
			session = new RalbetecSession();
			final String accessToken = object.getString("access_token");
			final String refreshToken = object.getString("refresh_token");
			final String expires = object.getString("expires_in");
			final String username = object.getString("username");
			final String userId = object.getString("user_id");
			if (object.has("email")) {
				session.setEmail(object.getString("email"));
			}
			session.setAccessToken(accessToken);
			session.setRefreshToken(refreshToken);
			session.setExpireDate(expires);
			session.setUserId(userId);
			session.setUsername(username);
			// A response without a hash is accepted as it is; only a present hash is verified.
			if (!object.has("hash")) {
				return session;
			}
			// check for hash tag
			final String hashTag = object.getString("hash");
			// The field order must match createJsonStringFromUser. For example, access "a",
			// expires "3600", refresh "r", id "7" and name "bob" are hashed as the text
			// "a3600r7bob". Email is not part of the hash.
			final String hash = Util.generateHashMD5(accessToken + expires + refreshToken + userId + username);
			if (!TextUtils.equals(hashTag, hash)) {
				return null;
			}
			return session;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return session;
	}

	/**
	 * Each data entry nests its tokens under "token", unlike the flat layout parseLogin reads. It
	 * never returns null; on failure it returns the sessions parsed before the bad entry.
	 */
	public static List<RalbetecSession> parseCheckDevice(final JSONObject object) {
		final List<RalbetecSession> list = new ArrayList<RalbetecSession>();
		try {
			final JSONArray dataArray = object.getJSONArray("data");
			for (int index = 0; index < dataArray.length(); index++) {
				final JSONObject item = dataArray.getJSONObject(index);
				final RalbetecSession session = new RalbetecSession();
				session.setUsername(item.getString("username"));
				session.setUserId(item.getString("user_id"));
				final JSONObject tokenObj = item.getJSONObject("token");
				session.setAccessToken(tokenObj.getString("access_token"));
				session.setRefreshToken(tokenObj.getString("refresh_token"));
				session.setExpireDate(tokenObj.getString("expires_in"));
				list.add(session);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Produces the stored form of a session that parseLogin reads back. Email is not written, so a
	 * round trip loses it.
	 */
	public static String createJsonStringFromUser(final RalbetecSession user) {
		final JSONObject object = new JSONObject();
		try {
			final String userId = user.getUserId();
			final String username = user.getUsername();
			final String accessToken = user.getAccessToken();
			final String refreshToken = user.getRefreshToken();
			final String expires = user.getExpireDate();
			object.put("access_token", accessToken);
			object.put("refresh_token", refreshToken);
			object.put("expires_in", expires);
			object.put("username", username);
			object.put("user_id", userId);
			// hash of the session fields, checked again in parseLogin
			final String hash = Util.generateHashMD5(accessToken + expires + refreshToken + userId + username);
			object.put("hash", hash);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * amount is optional and stays unset when absent; time, type, transaction_id and currency are
	 * required. On failure it returns the entries parsed before the failing one.
	 */
	public static List<TransactionResult> parseTransactionList(final JSONObject object) {
		final List<TransactionResult> transactionResults = new ArrayList<TransactionResult>();
		try {
			final JSONArray dataArray = object.getJSONArray("data");
			for (int index = 0; index < dataArray.length(); index++) {
				final JSONObject item = dataArray.getJSONObject(index);
				final TransactionResult result = new TransactionResult();
				result.setTime(item.getString("time"));
				result.setType(item.getString("type"));
				result.setTransactionId(item.getString("transaction_id"));
				if (item.has("amount")) {
					result.setAmount(item.getString("amount"));
				}
				result.setCurrency(item.getString("currency"));
				transactionResults.add(result);
			}
			return transactionResults;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return transactionResults;
	}

	/**
	 * Joins the server's SMS entries with the configured payment options. For every option and
	 * every amount in it, each server entry is checked and kept when its integer amount equals the
	 * configured amount and the requested country equals the option's country. For example, a
	 * configured amount 10000 worth 100 game currency matches a server entry with amount 10000 and
	 * yields an SMSOption with virtual amount 100 and the option's currency. Two configured
	 * amounts with the same integer value add two copies of one server entry.
	 */
	public static SMSPaymentResult parseSMS(final List<PaymentOption> paymentOptions, final JSONObject jsonObject,
			final String country) {
		SMSPaymentResult result = null;
		final List<SMSOption> smsOptions = new ArrayList<SMSPaymentResult.SMSOption>();
		try {
			final JSONObject data = jsonObject.getJSONObject("data");
			final JSONArray smsOptionArray = data.getJSONArray("options");
			// Created only after data and options are found, so a response missing either returns
			// null; a later failure returns a partly filled result.
			result = new SMSPaymentResult();
			// With no configured options the response still parses, but the result carries an
			// empty option list.
			for (final PaymentOption option : paymentOptions) {
				final String currency = option.getCurrency();
				final String optionCountry = option.getCountry();
				final List<PaymentAmount> paymentAmounts = option.getAmounts();
				for (final PaymentAmount amount : paymentAmounts) {
					for (int index = 0; index < smsOptionArray.length(); index++) {
						final JSONObject jsonOption = smsOptionArray.getJSONObject(index);
						final SMSOption smsOption = new SMSOption();
						final int amountTag = jsonOption.getInt("amount");
						smsOption.setAmount(amountTag);
						smsOption.setSendNumber(jsonOption.getString("send"));
						smsOption.setSyntax(jsonOption.getString("sms"));
						// intValue drops any fraction, so a configured 1000.5 matches a server
						// amount of 1000.
						if (amountTag == amount.getAmount().intValue() && TextUtils.equals(country, optionCountry)) {
							smsOption.setVirtualAmount(amount.getGameCurrencyAmount());
							smsOption.setCurrency(currency);
							smsOptions.add(smsOption);
						}
					}
				}
			}
			result.setSmsOptions(smsOptions);
			result.setTransactionId(data.getString("inapp_id"));
			// error_code sits at the top level beside data, not inside it.
			result.setErrorCode(jsonObject.getInt("error_code"));
			result.setErrorMessage("");
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when data is missing; otherwise it returns a result holding the fields read
	 * before any failure, in the order listed.
	 */
	public static TransactionResult parseCardPayment(final Context context, final JSONObject jsonObject) {
		TransactionResult result = null;
		try {
			final JSONObject data = jsonObject.getJSONObject("data");
			result = new TransactionResult();
			result.setAmount(data.getString("amount"));
			result.setCurrency(data.getString("currency"));
			result.setTime(data.getString("time"));
			result.setTransactionId(data.getString("transaction_id"));
			result.setType(data.getString("type"));
			result.setState(data.getString("state"));
			result.setTarget(data.getString("target"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * amount is read as a long, unlike the string amounts used elsewhere. Returns null without
	 * data; a bad option entry leaves the transaction id set but no option list.
	 */
	public static BankPaymentResult parseBankPayment(final JSONObject jsonObject) {
		BankPaymentResult result = null;
		try {
			final JSONObject data = jsonObject.getJSONObject("data");
			result = new BankPaymentResult();
			result.setTransactionId(data.getString("inapp_id"));
			final JSONArray bankOptionsArray = data.getJSONArray("options");
			final List<BankOption> bankOptions = new ArrayList<BankPaymentResult.BankOption>();
			for (int i = 0; i < bankOptionsArray.length(); i++) {
				final JSONObject options = bankOptionsArray.getJSONObject(i);
				final BankOption bo = new BankOption();
				bo.setAmount(options.getLong("amount"));
				bo.setBank(options.getString("bank"));
				bo.setUrl(options.getString("url"));
				bo.setCurrency(options.getString("currency"));
				bankOptions.add(bo);
			}
			result.setBankOptions(bankOptions);
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * amount is read as a double and every form value as a string. Returns null only when data is
	 * missing; otherwise it returns the fields read before any failure.
	 */
	public static PaypalPaymentResult parsePaypalPayment(final JSONObject jsonObject) {
		PaypalPaymentResult result = null;
		try {
			final JSONObject data = jsonObject.getJSONObject("data");
			result = new PaypalPaymentResult();
			result.setAmount(data.getDouble("amount"));
			result.setTransactionId(data.getString("inapp_id"));
			result.setCurrency(data.getString("currency"));
			final JSONObject paypalForm = data.getJSONObject("form");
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

	/**
	 * result is created before any read, so this never returns null; a response without data or
	 * with a bad transaction yields an empty or partly filled result.
	 */
	public static TransactionResult parseConfirmPayment(final JSONObject jsonObject) {
		TransactionResult result = null;
		try {
			result = new TransactionResult();
			// the response must contain a "data" object
			jsonObject.getJSONObject("data");
			// transaction sits at the top level beside data; amount and currency come from its
			// nested inapp object.
			final JSONObject transaction = jsonObject.getJSONObject("transaction");
			result.setTransactionId(transaction.getString("transaction_id"));
			result.setTime(transaction.getString("time"));
			result.setType(transaction.getString("type"));
			result.setStatus(transaction.getBoolean("status"));
			final JSONObject inapp = transaction.getJSONObject("inapp");
			result.setAmount(inapp.getString("amount"));
			result.setCurrency(inapp.getString("currency"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reduces the proof to a compact JSON string holding only app_id and pay_key from
	 * proof_of_payment.adaptive_payment. Returns null if either object or key is missing.
	 */
	public static String parsePaypalProof(final JSONObject jsonObject) {
		try {
			JSONObject data = null;
			final JSONObject proof = jsonObject.getJSONObject("proof_of_payment");
			final JSONObject adaptive = proof.getJSONObject("adaptive_payment");
			final String appId = adaptive.getString("app_id");
			final String payKey = adaptive.getString("pay_key");
			data = new JSONObject();
			data.put("app_id", appId);
			data.put("pay_key", payKey);
			return data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Always returns an UpdateData. Keys are read in order, so a missing one leaves that field and
	 * every later field unset.
	 */
	public static UpdateData parseUpdateData(final JSONObject jsonObject) {
		final UpdateData data = new UpdateData();
		try {
			data.setVersion(jsonObject.getString("version"));
			data.setChangelog(jsonObject.getString("change_log"));
			data.setUpdateType(jsonObject.getString("type"));
			data.setInstallUrl(jsonObject.getString("install_url"));
			data.setExpireTime(jsonObject.getString("expires_time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
