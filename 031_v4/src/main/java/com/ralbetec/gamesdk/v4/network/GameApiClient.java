/*
 * Wraps the HTTP calls the game SDK makes: login and registration, in-app payments, transaction
 * polling, device check-in, tracking, analytics and remote settings. The class is a lazily created
 * singleton, and init2 must run first. It stores the context, preferences, a shared request queue,
 * localized strings, the carrier code, the API key and the partner id, which nearly every call
 * reads. Most public methods build a URL whose query holds an API key or access token plus the
 * stored language. A private builder supplies the form fields, adding pid when a partner id is
 * set, and the method enqueues a FormRequest whose listeners get the JSON reply.
 * fetchRemoteSettings and checkTransactionAsync instead run blocking Apache HttpClient calls on
 * AsyncTask threads and report through callbacks.
 */
package com.ralbetec.gamesdk.v4.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.callback.ResultCallback;
import com.ralbetec.gamesdk.v4.callback.TransactionCallback;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.SignatureUtils;
import com.ralbetec.gamesdk.v4.commons.SecretKeyProvider;
import com.ralbetec.gamesdk.v4.commons.ConnectivityChecker;
import com.ralbetec.gamesdk.v4.commons.SdkConstants;
import com.ralbetec.gamesdk.v4.commons.LocaleStrings;
import com.ralbetec.gamesdk.v4.commons.SdkLogger;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.volley.DefaultRetryPolicy;
import com.ralbetec.gamesdk.volley.RequestQueue;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecation warnings are silenced because the class uses the Apache HttpClient classes and
 * AsyncTask, both deprecated on Android.
 */
@SuppressWarnings("deprecation")
public class GameApiClient {
	private static final String TAG = GameApiClient.class.getSimpleName();

	/**
	 * Shared queue created in init2; every enqueueing method dereferences it, so calling one
	 * before init2 throws NullPointerException.
	 */
	private RequestQueue requestQueue;
	/**
	 * Process-wide single instance, created on the first getInstance call.
	 */
	private static GameApiClient instance;

	/**
	 * Resolved in init2 from manifest meta-data or the init2 argument, and filled lazily by
	 * sendTrackingRequest if still empty; many URLs embed it as api_key or access_token.
	 */
	private String apiKey;

	/**
	 * Appended as pid to almost every request when non-empty; set in init2 from preferences or the
	 * manifest, or replaced through setPartnerId.
	 */
	private String partnerId;

	/**
	 * Application context given to init2; used for package info, device id, and device and network
	 * details.
	 */
	Context context;

	/**
	 * Starts at DEFAULT_RETRY_COUNT; checkTransactionStatus takes its own maxRetries parameter,
	 * which shadows this field inside that method.
	 */
	int maxRetries = DEFAULT_RETRY_COUNT;

	/**
	 * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
	 * the second test inside the lock keeps two racing threads from both constructing one. The
	 * instance returned here has no configuration until init2 runs.
	 */
	public static GameApiClient getInstance() {
		if (instance == null) {
			synchronized (GameApiClient.class) {
				if (instance == null) {
					instance = new GameApiClient();
				}
			}
		}
		return instance;
	}

	/**
	 * Localized strings for the stored language, built in init2; they supply the default error
	 * text for remote settings and transaction checks.
	 */
	LocaleStrings resources;

	/**
	 * Must run before any request method. Preferences are set up first because the language, the
	 * stored partner id and API key persistence all read from them. Returns this so calls can be
	 * chained.
	 */
	public final GameApiClient init2(Context context, String apiKey) {
		this.context = context;
		this.preferences = RalbetecPreferencesHelper.getInstance().init(context);

		// The queue is created once here, and every request method adds to it.
		this.requestQueue = NetworkInitializer.createRequestQueue(context);
		String language = preferences.getLanguageCode();
		this.resources = new LocaleStrings(context, language);
		// Upper-cased with Locale.US so the result does not depend on the device locale (a Turkish
		// locale, for instance, maps i to a dotted capital); checkIn sends this value as mccmnc.
		this.mccmnc = AppUtils.getCarrierCode(context).toUpperCase(Locale.US);

		try {
			// GET_META_DATA is needed for ApplicationInfo.metaData to be filled; without it the
			// bundle is null and the else branch runs.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = null;
			bundle = ai.metaData;
			// With meta-data present, a stored partner id wins and the manifest entry is only a
			// fallback, while for the API key the manifest value wins over the argument.
			if (bundle != null) {
				this.partnerId = preferences.getStoredPartnerId();
				String apiKeyFromManifest = bundle.getString("com.ralbetec.apiKey");
				// Falls back to the manifest partner entry only when nothing was stored; that
				// entry may be absent too, leaving partnerId null and pid unsent.
				if (this.partnerId == null || TextUtils.isEmpty(this.partnerId)) {
					this.partnerId = bundle.getString("RALBETEC_PIRATE_ID");
				}
				
				// Example: manifest key M and argument A give apiKey M; an empty or missing
				// manifest key gives A.
				if (TextUtils.isEmpty(apiKeyFromManifest)) {
					this.apiKey = apiKey;
				} else {
					this.apiKey = apiKeyFromManifest;
				}
				
			} else {
				// No meta-data bundle, so the argument is the only key source at this point.
				this.apiKey = apiKey;
				this.partnerId = preferences.getStoredPartnerId();
				// A stored id equal to this literal, ignoring case, is cleared so it is never sent
				// as pid. If the stored id is null, this call throws NullPointerException. The
				// catch below then rereads the stored id and skips the API key recovery and the
				// pendingMessage step.
				if (this.partnerId.equalsIgnoreCase("northwind")) this.partnerId = "";
			}
			// Last resort: reread the manifest key and persist it, even when the reread yields
			// null.
			if (TextUtils.isEmpty(this.apiKey)) {
				this.apiKey = readApiKeyFromManifest();
				preferences.saveApiKey(this.apiKey);
			}

			// Publishes the resolved partner id on the SDK singleton's pendingMessage field; this
			// step is skipped whenever an exception is thrown above it.
			RalbetecGameSDK.getInstance().pendingMessage = this.partnerId;	
			
		} catch (PackageManager.NameNotFoundException e) {
			// Package not found: the API key keeps whatever was assigned before the failure, and
			// the partner id comes from preferences.
			Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
			this.partnerId = preferences.getStoredPartnerId();
		} catch (NullPointerException e) {
			// Same recovery as for a missing package: only the stored partner id is restored.
			Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
			this.partnerId = preferences.getStoredPartnerId();
		}catch (Exception error){
			// Any other failure is printed only; the fields keep whatever values were assigned
			// before it.
			error.printStackTrace();
		}
		return this;
	}

	/**
	 * Affects requests built after this call; requests already queued keep the form fields they
	 * were built with.
	 */
	public final void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	/**
	 * Cancels queued or running requests that carry this tag; a null tag, or no queue because
	 * init2 has not run, makes it a no-op.
	 */
	public final void cancelRequest(String tag) {
		if (tag != null) {
			if (requestQueue != null) {
			// The GRCFGT tag also clears the SDK's isPaymentShowing flag before the requests are
			// cancelled.
			if(tag.equals("GRCFGT")){ 
				//for GR cancel execute
					RalbetecGameSDK.getInstance().isPaymentShowing = false;
				}
			Log.i("", "cancel request tag:"+tag);			    
				requestQueue.cancelAll(tag);
			}
		}
	}

