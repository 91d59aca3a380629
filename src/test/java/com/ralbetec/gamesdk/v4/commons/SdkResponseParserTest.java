/*
 * Round-trips a login result through loginResultToJson and parseLoginResult, checking that a saved
 * session comes back only while its stored hash still fits its fields. Also parses literal config
 * and device-account replies into their model objects.
 */
package com.ralbetec.gamesdk.v4.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.v4.model.PackageInfo2;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The v4 SDK's parsing of the server's replies, and the hash check of the saved session. */
@RunWith(RobolectricTestRunner.class)
public class SdkResponseParserTest {

	/**
	 * A fixed session with a distinct value in each field. expireDate is kept as the string
	 * "3600".
	 */
	private static RalbetecUserLoginResult user() {
		RalbetecUserLoginResult user = new RalbetecUserLoginResult();
		user.accessToken = "token";
		user.refreshToken = "refresh";
		user.expireDate = "3600";
		user.userId = "5";
		user.username = "carol";
		user.loginNormalType = true;
		return user;
	}

	@Test
	public void savedSessionIsTakenBackOnlyWhileItsHashMatches() throws Exception {
		// loginResultToJson gives a string. Parsing it back into a JSONObject lets the test edit
		// one field.
		JSONObject saved = new JSONObject(SdkResponseParser.loginResultToJson(user()));

		RalbetecUserLoginResult back = SdkResponseParser.parseLoginResult(saved);
		assertEquals("carol", back.username);
		assertEquals("token", back.accessToken);
		assertTrue(back.loginNormalType);

		// Changing access_token without renewing the hash makes parseLoginResult return null
		// instead of a result.
		saved.put("access_token", "stolen");
		assertNull(SdkResponseParser.parseLoginResult(saved));
	}

	@Test
	public void configGivesLoginMethodsAndPackagesWithTheirPaymentMethods() throws Exception {
		// One package with two payment methods: CARD with no productId, and GOOGLE with productId
		// gems50.
		RalbetecGameSDKConfig config = SdkResponseParser.parseConfig(new JSONObject("{\"checkUpdate\":false,"
				+ "\"loginMethods\":[\"LOGIN_FAST\"],\"packages\":[{\"packageId\":\"p1\",\"packageAmount\":2.5,"
				+ "\"currency\":{\"type\":\"text\",\"data\":\"50 gems\"},\"paymentMethods\":["
				+ "{\"amount\":20000,\"type\":\"CARD\"},{\"amount\":0.99,\"type\":\"GOOGLE\",\"productId\":\"gems50\"}]}]}"));

		assertFalse(config.isCheckUpdate());
		// The login methods come back as a list holding the one name.
		assertEquals("[LOGIN_FAST]", config.getLoginMethods().toString());
		PackageInfo2 pack = config.getPaymentConfig().get(0);
		assertEquals("p1", pack.packageId);
		// currencyData is taken from the nested currency object's data field.
		assertEquals("50 gems", pack.currencyData);
		assertEquals("gems50", pack.paymentItems.get(1).productId);
		// A payment method with no productId gives null, not an empty string.
		assertNull(pack.paymentItems.get(0).productId);
	}

	@Test
	public void deviceAccountsCarryTheirTokens() throws Exception {
		// The account's token fields are nested under token. expires_in is the string "9".
		JSONObject reply = new JSONObject("{\"data\":[{\"username\":\"a\",\"user_id\":\"1\",\"email\":\"\","
				+ "\"require_update_password\":true,\"token\":{\"access_token\":\"t\",\"refresh_token\":\"r\",\"expires_in\":\"9\"}}]}");

		RalbetecUserLoginResult account = SdkResponseParser.parseLoginResultList(reply).get(0);

		assertEquals("t", account.accessToken);
		// require_update_password sets shouldUpdatePassword.
		assertTrue(account.shouldUpdatePassword);
	}
}
