/*
 * Singleton HTTP client that turns SDK actions (login, registration, profile edits, payments,
 * version checks, tracking and analytics) into form or JSON POST requests on a shared Volley
 * queue, and hands each reply to listeners the caller supplies. init2 must run first. It stores
 * the context, API key, preferences helper, queue, localized strings, carrier code and partner id;
 * nearly every request builder appends that partner id as pid when it is non-empty. Each public
 * request method formats an endpoint on the configured host, collects parameters through a private
 * build*Params helper and enqueues the request without waiting. checkTransactionStatus and
 * shortenUrl instead block the calling thread: they post synchronously through postForm or
 * postForJson, and checkTransactionStatus also sleeps between retries.
 */
package com.ralbetec.gamesdk.v4.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.callback.CheckCallback;
import com.ralbetec.gamesdk.v4.callback.PaymentCallback2;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.DeviceChecker;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.SdkConstants;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.request.FormPostRequest;
import com.ralbetec.gamesdk.v4.request.UserAgentStringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApiClient {

	private static final String logTag = GameApiClient.class.getSimpleName();
	
	/**
	 * Shared Volley queue obtained from RequestManager in init2. Every asynchronous method
	 * enqueues here, so this stays null until init2 has run.
	 */
	private RequestQueue requestQueue;

	/**
	 * Lazily created process-wide instance handed out by getInstance.
	 */
	private static GameApiClient instance;
	
	/**
	 * Localized strings for the language stored in preferences, built in init2.
	 * checkTransactionStatus reads its generic error text from this table.
	 */
	StringResources strings;

	// max retries khi get ket qua
	int maxRetries = SdkConstants.maxRetries;

	/**
	 * App API key given to init2. Most URLs carry it as api_key, and some as access_token.
	 * trackClient reloads it from the manifest when it is empty.
	 */
	private String apiKey;

	/**
	 * Preferences helper bound in init2. It supplies the language, partner id, payment and UniPin
	 * domains, OAuth client credentials and the access token, each read at call time.
	 */
	private RalbetecPreferencesHelper prefs;
	
	/**
	 * Partner id appended as pid to almost every request when non-empty. init2 resolves it from
	 * preferences first and manifest meta-data second, and setPartnerId can replace it.
	 */
	private String partnerId;
	/**
	 * Context set in init2. It is used for device id, app version, carrier and package metadata
	 * lookups in the builders.
	 */
	Context context;
	/**
	 * Package name and version are captured once in init2.
	 */
	String packageName;
	String versionName;
	
	/**
	 * Carrier code, upper-cased with the US locale in init2. Check-in sends it as mccmnc only when
	 * it is non-empty.
	 */
	private String mccMnc = null;
	
	private Logger logger = new Logger();

	/**
	 * Double-checked creation. The unsynchronized first test keeps later calls lock-free, and the
	 * second test inside the class lock stops two threads that both saw null from building two
	 * instances. The returned client is not usable for requests until init2 has been called on it.
	 */
	public static GameApiClient getInstance() {
		if (instance == null) {
			synchronized (GameApiClient.class) {
				// Double check
				if (instance == null) {
					instance = new GameApiClient();
				}
			}
		}
		return instance;
	}

	/**
	 * Must be called before any request method, because they dereference prefs, requestQueue,
	 * strings or context, which are assigned only here. It returns this so setup can be chained
	 * after getInstance(). Calling it again replaces every field with values derived from the new
	 * context and key.
	 */
	public final GameApiClient init2(Context context, String apiKey) {
		this.context = context;
		this.apiKey = apiKey;
		packageName = context.getPackageName();
		// versionName comes from SdkUtils.getAppVersion. The request builders call that helper
		// again themselves rather than reading this field.
		versionName = SdkUtils.getAppVersion(context);
		prefs = RalbetecPreferencesHelper.getInstance().init(context);
		// All asynchronous requests from this client share this one queue, which is what lets
		// cancelRequest reach them by tag.
		requestQueue = RequestManager.getRequestQueue(context);
		
        // The stored language selects the StringResources table used later for error messages.
        String lang = prefs.getLang();
        strings = new StringResources(context, lang);
        //get Carrier Code
		mccMnc = SdkUtils.getCarrierCode(context).toUpperCase(Locale.US);
        
        // Partner id resolution: a non-empty value saved in preferences wins, and the manifest
        // meta-data entry is read only when that value is null or empty. Without any meta-data
        // Bundle, the preference value is used as it is, even if null.
        try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = null;
			// The assignment inside the condition both captures and null-checks the meta-data
			// Bundle.
			if ((metaData = app.metaData) != null){
				partnerId = prefs.getPirateId();
				if (partnerId == null || TextUtils.isEmpty(partnerId))
					partnerId = metaData.getString("RALBETEC_PIRATE_ID");
				this.apiKey = apiKey;
			} else {
				partnerId = prefs.getPirateId();
			}
			
			// Whatever partner id was resolved, including null, is copied into the SDK singleton's
			// pendingPayment field.
			RalbetecGameSDK.getInstance().pendingPayment = partnerId;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(logTag, "Failed to load meta-data, NameNotFound: " + e.getMessage());
			partnerId = prefs.getPirateId();
		} catch (NullPointerException e) {
			Log.e(logTag, "Failed to load meta-data, NullPointer: " + e.getMessage());
			partnerId = prefs.getPirateId();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		return this;
	}
	
	/**
	 * Overrides the resolved partner id. Later requests pick up the new value, because every
	 * builder reads the field when it builds its parameters.
	 */
	public final void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
	
	/**
	 * Does nothing when state is null or when init2 has not yet created the queue. The tag GRCFGT
	 * also resets the SDK's paymentInProgress flag before cancellation. Volley's cancelAll then
	 * cancels every queued request whose tag equals state.
	 */
	public final void cancelRequest(String state) {
		if (state == null || requestQueue == null)
			return;
		if (state.equals("GRCFGT"))
			RalbetecGameSDK.getInstance().paymentInProgress = false;
		requestQueue.cancelAll(state);
	}
	
	/**
	 * Reads the API key from manifest meta-data and returns null when the package lookup fails.
	 * When the app declares no meta-data, metaData is null; the resulting NullPointerException is
	 * caught and logged, and null is returned.
	 */
	private String readApiKey() {
		String apiKey = null;
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			apiKey = app.metaData.getString("com.ralbetec.apikey");
		} catch (PackageManager.NameNotFoundException e) {
			logger.error("PlaykitSDK", e.getMessage());
		} catch (NullPointerException e) {
			logger.error("PlaykitSDK", String.valueOf(e.getMessage()));
		}
		return apiKey;
	}
	
	/**
	 * Registers the client with the tracking endpoint on the given host. If no key was passed to
	 * init2, the manifest value is tried. If that is also empty, the method logs and returns
	 * without sending anything, so neither listener is ever called.
	 */
	private void trackClient(String tag, String host, String pushDeviceToken, String pushGroup,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		// The key is loaded lazily and cached in the field, so later calls skip the manifest
		// lookup.
		if (TextUtils.isEmpty(apiKey))
			apiKey = readApiKey();
		
		if (TextUtils.isEmpty(apiKey)) {
			Log.e("SDK", "cannot find API key in manifest");
			return;
		}
		
		// Host and key are inserted raw by positional format specifiers; URIBuilder adds the
		// encoded parameters afterwards.
		String url = String.format(
				"https://%1$s/client/track?api_key=%2$s",
				host, apiKey);

		// The full URL, including the API key, is written at error log level.
		logger.error("tracking", url);
		
		// y_app reports 1 when the package com.appvn is installed on the device, and 0 otherwise.
		int yApp = SdkUtils.isPackageInstalled(context, "com.appvn") ? 1 : 0;
		try {
			// URIBuilder appends and encodes the extra query parameters after the existing
			// api_key. On URISyntaxException the url keeps only the host and key.
			URIBuilder builder = new URIBuilder(url);
			// SDK version and build are hard-coded here, with the same values that checkIn sends.
			builder.addParameter("sdk_version", "4.0");
			builder.addParameter("sdk_build", "40");
			builder.addParameter("app_version", SdkUtils.getAppVersion(context));
			builder.addParameter("bundle_id", context.getPackageName());
			builder.addParameter("client", "android");
			builder.addParameter("device_id", SdkUtils.getDeviceId(context));
			if (!TextUtils.isEmpty(pushDeviceToken))
				builder.addParameter("push_device_token", pushDeviceToken);
			if (!TextUtils.isEmpty(pushDeviceToken))
				builder.addParameter("push_group", pushGroup);
			builder.addParameter("y_app", String.valueOf(yApp));
			builder.addParameter("m_status", "0");
			// pid is sent only when a partner id has been resolved or set.
			if (!TextUtils.isEmpty(partnerId))
				builder.addParameter("pid", partnerId);
			url = builder.build().toString();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		// The request has a null JSON body, so all data travels in the query string.
		JsonPostRequest certRequest = new JsonPostRequest(
				tag, url, null, listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	/**
	 * Sends a JSON POST with a null body to a URL the caller has already built. The caller is
	 * responsible for any query parameters.
	 */
	public final void postRequest(String tag, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JsonPostRequest certRequest = new JsonPostRequest(tag,
				url,
				null, listener, errorListener);
		requestQueue.add(certRequest);
	}

	/**
	 * username and password are added only when non-empty, so quickLogin, which passes two empty
	 * strings, sends just the device fields. Device id, OS, OS version, carrier and app version
	 * are always sent, and pid follows when known.
	 */
	private List<BasicNameValuePair> buildLoginParams(String userName, String password) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(userName)) {
    		params.add(new BasicNameValuePair("username", userName));
        }
        if (!TextUtils.isEmpty(password)) {
        	params.add(new BasicNameValuePair("password", password));
        }
        String deviceId = SdkUtils.getDeviceId(context);
        params.add(new BasicNameValuePair("device_id", deviceId));
        params.add(new BasicNameValuePair("device_os", "android"));
        params.add(new BasicNameValuePair("device_os_version", SdkConstants.DEVICE_OS_VERSION));
        params.add(new BasicNameValuePair("carrier", SdkUtils.getCarrierCode(context)));
        params.add(new BasicNameValuePair("client_version", SdkUtils.getAppVersion(context)));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
        return params;
	}
	
	/**
	 * Asks the game API about this device. It posts the device id, plus pid when set, with the
	 * stored language in the query.
	 */
	public final void checkDeviceId(String tag, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String lang = prefs.getLang();

		// Language comes from preferences at call time, so a change takes effect on the next
		// request without calling init2 again.
		String url = String.format(
				"https://%1$s/game/checkDeviceId?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				tag, url, buildDeviceIdParams(), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	/**
	 * Body holds only device_id, plus pid when set.
	 */
	private List<BasicNameValuePair> buildDeviceIdParams() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String deviceId = SdkUtils.getDeviceId(context);
        params.add(new BasicNameValuePair("device_id", deviceId));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		return params;
	}
	
	/**
	 * Requests a redirect form for an amount and currency. The stored app key is placed in the
	 * access_token query parameter.
	 */
	private void getRedirectForm(String tag, String amount, String currency, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/icc/get_redirect_form?access_token=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				tag, url, buildRedirectFormParams(amount, currency), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	/**
	 * amount and currency are always sent as given, including null; pid is optional.
	 */
	private List<BasicNameValuePair> buildRedirectFormParams(String amount, String currency) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("currency", currency));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		return params;
	}
	
	/**
	 * Posts the package name and key hash to the Android verify endpoint, with the stored language
	 * in the query.
	 */
	private void verifyApp(String tag, String packageName, String keyHash, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/verify/android?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				tag, url, buildVerifyAppParams(packageName, keyHash), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildVerifyAppParams(String packageName, String keyHash) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("package_name", packageName));
		params.add(new BasicNameValuePair("key_hash", keyHash));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		return params;
	}
	
	/**
	 * Device check-in on the track-prefixed subdomain of the API host. The body carries the SDK
	 * access token as api_key, plus OS, language, device id, model, screen, tablet flag, network
	 * type and app version. Push token, user groups, advertising id, attribution id, user id,
	 * carrier and pid are added only when available.
	 */
	public final void checkIn(
			String tag,
			String pushToken,
			String userGroups,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		
		String url = String.format("https://track.%1$s/checkin.php", RalbetecGameSDK.apiHost);
		
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getAccessToken()));
		params.add(new BasicNameValuePair("os_version", SdkUtils.getOsVersion(context)));
		params.add(new BasicNameValuePair("lang", RalbetecGameSDK.getInstance().getLanguage()));
		params.add(new BasicNameValuePair("id", SdkUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("sdk_version", "4.0"));
		params.add(new BasicNameValuePair("model", SdkUtils.getManufacturer() + " " + SdkUtils.getDeviceName()));
		params.add(new BasicNameValuePair("sdk_build", "40"));
		params.add(new BasicNameValuePair("client", "android"));
		// firstInstallTime is turned into a string by concatenating it with an empty string.
		params.add(new BasicNameValuePair("bc", RalbetecGameSDK.getInstance().firstInstallTime + ""));
		
		if (!TextUtils.isEmpty(pushToken))
			params.add(new BasicNameValuePair("token", pushToken));
		if (!TextUtils.isEmpty(userGroups))
			params.add(new BasicNameValuePair("user_groups", userGroups));

		// The advertising id is read from the SDK preferences on each call and sent only when one
		// is stored.
		String adId = RalbetecGameSDK.getInstance().getPreferences().getGgAdsId();
		if (!TextUtils.isEmpty(adId))
			params.add(new BasicNameValuePair("ad_id", adId));
		
		String attr = RalbetecGameSDK.getInstance().attributionId;
		if (!TextUtils.isEmpty(attr))
			params.add(new BasicNameValuePair("attr", attr));
		
		// user_id is read from preferences only while the SDK reports a logged-in user, so
		// anonymous check-ins omit it.
		if (RalbetecGameSDK.getInstance().isloggedIn())
			params.add(new BasicNameValuePair("user_id", RalbetecGameSDK.getInstance().getPreferences().getUserId()));
		
		// mccMnc was filled in by init2. The value is also written to the SDK log whenever it is
		// sent.
		if (!TextUtils.isEmpty(mccMnc)) {
			params.add(new BasicNameValuePair("mccmnc", mccMnc));
			RalbetecGameSDK.getInstance().log("mccmnc", mccMnc);
		}
		
		params.add(new BasicNameValuePair("name", SdkUtils.getDeviceName()));
		params.add(new BasicNameValuePair("resolution", SdkUtils.getResolution(context)));
		params.add(new BasicNameValuePair("is_tablet", SdkUtils.isTablet(context) ? "1" : "0"));
		params.add(new BasicNameValuePair("network", SdkUtils.getNetworkType(context)));

		// status is 1 when a fresh DeviceChecker reports isValid, and 0 otherwise. The check runs
		// again on every call.
		DeviceChecker checker = new DeviceChecker();
		params.add(new BasicNameValuePair("status", checker.isValid() ? "1" : "0"));
		params.add(new BasicNameValuePair("version", SdkUtils.getAppVersion(context)));
		// The partner id is logged each time it is sent.
		if (!TextUtils.isEmpty(partnerId)) {
			params.add(new BasicNameValuePair("pid", partnerId));
			RalbetecGameSDK.getInstance().log("SDK", "send pid:" + partnerId);
		}
		
		FormPostRequest certRequest = new FormPostRequest(tag, url, params, listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	/**
	 * Builds the same parameter list that checkIn assembles inline, in the same order, with the
	 * same mccmnc and pid log lines.
	 */
	private List<BasicNameValuePair> buildCheckInParams(String pushToken, String userGroups) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getAccessToken()));
		params.add(new BasicNameValuePair("os_version", SdkUtils.getOsVersion(context)));
		params.add(new BasicNameValuePair("lang", RalbetecGameSDK.getInstance().getLanguage()));
		params.add(new BasicNameValuePair("id", SdkUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("sdk_version", "4.0"));
		params.add(new BasicNameValuePair("model", SdkUtils.getManufacturer() + " " + SdkUtils.getDeviceName()));
		params.add(new BasicNameValuePair("sdk_build", "40"));
		params.add(new BasicNameValuePair("client", "android"));
		params.add(new BasicNameValuePair("bc", RalbetecGameSDK.getInstance().firstInstallTime + ""));
		
		if (!TextUtils.isEmpty(pushToken))
			params.add(new BasicNameValuePair("token", pushToken));
		if (!TextUtils.isEmpty(userGroups))
			params.add(new BasicNameValuePair("user_groups", userGroups));

		String adId = RalbetecGameSDK.getInstance().getPreferences().getGgAdsId();
		if (!TextUtils.isEmpty(adId))
			params.add(new BasicNameValuePair("ad_id", adId));
		
		String attr = RalbetecGameSDK.getInstance().attributionId;
		if (!TextUtils.isEmpty(attr))
			params.add(new BasicNameValuePair("attr", attr));
		
		if (RalbetecGameSDK.getInstance().isloggedIn())
			params.add(new BasicNameValuePair("user_id", RalbetecGameSDK.getInstance().getPreferences().getUserId()));
		
		if (!TextUtils.isEmpty(mccMnc)) {
			params.add(new BasicNameValuePair("mccmnc", mccMnc));
			RalbetecGameSDK.getInstance().log("mccmnc", mccMnc);
		}
		
		params.add(new BasicNameValuePair("name", SdkUtils.getDeviceName()));
		params.add(new BasicNameValuePair("resolution", SdkUtils.getResolution(context)));
		params.add(new BasicNameValuePair("is_tablet", SdkUtils.isTablet(context) ? "1" : "0"));
		params.add(new BasicNameValuePair("network", SdkUtils.getNetworkType(context)));

		DeviceChecker checker = new DeviceChecker();
		params.add(new BasicNameValuePair("status", checker.isValid() ? "1" : "0"));
		params.add(new BasicNameValuePair("version", SdkUtils.getAppVersion(context)));
		if (!TextUtils.isEmpty(partnerId)) {
			params.add(new BasicNameValuePair("pid", partnerId));
			RalbetecGameSDK.getInstance().log("SDK", "send pid:" + partnerId);
		}
		
		return params;
	}
	
	/**
	 * Posts an empty JSON object with an empty tag to a fixed hello host. The retry policy allows
	 * one retry. The first attempt times out after 2000 ms; Volley grows the timeout by the
	 * timeout times the 1.0 multiplier, so the retry gets 4000 ms.
	 */
	public final void pingHello(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		JsonPostRequest certRequest = new JsonPostRequest(
				"", "http://hello.playkit.example", new JSONObject(), listener, errorListener);
		certRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 1.0F));
		requestQueue.add(certRequest);
	}

	/**
	 * Posts credentials and device fields to the login endpoint with an empty tag and the stored
	 * app key.
	 */
	public final void login(String userName, String password, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/game/login?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildLoginParams(userName, password), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	/**
	 * Device-only login. Empty strings for user name and password make buildLoginParams omit both
	 * fields.
	 */
	public final void quickLogin(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/game/quickLogin?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildLoginParams("", ""), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	/**
	 * Exchanges a Google access token for a game session. Unlike login, the caller supplies the
	 * request tag.
	 */
	public final void loginGoogle(String tag, String token, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/game/login_google?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				tag, url, buildGoogleLoginParams(token), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	/**
	 * Device fields match buildLoginParams, except that the carrier code is sent under the name
	 * vendor and the token is always included.
	 */
	private List<BasicNameValuePair> buildGoogleLoginParams(String token) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("google_access_token", token));
        String deviceId = SdkUtils.getDeviceId(context);
        params.add(new BasicNameValuePair("device_id", deviceId));
        params.add(new BasicNameValuePair("device_os", "android"));
        params.add(new BasicNameValuePair("device_os_version", SdkConstants.DEVICE_OS_VERSION));
        params.add(new BasicNameValuePair("vendor", SdkUtils.getCarrierCode(context)));
        params.add(new BasicNameValuePair("client_version", SdkUtils.getAppVersion(context)));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		return params;
	}
	
	/**
	 * Same flow as loginGoogle with a Facebook access token. In this builder the carrier code is
	 * sent as carrier.
	 */
	public final void loginFacebook(String tag, String token, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/game/login_facebook?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				tag, url, buildFacebookLoginParams(token), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildFacebookLoginParams(String token) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("facebook_access_token", token));
        String deviceId = SdkUtils.getDeviceId(context);
        params.add(new BasicNameValuePair("device_id", deviceId));
        params.add(new BasicNameValuePair("device_os", "android"));
        params.add(new BasicNameValuePair("device_os_version", SdkConstants.DEVICE_OS_VERSION));
        params.add(new BasicNameValuePair("carrier", SdkUtils.getCarrierCode(context)));
        params.add(new BasicNameValuePair("client_version", SdkUtils.getAppVersion(context)));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		return params;
	}
	
	/**
	 * Fetches the profile for a user token. The token, not the app key, goes in access_token, and
	 * the body holds only pid when set.
	 */
	public final void getUserInfo(String token, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/game/get_user_info?access_token=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, token, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildUserInfoParams(), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildUserInfoParams() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		return params;
	}
	
	/**
	 * Pages through transactions. start is the offset and the page size is fixed at 20 by
	 * buildTransactionListParams, so start values 0, 20 and 40 request the first three pages.
	 */
	public final void getTransactionList(String token, int start, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/game/getTransactionList?access_token=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, token, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildTransactionListParams(start), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildTransactionListParams(int start) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("start", String.valueOf(start)));
		params.add(new BasicNameValuePair("limit", "20"));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		return params;
	}
	
	/**
	 * Sends all four Twitter credentials along with the device fields. The carrier code goes out
	 * as vendor, as in the Google builder.
	 */
	public final void loginTwitter(String consumerKey, String consumerSecret, String oauthToken, String oauthTokenSecret, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/game/login_twitter?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildTwitterLoginParams(consumerKey, consumerSecret, oauthToken, oauthTokenSecret), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildTwitterLoginParams(String consumerKey, String consumerSecret, String oauthToken, String oauthTokenSecret) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("twitter_consumer_key", consumerKey));
		params.add(new BasicNameValuePair("twitter_consumer_secret", consumerSecret));
		params.add(new BasicNameValuePair("twitter_oauth_token", oauthToken));
		params.add(new BasicNameValuePair("twitter_oauth_token_secret", oauthTokenSecret));
        String deviceId = SdkUtils.getDeviceId(context);
        params.add(new BasicNameValuePair("device_id", deviceId));
        params.add(new BasicNameValuePair("device_os", "android"));
        params.add(new BasicNameValuePair("device_os_version", SdkConstants.DEVICE_OS_VERSION));
        params.add(new BasicNameValuePair("vendor", SdkUtils.getCarrierCode(context)));
        params.add(new BasicNameValuePair("client_version", SdkUtils.getAppVersion(context)));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		return params;
	}

	/**
	 * Registers a new account using the stored app key and the current language.
	 */
	public final void register(String userName, String password, String email, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/game/register?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildRegisterParams(userName, password, email), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	/**
	 * username and password are always sent, even when empty. email is sent only when non-empty.
	 */
	private List<BasicNameValuePair> buildRegisterParams(String userName, String password, String email) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("password", password));
        if (!TextUtils.isEmpty(email))
        	params.add(new BasicNameValuePair("email", email));
        String deviceId = SdkUtils.getDeviceId(context);
        params.add(new BasicNameValuePair("device_id", deviceId));
        params.add(new BasicNameValuePair("device_os", "android"));
        params.add(new BasicNameValuePair("device_os_version", SdkConstants.DEVICE_OS_VERSION));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		return params;
	}

	/**
	 * The user token goes in access_token. data is posted as given.
	 */
	public final void updateProfile(String tag, String currentPassword, String token, String data,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/game/update_profile?access_token=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, token, lang);

		FormPostRequest certRequest = new FormPostRequest(
				tag, url, buildUpdateProfileParams(currentPassword, data), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	/**
	 * current_password is included only when non-empty, so profile changes that need no password
	 * check can leave it blank.
	 */
	private List<BasicNameValuePair> buildUpdateProfileParams(String currentPassword, String data) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		String deviceId = SdkUtils.getDeviceId(context);
        params.add(new BasicNameValuePair("device_id", deviceId));
        params.add(new BasicNameValuePair("data", data));
        if (!TextUtils.isEmpty(currentPassword))
        	params.add(new BasicNameValuePair("current_password", currentPassword));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		return params;
	}

	/**
	 * Starts an SMS OTP payment on the main API host with the caller's appApiKey rather than the
	 * stored key. The state string comes from the SDK callback for the package id in preferences,
	 * so that callback must be in place before calling.
	 */
	public final void makeSmsOtpPayment(String tag, String appApiKey, String amount, String phone,
			String target, String noticeUrl, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		RalbetecGameSDK.getInstance().log("makeSMSOTPPayment",
				"target:" + target);
		String state = RalbetecGameSDK.getInstance().sdkCallback
				.getPaymentState(RalbetecGameSDK.getInstance().getPreferences()
						.getPackageId());

		String url = String.format(
				"https://%1$s/payment/inapp_sms_otp?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, appApiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(tag, url, buildSmsOtpPaymentParams(amount, phone, state, target, noticeUrl),
				listener, errorListener);
		requestQueue.add(certRequest);
	}

	/**
	 * All five values are sent unconditionally, so null arguments are passed on as they are; pid
	 * is optional.
	 */
	private List<BasicNameValuePair> buildSmsOtpPaymentParams(String amount, String phone, String state,
			String target, String noticeUrl) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("target", target));
		params.add(new BasicNameValuePair("notice_url", noticeUrl));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		return params;
	}

	/**
	 * Submits an OTP for a transaction to the API host with the caller's key. Compare
	 * verifyPayment, which uses the payment domain and the stored key and may omit the otp.
	 */
	public final void verifyOtpPayment(String tag, String appApiKey, String otp, String type,
			String transactionId, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/payment/verify?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, appApiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				tag, url, buildVerifyOtpParams(otp, type, transactionId), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildVerifyOtpParams(String otp, String type, String transactionId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("otp", otp));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("transaction_id", transactionId));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		return params;
	}

	/**
	 * SMS payment on the payment domain from preferences, not on the main API host.
	 */
	public final void makeSmsPayment(String target, String noticeUrl, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		RalbetecGameSDK.getInstance().log("makeSMSPayment",
				"target:" + target);
		// getPaymentState is asked for the state of the package id stored in preferences, not of
		// any argument.
		String state = RalbetecGameSDK.getInstance().sdkCallback
				.getPaymentState(RalbetecGameSDK.getInstance().getPreferences()
						.getPackageId());

		String url = String.format(
				"https://%1$s/payment/inapp_sms?api_key=%2$s&lang=%3$s",
				prefs.getPaymentDomain(), apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildSmsPaymentParams(state, target, noticeUrl), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	/**
	 * short=1 is always sent. state, target and notice_url follow pid when present.
	 */
	private List<BasicNameValuePair> buildSmsPaymentParams(String state, String target, String noticeUrl) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("target", target));
		params.add(new BasicNameValuePair("notice_url", noticeUrl));
		params.add(new BasicNameValuePair("short", "1"));
		return params;
	}

	/**
	 * Bank payment on the payment domain with the stored key and an empty tag.
	 */
	public final void makeBankPayment(int amount, String target, String noticeUrl, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		RalbetecGameSDK.getInstance().log("makeBankPayment",
				"target:" + target);
		String state = RalbetecGameSDK.getInstance().sdkCallback
				.getPaymentState(RalbetecGameSDK.getInstance().getPreferences()
						.getPackageId());
		String lang = prefs.getLang();

		String url = String.format(
				"https://%1$s/payment/inapp_bank?api_key=%2$s&lang=%3$s",
				prefs.getPaymentDomain(), apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildBankPaymentParams(amount, state, target, noticeUrl), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildBankPaymentParams(int amount, String state, String target, String noticeUrl) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		
		// The integer amount is sent as its decimal string; for example, 50000 becomes "50000".
		params.add(new BasicNameValuePair("amount", String.valueOf(amount)));
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("target", target));
		params.add(new BasicNameValuePair("notice_url", noticeUrl));
		return params;
	}

	/**
	 * Card payment on the payment domain, with the state taken from the SDK callback.
	 */
	public final void makeCardPayment(String cardSerial, String cardCode, String vendor, String target,
			String noticeUrl, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		RalbetecGameSDK.getInstance().log("makeCardPayment",
				"target:" + target);
		String state = RalbetecGameSDK.getInstance().sdkCallback
				.getPaymentState(RalbetecGameSDK.getInstance().getPreferences()
						.getPackageId());

		String url = String.format(
				"https://%1$s/payment/inapp_card?api_key=%2$s&lang=%3$s",
				prefs.getPaymentDomain(), apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildCardPaymentParams(cardSerial, cardCode, vendor, state, target, noticeUrl),
				listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildCardPaymentParams(String cardSerial, String cardCode, String vendor,
			String state, String target, String noticeUrl) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		// Card serial and code are dropped when empty. vendor, direct=1, state, target and
		// notice_url are always sent.
		if (!TextUtils.isEmpty(cardSerial))
			params.add(new BasicNameValuePair("card_serial", cardSerial));
		if (!TextUtils.isEmpty(cardCode))
			params.add(new BasicNameValuePair("card_code", cardCode));
		params.add(new BasicNameValuePair("vendor", vendor));
		params.add(new BasicNameValuePair("direct", "1"));
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("target", target));
		params.add(new BasicNameValuePair("notice_url", noticeUrl));
		return params;
	}
	
	/**
	 * Sends the installed version code and name, plus a fixed machine_status of 0, so the server
	 * can compare versions.
	 */
	public final void checkUpdate(String tag, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/client/check_version?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				tag, url, buildCheckVersionParams(), listener, errorListener);
		requestQueue.add(certRequest);
	}

	private List<BasicNameValuePair> buildCheckVersionParams() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
        params.add(new BasicNameValuePair("version_code", String.valueOf(SdkUtils.getVersionCode(context))));
        params.add(new BasicNameValuePair("version_name", SdkUtils.getAppVersion(context)));
        params.add(new BasicNameValuePair("machine_status", "0"));
		return params;
	}
	
	/**
	 * Logs out the given user token. The body holds only pid when set.
	 */
	public final void logout(String token, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/game/logout?access_token=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, token, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildLogoutParams(), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildLogoutParams() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		return params;
	}
	
	/**
	 * Posts a JSON object with longUrl to the public URL shortener service and returns the id
	 * field of the reply. The call is synchronous, so it must run off the main thread. Any IO or
	 * JSON failure, including an empty reply from postForJson, yields an empty string.
	 */
	static String shortenUrl(String longUrl) {

		String result = "";

		String postUrl = "https://www.googleapis.com/urlshortener/v1/url";
		Map<String, String> map = new HashMap<String, String>();
		map.put("longUrl", longUrl);

		try {
			String jsonString = postForJson(postUrl, map);
			JSONObject jsonObj = new JSONObject(jsonString);
			result = jsonObj.getString("id");

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Removes this device from the account behind the token.
	 */
	public final void removeDevice(String token, int remove, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/game/removeDevice?access_token=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, token, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildRemoveDeviceParams(remove), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildRemoveDeviceParams(int remove) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// force=1 is sent only when remove is exactly 1; values such as 0 or 2 omit the field
		// entirely.
		if (remove == 1)
			params.add(new BasicNameValuePair("force", String.valueOf(remove)));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		return params;
	}
	
	/**
	 * Starts a CheckTask bound to this client, the tag and the callback. The outcome arrives
	 * through the callback, not as a return value.
	 */
	public final void check(String tag, CheckCallback callback) {
		CheckTask task = new CheckTask(this, callback, tag);
		task.execute();
	}

	/**
	 * Posts opaque data to the PayPal resend-mail endpoint with the stored key and the current
	 * language.
	 */
	private void resendPaypalMail(String data, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/paypal/resend_mail?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildResendMailParams(data), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildResendMailParams(String data) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		params.add(new BasicNameValuePair("data", data));
		return params;
	}
	
	private void updateToken(String userId, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String url = "https://track.%1$s/update_token.php";
		
		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildUpdateTokenParams(userId), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	/**
	 * Sends pid when set, then the SDK access token as api_key and the user id.
	 */
	private List<BasicNameValuePair> buildUpdateTokenParams(String userId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		params.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getAccessToken()));
		params.add(new BasicNameValuePair("user_id", userId));
		return params;
	}
	
	/**
	 * Posts opaque data to the PayPal refund endpoint with the stored key.
	 */
	private void refundPaypal(String data, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/paypal/refund?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildRefundParams(data), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildRefundParams(String data) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		params.add(new BasicNameValuePair("data", data));
		return params;
	}
	
	/**
	 * Confirms a purchase with the payment domain. packageId goes out as target and uid as
	 * notice_url. state is looked up through the SDK callback rather than taken from the
	 * arguments.
	 */
	public final void confirmPayment(String provider, String data, String signature,
			String packageId, String uid, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		String state = RalbetecGameSDK.getInstance().sdkCallback
				.getPaymentState(RalbetecGameSDK.getInstance().getPreferences()
						.getPackageId());

		String url = String.format(
				"https://%1$s/payment/confirm?api_key=%2$s&lang=%3$s",
				prefs.getPaymentDomain(), apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildConfirmPaymentParams(provider, data, signature, state, packageId, uid), listener,
				errorListener);
		requestQueue.add(certRequest);
	}

	private List<BasicNameValuePair> buildConfirmPaymentParams(String provider, String data, String signature,
			String state, String packageId, String uid) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
        
        params.add(new BasicNameValuePair("provider", provider));
        params.add(new BasicNameValuePair("data", data));
        // signature is attached only for the provider string google. Other providers send data
        // without it.
        if (TextUtils.equals(provider, "google"))
        	params.add(new BasicNameValuePair("signature", signature));
        
        params.add(new BasicNameValuePair("state", state));
        params.add(new BasicNameValuePair("target", packageId));
        params.add(new BasicNameValuePair("notice_url", uid));
		return params;
	}
	
	/**
	 * Sends an event hit to the Google Analytics collect endpoint, with every field in the query
	 * string and the device id as cid. On URISyntaxException the bare endpoint is requested. The
	 * reply is only logged by the string listeners.
	 */
	public final void sendAnalyticsEvent(String trackingId, String action) {
		String url = "http://www.google-analytics.com/collect";
		try {
			URIBuilder builder = new URIBuilder(url);
			builder.addParameter("v", "1");
			builder.addParameter("tid", trackingId);
			builder.addParameter("cid", SdkUtils.getDeviceId(context));
			builder.addParameter("t", "event");
			builder.addParameter("an", SdkUtils.getAppName(context));
			// The event category is the partner id, or a fixed default name when none is set.
			if (TextUtils.isEmpty(partnerId))
				builder.addParameter("ec", "Playkit");
			else
				builder.addParameter("ec", partnerId);
			builder.addParameter("ea", action);

			url = builder.build().toString();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		UserAgentStringRequest postRequest = new UserAgentStringRequest(url, stringResponseListener(), stringErrorListener());
		// 10 s timeout with one retry; with the 1.0 multiplier, Volley gives the retry 20 s.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1,
				1.0f));
		requestQueue.add(postRequest);
	}
	
	/**
	 * Same as sendAnalyticsEvent, but sent as an appview hit. The action becomes cd, the app
	 * version is added as av, and no category is sent.
	 */
	public final void sendAnalyticsScreenView(String trackingId, String action) {
		String url = "http://www.google-analytics.com/collect";
		try {
			URIBuilder builder = new URIBuilder(url);
			builder.addParameter("v", "1");
			builder.addParameter("tid", trackingId);
			builder.addParameter("cid", SdkUtils.getDeviceId(context));
			builder.addParameter("t", "appview");
			builder.addParameter("an", SdkUtils.getAppName(context));
			builder.addParameter("av", SdkUtils.getAppVersion(context));
			builder.addParameter("cd", action);
			
			url = builder.build().toString();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		UserAgentStringRequest postRequest = new UserAgentStringRequest(url,
				stringResponseListener(), stringErrorListener());
		postRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1,
				1.0f));
		requestQueue.add(postRequest);
	}
	
	/**
	 * These two listeners are used by trackEvent. Each is built with this client passed to its
	 * constructor.
	 */
	private Response.Listener<JSONObject> jsonResponseListener() {
		return new JsonResponseListener(this);
	}
	
	private Response.ErrorListener jsonErrorListener() {
		return new JsonErrorListener(this);
	}
	
	/**
	 * Listener for analytics hits that only writes the reply at error log level under the tag
	 * success.
	 */
	private Response.Listener<String> stringResponseListener() {
		return new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				logSuccess(response);
			}
			
			private void logSuccess(String response) {
				Log.e("success", response);
			}
		};
	}

	/**
	 * Prints the Volley error and logs its message, using the word error when the message is null.
	 */
	private Response.ErrorListener stringErrorListener() {
		return new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Log.e("error", error.getMessage() != null ? error.getMessage() : "error");
			}
		};
	}
	
	/**
	 * Runs the status check on a PaymentTask with this client, tag and type. The outcome goes to
	 * the callback.
	 */
	public final void checkTransactionStatusAsync(String tag, int type, final PaymentCallback2 callback) {
		PaymentTask task = new PaymentTask(this, callback, tag, type);
		task.execute();
	}

	/**
	 * Polls the inapp endpoint until the transaction resolves. It blocks the caller with network
	 * I/O and Thread.sleep, so run it off the main thread. typeNetwork is the number of attempts;
	 * zero or a negative value skips the loop and returns the default result, error code 9 with
	 * the generic message. Codes set locally: -4 after the last IO failure, -2 on any JSON
	 * problem, -1 on interruption.
	 */
	public final RalbetecPaymentResult checkTransactionStatus(String requestId, int typeNetwork) {

		String lang = prefs.getLang();

		// Payment-domain URL with the stored key. The same URL and parameters are reused for every
		// attempt.
		String url = String.format(
        		"https://%1$s/payment/inapp?api_key=%2$s&lang=%3$s",
        		prefs.getPaymentDomain(), apiKey, lang);
        Map<String, String> params = new HashMap<String, String>();
        params.put("inapp_id", requestId);

        if (!TextUtils.isEmpty(partnerId)) {
        	params.put("pid", partnerId);
        }
        
        String message = null;
        
        // The first wait is 2000 ms plus a random 0 to 999 ms. For example, 2300 ms doubles to
        // 4600 and then 9200 after each retry. With typeNetwork 3 at most two sleeps happen,
        // because the last attempt returns instead of sleeping.
        long staticDelay = 2000;
        long delay = staticDelay + new Random().nextInt(1000);

		RalbetecPaymentResult result = new RalbetecPaymentResult();
		// The generic error text comes from the localized strings. It falls back to a fixed
		// English sentence when the key is missing or empty.
		String error = strings.get("com_ralbetec_error_occur");
		if (TextUtils.isEmpty(error)) {
			error = "An unexpected error occurs, please try again.";
		}
		result.errorMessage = error;
		result.errorCode = 9;
		// Polls the status up to typeNetwork times, doubling the delay after each retry
        for(int counter = 1; counter <= typeNetwork; counter++) {
        	JSONObject json;
        	try {
        		// Synchronous form POST with inapp_id and an optional pid. An empty reply from
        		// postForm fails JSON parsing below and ends in code -2.
        		String jsonString = postForm(url, params);
        		Log.d(logTag, "CheckTransactionStatus. ID = [" + requestId + "] ------> " + jsonString);
                json = new JSONObject(jsonString);
                boolean status = json.getBoolean("status");
                int errorCode = json.getInt("error_code");
                message = json.getString("message");
                // Failure branch. Error code 9 is the only server answer that is retried. Any
                // other nonzero code, or status false with code 0, returns at once with the server
                // message.
                if (!status || errorCode != 0) {
                	if (errorCode == 9) {
                		// On the last attempt, the code-9 answer and its message replace the
                		// default result.
                		if (counter == typeNetwork) {
                			Log.e(logTag, json.getString("message") + " error code: " + json.getInt("error_code"));
							result.errorCode = errorCode;
							result.errorMessage = message;

							return result;
                		} else {
                			// Code 9 before the last attempt: wait, then double the delay for the
                			// next round.
                			Thread.sleep(delay);
			                delay = delay * 2;
                		}
                	} else {
                		result.errorCode = errorCode;
						result.errorMessage = message;

						return result;
                	}
                } else {
                	// Success path. The data object and its data_signature are passed to
                	// SdkUtils.verifySignature, then every listed field is copied into the result.
                	// A missing field throws JSONException, which yields -2.
                	JSONObject dataObject = json.getJSONObject("data");
					String signature = json.getString("data_signature");
					SdkUtils.verifySignature(dataObject.toString(), signature);

					int amount = dataObject.getInt("amount");
					String type = dataObject.getString("type");
					String time = dataObject.getString("time");
					String inappId = dataObject.getString("inapp_id");
					String state = dataObject.getString("state");
					String target = dataObject.getString("target");
					String currency = dataObject.getString("currency");

					result.status = status;
					result.amount = amount;
					result.errorCode = errorCode;
					result.currency = currency;
					result.transactionId = inappId;
					result.state = state;
					result.target = target;
					result.type = type;
					result.time = time;
                	return result;
                }
            } catch (IOException e) {
				e.printStackTrace();
				Log.e(logTag, "Failed to connect on attempt " +
					counter + ":" + e);

				// Network failures share the doubling delay with code-9 retries. Only the final
				// attempt turns the failure into -4, with IOException appended to the message.
				if (counter == typeNetwork) {
					Log.e(logTag, e.getMessage() + " error code: [-4]");

					result.errorCode = -4;
					result.errorMessage = error + "(IOException)";
					return result;
				}

				try {
				   Log.d(logTag, "Sleeping for " + delay +
				      " ms before retry");
				   Thread.sleep(delay);
				   delay = delay * 2;
				} catch (InterruptedException ie) {
				   Log.d(logTag, "Thread interrupted: abort remaining retries!");
					Log.e(logTag, ie.getMessage() + " error code: [-1]");

					// Setting the interrupt flag again lets the caller's thread still see the
					// interruption after this method returns -1.
					Thread.currentThread().interrupt();
					result.errorCode = -1;
					result.errorMessage = error;
					return result;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(logTag, e.getMessage() + " error code: [-2]");

				// JSON errors are not retried. The parser's message is appended to the generic
				// text.
				result.errorCode = -2;
				result.errorMessage = error + "(" + e.getMessage() + ")";
				return result;
			} catch (InterruptedException e) {
				Log.d(logTag, "Thread interrupted: abort remaining retries!");
				Log.e(logTag, e.getMessage() + " error code: [-1]");

				e.printStackTrace();
				// Interruption during a code-9 sleep ends polling the same way as one during an IO
				// retry sleep.
				Thread.currentThread().interrupt();
				result.errorCode = -1;
				result.errorMessage = error + "(InteruptedException)";
				return result;
			}
        }

        // Reached only when typeNetwork is not positive, since every path in the final iteration
        // returns inside the loop.
        return result;
    }
	
	/**
	 * Copies every map entry into a flat JSONObject with string values, in the map's iteration
	 * order.
	 */
	private static JSONObject toJson(Map<String, String> params) throws JSONException {
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        JSONObject jsonObject = new JSONObject();
        while (iter.hasNext()){

            Map.Entry<String, String> entry = iter.next();

            String key = entry.getKey();
            String val = entry.getValue();
            jsonObject.put(key, val);
        }
        return jsonObject;
	}

	/**
	 * Synchronous JSON POST with 10 s connect and read timeouts. The body is the params map
	 * serialized by toJson. A ClientProtocolException or UnsupportedEncodingException is printed
	 * and an empty string returned. Other IO errors propagate to the caller.
	 */
	private static String postForJson(String url, Map<String, String> params) throws IOException, JSONException {

		String result = "";

		// Create the parameter for the POST
		int mConnectionTimeout = 10000;
		int mSocketTimeout = 10000;
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, mConnectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, mSocketTimeout);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost post = new HttpPost(url);

		// Headers declare JSON for both the request body and the expected reply.
		post.setHeader("Accept", "application/json");
		post.setHeader("Content-type", "application/json");

		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

		for (Map.Entry<String, String> entry : params.entrySet()) {

			parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		try {
			// Encode post request.
			post.setEntity(new StringEntity(toJson(params).toString()));
			
			// Execute
		    InputStream in = client.execute(post).getEntity().getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(in));


			StringBuilder str = new StringBuilder();
			String line = null;
			// readLine strips line terminators, so a multi-line reply is returned joined into one
			// line.
			while ((line = reader.readLine()) != null) {
				str.append(line);
			}
			return str.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return result;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static String postForm(String url, Map<String, String> params) throws IOException {

		String result = "";

		// Create the parameter for the POST
		int mConnectionTimeout = 10000;
		int mSocketTimeout = 10000;
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, mConnectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, mSocketTimeout);
		// Synchronous form POST through a client from HttpClientFactory. Reply handling and errors
		// match postForJson: protocol and encoding errors give an empty string, and other IO
		// errors are thrown.
		HttpClient client = HttpClientFactory.create();
		HttpPost post = new HttpPost(url);

		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

		for (Map.Entry<String, String> entry : params.entrySet()) {

			parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		// Execute POST request
		try {
			// Parameters are URL-encoded into the body with the library's default charset, since
			// none is passed.
			post.setEntity(new UrlEncodedFormEntity(parameters));
		    InputStream in = client.execute(post).getEntity().getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(in));


			StringBuilder str = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				str.append(line);
			}
			return str.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return result;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * E-wallet payment on the payment domain. packageId goes out as target and uid as notice_url,
	 * and state comes from the SDK callback.
	 */
	public final void makeEwalletPayment(String amount, String provider, String email, String packageId,
			String uid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		RalbetecGameSDK.getInstance().log("makeEwalletPayment",
				"target:" + packageId);
		String state = RalbetecGameSDK.getInstance().sdkCallback
				.getPaymentState(RalbetecGameSDK.getInstance().getPreferences()
						.getPackageId());

		String url = String.format(
				"https://%1$s/payment/inapp_ewallet?api_key=%2$s&lang=%3$s",
				prefs.getPaymentDomain(), apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildEwalletPaymentParams(amount, provider, email, state, packageId, uid),
				listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	/**
	 * Payment verification on the payment domain with the stored key.
	 */
	public final void verifyPayment(String otp, String type, String transactionId, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/payment/verify?api_key=%2$s&lang=%3$s",
				prefs.getPaymentDomain(), apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildVerifyPaymentParams(otp, type, transactionId), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildEwalletPaymentParams(String amount, String provider, String email,
			String state, String packageId, String uid) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("provider", provider));
		if (!TextUtils.isEmpty(email))
        	params.add(new BasicNameValuePair("buyer_email", email));
        params.add(new BasicNameValuePair("state", state));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
        params.add(new BasicNameValuePair("target", packageId));
        params.add(new BasicNameValuePair("notice_url", uid));
		return params;
	}
	
	private List<BasicNameValuePair> buildVerifyPaymentParams(String otp, String type, String transactionId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("transaction_id", transactionId));
		if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		
        // otp is omitted when empty, so callers can verify without one.
        if (!TextUtils.isEmpty(otp))
        	params.add(new BasicNameValuePair("otp", otp));
		return params;
	}
	
	/**
	 * Trades a request token for an access token at the fixed OAuth host. No app key or pid is
	 * sent.
	 */
	public final void exchangeAccessToken(String requestToken, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		
		String url = "https://id.playkit.example/oauth/access_token";
		
		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildAccessTokenParams(requestToken), listener, errorListener);
		
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildAccessTokenParams(String requestToken) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		params.add(new BasicNameValuePair("request_token", requestToken));
		// Client id and secret are read from preferences on each call. The grant type and redirect
		// URI are fixed.
		params.add(new BasicNameValuePair("client_id", prefs.getClientId()));
		params.add(new BasicNameValuePair("client_secret", prefs.getClientSecret()));
		params.add(new BasicNameValuePair("grant_type", "authorization_code"));
		params.add(new BasicNameValuePair("redirect_uri", "http://game.sdk"));
		params.add(new BasicNameValuePair("lang",
				RalbetecGameSDK.getInstance().getLanguage()));
		
		return params;
	}
	
	/**
	 * Reports time spent in the app to the API host. The access token is read from preferences at
	 * call time.
	 */
	public final void sendFinish(String time, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		
		String url = String.format("https://%1$s/client/time_on_app", RalbetecGameSDK.apiHost);

		String token = prefs.getAccessToken();
		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildTimeOnAppParams(token, time), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildTimeOnAppParams(String token, String time) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("access_token", token));
		params.add(new BasicNameValuePair("online_time", time));
        // The device id is sent so the server can associate the time with this device.
        params.add(new BasicNameValuePair("device_id",
                SdkUtils.getDeviceId(context)));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		
		return params;
	}
	
	/**
	 * UniPin payment on its own domain from preferences, with state from the SDK callback.
	 */
	public final void makeUniPinPayment(String pinCode, String serial, String packageId, String uid,
				Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		
		String lang = prefs.getLang();
		RalbetecGameSDK.getInstance().log("makeUniPinPayment",
				"target:" + packageId);
		String state = RalbetecGameSDK.getInstance().sdkCallback
				.getPaymentState(RalbetecGameSDK.getInstance().getPreferences()
						.getPackageId());


		String url = String.format(
				"https://%1$s/payment/unipin?api_key=%2$s&lang=%3$s",
				prefs.getUnipinDomain(), apiKey, lang);

		FormPostRequest certRequest = new FormPostRequest(
				"", url, buildUniPinPaymentParams(pinCode, serial, state, packageId, uid),
				listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildUniPinPaymentParams(String pinCode, String serial,
			String state, String packageId, String uid) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		params.add(new BasicNameValuePair("card_serial", pinCode));
		params.add(new BasicNameValuePair("card_code", serial));
		// vendor is fixed and direct=1. notice_url is sent only when uid is non-empty.
		params.add(new BasicNameValuePair("vendor", "unipin"));
		params.add(new BasicNameValuePair("direct", "1"));
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("target", packageId));
		if (!TextUtils.isEmpty(uid))
			params.add(new BasicNameValuePair("notice_url", uid));
		return params;
	}
	
	/**
	 * The app version is read before the parameters are built and is sent as version.
	 */
	public final void sendActivityLog(String tag, String sessionId, String activityName, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		
		String url = String.format(
				"https://track.%1$s/activity.php",
				RalbetecGameSDK.apiHost);
		
		String appVersion = SdkUtils.getAppVersion(context);
		
		FormPostRequest certRequest = new FormPostRequest(
				tag, url, buildActivityLogParams(sessionId, activityName, appVersion), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildActivityLogParams(String sessionId, String activityName,
			String appVersion) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		// The SDK access token is sent as api_key, as in checkIn.
		params.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getAccessToken()));
		params.add(new BasicNameValuePair("id", SdkUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("session_id", sessionId));
		// sessionId must be a decimal number string. Otherwise Long.valueOf throws
		// NumberFormatException here, before the request is queued.
		RalbetecGameSDK.getInstance().log("sendActivityLog", activityName + " - sessionID:" + sessionId + " or " +
				SdkUtils.formatDate(Long.valueOf(sessionId)));
		params.add(new BasicNameValuePair("activity_name", activityName));
		
		// user_id is added only while the SDK reports a logged-in user.
		if (RalbetecGameSDK.getInstance().isloggedIn())
			params.add(new BasicNameValuePair("user_id", RalbetecGameSDK.getInstance().getPreferences().getUserId()));
		
		params.add(new BasicNameValuePair("version", appVersion));
		if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		
		return params;
	}
	
	/**
	 * Posts a category, action and label event to the track-prefixed host.
	 */
	public final void sendEventLog(String tag, String category, String action, String label, int time,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		
		String url = String.format(
				"https://track.%1$s/event.php",
				RalbetecGameSDK.apiHost);
		
		FormPostRequest certRequest = new FormPostRequest(tag, url, buildEventParams(category, action, label, time), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildEventParams(String category, String action,
			String label, int time) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		params.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getAccessToken()));
		params.add(new BasicNameValuePair("id", SdkUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("category", category));
		
		if (RalbetecGameSDK.getInstance().isloggedIn())
			params.add(new BasicNameValuePair("user_id", RalbetecGameSDK.getInstance().getPreferences().getUserId()));
		
		params.add(new BasicNameValuePair("action", action));
		
		// acc is time when positive and 1 otherwise. For example, 0 or -5 both send 1, while 30
		// sends 30.
		if (time > 0)
			params.add(new BasicNameValuePair("acc", String.valueOf(time)));
		else
			params.add(new BasicNameValuePair("acc", String.valueOf(1)));
		
		params.add(new BasicNameValuePair("label", label));
        params.add(new BasicNameValuePair("version", SdkUtils.getAppVersion(context)));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		
		return params;
	}
	
	/**
	 * packageId is posted as transaction_id, together with the device id and app version.
	 */
	public final void sendTransactionLog(String tag, String packageId, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		
		String url = String.format(
				"https://track.%1$s/transaction.php",
				RalbetecGameSDK.apiHost);
		
		FormPostRequest certRequest = new FormPostRequest(
				tag, url, buildTransactionLogParams(packageId), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildTransactionLogParams(String packageId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		// Unlike checkIn, this uses the stored app key rather than the SDK access token.
		params.add(new BasicNameValuePair("api_key", apiKey));
		params.add(new BasicNameValuePair("transaction_id", packageId));
		params.add(new BasicNameValuePair("id", SdkUtils.getDeviceId(context)));
        params.add(new BasicNameValuePair("version", SdkUtils.getAppVersion(context)));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		
		return params;
	}
	
	/** Reports a finished transaction to the tracking server; nothing waits for the reply. */
	final void trackEvent(String tag, String transactionId, String packageName, String versionName) {
		// Only transactionId is forwarded. packageName and versionName are not sent.
		sendTransactionLog(tag, transactionId, jsonResponseListener(), jsonErrorListener());
	}

	/**
	 * Parameters are mapped by position in buildCrashLogParams: os becomes stacktrace, packageId
	 * becomes activity, uid becomes os_version and time becomes version. The SDK log line is
	 * written after the request is queued.
	 */
	public final void sendCrashLog(String tag, String os, String packageId, String uid, String time,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		
		String url = String.format(
				"https://track.%1$s/error.php",
				RalbetecGameSDK.apiHost);
		
		FormPostRequest certRequest = new FormPostRequest(
				tag, url, buildCrashLogParams(os, packageId, uid, time), listener, errorListener);
		requestQueue.add(certRequest);
		
		RalbetecGameSDK.getInstance().log("sendCrashLog", "sendCrashLog");
	}
	
	public final void sendErrorLog(String tag, String type, String phoneModel, String osVersion, String errorContent,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Passes errorContent as stacktrace, type as activity, osVersion as os_version and the app
		// version as version. phoneModel is not sent.
		sendCrashLog(tag, errorContent, type, osVersion, SdkUtils.getAppVersion(context), listener, errorListener);
	}

	private List<BasicNameValuePair> buildCrashLogParams(String os, String packageId,
			String uid, String time) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		params.add(new BasicNameValuePair("api_key", apiKey));
		params.add(new BasicNameValuePair("id", SdkUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("stacktrace", os));
		params.add(new BasicNameValuePair("activity", packageId));
		params.add(new BasicNameValuePair("os_version", uid));
		params.add(new BasicNameValuePair("version", time));
		if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		
		return params;
	}
	
	public final void getPaymentNotice(String tag, String packageId, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		
		// Fixed API host. packageId is appended to the api_key query parameter without URL
		// encoding.
		String url = "https://api.playkit.example/client/get_payment_notice?api_key=" + packageId;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// client=android is always sent, with pid following when set.
		params.add(new BasicNameValuePair("client", "android"));
		if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		
		FormPostRequest certRequest = new FormPostRequest(
				tag, url, params, listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	/**
	 * The stored app key goes in access_token. Arguments are mapped by position: os to
	 * character_name, packageId to character_id, uid to sername_name and time to server_id.
	 */
	public final void setCharacter(String tag, String os, String packageId, String uid, String time,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://%1$s/game/set_character?access_token=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, apiKey, lang);
		
		FormPostRequest certRequest = new FormPostRequest(
				tag, url, buildCharacterParams(os, packageId, uid, time), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildCharacterParams(String os, String packageId,
			String uid, String time) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		params.add(new BasicNameValuePair("character_name", os));
		params.add(new BasicNameValuePair("character_id", packageId));
		params.add(new BasicNameValuePair("sername_name", uid));
		params.add(new BasicNameValuePair("server_id", time));
		if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		
		return params;
	}
	
	/**
	 * Redeems a gift code on the fixed API host, authenticating with the SDK singleton's access
	 * token and the stored language.
	 */
	public final void activateGiftCode(String tag, String code, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		
		String lang = prefs.getLang();
		
		String url = String.format(
				"https://api.playkit.example/giftcode/active_game?access_token=%1$s&lang=%2$s",
				RalbetecGameSDK.getInstance().getAccessToken(), lang);
		
		FormPostRequest certRequest = new FormPostRequest(
				tag, url, buildGiftCodeParams(code), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private List<BasicNameValuePair> buildGiftCodeParams(String code) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		// The device id is sent with the code, so the server sees which device redeemed it.
		params.add(new BasicNameValuePair("device_id", SdkUtils.getDeviceId(context)));
        params.add(new BasicNameValuePair("code", code));
        if (!TextUtils.isEmpty(partnerId))
        	params.add(new BasicNameValuePair("pid", partnerId));
		
		return params;
	}
	
	/**
	 * Mapping by position in buildFeedbackParams: packageId to api_key, uid to apps, and time to
	 * status. No device id or pid is added.
	 */
	public final void sendFeedback(String tag, String packageId, String uid, String time,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		
		String url = String.format(
				"https://track.%1$s/feedback.php",
				RalbetecGameSDK.apiHost);
		
		FormPostRequest certRequest = new FormPostRequest(
				tag, url, buildFeedbackParams(packageId, uid, time), listener, errorListener);
		requestQueue.add(certRequest);
	}
	
	private static List<BasicNameValuePair> buildFeedbackParams(String packageId, String uid,
			String time) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		params.add(new BasicNameValuePair("api_key", packageId));
		params.add(new BasicNameValuePair("apps", uid));
		params.add(new BasicNameValuePair("status", time));
		
		return params;
	}
}