	/**
	 * Returns the manifest API key or null. A missing package, or a null metaData bundle that
	 * makes getString throw NullPointerException, is logged and yields null.
	 */
	private String readApiKeyFromManifest() {
		String apiKeyFromManifest = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = null;
			bundle = ai.metaData;
			apiKeyFromManifest = bundle.getString("com.ralbetec.apiKey");
		} catch (PackageManager.NameNotFoundException e) {
			logger.e("NorthwindSDK", e.getMessage());
		} catch (NullPointerException e) {
			logger.e("NorthwindSDK", e.getMessage() + "");
		}
		return apiKeyFromManifest;
	}

	/**
	 * Sends a tracking request to env_host with app, device and push details as query parameters.
	 * Logs and returns without sending anything when no API key is found in the field or the
	 * manifest.
	 */
	private void sendTrackingRequest(String tag, String env_host, String pushDeviceToken, String pushGroup, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The lazy lookup stores the found key in the field, so later calls skip the manifest
		// read.
		if (TextUtils.isEmpty(apiKey)) {
			apiKey = readApiKeyFromManifest();
		}
		if (TextUtils.isEmpty(apiKey)) {
			Log.e("SDK", "cannot find API key in manifest");
			return;
		}
		// Plain http, with the key already in the query; the builder below appends the remaining
		// parameters to this string.
		String jsonUrl = String.format("http://%1$s/client/track?api_key=%2$s", env_host, apiKey);
		logger.e("tracking", jsonUrl);

		boolean isAppVn = false;
		// y_app becomes 1 only when this package is installed on the device, otherwise it stays 0.
		isAppVn = AppUtils.isPackageInstalled(context, "com.appvn");
		int y_app = 0;
		if (isAppVn) {
			y_app = 1;
		}
		
		try {
			Uri.Builder ub = new Uri.Builder();
			// encodedPath takes the whole formatted URL as given, so its characters are not
			// re-encoded, while each appendQueryParameter value is encoded.
			ub.encodedPath(jsonUrl);

			// param
			ub.appendQueryParameter("sdk_version", "4.0");
			ub.appendQueryParameter("sdk_build", "40");
			ub.appendQueryParameter("app_version", AppUtils.getAppVersion(context));
			ub.appendQueryParameter("bundle_id", context.getPackageName());
			ub.appendQueryParameter("client", "android");
			ub.appendQueryParameter("device_id", AppUtils.getDeviceId(context));

			// pushs
			if (!TextUtils.isEmpty(pushDeviceToken))
				ub.appendQueryParameter("push_device_token", pushDeviceToken);

			// This test checks pushDeviceToken rather than pushGroup, so push_group is sent
			// exactly when a token is present, even if pushGroup is empty.
			if (!TextUtils.isEmpty(pushDeviceToken))
				ub.appendQueryParameter("push_group", pushGroup);

			ub.appendQueryParameter("y_app", String.valueOf(y_app));
			ub.appendQueryParameter("m_status", "0");

			// append PID 
			if (!TextUtils.isEmpty(partnerId)) {
				// pid is added only when a partner id is set.
				ub.appendQueryParameter("pid", partnerId);
			}

			Uri req = ub.build();

			// If building throws, jsonUrl keeps the formatted URL without the extra parameters and
			// the request is still sent.
			jsonUrl = req.toString();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// No body is passed; the tag lets cancelRequest withdraw the request later.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(tag, jsonUrl, null, listener, errorListener);
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Enqueues a JSON request for a URL the caller builds, with no body; the tag allows
	 * cancellation through cancelRequest.
	 */
	public final void sendJsonRequest(String tag, String jsonUrl, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(tag, jsonUrl, null, listener, errorListener);
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Posts the device check-in form to the track host. It carries the SDK API key, OS, language,
	 * device id and model, SDK build, first-install time, push token and groups, advertising and
	 * attribution ids, user id, carrier code, screen, tablet and network details, connectivity
	 * status, app version and pid. Optional fields are dropped when empty, so the set of keys the
	 * server sees varies.
	 */
	public final void checkIn(String TAG, String gcm_token, String groups, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String url = String.format("https://track.%1$s/checkin.php", RalbetecGameSDK.apiHost);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		// Uses the key held by the SDK singleton, not this client's apiKey field.
		String mApiKey =RalbetecGameSDK.getInstance().getApiKey();
		params.add(new BasicNameValuePair("api_key", mApiKey));
		Log.i("", "ak:"+ mApiKey);
		params.add(new BasicNameValuePair("os_version", AppUtils.getOsVersion(context)));
		params.add(new BasicNameValuePair("lang", RalbetecGameSDK.getInstance().getLanguage2()));
		Log.i("", "lang:"+RalbetecGameSDK.getInstance().getLanguage2());
		params.add(new BasicNameValuePair("id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("sdk_version", "4.0"));
		params.add(new BasicNameValuePair("model", AppUtils.getDeviceBrand() + " " + AppUtils.getDeviceModel()));
		params.add(new BasicNameValuePair("sdk_build", "40"));
		params.add(new BasicNameValuePair("client", "android"));
		// bc carries the SDK's firstInstallTime, converted with String.valueOf.
		params.add(new BasicNameValuePair("bc", String.valueOf(RalbetecGameSDK.getInstance().firstInstallTime)));
		if (!TextUtils.isEmpty(gcm_token))
			params.add(new BasicNameValuePair("token", gcm_token));
		if (!TextUtils.isEmpty(groups))
			params.add(new BasicNameValuePair("user_groups", groups));
		String ad_ID = RalbetecGameSDK.getInstance().getPreferences().getAdId();
		if (!TextUtils.isEmpty(ad_ID)) {
			params.add(new BasicNameValuePair("ad_id", ad_ID));
		}
		if(!TextUtils.isEmpty(RalbetecGameSDK.getInstance().attributionId)){
			params.add(new BasicNameValuePair("attr", RalbetecGameSDK.getInstance().attributionId));
		}
		//Check in - check if user had login or not
		if(RalbetecGameSDK.getInstance().isUserLoggedIn()){
			String user_id = RalbetecGameSDK.getInstance().getPreferences().getUserId();
			params.add(new BasicNameValuePair("user_id", user_id));
		}
		// Skipped when mccmnc is empty, or still null because init2 never ran.
		if(!TextUtils.isEmpty(mccmnc)){
			params.add(new BasicNameValuePair("mccmnc", mccmnc));
			RalbetecGameSDK.getInstance().logMessage("mccmnc", mccmnc);
		}
		params.add(new BasicNameValuePair("name", AppUtils.getDeviceModel()));
		//device info
		params.add(new BasicNameValuePair("resolution", AppUtils.getScreenResolution(context)));
		boolean isTablet = AppUtils.isTablet(context);
		// Booleans go out as 1 or 0.
		params.add(new BasicNameValuePair("is_tablet", isTablet?"1":"0"));
		params.add(new BasicNameValuePair("network", AppUtils.getNetworkType(context)));
		// A new ConnectivityChecker is made on each call; status is 1 when it reports a
		// connection.
		ConnectivityChecker connectivityChecker = new ConnectivityChecker();
		boolean isNetworkAvailable = connectivityChecker.isConnected();
		params.add(new BasicNameValuePair("status", isNetworkAvailable?"1":"0"));
		params.add(new BasicNameValuePair("version", AppUtils.getAppVersion(context)));

		//append partnerid to track
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
			RalbetecGameSDK.getInstance().logMessage("SDK", "send pid:"+this.partnerId);
		}
		Log.i("RalbetecGameSDK", "RalbetecGameSDK ver:RalbetecGameSDK - v4.0.6b");
		// Sent with the caller's TAG so cancelRequest can withdraw it.
		final FormRequest installRequest = new FormRequest(TAG, url, params, listener, errorListener);
		this.requestQueue.add(installRequest);
	}

	/**
	 * Builds the same fields, in the same order and under the same conditions, as checkIn
	 * assembles inline, so a change to one list needs the same change in the other.
	 */
	private List<BasicNameValuePair> buildCheckInParams(String gcm_token, String groups) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();

		String mApiKey =RalbetecGameSDK.getInstance().getApiKey();
		params.add(new BasicNameValuePair("api_key", mApiKey));
		Log.i("", "ak:"+ mApiKey);
		params.add(new BasicNameValuePair("os_version", AppUtils.getOsVersion(context)));
		params.add(new BasicNameValuePair("lang", RalbetecGameSDK.getInstance().getLanguage2()));
		Log.i("", "lang:"+RalbetecGameSDK.getInstance().getLanguage2());
		params.add(new BasicNameValuePair("id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("sdk_version", "4.0"));
		params.add(new BasicNameValuePair("model", AppUtils.getDeviceBrand() + " " + AppUtils.getDeviceModel()));
		params.add(new BasicNameValuePair("sdk_build", "40"));
		params.add(new BasicNameValuePair("client", "android"));
		params.add(new BasicNameValuePair("bc", String.valueOf(RalbetecGameSDK.getInstance().firstInstallTime)));
		if (!TextUtils.isEmpty(gcm_token))
			params.add(new BasicNameValuePair("token", gcm_token));
		if (!TextUtils.isEmpty(groups))
			params.add(new BasicNameValuePair("user_groups", groups));
		String ad_ID = RalbetecGameSDK.getInstance().getPreferences().getAdId();
		if (!TextUtils.isEmpty(ad_ID)) {
			params.add(new BasicNameValuePair("ad_id", ad_ID));
		}
		if(!TextUtils.isEmpty(RalbetecGameSDK.getInstance().attributionId)){
			params.add(new BasicNameValuePair("attr", RalbetecGameSDK.getInstance().attributionId));
		}
		//Check in - check if user had login or not
		if(RalbetecGameSDK.getInstance().isUserLoggedIn()){
			String user_id = RalbetecGameSDK.getInstance().getPreferences().getUserId();
			params.add(new BasicNameValuePair("user_id", user_id));
		}
		if(!TextUtils.isEmpty(mccmnc)){
			params.add(new BasicNameValuePair("mccmnc", mccmnc));
			RalbetecGameSDK.getInstance().logMessage("mccmnc", mccmnc);
		}
		params.add(new BasicNameValuePair("name", AppUtils.getDeviceModel()));
		//device info
		params.add(new BasicNameValuePair("resolution", AppUtils.getScreenResolution(context)));
		boolean isTablet = AppUtils.isTablet(context);
		params.add(new BasicNameValuePair("is_tablet", isTablet?"1":"0"));
		params.add(new BasicNameValuePair("network", AppUtils.getNetworkType(context)));
		ConnectivityChecker connectivityChecker = new ConnectivityChecker();
		boolean isNetworkAvailable = connectivityChecker.isConnected();
		params.add(new BasicNameValuePair("status", isNetworkAvailable?"1":"0"));
		params.add(new BasicNameValuePair("version", AppUtils.getAppVersion(context)));

		//append partnerid to track
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
			RalbetecGameSDK.getInstance().logMessage("SDK", "send pid:"+this.partnerId);
		}
		Log.i("RalbetecGameSDK", "RalbetecGameSDK ver:RalbetecGameSDK - v4.0.6b");
		return params;
	}


	/**
	 * Posts the device id, and pid, to the device check endpoint, with this client's API key and
	 * the stored language in the query.
	 */
	public final void checkDeviceId(String TAG, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/game/checkDeviceId?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiHost,
				this.apiKey, language);

		List<BasicNameValuePair> params = buildDeviceIdParams();
		final FormRequest checkDeviceIdRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(checkDeviceIdRequest);

	}

	/**
	 * device_id is always sent; pid only when a partner id is set.
	 */
	private List<BasicNameValuePair> buildDeviceIdParams() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("device_id", AppUtils.getDeviceId(context)));

		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}

		return params;
	}

	/**
	 * Requests a redirect form for the given amount and currency; this client's apiKey fills the
	 * access_token query value.
	 */
	private void getRedirectForm(String tag, String amount, String currency, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/icc/get_redirect_form?access_token=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, this.apiKey, language);

		List<BasicNameValuePair> params = buildRedirectParams(amount, currency);
		final FormRequest getRedirectRequest = new FormRequest(tag, url, params, listener, errorListener);
		requestQueue.add(getRedirectRequest);

	}

	/**
	 * amount and currency are sent as given, even if empty.
	 */
	private List<BasicNameValuePair> buildRedirectParams(String amount, String currency) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("currency", currency));

		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}

		return params;
	}


	/**
	 * Sends the package name and key hash for app verification under this client's API key.
	 */
	private void verifyAndroidApp(String tag, String packageName, String keyHash, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/verify/android?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiHost,
				this.apiKey, language);

		List<BasicNameValuePair> params = buildVerifyAppParams(packageName, keyHash);
		final FormRequest verifyAppRequest = new FormRequest(tag, url, params, listener, errorListener);
		requestQueue.add(verifyAppRequest);

	}

	/**
	 * Pings a fixed host with an empty JSON body and an empty tag. The retry policy sets a 2000 ms
	 * timeout, one retry and a backoff multiplier of 1. Volley grows the timeout by itself times
	 * the multiplier, so the retry waits up to 4000 ms, about 6 seconds in all.
	 */
	public final void sendHelloPing(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String url = String.format("http://hello.northwind.example");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("", url, new JSONObject(), listener, errorListener);
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 1f));
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Both values are sent as given; pid only when a partner id is set.
	 */
	private List<BasicNameValuePair> buildVerifyAppParams(String packageName, String keyHash) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("package_name", packageName));
		params.add(new BasicNameValuePair("key_hash", keyHash));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}

		return params;
	}

	/**
	 * Posts the credentials and device details with an empty tag, so cancelRequest cannot single
	 * this request out.
	 */
	public final void login(String username, String password, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/game/login?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiHost,
				this.apiKey, language);

		final FormRequest loginRequest = new FormRequest("", url, this.buildLoginParams(username, password), listener, errorListener);
		requestQueue.add(loginRequest);

	}

	/**
	 * username and password are left out when empty, and quickLogin relies on this to send only
	 * device fields. device_os_version carries SdkConstants.deviceModelInfo. carrier is the raw
	 * carrier code rather than the upper-cased mccmnc.
	 */
	private List<BasicNameValuePair> buildLoginParams(String username, String password) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		if (!TextUtils.isEmpty(username)) {
			params.add(new BasicNameValuePair("username", username));
		}
		if (!TextUtils.isEmpty(password)) {
			params.add(new BasicNameValuePair("password", password));
		}

		String deviceId = AppUtils.getDeviceId(context);
		params.add(new BasicNameValuePair("device_id", deviceId));
		params.add(new BasicNameValuePair("device_os", "android"));
		params.add(new BasicNameValuePair("device_os_version", SdkConstants.deviceModelInfo));
		params.add(new BasicNameValuePair("carrier", AppUtils.getCarrierCode(context)));
		params.add(new BasicNameValuePair("client_version", AppUtils.getAppVersion(context)));

		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * Logs in with a Facebook access token under this client's API key; the caller's TAG makes it
	 * cancellable.
	 */
	public final void loginWithFacebook(String TAG, String accessToken, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/game/login_facebook?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, this.apiKey, language);

		List<BasicNameValuePair> params = buildFacebookLoginParams(accessToken);
		final FormRequest loginFacebookRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(loginFacebookRequest);

	}

	/**
	 * The token is sent even if null or empty; the device fields match buildLoginParams.
	 */
	private List<BasicNameValuePair> buildFacebookLoginParams(String accessToken) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("facebook_access_token", accessToken));
		params.add(new BasicNameValuePair("device_id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("device_os", "android"));
		params.add(new BasicNameValuePair("device_os_version", SdkConstants.deviceModelInfo));
		params.add(new BasicNameValuePair("carrier", AppUtils.getCarrierCode(context)));
		params.add(new BasicNameValuePair("client_version", AppUtils.getAppVersion(context)));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * Fetches the profile for an access token, which goes in the query; the body holds only the
	 * optional pid.
	 */
	public final void getUserInfo(String accessToken, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/game/get_user_info?access_token=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, accessToken, language);
		// the access token is left out of the log
		RalbetecGameSDK.getInstance().logMessage("UserInfo", String.format("https://%1$s/game/get_user_info?lang=%2$s",
				RalbetecGameSDK.apiHost, language));
		List<BasicNameValuePair> params = buildPartnerParams();
		final FormRequest getUserInfoRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(getUserInfoRequest);
	}

	/**
	 * Returns an empty list when no partner id is set, so the form body can be empty.
	 */
	private List<BasicNameValuePair> buildPartnerParams() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * Fetches one page of the user's transactions; the access token goes in the query.
	 */
	public final void getTransactionList(String accessToken, int pageStart, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/game/getTransactionList?access_token=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, accessToken, language);

		final List<BasicNameValuePair> params = buildTransactionListParams(pageStart);
		final FormRequest getUserInfoRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(getUserInfoRequest);
	}

	/**
	 * The page size is fixed at 20, and pageStart is passed through unchanged as start, so the
	 * caller decides what start counts.
	 */
	private List<BasicNameValuePair> buildTransactionListParams(int pageStart) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("start", String.valueOf(pageStart)));
		params.add(new BasicNameValuePair("limit", "20"));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * Uses the Quick_login tag and buildLoginParams with empty credentials, so only device,
	 * carrier, version and pid fields are posted.
	 */
	public final void quickLogin(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/game/quickLogin?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiHost,
				this.apiKey, language);

		final FormRequest loginRequest = new FormRequest("Quick_login", url, this.buildLoginParams("", ""), listener, errorListener);
		this.requestQueue.add(loginRequest);

	}

	/**
	 * Logs in with a Google access token under this client's API key, tagged with the caller's
	 * TAG.
	 */
	public final void loginWithGoogle(String TAG, String accessToken, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/game/login_google?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, this.apiKey, language);

		List<BasicNameValuePair> params = buildGoogleLoginParams(accessToken);
		final FormRequest loginGoogleRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(loginGoogleRequest);
	}

	/**
	 * Here the carrier code goes under vendor, unlike the carrier key used by login and Facebook
	 * login.
	 */
	private List<BasicNameValuePair> buildGoogleLoginParams(String accessToken) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("google_access_token", accessToken));
		params.add(new BasicNameValuePair("device_id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("device_os", "android"));
		params.add(new BasicNameValuePair("device_os_version", SdkConstants.deviceModelInfo));
		params.add(new BasicNameValuePair("vendor", AppUtils.getCarrierCode(context)));
		params.add(new BasicNameValuePair("client_version", AppUtils.getAppVersion(context)));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}

		return params;
	}

	/**
	 * Sends all four Twitter credentials in the form body, with an empty tag.
	 */
	public final void loginWithTwitter(String twitterConsumerKey, String twitterConsumerSecret,
			String twitterOauthToken, String twitterOauthTokenSecret, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/game/login_twitter?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, this.apiKey, language);

		List<BasicNameValuePair> params = buildTwitterLoginParams(twitterConsumerKey, twitterConsumerSecret,
				twitterOauthToken, twitterOauthTokenSecret);
		final FormRequest loginTwitterRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(loginTwitterRequest);
	}

	/**
	 * All four credential values are added even when empty; device fields use vendor for the
	 * carrier code.
	 */
	private List<BasicNameValuePair> buildTwitterLoginParams(String twitterConsumerKey, String twitterConsumerSecret,
			String twitterOauthToken, String twitterOauthTokenSecret) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("twitter_consumer_key", twitterConsumerKey));
		params.add(new BasicNameValuePair("twitter_consumer_secret", twitterConsumerSecret));
		params.add(new BasicNameValuePair("twitter_oauth_token", twitterOauthToken));
		params.add(new BasicNameValuePair("twitter_oauth_token_secret", twitterOauthTokenSecret));
		params.add(new BasicNameValuePair("device_id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("device_os", "android"));
		params.add(new BasicNameValuePair("device_os_version", SdkConstants.deviceModelInfo));
		params.add(new BasicNameValuePair("vendor", AppUtils.getCarrierCode(context)));
		params.add(new BasicNameValuePair("client_version", AppUtils.getAppVersion(context)));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * Registers a new account under this client's API key, with an empty tag.
	 */
	public final void register(String username, String password, String email, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/game/register?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, this.apiKey, language);

		List<BasicNameValuePair> params = buildRegisterParams(username, password, email);
		final FormRequest forgetPasswordRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(forgetPasswordRequest);

	}

	/**
	 * username and password are always sent, even when empty; email only when non-empty.
	 */
	private List<BasicNameValuePair> buildRegisterParams(String username, String password, String email) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		if (!TextUtils.isEmpty(email)) {
			params.add(new BasicNameValuePair("email", email));
		}

		params.add(new BasicNameValuePair("device_id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("device_os", "android"));
		params.add(new BasicNameValuePair("device_os_version", SdkConstants.deviceModelInfo));

		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * The caller's access token goes in the query and TAG makes the request cancellable.
	 */
	public final void updateProfile(String TAG, String newPassword, String accessToken, String profileData, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/game/update_profile?access_token=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, accessToken, language);

		List<BasicNameValuePair> params = buildUpdateProfileParams(newPassword, profileData);
		final FormRequest updateProfileRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(updateProfileRequest);
	}

	/**
	 * The newPassword argument is sent under current_password, and only when non-empty; data
	 * carries profileData as given.
	 */
	private List<BasicNameValuePair> buildUpdateProfileParams(String newPassword, String profileData) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("device_id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("data", profileData));
		if (!TextUtils.isEmpty(newPassword)) {
			params.add(new BasicNameValuePair("current_password", newPassword));
		}
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * Starts an SMS OTP payment. The payment state for the current session comes from the game
	 * callback when one is registered, otherwise it stays empty. The accessToken argument fills
	 * the api_key query value, and the host is the SDK api host rather than the payment host.
	 */
	public final void makeSmsOtpPayment(String TAG, String accessToken, String amount, String phone_number, String target,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		RalbetecGameSDK.getInstance().logMessage("makeSMSOTPPayment", "target:" + target);
		String state = "";
		if (RalbetecGameSDK.getInstance().gameCallback != null) {
			state = RalbetecGameSDK.getInstance().gameCallback.getPaymentState(RalbetecGameSDK
					.getInstance()
					.getPreferences()
					.getSessionId());
		}

		final String url = String.format("https://%1$s/payment/inapp_sms_otp?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, accessToken, language);
		List<BasicNameValuePair> params = buildSmsOtpParams(amount, phone_number, state, target);
		final FormRequest smsRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(smsRequest);
	}

	/**
	 * Empty state or target are sent as empty strings rather than left out, so the server always
	 * sees those keys.
	 */
	private List<BasicNameValuePair> buildSmsOtpParams(String amount, String phone, String state, String target) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("state", (TextUtils.isEmpty(state)) ? "" : state));
		params.add(new BasicNameValuePair("target", (TextUtils.isEmpty(target)) ? "" : target));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * Confirms an OTP on the SDK api host; the accessToken argument fills the api_key query value.
	 */
	public final void confirmSmsOtp(String TAG, String accessToken, String otp, String type, String transaction_id,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/payment/verify?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiHost,
				accessToken, language);
		List<BasicNameValuePair> params = buildOtpConfirmParams(otp, type, transaction_id);

		final FormRequest confirmOtpRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(confirmOtpRequest);
	}

	/**
	 * otp, type and transaction_id are always sent, even when empty.
	 */
	private List<BasicNameValuePair> buildOtpConfirmParams(String otp, String type, String transaction_id) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("otp", otp));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("transaction_id", transaction_id));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * Starts an SMS payment on the payment host from preferences, with an empty tag; state comes
	 * from the game callback when one is set.
	 */
	public final void makeSmsPayment(String target, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		RalbetecGameSDK.getInstance().logMessage("makeSMSPayment", "target:" + target);
		String state = "";
		if (RalbetecGameSDK.getInstance().gameCallback != null) {
			state = RalbetecGameSDK.getInstance().gameCallback.getPaymentState(RalbetecGameSDK.getInstance().getPreferences().getSessionId());
		}

		final String url = String.format("https://%1$s/payment/inapp_sms?api_key=%2$s&lang=%3$s",
				preferences.getPaymentHost(), this.apiKey, language);
		List<BasicNameValuePair> params = buildSmsPaymentParams(state, target);
		final FormRequest smsRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(smsRequest);
	}

	/**
	 * short is fixed at 1; empty state and target become empty strings.
	 */
	private List<BasicNameValuePair> buildSmsPaymentParams(String state, String target) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		params.add(new BasicNameValuePair("state", (TextUtils.isEmpty(state)) ? "" : state));
		params.add(new BasicNameValuePair("target", (TextUtils.isEmpty(target)) ? "" : target));
		params.add(new BasicNameValuePair("short", "1"));
		return params;
	}

	/**
	 * Starts a bank payment on the payment host, tagged with the caller's TAG; state comes from
	 * the game callback when one is set.
	 */
	public final void makeBankPayment(String TAG, int amount, String target, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		RalbetecGameSDK.getInstance().logMessage("makeBankPayment", "target:" + target);
		String state = "";
		if (RalbetecGameSDK.getInstance().gameCallback != null) {
			state = RalbetecGameSDK.getInstance().gameCallback.getPaymentState(RalbetecGameSDK.getInstance().getPreferences().getSessionId());
		}

		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/payment/inapp_bank?api_key=%2$s&lang=%3$s",
				preferences.getPaymentHost(), this.apiKey, language);
		List<BasicNameValuePair> params = buildBankPaymentParams(amount, state, target);

		final FormRequest bankRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(bankRequest);
	}

	/**
	 * amount is an int converted with String.valueOf, so 50000 becomes the string 50000.
	 */
	private List<BasicNameValuePair> buildBankPaymentParams(int amount, String state, String target) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		params.add(new BasicNameValuePair("amount", String.valueOf(amount)));
		params.add(new BasicNameValuePair("state", (TextUtils.isEmpty(state)) ? "" : state));
		params.add(new BasicNameValuePair("target", (TextUtils.isEmpty(target)) ? "" : target));
		return params;
	}

	/**
	 * Starts a direct card payment on the payment host. TAG reaches only the builder's log line;
	 * the request itself is queued with an empty tag, so cancelRequest(TAG) does not reach it.
	 */
	public final void makeCardPayment(String card_serial, String card_code, String vendor, String target, String TAG,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		String state = "";
		if (RalbetecGameSDK.getInstance().gameCallback != null) {
			state = RalbetecGameSDK.getInstance().gameCallback.getPaymentState(RalbetecGameSDK.getInstance().getPreferences().getSessionId());
		}

		final String url = String.format("https://%1$s/payment/inapp_card?api_key=%2$s&lang=%3$s",
				preferences.getPaymentHost(), this.apiKey, language);
		List<BasicNameValuePair> params = buildCardPaymentParams(card_serial, card_code, vendor, state, target, TAG);

		final FormRequest cardRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(cardRequest);
	}

	/**
	 * Card serial and code are left out when empty, while vendor, state and target are always
	 * sent, as empty strings when missing.
	 */
	private List<BasicNameValuePair> buildCardPaymentParams(String card_serial, String card_code, String vendor,
			String state, String target, String TAG) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		if (!TextUtils.isEmpty(card_serial)) {
			params.add(new BasicNameValuePair("card_serial", card_serial));
		}
		if (!TextUtils.isEmpty(card_code)) {
			params.add(new BasicNameValuePair("card_code", card_code));
		}
		params.add(new BasicNameValuePair("vendor", (TextUtils.isEmpty(vendor)) ? "" : vendor));
		// direct is fixed at 1.
		params.add(new BasicNameValuePair("direct", "1"));
		params.add(new BasicNameValuePair("state", (TextUtils.isEmpty(state)) ? "" : state));
		params.add(new BasicNameValuePair("target", (TextUtils.isEmpty(target)) ? "" : target));
		// the card code is masked in the log
		RalbetecGameSDK.getInstance().logMessage("makeCardPayment", "makeCardPayment:" + card_serial + ":" + "***" + ":" + vendor + ":" + state + ":" + target + ":" + target + ":" + TAG);
		return params;
	}

	/**
	 * Reports the app's version to the version check endpoint under this client's API key.
	 */
	public final void checkVersion(String TAG, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/client/check_version?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, this.apiKey, language);

		List<BasicNameValuePair> params = buildVersionParams();
		final FormRequest versionRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(versionRequest);
	}

	/**
	 * version_code comes from the package version code and version_name from the app version
	 * string; machine_status is fixed at 0.
	 */
	private List<BasicNameValuePair> buildVersionParams() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		params.add(new BasicNameValuePair("version_code", String.valueOf(AppUtils.getVersionCode(context))));
		params.add(new BasicNameValuePair("version_name", AppUtils.getAppVersion(context)));
		params.add(new BasicNameValuePair("machine_status", "0"));
		return params;
	}

	/**
	 * Logs out the given access token, which goes in the query, with an empty tag.
	 */
	public final void logout(String accessToken, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/game/logout?access_token=%2$s&lang=%3$s", RalbetecGameSDK.apiHost,
				accessToken, language);

		List<BasicNameValuePair> params = buildLogoutParams();
		final FormRequest logoutRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(logoutRequest);
	}

	private List<BasicNameValuePair> buildLogoutParams() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * Blocking call that posts a JSON body with longUrl set to url and returns the id field of the
	 * reply. Any IO or JSON failure, including an empty reply from postJson, returns an empty
	 * string. It must run off the main thread.
	 */
	static String shortenUrl(String url) {
		final String apiKey = "YOUR_GOOGLE_API_KEY";
		final String shortenAPIEndpoint = "https://www.googleapis.com/urlshortener/v1/url?key=" + apiKey;
		String shortUrl = "";

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("longUrl", url);

		try {
			String jsonResult = postJson(shortenAPIEndpoint, postData);
			JSONObject obj = new JSONObject(jsonResult);
			shortUrl = obj.getString("id");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException je) {
			je.printStackTrace();
		}

		return shortUrl;
	}

	/**
	 * Removes a device from the account of the given access token, with an empty tag.
	 */
	public final void removeDevice(String accessToken, int force, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/game/removeDevice?access_token=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, accessToken, language);

		List<BasicNameValuePair> params = buildRemoveDeviceParams(force);
		final FormRequest removeDeviceRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(removeDeviceRequest);
	}

	/**
	 * force is sent only when it is exactly 1; 0 or any other value leaves the key out.
	 */
	private List<BasicNameValuePair> buildRemoveDeviceParams(int force) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		if (force == 1) {
			params.add(new BasicNameValuePair("force", String.valueOf(force)));
		}
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * Fetches remote settings on a background thread and reports on the main thread through
	 * callBack, passing action back on success. Success needs state 1 in the reply. Otherwise
	 * message and error_code go to onErrorListener, and an unparsable reply gives code -3.
	 */
	public final void fetchRemoteSettings(String action, ResultCallback callBack) {
		// The tag is fixed, so both switch statements always take the GNRSTG case.
		final String tag = "GNRSTG";

		new AsyncTask<Void, Void, String>() {
			@Override
			protected final void onPostExecute(String result) {
				super.onPostExecute(result);
				switch (tag) {
				case "GNRSTG":
					try {
						// On a network failure doInBackground returns the localized error text,
						// which is not JSON, so that path ends here in a JSONException and code
						// -3.
						JSONObject jsonObject = new JSONObject(result);
						int state = jsonObject.getInt("state");
						if (state == 1) {
							JSONObject dataObj = jsonObject.getJSONObject("data");
							callBack.onSucessListener(action, dataObj);

						} else {
							// A failure reply must carry both message and error_code; if either is
							// missing, the JSONException path reports -3 instead.
							callBack.onErrorListener(jsonObject.getString("message"), jsonObject.getInt("error_code"));
						}
					} catch (JSONException e) {
						callBack.onErrorListener(e.getMessage(), -3);
					}
					break;

				default:
					break;
				}

			}

			@Override
			protected String doInBackground(Void... params) {
				String responseString = null;
				switch (tag) {
				case "GNRSTG":
					try {
						Log.i(TAG, "get RemoteSettings");
						String vsp = "02";
						String appID = RalbetecGameSDK.getInstance().getApiKey();
						String secretKey = SecretKeyProvider.getSecretKey();
						// The signature covers vsp followed by appID, keyed by the SDK secret from
						// SecretKeyProvider.
						String signature = SignatureUtils.sign(vsp + appID, secretKey);
						Random randomNumber = new Random();
						// A random number from 0 to 99, sent as the n query value, so repeated
						// calls produce different URLs.
						String c = String.valueOf(randomNumber.nextInt(100));
						// MessageFormat fills {0} to {7} with the host, endpoint name, vsp, app
						// id, signature, carrier code, a fixed device name and the random number.
						// All arguments are Strings, so no locale number formatting such as
						// grouping separators is applied.
						String uri = MessageFormat.format("https://{0}/client/{1}/settings/appota/{2}/{3}/{4}/1/2/1.0.1?conn={5}&dev={6}&font=12&n={7}",
								RalbetecGameSDK.apiHost, "get_remote_settings", vsp, appID, signature, AppUtils.getCarrierCode(context), "samsung", c);
						Log.d(TAG, uri);
						HttpClient httpClient = new DefaultHttpClient();
						HttpGet httpPost = new HttpGet(uri);
						// Blocking execute. The whole entity is copied into memory, and toString
						// decodes it with the platform default charset.
						HttpResponse response = httpClient.execute(httpPost);
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						responseString = out.toString();
						Log.d(TAG, "Response: " + responseString);
					} catch (ClientProtocolException e) {
						Log.d(TAG, e.getMessage());
						responseString = resources.getString("com_ralbetec_error_occur");
					} catch (IOException e) {
						Log.d(TAG, e.getMessage());
						responseString = resources.getString("com_ralbetec_error_occur");
					}
					break;

				default:
					break;
				}

				return responseString;
			}
		}.execute();

	}

	/**
	 * Posts data to the resend mail endpoint under this client's API key, with an empty tag.
	 */
	private void resendPaypalMail(String data, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/paypal/resend_mail?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, this.apiKey, language);

		List<BasicNameValuePair> params = buildPaypalMailParams(data);
		final FormRequest resendPaypalMailRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(resendPaypalMailRequest);

	}

	/**
	 * data is sent as given; pid comes first when a partner id is set.
	 */
	private List<BasicNameValuePair> buildPaypalMailParams(String data) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		params.add(new BasicNameValuePair("data", data));
		return params;
	}

	/**
	 * Posts the user id and the SDK singleton's API key to the update_token endpoint on the track
	 * host.
	 */
	private void updateToken(String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String url = String.format("https://track.%1$s/update_token.php", RalbetecGameSDK.apiHost);

		List<BasicNameValuePair> params = buildUpdateTokenParams(userId);
		final FormRequest resendPaypalMailRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(resendPaypalMailRequest);

	}

	/**
	 * Uses the SDK singleton's key, not this client's apiKey field.
	 */
	private List<BasicNameValuePair> buildUpdateTokenParams(String userId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		params.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getApiKey()));
		params.add(new BasicNameValuePair("user_id", userId));
		return params;
	}

	/**
	 * Posts data to the refund endpoint under this client's API key, with an empty tag.
	 */
	private void refundPaypal(String data, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/paypal/refund?api_key=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, this.apiKey, language);

		List<BasicNameValuePair> params = buildRefundParams(data);
		final FormRequest removeDeviceRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(removeDeviceRequest);

	}

	private List<BasicNameValuePair> buildRefundParams(String data) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		params.add(new BasicNameValuePair("data", data));
		return params;
	}

	/**
	 * Confirms a store purchase on the payment host; provider, data and signature come from the
	 * caller, and state comes from the game callback when one is set.
	 */
	public final void confirmPayment(String provider, String data, String signature, String target,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		String state = "";
		if (RalbetecGameSDK.getInstance().gameCallback != null) {
			state = RalbetecGameSDK.getInstance().gameCallback.getPaymentState(RalbetecGameSDK.getInstance().getPreferences().getSessionId());
		}
		final String url = String.format("https://%1$s/payment/confirm?api_key=%2$s&lang=%3$s",
				preferences.getPaymentHost(), this.apiKey, language);

		List<BasicNameValuePair> params = buildConfirmPaymentParams(provider, data, signature, state, target);
		final FormRequest bankRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(bankRequest);

	}

	private List<BasicNameValuePair> buildConfirmPaymentParams(String provider, String data, String signature,
			String state, String target) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		params.add(new BasicNameValuePair("provider", provider));
		params.add(new BasicNameValuePair("data", data));
		// signature is sent only for the google provider; other providers send data alone.
		if (TextUtils.equals(provider, "google")) {
			params.add(new BasicNameValuePair("signature", signature));
		}
		// Unlike the other payment builders, state and target are passed as given rather than
		// replaced by empty strings.
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("target", target));
		return params;
	}

	/**
	 * Sends a Google Analytics Measurement Protocol hit of type event: version 1, the property id,
	 * the device id as client id, the app name, a category and the screen as action.
	 */
	public final void sendAnalyticsEvent(String trackingId, String appScreen) {
		String url = null;
		Uri.Builder uriBuilder = new Uri.Builder();
		// The full endpoint goes into encodedPath with no query of its own, so the appended
		// parameters follow a single question mark.
		uriBuilder.encodedPath("http://www.google-analytics.com/collect");
		uriBuilder.appendQueryParameter("v", "1");
		uriBuilder.appendQueryParameter("tid", trackingId);
		uriBuilder.appendQueryParameter("cid", AppUtils.getDeviceId(context));
		uriBuilder.appendQueryParameter("t", "event");
		uriBuilder.appendQueryParameter("an", AppUtils.getAppName(context));
		// The category is the partner id, or a fixed default when none is set.
		if (TextUtils.isEmpty(this.partnerId)) {
			uriBuilder.appendQueryParameter("ec", "Northwind");
		} else {
			uriBuilder.appendQueryParameter("ec", this.partnerId);
		}
		uriBuilder.appendQueryParameter("ea", appScreen);
		Uri uri = uriBuilder.build();
		url = uri.toString();
		TrackingRequest trackingRequest = new TrackingRequest(url, createStringResponseListener(),
				createLoggingErrorListener());
		// 10000 ms timeout with one retry; Volley raises the retry timeout by itself times the
		// multiplier 1, to 20000 ms.
		trackingRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
		requestQueue.add(trackingRequest);
	}

	/**
	 * Sends an appview hit with the app version as av and the screen name as cd; it has no
	 * category or action.
	 */
	public final void sendAnalyticsScreenView(String trackingId, String appScreen) {
		String url = null;
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.encodedPath("http://www.google-analytics.com/collect");
		uriBuilder.appendQueryParameter("v", "1");
		uriBuilder.appendQueryParameter("tid", trackingId);
		uriBuilder.appendQueryParameter("cid", AppUtils.getDeviceId(context));
		uriBuilder.appendQueryParameter("t", "appview");
		uriBuilder.appendQueryParameter("an", AppUtils.getAppName(context));
		uriBuilder.appendQueryParameter("av", AppUtils.getAppVersion(context));
		uriBuilder.appendQueryParameter("cd", appScreen);
		Uri uri = uriBuilder.build();
		url = uri.toString();
		TrackingRequest trackingRequest = new TrackingRequest(url, createStringResponseListener(),
				createLoggingErrorListener());
		// Same retry policy as sendAnalyticsEvent: 10000 ms, then up to 20000 ms on the single
		// retry.
		trackingRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
		requestQueue.add(trackingRequest);

	}

	/**
	 * Listener that ignores the reply.
	 */
	private Response.Listener<JSONObject> createJsonResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public final void onResponse(JSONObject response) {
			}
		};
	}

	/**
	 * Listener that ignores errors.
	 */
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public final void onErrorResponse(VolleyError error) {
			}
		};
	}

	/**
	 * Logs the raw analytics reply at error level under the tag success.
	 */
	private Response.Listener<String> createStringResponseListener() {
		return new Response.Listener<String>() {
			@Override
			public final void onResponse(String response) {
				Log.e("success", response);
			}
		};
	}

	/**
	 * Prints the stack trace and logs the message, or the word error when the message is null,
	 * since Log.e would reject a null message.
	 */
	private Response.ErrorListener createLoggingErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public final void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Log.e("error", error.getMessage() != null ? error.getMessage() : "error");
			}
		};
	}

	/**
	 * Caps the attempts in checkTransactionStatus; the last attempt is where an IOException stops
	 * retrying.
	 */
	private static final int DEFAULT_RETRY_COUNT = 5;
	/**
	 * Set in init2 and read by nearly every request for the language, payment host, tokens and
	 * ids.
	 */
	private RalbetecPreferencesHelper preferences;
	private SdkLogger logger = new SdkLogger();
	/**
	 * Upper-cased carrier code from init2; stays null until then, and checkIn leaves mccmnc out in
	 * that case.
	 */
	private String mccmnc = null;

	/**
	 * Runs checkTransactionStatus on an AsyncTask thread and hands the result to
	 * transactionCallback on the main thread; a null callback discards the result.
	 */
	public final void checkTransactionAsync(String inAppID, int maxRetries, TransactionCallback transactionCallback) {

		new AsyncTask<Void, Void, RalbetecPaymentResult>() {

			@Override
			protected void onPostExecute(RalbetecPaymentResult responseString) {
				super.onPostExecute(responseString);
				if (transactionCallback != null) {
					transactionCallback.onPaymentResult(responseString);
				}
			}

			@Override
			protected RalbetecPaymentResult doInBackground(Void... params) {
				return checkTransactionStatus(inAppID, maxRetries);
			}
		}.execute();
	}

	/**
	 * Blocking poll of a purchase's status; it must not run on the main thread because it does
	 * network I/O and sleeps. Each attempt posts inapp_id, and pid when set, as a form. The result
	 * starts as error 9 with the default message, so any exit that does not overwrite them, such
	 * as a data signature mismatch, reports 9.
	 */
	public final RalbetecPaymentResult checkTransactionStatus(String inAppID, int maxRetries) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/payment/inapp?api_key=%2$s&lang=%3$s",
				preferences.getPaymentHost(), this.apiKey, language);
		Map<String, String> params = new HashMap<String, String>();
		params.put("inapp_id", inAppID);
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.put("pid", this.partnerId);
		}

		// The first delay is 2000 ms plus 0 to 999 ms of jitter and doubles after each sleep. A
		// start of 2400 gives waits of 2400, 4800, 9600 and 19200 ms between five attempts, about
		// 36 seconds in all.
		Random generator = new Random();
		long retryDelay = 2000;
		retryDelay += generator.nextInt(1000);

		String responseString = null;

		RalbetecPaymentResult result = new RalbetecPaymentResult();
		String defaultError = resources.getString("com_ralbetec_error_occur");
		// Falls back to a fixed English message when the localized string is empty.
		if (TextUtils.isEmpty(defaultError)) {
			defaultError = "An unexpected error occurs, please try again.";
		}
		result.errorMessage = defaultError;
		result.errorCode = 9;

		// DEFAULT_RETRY_COUNT caps the attempts, while error 9 stops at maxRetries. If maxRetries
		// is outside 1 to 5, repeated error 9 runs all five attempts and falls out with the preset
		// code 9.
		for (int counter = 1; counter <= DEFAULT_RETRY_COUNT; counter++) {
			try {

				// postForm returns an empty string on protocol or encoding errors; that fails to
				// parse below and ends with code -2.
				responseString = postForm(url, params);
				Log.d(TAG, "CheckTransactionStatus. ID = [" + params.get("inapp_id") + "] ------> " + responseString);
				JSONObject jsonObject;
				jsonObject = new JSONObject(responseString);
				boolean status = jsonObject.getBoolean("status");
				int errorCode = jsonObject.getInt("error_code");
				String message = jsonObject.getString("message");
				// Success needs status true and error_code 0. The reply must also carry message,
				// or parsing throws and gives -2.
				if (status && errorCode == 0) {
					JSONObject dataObject = jsonObject.getJSONObject("data");
					String data_signature = jsonObject.getString("data_signature");
					// The signature is checked against the data object re-serialized by toString.
					// A mismatch returns the preset error 9 without filling the payment fields.
					boolean verifyData = AppUtils.verifyDataSignature(dataObject.toString(), data_signature);
					if (!verifyData) {
						Log.e(TAG, "CheckTransactionStatus. ID = [" + params.get("inapp_id") + "] data signature mismatch");
						return result;
					}
					// amount is narrowed from double to float.
					float amount = (float) dataObject.getDouble("amount");
					String type = dataObject.getString("type");
					String time = dataObject.getString("time");

					// Every listed data field is required; a missing one throws JSONException and
					// the call returns -2.
					String transactionId = dataObject.getString("inapp_id");
					String state = dataObject.getString("state");

					String target = dataObject.getString("target");
					String currency = dataObject.getString("currency");

					result.status = status;
					result.amount = amount;
					result.errorCode = errorCode;
					result.currency = currency;
					result.transactionId = transactionId;
					result.state = state;
					result.target = target;
					result.type = type;
					result.time = time;

					return result;
				} else {
					// Error 9 is the only server code that is retried.
					if (errorCode == 9) {
						// retry
						if (counter == maxRetries) {
							Log.e(TAG, jsonObject.getString("message") + " error code: " + jsonObject.getInt("error_code"));
							result.errorCode = errorCode;
							result.errorMessage = message;
							return result;
						} else {
							// This sleep can throw InterruptedException, handled by the last catch
							// with code -1.
							Thread.sleep(retryDelay);
							retryDelay *= 2;
						}
					} else {
						// other error
						result.errorCode = errorCode;
						// Any other server error is returned at once with its own code and
						// message.
						result.errorMessage = message;
						return result;
					}
				}
			} catch (IOException e) {
				// retry
				e.printStackTrace();
				// Network failures retry with the same backoff up to the fifth attempt, then
				// return -4 with the default message plus (IOException).
				Log.e(TAG, "Failed to connect on attempt " + counter + ":" + e);
				if (counter == DEFAULT_RETRY_COUNT) {
					Log.e(TAG, e.getMessage() + " error code: " + "[-4]");
					result.errorCode = -4;
					result.errorMessage = defaultError + "(IOException)";
					return result;
				} else {
					Log.d(TAG, "Sleeping for " + retryDelay + " ms before retry");
					try {
						// An interrupt during this backoff ends the poll with -1 rather than
						// trying again.
						Thread.sleep(retryDelay);
						retryDelay *= 2;
					} catch (InterruptedException ignore) {
						Log.d(TAG, "Thread interrupted: abort remaining retries!");
						Log.e(TAG, ignore.getMessage() + " error code: " + "[-1]");
						// Re-sets the interrupt flag so code further up the stack can still see
						// the interruption.
						Thread.currentThread().interrupt();
						result.errorCode = -1;
						result.errorMessage = defaultError;
						return result;
					}
				}
			} catch (JSONException jsonError) {
				// Malformed replies are not retried: the call returns -2 with the parser message
				// appended.
				jsonError.printStackTrace();
				Log.e(TAG, jsonError.getMessage() + " error code: " + "[-2]");
				result.errorCode = -2;
				result.errorMessage = defaultError + "(" + jsonError.getMessage() + ")";
				return result;
			} catch (InterruptedException e) {
				Log.d(TAG, "Thread interrupted: abort remaining retries!");
				Log.e(TAG, e.getMessage() + " error code: " + "[-1]");
				e.printStackTrace();
				// Restores the interrupt flag cleared by the throwing sleep before returning -1.
				Thread.currentThread().interrupt();
				result.errorCode = -1;
				result.errorMessage = defaultError + "(InteruptedException)";
				return result;
			}
		}
		// Reached only when the loop ends without returning, meaning error 9 on all five attempts
		// with maxRetries outside 1 to 5; the result then carries code 9.
		return result;
	}

	/**
	 * Copies each map entry into a flat JSONObject with string values. With the platform
	 * JSONObject, a null value removes the key instead of storing it, and a null key throws
	 * JSONException.
	 */
	private static JSONObject toJsonObject(Map<String, String> map) throws JSONException {
		JSONObject json = new JSONObject();
		Iterator<Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> element = (Entry<String, String>) it.next();
			json.put(element.getKey(), element.getValue());
		}
		return json;
	}

	/**
	 * Blocking JSON POST with 10-second connect and read timeouts; the map goes out as the JSON
	 * object built by toJsonObject. Protocol and encoding errors are printed and yield an empty
	 * string, while other IO failures reach the caller.
	 */
	@SuppressLint("DefaultLocale")
	private static String postJson(String url, Map<String, String> params) throws IOException, JSONException {
		String json = "";
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		int conTimeOut = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, conTimeOut);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, conTimeOut);
		// The client is built with the timeout parameters, so both limits apply to this request.
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(url);
		// add header
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-type", "application/json");
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		NameValuePair param = null;
		Iterator<Entry<String, String>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> element = (Entry<String, String>) it.next();
			param  = new BasicNameValuePair(element.getKey(), element.getValue());
			postParams.add(param);
		}
		try {
			StringEntity stringEntity = new StringEntity(toJsonObject(params).toString());
			httpPost.setEntity(stringEntity);
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			InputStreamReader isr = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(isr);
			StringBuilder stringBuilder = new StringBuilder();
			String line = null;
			// readLine drops line terminators, so a multi-line reply is joined into one line,
			// which does not change how JSON parses.
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line);
			}
			json = stringBuilder.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Blocking form POST used by checkTransactionStatus. It returns the reply with line breaks
	 * removed, or an empty string on protocol or encoding errors. Other IO errors propagate to the
	 * caller's retry logic.
	 */
	private static String postForm(String url, Map<String, String> params) throws IOException {
		String json = "";
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		int conTimeOut = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, conTimeOut);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, conTimeOut);
		HttpClient httpclient = HttpClientFactory.createClient();
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		NameValuePair param = null;
		Iterator<Entry<String, String>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> element = (Entry<String, String>) it.next();
			param  = new BasicNameValuePair(element.getKey(), element.getValue());
			postParams.add(param);
		}
		try {
			// UrlEncodedFormEntity percent-encodes names and values; its
			// UnsupportedEncodingException is caught below.
			httpPost.setEntity(new UrlEncodedFormEntity(postParams));
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			InputStreamReader isr = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(isr);
			StringBuilder stringBuilder = new StringBuilder();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line);
			}
			json = stringBuilder.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Starts an e-wallet payment on the payment host, with an empty tag; state comes from the game
	 * callback when one is set.
	 */
	public final void makeEwalletPayment(String amount, String curency, String provider, String buyerEmail, String target,
			boolean isTypeOther, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		RalbetecGameSDK.getInstance().logMessage("makeEwalletPayment", "target:" + target);
		String state = "";
		if (RalbetecGameSDK.getInstance().gameCallback != null) {
			state = RalbetecGameSDK.getInstance().gameCallback.getPaymentState(RalbetecGameSDK
					.getInstance()
					.getPreferences()
					.getSessionId());
		}

		final String url = String.format("https://%1$s/payment/inapp_ewallet?api_key=%2$s&lang=%3$s",
				preferences.getPaymentHost(), this.apiKey, language);
		// isTypeOther is passed as the builder's isOtherTab flag, which decides whether amount is
		// sent.
		List<BasicNameValuePair> params = buildEwalletParams(isTypeOther, amount, curency, provider, buyerEmail, state, target);
		final FormRequest ewalletRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(ewalletRequest);
	}

	/**
	 * Uses the same verify endpoint as confirmSmsOtp, but on the payment host and under this
	 * client's API key.
	 */
	public final void verifyPaymentOtp(String otp, String type, String transaction_id, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/payment/verify?api_key=%2$s&lang=%3$s", preferences.getPaymentHost(),
				this.apiKey, language);
		List<BasicNameValuePair> params = buildPaymentVerifyParams(otp, type, transaction_id);

		final FormRequest paymentVerifyRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(paymentVerifyRequest);
	}

	/**
	 * amount is left out when isOtherTab is true, and buyer_email when email is empty. currency
	 * and provider are always sent, and an empty state or target becomes an empty string.
	 */
	private List<BasicNameValuePair> buildEwalletParams(boolean isOtherTab, String amount, String curency, String provider,
			String email, String state, String target) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		if (!isOtherTab) {
			params.add(new BasicNameValuePair("amount", amount));
			Log.i("", "not attach with type other");
		}
		params.add(new BasicNameValuePair("provider", provider));
		if (!TextUtils.isEmpty(email)) {
			params.add(new BasicNameValuePair("buyer_email", email));
		}
		params.add(new BasicNameValuePair("currency", curency));
		params.add(new BasicNameValuePair("state", (TextUtils.isEmpty(state)) ? "" : state));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		params.add(new BasicNameValuePair("target", (TextUtils.isEmpty(target)) ? "" : target));
		return params;
	}

	/**
	 * otp is added only when non-empty; type and transaction_id are always sent.
	 */
	private List<BasicNameValuePair> buildPaymentVerifyParams(String otp, String type, String transactionId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("transaction_id", transactionId));
		if (!TextUtils.isEmpty(partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		if (!TextUtils.isEmpty(otp)) {
			params.add(new BasicNameValuePair("otp", otp));
		}
		return params;
	}

	/**
	 * Trades a request token for an access token at a fixed OAuth endpoint, with an empty tag and
	 * no API key in the query.
	 */
	public final void exchangeAccessToken(String token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String url = "https://id.northwind.example/oauth/access_token";

		List<BasicNameValuePair> params = buildAccessTokenParams(token);
		final FormRequest accessTokenRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(accessTokenRequest);
	}

	/**
	 * Authorization-code grant: client id and secret come from preferences, and the redirect URI
	 * and grant type are fixed.
	 */
	private List<BasicNameValuePair> buildAccessTokenParams(String token) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("request_token", token));
		params.add(new BasicNameValuePair("client_id", preferences.getClientId()));
		params.add(new BasicNameValuePair("client_secret", preferences.getClientSecret()));
		params.add(new BasicNameValuePair("grant_type", "authorization_code"));
		params.add(new BasicNameValuePair("redirect_uri", "http://game.sdk"));
		params.add(new BasicNameValuePair("lang", RalbetecGameSDK.getInstance().getLanguage2()));
		return params;
	}

	/**
	 * Reports time spent in the app, sending the stored access token in the body rather than the
	 * query.
	 */
	public final void reportOnlineTime(String onlineTime, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String url=String.format("https://%1$s/client/time_on_app", RalbetecGameSDK.apiHost);
		String accessToken = preferences.getAccessToken();
		List<BasicNameValuePair> params = buildOnlineTimeParams(accessToken, onlineTime);
		final FormRequest onlineTimeRequest= new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(onlineTimeRequest);
	}

	private List<BasicNameValuePair> buildOnlineTimeParams(String accessToken, String onlineTime) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("access_token", accessToken));
		params.add(new BasicNameValuePair("online_time", onlineTime));
		params.add(new BasicNameValuePair("device_id", AppUtils.getDeviceId(context)));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * Card payment through inapp_card with a fixed vendor. Unlike makeCardPayment, it uses the SDK
	 * api host and always sends the serial and code.
	 */
	public final void makeUniPinPayment(String card_serial, String card_code, String target, String buyer_email,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		RalbetecGameSDK.getInstance().logMessage("makeUniPinPayment", "target:" + target);
		String state = "";
		if (RalbetecGameSDK.getInstance().gameCallback != null) {
			state = RalbetecGameSDK.getInstance().gameCallback.getPaymentState(RalbetecGameSDK.getInstance().getPreferences().getSessionId());
		}

		final String url = String.format("https://%1$s/payment/inapp_card?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiHost,
				this.apiKey, language);
		List<BasicNameValuePair> params = buildUniPinParams(card_serial, card_code, state, target, buyer_email);

		final FormRequest uniPinRequest = new FormRequest("", url, params, listener, errorListener);
		requestQueue.add(uniPinRequest);
	}

	/**
	 * card_serial and card_code are added even when empty; direct is fixed at 1.
	 */
	private List<BasicNameValuePair> buildUniPinParams(String card_serial, String card_code, String state, String target,
			String buyerEmail) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();

		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}

		params.add(new BasicNameValuePair("card_serial", card_serial));
		params.add(new BasicNameValuePair("card_code", card_code));
		params.add(new BasicNameValuePair("vendor", "unipin"));
		params.add(new BasicNameValuePair("direct", "1"));
		params.add(new BasicNameValuePair("state", (TextUtils.isEmpty(state)) ? "" : state));
		params.add(new BasicNameValuePair("target", (TextUtils.isEmpty(target)) ? "" : target));

		if (!TextUtils.isEmpty(buyerEmail)) {
		}
		return params;
	}

	/**
	 * Posts an activity event to the track host under the SDK singleton's API key, tagged with the
	 * caller's TAG.
	 */
	public final void sendActivityLog(String TAG, String sessionID, String activityName, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		final String url = String.format("https://track.%1$s/activity.php", RalbetecGameSDK.apiHost);
		String version = AppUtils.getAppVersion(context);
		List<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getApiKey()));
		params.add(new BasicNameValuePair("id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("session_id", sessionID));
		// sessionID must parse as a long, because Long.valueOf converts it for this log line; a
		// non-numeric id throws NumberFormatException before the request is queued.
		RalbetecGameSDK.getInstance().logMessage("sendActivityLog", activityName + " - sessionID:" + sessionID + " or " + AppUtils.formatTimestamp(Long.valueOf(sessionID).longValue()));

		params.add(new BasicNameValuePair("activity_name", activityName));
		//send user_id
		if (RalbetecGameSDK.getInstance().isUserLoggedIn()) {
			String userId = RalbetecGameSDK.getInstance().getPreferences().getUserId();
			params.add(new BasicNameValuePair("user_id", userId));
		}
		params.add(new BasicNameValuePair("version", version));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		final FormRequest activityLogRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(activityLogRequest);
	}

	/**
	 * Same fields and conditions as sendActivityLog builds inline, including the Long.valueOf
	 * parse of sessionID in its log line.
	 */
	private List<BasicNameValuePair> buildActivityLogParams(String sessionID, String activity_name, String version) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getApiKey()));
		params.add(new BasicNameValuePair("id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("session_id", sessionID));
		RalbetecGameSDK.getInstance().logMessage("sendActivityLog", activity_name + " - sessionID:" + sessionID + " or " + AppUtils.formatTimestamp(Long.valueOf(sessionID).longValue()));

		params.add(new BasicNameValuePair("activity_name", activity_name));
		//send user_id
		if (RalbetecGameSDK.getInstance().isUserLoggedIn()) {
			String userId = RalbetecGameSDK.getInstance().getPreferences().getUserId();
			params.add(new BasicNameValuePair("user_id", userId));
		}
		params.add(new BasicNameValuePair("version", version));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}

		return params;
	}

	/**
	 * Posts an analytics event with category, action, label and count to the track host, tagged
	 * with the caller's TAG.
	 */
	public final void sendEventLog(String TAG, String category, String action, String label, int acc, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		final String url = String.format("https://track.%1$s/event.php", RalbetecGameSDK.apiHost);

		List<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getApiKey()));
		params.add(new BasicNameValuePair("id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("category", category));
		//send user_id
		if (RalbetecGameSDK.getInstance().isUserLoggedIn()) {
			String userId = RalbetecGameSDK.getInstance().getPreferences().getUserId();
			params.add(new BasicNameValuePair("user_id", userId));
		}
		params.add(new BasicNameValuePair("action", action));
		// A count of zero or less is sent as 1: acc 0 gives 1, acc 3 gives 3.
		if(acc>0){
			params.add(new BasicNameValuePair("acc",acc+""));
		}else {
			params.add(new BasicNameValuePair("acc", "1"));
		}
		params.add(new BasicNameValuePair("label", label));
		params.add(new BasicNameValuePair("version", AppUtils.getAppVersion(context)));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		final FormRequest eventLogRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(eventLogRequest);
	}

	/**
	 * Same fields, order and count rule as sendEventLog builds inline.
	 */
	private List<BasicNameValuePair> buildEventLogParams(String category, String action, String label, int acc) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getApiKey()));
		params.add(new BasicNameValuePair("id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("category", category));
		//send user_id
		if (RalbetecGameSDK.getInstance().isUserLoggedIn()) {
			String userId = RalbetecGameSDK.getInstance().getPreferences().getUserId();
			params.add(new BasicNameValuePair("user_id", userId));
		}
		params.add(new BasicNameValuePair("action", action));
		if (acc > 0) {
			params.add((new BasicNameValuePair("acc", acc + "")));
		} else {
			params.add(new BasicNameValuePair("acc", "1"));
		}
		params.add(new BasicNameValuePair("label", label));
		params.add(new BasicNameValuePair("version", AppUtils.getAppVersion(context)));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * Posts a transaction id with the device id and app version to the track host.
	 */
	public final void sendTransactionLog(String TAG, String transactionID, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		final String url = String.format("https://track.%1$s/transaction.php", RalbetecGameSDK.apiHost);

		List<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getApiKey()));
		params.add(new BasicNameValuePair("transaction_id", transactionID));
		params.add(new BasicNameValuePair("id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("version", AppUtils.getAppVersion(context)));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		final FormRequest transactionLogRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(transactionLogRequest);
	}

	/**
	 * Same fields as sendTransactionLog builds inline.
	 */
	private List<BasicNameValuePair> buildTransactionLogParams(String transactionID) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getApiKey()));
		params.add(new BasicNameValuePair("transaction_id", transactionID));
		params.add(new BasicNameValuePair("id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("version", AppUtils.getAppVersion(context)));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}

		return params;
	}

	/**
	 * Uses this client's apiKey field, unlike the other track calls, which use the SDK singleton's
	 * key.
	 */
	public final void sendErrorLog(String TAG, String errorMessage, String activity, String osVersion, String version,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

		final String url = String.format("https://track.%1$s/error.php", RalbetecGameSDK.apiHost);

		List<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("api_key", apiKey));
		params.add(new BasicNameValuePair("id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("stacktrace", errorMessage));
		params.add(new BasicNameValuePair("activity", activity));
		params.add(new BasicNameValuePair("os_version", osVersion));
		params.add(new BasicNameValuePair("version", version));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		final FormRequest errorLogRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(errorLogRequest);
		RalbetecGameSDK.getInstance().logMessage("sendCrashLog", "sendCrashLog");
	}

	/**
	 * Same fields as sendErrorLog builds inline, also keyed with this client's apiKey.
	 */
	private List<BasicNameValuePair> buildErrorLogParams(String errorMessage, String activity, String osVersion, String version) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("api_key", this.apiKey));
		params.add(new BasicNameValuePair("id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("stacktrace", errorMessage));
		params.add(new BasicNameValuePair("activity", activity));
		params.add(new BasicNameValuePair("os_version", osVersion));
		params.add(new BasicNameValuePair("version", version));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * The apiKey parameter shadows the field, so the caller's key goes into the query; the host is
	 * fixed rather than taken from RalbetecGameSDK.apiHost.
	 */
	public final void getPaymentNotice(String TAG, String apiKey, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		String url = "https://api.northwind.example/client/get_payment_notice?api_key=" + apiKey;

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("client", "android"));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		final FormRequest activityLogRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(activityLogRequest);
	}

	/**
	 * Arguments map to fields by position: name to character_name, id to character_id, server to
	 * sername_name and the pid argument to server_id. The pid form field still comes from this
	 * client's partnerId. This client's apiKey fills the access_token query value.
	 */
	public final void setCharacter(String TAG, String name, String id, String server, String pid, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		final String language = preferences.getLanguageCode();
		final String url = String.format("https://%1$s/game/set_character?access_token=%2$s&lang=%3$s",
				RalbetecGameSDK.apiHost, this.apiKey, language);

		List<BasicNameValuePair> params = buildCharacterParams(name, id, server, pid);
		final FormRequest characterRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(characterRequest);

	}

	private List<BasicNameValuePair> buildCharacterParams(String character_name, String character_id, String sername_name, String server_id) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("character_name", character_name));
		params.add(new BasicNameValuePair("character_id", character_id));
		params.add(new BasicNameValuePair("sername_name", sername_name));
		params.add(new BasicNameValuePair("server_id", server_id));
		if (!TextUtils.isEmpty(this.partnerId)) {
			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * Redeems a gift code for this device at a fixed host; the SDK singleton's API key fills
	 * access_token.
	 */
	@SuppressLint("DefaultLocale")
	public final void activateGiftCode(String TAG, String code, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String language = preferences.getLanguageCode();
		String url = String.format("https://api.northwind.example/giftcode/active_game?access_token=%1$s&lang=%2$s", RalbetecGameSDK.getInstance().getApiKey(), language);

		List<BasicNameValuePair> params = buildGiftCodeParams(code);
		final FormRequest resendPaypalMailRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(resendPaypalMailRequest);

	}

	/**
	 * device_id and code are always sent; pid only when a partner id is set.
	 */
	private List<BasicNameValuePair> buildGiftCodeParams(String code) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("device_id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("code", code));
		if (!TextUtils.isEmpty(this.partnerId)) {

			params.add(new BasicNameValuePair("pid", this.partnerId));
		}
		return params;
	}

	/**
	 * The argument names do not match the form keys: apk is sent as api_key, status as apps and
	 * signature as status, with a computed signature added last.
	 */
	public final void sendFeedback(String TAG, String apk, String status, String signature, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		String url = String.format("https://track.%1$s/feedback.php", RalbetecGameSDK.apiHost);
		List<BasicNameValuePair> params = buildFeedbackParams(apk, status, signature);
		FormRequest feedbackRequest = new FormRequest(TAG, url, params, listener, errorListener);
		requestQueue.add(feedbackRequest);
	}

	private List<BasicNameValuePair> buildFeedbackParams(String apk, String status, String signature) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
		params.add(new BasicNameValuePair("api_key", apk));
		params.add(new BasicNameValuePair("apps", status));
		params.add(new BasicNameValuePair("device_id", AppUtils.getDeviceId(context)));
		params.add(new BasicNameValuePair("status", signature));
		// signs api key + device id + apps + status with the SDK secret key
		String checkSUN = apk + AppUtils.getDeviceId(context)+ status+signature;
		checkSUN = SignatureUtils.sign(checkSUN, SecretKeyProvider.getSecretKey());
		params.add(new BasicNameValuePair("signature", checkSUN));
		return params;
	}
}
