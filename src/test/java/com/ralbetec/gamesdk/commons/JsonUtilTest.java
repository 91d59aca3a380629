/*
 * Unit checks of JsonUtil's parsers on hand-written JSON: the round trip of a saved session and
 * its hash check, a login reply that has no hash, the device-check account list, the
 * configuration's login and payment methods, SMS options filtered by country, update data, and the
 * language list. Input is built with org.json, and each test asserts only on the fields it is
 * about.
 */
package com.ralbetec.gamesdk.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.model.SMSPaymentResult;
import com.ralbetec.gamesdk.model.SupportedLanguage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The older SDK's parsing of the server's replies, and the hash check of the saved session. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    private static RalbetecSession session() {
        // Every field is set, so the round trip covers the whole saved form that
        // createJsonStringFromUser writes.
        RalbetecSession s = new RalbetecSession();
        s.accessToken = "token-1";
        s.refreshToken = "refresh-1";
        s.expireDate = "3600";
        s.userId = "7";
        s.username = "bob";
        s.email = "bob@example.com";
        return s;
    }

    @Test
    public void savedSessionComesBackWhileItsHashMatches() throws Exception {
        String saved = JsonUtil.createJsonStringFromUser(session());

        // A string made by createJsonStringFromUser parses back with parseLogin to the same token,
        // username and id.
        RalbetecSession back = JsonUtil.parseLogin(new JSONObject(saved));

        assertEquals("token-1", back.accessToken);
        assertEquals("bob", back.username);
        assertEquals("7", back.userId);
    }

    @Test
    public void savedSessionIsDroppedWhenAFieldWasChanged() throws Exception {
        JSONObject saved = new JSONObject(JsonUtil.createJsonStringFromUser(session()));
        // user_id is changed after the saved string was built, so the stored hash no longer agrees
        // and parseLogin returns null.
        saved.put("user_id", "8");

        assertNull(JsonUtil.parseLogin(saved));
    }

    @Test
    public void loginReplyWithoutHashIsTakenAsSent() throws Exception {
        // A login reply without username or email: both come back as empty strings, and
        // require_update_password sets shouldUpdatePassword.
        JSONObject reply = new JSONObject("{\"error_code\":0,\"data\":{\"access_token\":\"a\",\"refresh_token\":\"r\","
                + "\"expires_in\":\"60\",\"user_id\":\"9\",\"require_update_password\":true}}");

        RalbetecSession s = JsonUtil.parseLogin(reply);

        assertEquals("a", s.accessToken);
        assertEquals("", s.username);
        assertEquals("", s.email);
        assertTrue(s.shouldUpdatePassword);
    }

    @Test
    public void deviceCheckListsEachAccountWithItsToken() throws Exception {
        // Two accounts, each with a nested token object; only u2 has an email.
        JSONObject reply = new JSONObject("{\"data\":[{\"username\":\"u1\",\"user_id\":\"1\",\"token\":{\"access_token\":\"t1\","
                + "\"refresh_token\":\"r1\",\"expires_in\":\"5\"}},{\"username\":\"u2\",\"user_id\":\"2\",\"email\":\"e\","
                + "\"token\":{\"access_token\":\"t2\",\"refresh_token\":\"r2\",\"expires_in\":\"6\"}}]}");

        List<RalbetecSession> accounts = JsonUtil.parseCheckDevice(reply);

        assertEquals(2, accounts.size());
        assertEquals("t2", accounts.get(1).accessToken);
        assertEquals("e", accounts.get(1).email);
        // u1 has no require_update_password field, so it reads as false.
        assertFalse(accounts.get(0).shouldUpdatePassword);
    }

    @Test
    public void configGivesLoginMethodsAndPaymentOptionsWithTheMethodCurrency() throws Exception {
        // The SMS method's currency is VND while its option's currency is USD. The option is
        // expected to read VND, so the method's currency takes precedence.
        JSONObject json = new JSONObject("{\"checkUpdate\":true,\"loginMethods\":[\"FACEBOOK\",\"GOOGLE\"],"
                + "\"gameCurrency\":{\"type\":\"text\",\"data\":\"Gold\"},\"paymentMethods\":["
                + "{\"method\":\"SMS\",\"currency\":\"VND\",\"options\":[{\"country\":\"VN\",\"currency\":\"USD\","
                + "\"amounts\":[{\"amount\":10000,\"gameCurrency\":100}]}]},"
                + "{\"method\":\"GOOGLE_PLAY\",\"items\":[{\"productid\":\"gold100\",\"name\":\"100 gold\",\"price\":\"1$\",\"gameCurrency\":100}]}]}");

        RalbetecGameSDKConfig config = JsonUtil.parseConfiguration(json);

        assertTrue(config.isAutoCheckUpdate());
        assertEquals("GOOGLE", config.getLoginMethods().get(1));
        assertEquals("Gold", config.getGameCurrency().data);
        RalbetecGameSDKConfig.PaymentOption option = config.getPaymentMethods().get(0).paymentOptions.get(0);
        assertEquals("VND", option.currency);
        // gameCurrency 100 is read into a double field, compared here with zero tolerance.
        assertEquals(100.0, option.amounts.get(0).gameCurrencyAmount, 0);
        assertEquals("gold100", config.getPaymentMethods().get(1).gpItems.get(0).productId);
    }

    @Test
    public void smsOptionsAreThoseOfTheConfiguredAmountsInThePlayersCountry() throws Exception {
        // The config has SMS amounts for VN (10000 gives 100) and for ID (10000 gives 90).
        RalbetecGameSDKConfig config = JsonUtil.parseConfiguration(new JSONObject("{\"checkUpdate\":false,\"loginMethods\":[],"
                + "\"gameCurrency\":{\"type\":\"text\",\"data\":\"Gold\"},\"paymentMethods\":[{\"method\":\"SMS\",\"options\":["
                + "{\"country\":\"VN\",\"currency\":\"VND\",\"amounts\":[{\"amount\":10000,\"gameCurrency\":100}]},"
                + "{\"country\":\"ID\",\"currency\":\"IDR\",\"amounts\":[{\"amount\":10000,\"gameCurrency\":90}]}]}]}"));
        // The reply offers amounts 10000 and 20000. Only 10000 is configured for VN, so one option
        // is kept, worth VN's 100 rather than ID's 90.
        JSONObject reply = new JSONObject("{\"error_code\":0,\"data\":{\"inapp_id\":\"T1\",\"options\":["
                + "{\"amount\":10000,\"send\":\"8785\",\"sms\":\"PAY T1\"},{\"amount\":20000,\"send\":\"8786\",\"sms\":\"PAY T1\"}]}}");

        SMSPaymentResult result = JsonUtil.parseSMS(config.getPaymentMethods().get(0).paymentOptions, reply, "VN");

        assertEquals("T1", result.transactionId);
        assertEquals(1, result.getSmsOptions().size());
        SMSPaymentResult.SMSOption sms = result.getSmsOptions().get(0);
        assertEquals("8785", sms.getSendNumber());
        assertEquals("VND", sms.getCurrency());
        assertEquals(100, sms.getVirtualAmount().intValue());
    }

    @Test
    public void updateAndLanguageLists() throws Exception {
        // The type field of the update data is what getUpdateType returns.
        assertEquals("force_update", JsonUtil.parseUpdateData(new JSONObject("{\"version\":\"2.0\",\"change_log\":\"x\","
                + "\"type\":\"force_update\",\"install_url\":\"http://h/a.apk\",\"expires_time\":\"0\"}")).getUpdateType());
        // The second entry has only a lang field, so it is dropped, leaving one language.
        List<SupportedLanguage> langs = JsonUtil.parseLanguage(new JSONArray("[{\"flag\":\"f\",\"lang\":\"en\",\"nation\":\"US\","
                + "\"trans\":\"http://h/strings_en.xml\"},{\"lang\":\"broken\"}]"));
        assertEquals(1, langs.size());
        assertEquals("http://h/strings_en.xml", langs.get(0).getXmlUrl());
    }
}
