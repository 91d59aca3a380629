/*
 * Keeps every account, token, approval and payment in memory, so nothing outlives this object, and
 * asks no real provider. A social token, a Twitter approval, a scratch card, or a PayPal, Google
 * Play or SMS payment counts only after a test registers it through the public methods here:
 * addSocialToken, approveTwitter, acceptCard, payPaypal, payGoogle or payInapp.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's server (which can't be had here): a small HTTP and HTTPS server on loopback
 * that answers the paths the SDK calls, from the request and the state it keeps. Host names reach it
 * through the hosts file of the run (jdk.net.hosts.file); its certificate is the trust store of the
 * run (javax.net.ssl.trustStore). It keeps every request it was sent, for the run to look at.
 */
public final class StandInServer {

	/** One request as the server received it. */
	public static final class Call {
		public final String method;
		public final String host;
		public final String path;
		public final Map<String, String> params;

		Call(String method, String host, String path, Map<String, String> params) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.params = params;
		}

		@Override
		public String toString() {
			return method + " " + host + path + " " + params;
		}
	}

	/** The API host the hello ping names. */
	public static final String API_HOST = "api.gamesdk.example";

	/** An account the server holds. */
	public static final class Account {
		public final String userId;
		public final String username;
		public String password;
		public String email;
		public String phone = "";
		/** The account's transactions, newest first, as the history lists them. */
		public final List<JSONObject> transactions = new ArrayList<JSONObject>();

		Account(String userId, String username, String password, String email) {
			this.userId = userId;
			this.username = username;
			this.password = password;
			this.email = email == null ? "" : email;
		}
	}

	private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** access token -> the account it was issued to */
	private final Map<String, Account> tokens = new LinkedHashMap<String, Account>();
	/** device id -> the accounts that logged in on it */
	private final Map<String, List<Account>> devices = new LinkedHashMap<String, List<Account>>();
	/** "network:token" -> the account it signs in to, as the sign-in service would vouch for it */
	private final Map<String, String> socialTokens = new LinkedHashMap<String, String>();
	/** Twitter request token -> the screen name that approved it (null until approved) */
	private final Map<String, String> twitterRequests = new LinkedHashMap<String, String>();
	/** The older SDK's web (OAuth) login: request tokens the login page gave, by username. */
	private final Map<String, String> webLoginRequests = new LinkedHashMap<String, String>();
	/** Scratch cards a test made valid ("serial:code"), with their value; a card pays once. */
	private final Map<String, Integer> validCards = new LinkedHashMap<String, Integer>();
	/** In-app payments (SMS) by id: what was asked, and whether a test marked it paid. */
	private final Map<String, JSONObject> inapps = new LinkedHashMap<String, JSONObject>();
	private static PrivateKey signingKey;
	/** The short links the URL shortener gave, by long link. */
	private final Map<String, String> shortLinks = new ConcurrentHashMap<String, String>();
	/** PayPal payments a test made, by pay key: the payer's email and the amount. */
	private final Map<String, JSONObject> paypalPayments = new LinkedHashMap<String, JSONObject>();
	/** Google Play purchases a test made, by purchase token: the amount. */
	private final Map<String, JSONObject> googlePayments = new LinkedHashMap<String, JSONObject>();
	/** Twitter verifier -> its request token */
	private final Map<String, String> twitterVerifiers = new LinkedHashMap<String, String>();
	private int nextUserId = 1000;
	private int nextToken = 1;
	private HttpServer http;
	private HttpsServer https;
	private volatile JSONObject config;
	private volatile JSONObject oldConfig;
	/** The Google Analytics id the older API's track reply gives the game; none by default. */
	private volatile String gaId = "";
	/** The player's country as the older API's track reply gives it. */
	private volatile String country = "vn";
	/** The older SDK's API host. */
	static final String OLD_API_HOST = "api.ralbetec.com";
	private volatile boolean configFails;
	/** The game's newest version, when one is offered: version, change log, type and APK name. */
	private volatile String[] latestVersion;
	private final Map<String, Map<String, String>> strings = new java.util.concurrent.ConcurrentHashMap<String, Map<String, String>>();
	private final java.util.Set<String> failingPaths = java.util.concurrent.ConcurrentHashMap.newKeySet();

	public StandInServer() {
		config = defaultConfig();
		oldConfig = defaultOldConfig();
	}

	/** The older SDK's config: every login method, the game's currency, SMS, card, bank and UniPin payments. */
	public static JSONObject defaultOldConfig() {
		try {
			return new JSONObject("{\"checkUpdate\":false,"
					+ "\"loginMethods\":[\"LOGIN_RALBETEC\",\"LOGIN_FAST\",\"LOGIN_SOCIAL\"],"
					+ "\"gameCurrency\":{\"type\":\"text\",\"data\":\"gold\"},"
					+ "\"paymentMethods\":[{\"method\":\"PAYMENT_SMS\",\"currency\":\"VND\",\"options\":[{\"country\":\"vn\","
					+ "\"amounts\":[{\"amount\":10000,\"gameCurrency\":100}]}]},{\"method\":\"PAYMENT_CARD\",\"currency\":\"VND\","
					+ "\"options\":[{\"country\":\"vn\",\"amounts\":[{\"amount\":10000,\"gameCurrency\":100}]}]},"
					+ "{\"method\":\"PAYMENT_INTERNET_BANKING\",\"currency\":\"VND\",\"options\":[{\"country\":\"vn\","
					+ "\"amounts\":[{\"amount\":100000,\"gameCurrency\":1000}]}]},"
					+ "{\"method\":\"PAYMENT_UNIPIN\",\"currency\":\"IDR\",\"options\":[{\"country\":\"id\","
					+ "\"amounts\":[{\"amount\":50000,\"gameCurrency\":100}]}]}]}");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Serves this config to the older SDK from now on. */
	public void setOldConfig(JSONObject config) {
		this.oldConfig = config;
	}

	/** The config served by default: every login method, one package, no forced update. */
	public static JSONObject defaultConfig() {
		try {
			return new JSONObject("{\"checkUpdate\":true,"
					+ "\"loginMethods\":[\"LOGIN_RALBETEC\",\"LOGIN_FAST\",\"LOGIN_SOCIAL\"],"
					+ "\"packages\":[{\"packageId\":\"gold_100\",\"packageAmount\":1,"
					+ "\"currency\":{\"type\":\"text\",\"data\":\"100 gold\"},"
					+ "\"paymentMethods\":[{\"amount\":10000,\"type\":\"SMS\",\"currency\":\"VND\",\"country\":\"VN\"}]}]}");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Serves this config from now on. */
	public void setConfig(JSONObject config) {
		this.config = config;
	}

	/** Opens an account, as registering would. */
	public synchronized Account addAccount(String username, String password, String email) {
		Account account = new Account(String.valueOf(nextUserId++), username, password, email);
		accounts.put(username, account);
		return account;
	}

	public synchronized Account account(String username) {
		return accounts.get(username);
	}

	/** Whether the token is one the server issued and has not revoked. */
	public synchronized boolean isValidToken(String token) {
		return tokens.containsKey(token);
	}

	/**
	 * Makes a sign-in service's token (network: google, facebook or twitter) good for the account of
	 * that name, which is opened at its first login.
	 */
	public synchronized void addSocialToken(String network, String token, String username) {
		socialTokens.put(network + ":" + token, username);
	}

	/** Forgets the accounts, tokens and devices, and answers every path again. */
	public synchronized void clearAccounts() {
		failingPaths.clear();
		strings.clear();
		latestVersion = null;
		socialTokens.clear();
		twitterRequests.clear();
		webLoginRequests.clear();
		gaId = "";
		country = "vn";
		validCards.clear();
		inapps.clear();
		shortLinks.clear();
		twitterVerifiers.clear();
		accounts.clear();
		tokens.clear();
		devices.clear();
	}

	/**
	 * Offers a newer version of the game at the version check: its type ("normal_update" or
	 * "force_update"), its change log, and its APK, served as files.example/&lt;apkName&gt;.
	 */
	public void offerUpdate(String version, String type, String changeLog, String apkName) {
		latestVersion = new String[] { version, type, changeLog, apkName };
	}

	/** The texts of a language, served as its strings file, files.example/strings_&lt;code&gt;.xml. */
	public void setStrings(String code, Map<String, String> texts) {
		strings.put(code, new LinkedHashMap<String, String>(texts));
	}

	/** Makes every call of this path fail with a server error (HTTP 500), or answer again. */
	public void setFailing(String path, boolean fails) {
		if (fails) {
			failingPaths.add(path);
		} else {
			failingPaths.remove(path);
		}
	}

	/** Makes the config call fail with a server error. */
	public void setConfigFails(boolean fails) {
		this.configFails = fails;
	}

	/**
	 * Starts listening on 127.0.0.1: plain HTTP on httpPort, TLS on httpsPort with the key in the
	 * PKCS12 key store (the run's trust store).
	 */
	public StandInServer start(int httpPort, int httpsPort, String keyStore, String password) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
		http.createContext("/", this::handle);
		http.start();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore, password)));
		https.createContext("/", this::handle);
		https.start();
		return this;
	}

	/** Starts on ports 80 and 443 with the run's trust store as its key. */
	public StandInServer start() throws Exception {
		return start(80, 443, System.getProperty("javax.net.ssl.trustStore"),
				System.getProperty("javax.net.ssl.trustStorePassword", "changeit"));
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
		if (https != null) {
			https.stop(0);
		}
	}

	/** Every request received so far, in order. */
	public List<Call> calls() {
		synchronized (calls) {
			return new ArrayList<Call>(calls);
		}
	}

	/** The requests received for this path. */
	public List<Call> calls(String path) {
		List<Call> found = new ArrayList<Call>();
		for (Call call : calls()) {
			if (call.path.equals(path)) {
				found.add(call);
			}
		}
		return found;
	}

	public void clearCalls() {
		calls.clear();
	}

	private static SSLContext sslContext(String keyStorePath, String password) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStorePath)) {
			keyStore.load(in, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password.toCharArray());
		SSLContext context;
		try {
			// Inside Robolectric, Conscrypt is the first security provider and the JDK's own TLS
			// server does not work beside it.
			Provider conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
			context = SSLContext.getInstance("TLS", conscrypt);
		} catch (ClassNotFoundException e) {
			context = SSLContext.getInstance("TLS");
		}
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			if (host != null && host.contains(":")) {
				host = host.substring(0, host.indexOf(':'));
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			parseOAuthHeader(exchange.getRequestHeaders().getFirst("Authorization"), params);
			String body = read(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(body, params);
			} else if (type != null && type.startsWith("application/json") && body.startsWith("{")) {
				JSONObject json = new JSONObject(body);
				for (String key : json.keySet()) {
					params.put(key, json.optString(key));
				}
			}
			Call call = new Call(exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(), params);
			calls.add(call);
			Reply reply = answer(call);
			byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			exchange.sendResponseHeaders(reply.status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (RuntimeException | JSONException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static final class Reply {
		final int status;
		final String contentType;
		final String body;

		Reply(int status, String contentType, String body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		static Reply json(JSONObject body) {
			return new Reply(200, "application/json; charset=utf-8", body.toString());
		}
	}

	private Reply answer(Call call) throws JSONException {
		String path = call.path;
		if (failingPaths.contains(path)) {
			return new Reply(500, "text/plain", "server error");
		}
		if (call.host != null && call.host.startsWith("hello.")) {
			return Reply.json(new JSONObject().put("status", true).put("domain", API_HOST));
		}
		if ("api.twitter.example".equals(call.host)) {
			return twitter(call);
		}
		if ("id.ralbetec.com".equals(call.host) && path.equals("/oauth/access_token")) {
			return Reply.json(webLoginToken(call));
		}
		if (path.endsWith("_old_config.json")) {
			return configFails ? new Reply(500, "text/plain", "config unavailable") : Reply.json(oldConfig);
		}
		if (path.endsWith("_config.json")) {
			return configFails ? new Reply(500, "text/plain", "config unavailable") : Reply.json(config);
		}
		if ("files.example".equals(call.host) && path.endsWith(".apk")) {
			// an APK's bytes: the package's name, as the download can check them
			return new Reply(200, "application/vnd.android.package-archive", "APK " + path.substring(1));
		}
		if ("files.example".equals(call.host) && path.matches("/strings_\\w+\\.xml")) {
			Map<String, String> texts = strings.get(path.substring(9, path.length() - 4));
			if (texts == null) {
				return new Reply(404, "text/plain", "no such language");
			}
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
			for (Map.Entry<String, String> text : texts.entrySet()) {
				xml.append("    <string name=\"").append(text.getKey()).append("\">")
						.append(text.getValue().replace("&", "&amp;").replace("<", "&lt;")).append("</string>\n");
			}
			return new Reply(200, "text/xml; charset=utf-8", xml.append("</resources>\n").toString());
		}
		if ("www.googleapis.com".equals(call.host) && path.equals("/oauth2/v1/userinfo")) {
			// Google's profile of the token's account; an unknown token is refused
			String username = socialTokens.get("google:" + call.params.get("access_token"));
			return username == null ? new Reply(401, "application/json", "{\"error\":\"invalid_token\"}")
					: Reply.json(new JSONObject().put("id", username).put("name", username));
		}
		if ("www.googleapis.com".equals(call.host) && path.equals("/urlshortener/v1/url")) {
			// Google's URL shortener: one short link for each long one
			String longUrl = call.params.get("longUrl");
			if (longUrl == null) {
				return new Reply(400, "application/json", "{\"error\":\"longUrl required\"}");
			}
			// Unlike Google's opaque codes, short links here come from a counter: the first long
			// link gets path s1, the next s2, and a repeated long link gets its earlier short one
			// back.
			shortLinks.putIfAbsent(longUrl, "https://goo.gl/s" + (shortLinks.size() + 1));
			return Reply.json(new JSONObject().put("kind", "urlshortener#url").put("id", shortLinks.get(longUrl)).put("longUrl", longUrl));
		}
		if (path.equals("/collect")) {
			// The body is empty, whereas the Google Analytics collect endpoint returns a small GIF
			// image; the hit is kept only as a logged call.
			return new Reply(200, "image/gif", "");
		}
		if (path.equals("/payment/unipin.php")) {
			// a UniPin voucher pays like a scratch card
			return Reply.json(cardPayment(call));
		}
		if (path.endsWith(".php")) {
			return Reply.json(ok());
		}
		switch (path) {
			case "/client/check_version":
				String[] latest = latestVersion;
				if (OLD_API_HOST.equals(call.host)) {
					// the older API: {status, data: {status: whether there is an update, update: {...}}}
					JSONObject update = new JSONObject();
					if (latest != null) {
						update.put("version", latest[0]).put("change_log", latest[2]).put("type", latest[1])
								.put("install_url", "http://files.example/" + latest[3]).put("expires_time", "0");
					}
					return Reply.json(ok().put("data", new JSONObject().put("status", latest != null).put("update", update)));
				}
				if (latest != null && !latest[0].equals(call.params.get("version_name"))) {
					return Reply.json(new JSONObject().put("version", latest[0]).put("change_log", latest[2])
							.put("type", latest[1]).put("install_url", "http://files.example/" + latest[3])
							.put("expires_time", "0"));
				}
				return Reply.json(new JSONObject().put("version", call.params.get("version_name"))
						.put("change_log", "").put("type", "no_update").put("install_url", "")
						.put("expires_time", "0"));
			case "/client/time_on_app":
				return Reply.json(ok());
			case "/client/track":
				// the country and the payment methods this player may use
				return Reply.json(ok().put("data", new JSONObject().put("ga_id", gaId)
						.put("location", new JSONObject().put("countrycode", country))
						.put("payment_method", new JSONArray().put("PAYMENT_SMS").put("PAYMENT_CARD")
								.put("PAYMENT_INTERNET_BANKING").put("PAYMENT_GOOGLE_PLAY").put("PAYMENT_UNIPIN"))));
			case "/game/set_character":
				return Reply.json(call.params.get("character_id") == null || call.params.get("server_id") == null
						? refused(7, "A character needs its id and its server") : ok());
			case "/game/checkDeviceId":
				return Reply.json(deviceAccounts(call.params.get("device_id")));
			case "/game/login":
				return Reply.json(login(call));
			case "/game/quickLogin":
				return Reply.json(quickLogin(call));
			case "/game/login_google":
				return Reply.json(socialLogin("google", call.params.get("google_access_token"), call));
			case "/game/login_facebook":
				return Reply.json(socialLogin("facebook", call.params.get("facebook_access_token"), call));
			case "/game/login_twitter":
				return Reply.json(socialLogin("twitter", call.params.get("twitter_oauth_token"), call));
			case "/game/register":
				return Reply.json(register(call));
			case "/game/logout":
				return Reply.json(logout(call));
			case "/game/get_user_info":
				return Reply.json(userInfo(call));
			case "/game/update_profile":
				return Reply.json(updateProfile(call));
			case "/game/removeDevice":
				return Reply.json(removeDevice(call));
			case "/game/getTransactionList":
				return Reply.json(transactions(call));
			case "/payment/inapp_card":
			case "/payment/unipin":
				return Reply.json(cardPayment(call));
			case "/payment/inapp_sms":
				return Reply.json(smsPayment(call));
			case "/payment/inapp_bank":
				return Reply.json(bankPayment(call));
			case "/payment/inapp":
				return Reply.json(inappStatus(call));
			case "/payment/inapp_ewallet":
				return Reply.json(ewalletPayment(call));
			case "/payment/verify":
				return Reply.json(verifyPayment(call));
			case "/payment/confirm":
				return Reply.json(confirmPayment(call));
			case "/paypal/resend_mail":
				return Reply.json(resendPaypalMail(call));
			default:
				return new Reply(404, "application/json; charset=utf-8",
						ok().put("status", false).put("error_code", 404).put("message", "no such path").toString());
		}
	}

	private static JSONObject refused(int code, String message) throws JSONException {
		return new JSONObject().put("status", false).put("error_code", code).put("message", message);
	}

	/** A new token for the account, as the login replies carry it. */
	private synchronized JSONObject token(Account account, String deviceId) throws JSONException {
		String token = "at-" + account.userId + "-" + nextToken++;
		tokens.put(token, account);
		if (deviceId != null) {
			List<Account> onDevice = devices.computeIfAbsent(deviceId, d -> new ArrayList<Account>());
			if (!onDevice.contains(account)) {
				onDevice.add(account);
			}
		}
		return new JSONObject().put("access_token", token).put("refresh_token", "rt-" + token)
				.put("expires_in", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
	}

	private JSONObject loggedIn(Account account, String deviceId) throws JSONException {
		JSONObject data = token(account, deviceId).put("user_id", account.userId).put("username", account.username)
				.put("email", account.email).put("require_update_password", account.password == null);
		return ok().put("data", data);
	}

	private synchronized JSONObject login(Call call) throws JSONException {
		Account account = accounts.get(call.params.get("username"));
		if (account == null || account.password == null || !account.password.equals(call.params.get("password"))) {
			return refused(1, "Wrong username or password");
		}
		return loggedIn(account, call.params.get("device_id"));
	}

	/** The device's own account, made at its first quick login; it has no password until one is set. */
	private synchronized JSONObject quickLogin(Call call) throws JSONException {
		String deviceId = call.params.get("device_id");
		if (deviceId == null || deviceId.isEmpty()) {
			return refused(2, "No device id");
		}
		String name = "guest" + Integer.toHexString(deviceId.hashCode());
		Account account = accounts.get(name);
		boolean first = account == null;
		if (first) {
			account = addAccount(name, null, "");
		}
		if (OLD_API_HOST.equals(call.host)) {
			// the older API answers with the device's account as a list, and whether it is new
			return ok().put("first_login", first ? 1 : 0).put("data", new JSONArray().put(deviceEntry(account, deviceId)));
		}
		return loggedIn(account, deviceId);
	}

	/**
	 * The player approves the game on Twitter's page: the address Twitter sends the player back to,
	 * with the verifier the game exchanges for its access token.
	 */
	public synchronized String approveTwitter(String requestToken, String screenName) {
		twitterRequests.put(requestToken, screenName);
		String verifier = "tv-" + nextToken++;
		twitterVerifiers.put(verifier, requestToken);
		return "ralbetec://gamesdk?oauth_token=" + requestToken + "&oauth_verifier=" + verifier;
	}

	/**
	 * The player signs in on the web login page: the address the page sends the player back to,
	 * with the request token the game exchanges at id.ralbetec.com/oauth/access_token.
	 */
	public synchronized String approveWebLogin(String username) {
		String requestToken = "wr-" + nextToken++;
		webLoginRequests.put(requestToken, username);
		return "ralbetec://gamesdk?request_token=" + requestToken;
	}

	private synchronized JSONObject webLoginToken(Call call) throws JSONException {
		String username = webLoginRequests.remove(String.valueOf(call.params.get("request_token")));
		String clientId = call.params.get("client_id");
		if (username == null || clientId == null || clientId.isEmpty()) {
			return refused(401, "The request token or the client is not valid");
		}
		Account account = accounts.get(username);
		if (account == null) {
			account = addAccount(username, null, "");
		}
		return loggedIn(account, null);
	}

	/**
	 * An SMS payment: a new in-app id, and for each amount the older config offers, the number to
	 * send to and the text to send. It stays unpaid until a test marks it paid.
	 */
	private synchronized JSONObject smsPayment(Call call) throws JSONException {
		String inappId = newInapp("SMS", call);
		JSONArray options = new JSONArray();
		for (int i = 0; i < oldConfig.getJSONArray("paymentMethods").length(); i++) {
			JSONObject method = oldConfig.getJSONArray("paymentMethods").getJSONObject(i);
			if ("PAYMENT_SMS".equals(method.getString("method"))) {
				JSONArray amounts = method.getJSONArray("options").getJSONObject(0).getJSONArray("amounts");
				for (int j = 0; j < amounts.length(); j++) {
					int amount = amounts.getJSONObject(j).getInt("amount");
					options.put(new JSONObject().put("amount", amount).put("send", "8" + amount / 1000 + "77")
							.put("sms", "RBT " + inappId).put("currency", "VND"));
				}
			}
		}
		return ok().put("data", new JSONObject().put("inapp_id", inappId).put("options", options));
	}

	/**
	 * A bank payment: a new in-app id and the page of each card gateway (domestic "smartlink",
	 * international "onepay") where the player pays; unpaid until a test marks it paid.
	 */
	private synchronized JSONObject bankPayment(Call call) throws JSONException {
		String inappId = newInapp("BANK", call);
		long amount = Long.parseLong(String.valueOf(call.params.get("amount")));
		JSONArray options = new JSONArray();
		for (String gateway : new String[] {"smartlink", "onepay"}) {
			options.put(new JSONObject().put("amount", amount).put("bank", gateway).put("currency", "VND")
					.put("url", "https://pay.example/" + gateway + "?inapp_id=" + inappId));
		}
		return ok().put("data", new JSONObject().put("inapp_id", inappId).put("options", options));
	}

	/**
	 * An e-wallet payment (NganLuong, MOL points): a new in-app id and the wallet's checkout page,
	 * in the reply forms both e-wallet screens read; unpaid until a test marks it paid.
	 */
	private synchronized JSONObject ewalletPayment(Call call) throws JSONException {
		String provider = String.valueOf(call.params.get("provider"));
		String inappId = newInapp(provider, call);
		String url = "https://pay.example/" + provider.toLowerCase() + "?inapp_id=" + inappId;
		return ok().put("error", 0).put("message", "Confirm the payment in your " + provider + " wallet")
				.put("data", new JSONObject().put("inapp_id", inappId).put("transaction_id", inappId).put("url", url)
						.put("checkout_url", url))
				.put("response", new JSONObject().put("ids", inappId));
	}

	/** The confirm step of an e-wallet or OTP payment: accepted only once the payment is paid. */
	private synchronized JSONObject verifyPayment(Call call) throws JSONException {
		JSONObject inapp = inapps.get(call.params.get("transaction_id"));
		if (inapp == null) {
			return refused(8, "No such payment");
		}
		if (!inapp.getBoolean("paid")) {
			return refused(9, "The payment has not arrived yet");
		}
		return ok().put("message", "Payment " + inapp.getString("inapp_id") + " received");
	}

	/** The player paid this much with PayPal, which gave the pay key (its transaction: T-key): only a test's own call does. */
	public synchronized void payPaypal(String payKey, String email, int amount) throws JSONException {
		paypalPayments.put(payKey, new JSONObject().put("email", email).put("amount", amount).put("transaction_id", "T-" + payKey));
	}

	/**
	 * The payment a test made whose proof (the "data" sent: PayPal's app id and pay key, or Google Play's purchase
	 * data) names it under the key, or null.
	 */
	private static JSONObject paidPayment(Map<String, JSONObject> payments, Call call, String key) {
		try {
			return payments.get(new JSONObject(String.valueOf(call.params.get("data"))).getString(key));
		} catch (JSONException e) {
			return null;
		}
	}

	/** The player bought this much on Google Play, which gave the purchase token (its transaction: T-token): only a test's own call does. */
	public synchronized void payGoogle(String purchaseToken, int amount) throws JSONException {
		googlePayments.put(purchaseToken, new JSONObject().put("amount", amount).put("transaction_id", "T-" + purchaseToken));
	}

	/**
	 * The confirm step of a PayPal or Google Play payment: one a test paid gives its transaction once, in "data" (what
	 * the v4 SDK reads, with the request's state and target) and in "transaction" (what the older SDK reads); any other
	 * stays unpaid.
	 */
	private synchronized JSONObject confirmPayment(Call call) throws JSONException {
		String provider = call.params.get("provider");
		JSONObject payment = "paypal".equals(provider) ? paidPayment(paypalPayments, call, "pay_key")
				: "google".equals(provider) ? paidPayment(googlePayments, call, "purchaseToken") : null;
		if (payment == null || payment.optBoolean("confirmed")) {
			return refused(9, "The payment has not arrived yet");
		}
		payment.put("confirmed", true);
		String transactionId = payment.getString("transaction_id"), time = "2026-12-01 10:00:00", type = provider.toUpperCase();
		JSONObject inapp = new JSONObject().put("amount", payment.getInt("amount")).put("currency", "USD");
		JSONObject data = new JSONObject(inapp.toString()).put("time", time).put("transaction_id", transactionId).put("type", type)
				.put("state", String.valueOf(call.params.get("state"))).put("target", String.valueOf(call.params.get("target")));
		return ok().put("data", data).put("transaction", new JSONObject().put("transaction_id", transactionId)
				.put("time", time).put("type", type).put("status", true).put("inapp", inapp));
	}

	/** PayPal's verification email, sent again to the payer of a payment a test made. */
	private synchronized JSONObject resendPaypalMail(Call call) throws JSONException {
		JSONObject payment = paidPayment(paypalPayments, call, "pay_key");
		return payment == null ? refused(8, "No such payment") : ok().put("data", new JSONObject().put("email", payment.getString("email")));
	}

	/** A new unpaid in-app payment of the type, for the request's state and target; its id. */
	private String newInapp(String type, Call call) throws JSONException {
		String inappId = "IA" + nextToken++;
		inapps.put(inappId, new JSONObject().put("inapp_id", inappId).put("type", type).put("currency", "VND")
				.put("state", String.valueOf(call.params.get("state"))).put("target", String.valueOf(call.params.get("target")))
				.put("paid", false));
		return inappId;
	}

	/** The id of the last in-app payment asked for. */
	public synchronized String lastInapp() {
		String last = null;
		for (String id : inapps.keySet()) {
			last = id;
		}
		return last;
	}

	/** Marks the in-app payment paid, as the SMS's arrival would: only a test's own call does. */
	public synchronized void payInapp(String inappId, int amount) throws JSONException {
		inapps.get(inappId).put("paid", true).put("amount", amount).put("time", "2026-12-01 10:00:00");
	}

	private synchronized JSONObject inappStatus(Call call) throws JSONException {
		JSONObject inapp = inapps.get(call.params.get("inapp_id"));
		if (inapp == null) {
			return refused(8, "No such payment");
		}
		if (!inapp.getBoolean("paid")) {
			return refused(9, "The payment has not arrived yet");
		}
		JSONObject data = new JSONObject(inapp.toString());
		return ok().put("data", data).put("data_signature", sign(data.toString()));
	}

	/** The server's base64 SHA256withRSA signature of the data, made with its own key, which no SDK holds. */
	private static String sign(String data) {
		try {
			if (signingKey == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				signingKey = generator.generateKeyPair().getPrivate();
			}
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(signingKey);
			signer.update(data.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(signer.sign());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The player's country the older API's track reply gives from now on. */
	public void setCountry(String country) {
		this.country = country;
	}

	/** The Google Analytics id the older API's track reply gives from now on. */
	public void setGaId(String gaId) {
		this.gaId = gaId;
	}

	/** Makes a scratch card valid for the amount: only a test's own call marks a payment paid. */
	public synchronized void acceptCard(String serial, String code, int amount) {
		validCards.put(serial + ":" + code, amount);
	}

	/**
	 * A scratch card pays once if a test made it valid; any other card is refused, unpaid. The
	 * target names the player ("username:NAME|userid:ID"), whose history gets the payment.
	 */
	private synchronized JSONObject cardPayment(Call call) throws JSONException {
		Integer amount = validCards.remove(call.params.get("card_serial") + ":" + call.params.get("card_code"));
		if (amount == null) {
			return refused(10, "The card is not valid or has been used");
		}
		String target = String.valueOf(call.params.get("target"));
		String username = target.replaceAll("^username:([^|]*).*$", "$1");
		JSONObject data = accounts.containsKey(username) ? addTransaction(username, "CARD", amount, "VND")
				: new JSONObject().put("transaction_id", "T-" + nextToken++).put("type", "CARD").put("amount", amount)
						.put("currency", "VND").put("time", "2026-12-01 10:00:00");
		return ok().put("data", data.put("state", String.valueOf(call.params.get("state"))).put("target", target));
	}

	/** The request token of the last Twitter sign-in that started. */
	public synchronized String lastTwitterRequest() {
		String last = null;
		for (String token : twitterRequests.keySet()) {
			last = token;
		}
		return last;
	}

	/** Twitter's OAuth 1.0a steps: request token, then access token for an approved verifier. */
	private synchronized Reply twitter(Call call) throws JSONException {
		// Only the presence of a consumer key is checked and no OAuth signature is verified,
		// whereas Twitter refuses a request whose signature does not match.
		if (call.path.equals("/oauth/request_token") && call.params.get("oauth_consumer_key") != null) {
			String token = "tr-" + nextToken++;
			twitterRequests.put(token, null);
			return new Reply(200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=s" + token
					+ "&oauth_callback_confirmed=true");
		}
		if (call.path.equals("/oauth/access_token")) {
			String requestToken = twitterVerifiers.remove(call.params.get("oauth_verifier"));
			String screenName = requestToken == null ? null : twitterRequests.get(requestToken);
			if (screenName != null && requestToken.equals(call.params.get("oauth_token"))) {
				String token = "ta-" + nextToken++;
				addSocialToken("twitter", token, screenName);
				// user_id is derived from the screen name's hash, not an id Twitter assigned, so
				// two names with equal hashes would share it.
				return new Reply(200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=s" + token
						+ "&user_id=" + Math.abs(screenName.hashCode()) + "&screen_name=" + screenName);
			}
		}
		return new Reply(401, "text/plain", "Invalid request token");
	}

	private synchronized JSONObject socialLogin(String network, String token, Call call) throws JSONException {
		String username = socialTokens.get(network + ":" + token);
		if (username == null) {
			return refused(6, "The " + network + " sign-in was not accepted");
		}
		Account account = accounts.get(username);
		if (account == null) {
			account = addAccount(username, null, "");
		}
		return loggedIn(account, call.params.get("device_id"));
	}

	private synchronized JSONObject register(Call call) throws JSONException {
		String username = call.params.get("username");
		String password = call.params.get("password");
		if (username == null || username.length() < 6 || password == null || password.length() < 6) {
			return refused(3, "Username and password need 6 characters or more");
		}
		if (accounts.containsKey(username)) {
			return refused(4, "This username is already taken");
		}
		return loggedIn(addAccount(username, password, call.params.get("email")), call.params.get("device_id"));
	}

	/** An account of the device as the device check lists it, with a new token. */
	private JSONObject deviceEntry(Account account, String deviceId) throws JSONException {
		return new JSONObject().put("username", account.username).put("user_id", account.userId)
				.put("email", account.email).put("require_update_password", account.password == null)
				.put("token", token(account, deviceId));
	}

	private synchronized JSONObject deviceAccounts(String deviceId) throws JSONException {
		JSONArray list = new JSONArray();
		for (Account account : devices.getOrDefault(deviceId, new ArrayList<Account>())) {
			list.put(deviceEntry(account, deviceId));
		}
		return ok().put("data", list);
	}

	private synchronized Account tokenOwner(Call call) {
		return tokens.get(call.params.get("access_token"));
	}

	private synchronized JSONObject logout(Call call) throws JSONException {
		if (tokenOwner(call) == null) {
			return refused(401, "token is invalid or expired");
		}
		tokens.remove(call.params.get("access_token"));
		return ok();
	}

	private synchronized JSONObject userInfo(Call call) throws JSONException {
		Account account = tokenOwner(call);
		if (account == null) {
			return refused(401, "token is invalid or expired");
		}
		return ok().put("data", new JSONObject().put("user_id", account.userId).put("username", account.username)
				.put("email", account.email).put("phone", account.phone));
	}

	/** Changes what the data (a JSON object) names: username, email, phone or password. */
	private synchronized JSONObject updateProfile(Call call) throws JSONException {
		Account account = tokenOwner(call);
		if (account == null) {
			return refused(401, "token is invalid or expired");
		}
		JSONObject data = new JSONObject(call.params.get("data"));
		String current = call.params.get("current_password");
		// the older API changes the password of a logged-in player without asking for the current one
		if (!OLD_API_HOST.equals(call.host) && account.password != null && data.has("password")
				&& !account.password.equals(current)) {
			return refused(5, "The current password is wrong");
		}
		String username = data.optString("username", account.username);
		if (!username.equals(account.username)) {
			if (accounts.containsKey(username)) {
				return refused(4, "This username is already taken");
			}
			final Account old = account;
			final Account renamed = new Account(old.userId, username, old.password, old.email);
			renamed.phone = old.phone;
			renamed.transactions.addAll(old.transactions);
			accounts.remove(old.username);
			accounts.put(username, renamed);
			tokens.replaceAll((token, owner) -> owner == old ? renamed : owner);
			devices.values().forEach(list -> list.replaceAll(owner -> owner == old ? renamed : owner));
			account = renamed;
		}
		account.email = data.optString("email", account.email);
		account.phone = data.optString("phone", account.phone);
		account.password = data.optString("password", account.password);
		return ok().put("message", "Your account info has been updated");
	}

	/** Unlinks the token's account from the devices it was used on. */
	private synchronized JSONObject removeDevice(Call call) throws JSONException {
		final Account account = tokenOwner(call);
		if (account == null) {
			return refused(401, "token is invalid or expired").put("err_code", 401).put("err_message", "token is invalid or expired");
		}
		devices.values().forEach(list -> list.remove(account));
		return ok().put("err_code", 0).put("err_message", "");
	}

	/** Adds a transaction to the account's history, as a payment would. */
	public synchronized JSONObject addTransaction(String username, String type, int amount, String currency)
			throws JSONException {
		Account account = accounts.get(username);
		JSONObject transaction = new JSONObject().put("transaction_id", "T" + (account.transactions.size() + 1))
				.put("type", type).put("amount", amount).put("currency", currency)
				.put("time", "2026-12-" + String.format("%02d", 1 + account.transactions.size() % 28) + " 10:00:00");
		account.transactions.add(0, transaction);
		return transaction;
	}

	/** A page of the token's account history: limit items from start. */
	private synchronized JSONObject transactions(Call call) throws JSONException {
		Account account = tokenOwner(call);
		if (account == null) {
			return refused(401, "token is invalid or expired");
		}
		int start = Integer.parseInt(call.params.getOrDefault("start", "0"));
		int limit = Integer.parseInt(call.params.getOrDefault("limit", "20"));
		JSONArray page = new JSONArray();
		for (int i = start; i < Math.min(account.transactions.size(), start + limit); i++) {
			page.put(account.transactions.get(i));
		}
		return ok().put("data", page);
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", true).put("error_code", 0).put("message", "");
	}

	/** The oauth_* values of an "Authorization: OAuth ..." header. */
	private static void parseOAuthHeader(String header, Map<String, String> into) {
		if (header == null || !header.startsWith("OAuth ")) {
			return;
		}
		for (String part : header.substring(6).split(",")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				String value = part.substring(eq + 1).trim().replace("\"", "");
				into.put(part.substring(0, eq).trim(), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return out.toString(StandardCharsets.UTF_8.name());
	}
}
