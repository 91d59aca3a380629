/*
 * Builds and sends this SDK's HTTP calls to the game backend: login and registration, profile,
 * payments, version checks, logout and device removal. It is a lazily created singleton that
 * `init` must configure first, because `init` loads the context, Volley queue, language, token and
 * keys that every call reads. Most calls build a form parameter list and queue a
 * `RalbetecPostRequest` with the caller's listeners, so results arrive asynchronously. Transaction
 * polling and URL shortening instead post directly with Apache HttpClient on an `AsyncTask`
 * thread, showing a progress dialog until they finish. It also receives download callbacks for APK
 * updates.
 */
package com.ralbetec.gamesdk.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.callback.IDownloadUpdateCallback;
import com.ralbetec.gamesdk.callback.ShortenUrlCallback;
import com.ralbetec.gamesdk.callback.TransactionStatusCallback;
import com.ralbetec.gamesdk.commons.Constants;
import com.ralbetec.gamesdk.commons.RootUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.model.TransactionResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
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
 * Implements `IDownloadUpdateCallback` so that a finished update download is passed straight to
 * the APK installer using the context stored by `init`.
 */
public class RalbetecNetworkHelper implements IDownloadUpdateCallback{
	/**
	 * Shared instance returned by `getInstance`; it stays null until the first call to
	 * `getInstance`.
	 */
	private static RalbetecNetworkHelper defaultInstance;
	private static final String TAG = RalbetecNetworkHelper.class.getSimpleName();
	/**
	 * Base number of polling attempts used by the asynchronous `checkTransactionStatus`; devices
	 * that cannot send SMS get three more attempts.
	 */
	private int maxAttempt = 5;
	private Context context;
	private RequestQueue requestQueue;
	/**
	 * `apiKey` and `ralbetecPirateId` are set only when the manifest meta-data bundle exists. If
	 * it does not, both stay null: `String.format` then writes "null" into endpoint URLs, and the
	 * pirate id is left out of every parameter list.
	 */
	private String apiKey, accessToken, lang, ralbetecPirateId;
	/**
	 * Read from the manifest "sandbox" meta-data flag; it is false when the flag is absent.
	 */
	private boolean isSandboxMode;
	private RalbetecPreferenceHelper ralbetecPreferenceHelper;
	
	/**
	 * Returns the single shared helper, creating it inside a class-level lock on first use. The
	 * instance is not usable for requests until `init` has run, because the context and request
	 * queue are still null.
	 */
	public static RalbetecNetworkHelper getInstance(){
		if(defaultInstance == null){
			synchronized (RalbetecNetworkHelper.class) {
				if (defaultInstance == null)
					defaultInstance = new RalbetecNetworkHelper();
			}
		}
		return defaultInstance;
	}
	
	/**
	 * Must run before any request method. It stores the context, builds the preference helper,
	 * loads the saved access token and language, and initialises the shared Volley queue. It then
	 * picks the sandbox or production API key from the manifest flag. Returns this, so the call
	 * can be chained after `getInstance`.
	 */
	public RalbetecNetworkHelper init(Context context, String apiKey, String sandboxApiKey){
		this.context = context;
		this.ralbetecPreferenceHelper = new RalbetecPreferenceHelper(context);
		this.accessToken = this.ralbetecPreferenceHelper.getAccessToken();
		RalbetecVolley.init(context);
        this.requestQueue = RalbetecVolley.getRequestQueue();
        this.lang = this.ralbetecPreferenceHelper.getLang();
		try {
            // Reads the application's own manifest meta-data. A missing package or a null bundle
            // is only logged, so `init` still returns with `apiKey` left unset.
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
            	isSandboxMode = bundle.getBoolean("sandbox");
				ralbetecPirateId = bundle.getString("RALBETEC_PIRATE_ID");
				// A null pirate id is normalised to the empty string, and the parameter builders
				// then skip it through `TextUtils.isEmpty`.
				if (ralbetecPirateId == null) {
					ralbetecPirateId = "";
				}
                // For example, with sandbox set to true in the manifest, `sandboxApiKey` is used
                // and the production `apiKey` argument is ignored.
                if(isSandboxMode){
                	this.apiKey = sandboxApiKey;
                }
                else{
                	this.apiKey = apiKey;
                }
            }
            
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
		
		return this;
	}
	
	/////////////////CHECK DEVICE ID/////////////
	public void checkDevice(Listener<JSONObject> success, ErrorListener error){
		// Posts the device id, and the pirate id when present, to the device check endpoint. The
		// API key and language go in the query string, and the response is delivered to `success`
		// or `error` on Volley's callback.
		String endpoint = String.format("https://api.gamesdk.example/game/checkDeviceId?api_key=%1$s&lang=%2$s", this.apiKey, lang);
		RalbetecPostRequest login = new RalbetecPostRequest(Method.POST, endpoint, getCheckDeviceParams(), success, error);
		 requestQueue.add(login);
	}
	
	/**
	 * Unlike the payment builders, the device, login, register and profile builders send the
	 * pirate id under the key "RALBETEC_PIRATE_ID" rather than "pirate_id".
	 */
	private List<BasicNameValuePair> getCheckDeviceParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("device_id", Util.getDeviceId(context)));
        System.err.println(Util.getDeviceId(context));
        if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("RALBETEC_PIRATE_ID", ralbetecPirateId));
		}
        return params;
    }
	//////////////LOGIN/////////////////////////
	public void login(String username, String password, Listener<JSONObject> success, ErrorListener error){
		// Credential login. The form body comes from `getLoginParams`, so a blank username or
		// password is left out rather than sent empty.
		String endpoint = String.format("https://api.gamesdk.example/game/login?api_key=%1$s&lang=%2$s", this.apiKey, lang);
		RalbetecPostRequest login = new RalbetecPostRequest(Method.POST, endpoint, getLoginParams(username, password), success, error);
		requestQueue.add(login);
	}
	
	/**
	 * Adds credentials only when they are non-empty, then always appends device id, OS name and
	 * version, carrier and app version name. `quickLogin` relies on this by passing "" for both,
	 * which yields only device fields plus the optional pirate id.
	 */
	private List<BasicNameValuePair> getLoginParams(String userName, String password) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(userName)) {
			params.add(new BasicNameValuePair("username", userName));
		}
        if (!TextUtils.isEmpty(password)) {
			params.add(new BasicNameValuePair("password", password));
		}
        params.add(new BasicNameValuePair("device_id", Util.getDeviceId(context)));
        params.add(new BasicNameValuePair("device_os", "android"));
        params.add(new BasicNameValuePair("device_os_version", Constants.OS_VERSION));
        params.add(new BasicNameValuePair("carrier", Util.getCarrier(context)));
        params.add(new BasicNameValuePair("client_version", Util.getAppVersionName(context)));
        if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("RALBETEC_PIRATE_ID", ralbetecPirateId));
		}
        return params;
    }
	//////////////GET USER INFO ///////////////
	public void getUserInfo(String accessToken ,Listener<JSONObject> success, ErrorListener error){
		// Unlike most calls, this uses a GET JSON request that authenticates with the access token
		// passed in, not `apiKey`, and it sends no body.
		String endpoint = String.format("https://api.gamesdk.example/game/get_user_info?access_token=%1$s&lang=%2$s", accessToken, lang);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, endpoint, null, success,  error);
		requestQueue.add(request);
	}
	
	//////////////QUICK LOGIN/////////////////
	public void quickLogin(Listener<JSONObject> success, ErrorListener error){
		// Device-only login: it reuses the login builder with empty credentials, so the server
		// sees the device fields without a username or password.
		String endpoint = String.format("https://api.gamesdk.example/game/quickLogin?api_key=%1$s&lang=%2$s", this.apiKey, lang);
		RalbetecPostRequest quickLogin = new RalbetecPostRequest(Method.POST, endpoint, getLoginParams("", ""), success, error);
		requestQueue.add(quickLogin);
	}
	
	/////////////////////LOGIN GOOGLE///////////////
	public void loginGoogle(String googleToken, Listener<JSONObject> success, ErrorListener error){
		// Exchanges a Google access token for an SDK session, using the same device fields as
		// credential login.
		String endpoint = String.format("https://api.gamesdk.example/game/login_google?api_key=%1$s&lang=%2$s", this.apiKey, lang);
		RalbetecPostRequest login = new RalbetecPostRequest(Method.POST, endpoint, getGoogleLoginParams(googleToken), success, error);
		requestQueue.add(login);
	}
	
	/**
	 * Sends the carrier under the key "vendor" here, where `getLoginParams` uses "carrier". The
	 * token is added even when empty or null.
	 */
	private List<BasicNameValuePair> getGoogleLoginParams(String googleToken) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("google_access_token", googleToken));
        params.add(new BasicNameValuePair("device_id", Util.getDeviceId(context)));
        params.add(new BasicNameValuePair("device_os", "android"));
        params.add(new BasicNameValuePair("device_os_version", Constants.OS_VERSION));
        params.add(new BasicNameValuePair("vendor", Util.getCarrier(context)));
        params.add(new BasicNameValuePair("client_version", Util.getAppVersionName(context)));
        if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("RALBETEC_PIRATE_ID", ralbetecPirateId));
		}
        return params;
    }
	
	//////////////////////REGISTER///////////////////////
	public void register(String userName, String password, String email, Listener<JSONObject> success, ErrorListener error){
		// Creates an account from the given username, password and optional email, posting device
		// details with them.
		String endpoint = String.format("https://api.gamesdk.example/game/register?api_key=%1$s&lang=%2$s", this.apiKey, lang);
		RalbetecPostRequest register = new RalbetecPostRequest(Method.POST, endpoint, getRegisterParams(userName, password, email), success, error);
		requestQueue.add(register);
	}
	
	/**
	 * Username and password are always added, even when empty; email is added only when non-empty.
	 * Unlike login, no carrier or client version is included.
	 */
	private List<BasicNameValuePair> getRegisterParams(String userName, String password, String email) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("password", password));
        if (!TextUtils.isEmpty(email)) {
			params.add(new BasicNameValuePair("email", email));
		}
        params.add(new BasicNameValuePair("device_id", Util.getDeviceId(context)));
        params.add(new BasicNameValuePair("device_os", "android"));
        params.add(new BasicNameValuePair("device_os_version", Constants.OS_VERSION));
        if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("RALBETEC_PIRATE_ID", ralbetecPirateId));
		}
        return params;
    }
	
	////////////////UPDATE USER INFO/////////////////////
	public void updateUserInfo(String accessToken, String dataJson, Listener<JSONObject> success, ErrorListener error){
		// Posts a profile update authenticated by the given access token in the query string.
		// `dataJson` is forwarded as an opaque string in the "data" field.
		String endpoint = String.format("https://api.gamesdk.example/game/update_profile?access_token=%1$s&lang=%2$s", accessToken, lang);
		System.err.println(endpoint);
		RalbetecPostRequest register = new RalbetecPostRequest(Method.POST, endpoint , getUpdateInfoParams(dataJson), success, error);
		requestQueue.add(register);
	}
	
	private List<BasicNameValuePair> getUpdateInfoParams(String dataJson) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("device_id", Util.getDeviceId(context)));
        params.add(new BasicNameValuePair("data", dataJson));
        if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("RALBETEC_PIRATE_ID", ralbetecPirateId));
		}
        return params;
    }
	//////////////PAYMENT API////////////////////
	public void makeSMSPayment(String state, String target, String noticeUrl, Listener<JSONObject> success, ErrorListener error){
		// Starts an SMS in-app payment. `state`, `target` and `noticeUrl` are passed through
		// unchanged for the server to use.
		String endpoint = String.format("https://api.gamesdk.example/payment/inapp_sms?api_key=%1$s&lang=%2$s", this.apiKey, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(Method.POST, endpoint, getSMSParams(state, target, noticeUrl), success, error);
		requestQueue.add(request);
	}
	
	/**
	 * Payment builders put the optional pirate id first under "pirate_id", then the caller's
	 * fields in a fixed order.
	 */
	private List<BasicNameValuePair> getSMSParams(String state, String target, String noticeUrl){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		params.add(new BasicNameValuePair("state", state));
        params.add(new BasicNameValuePair("target", target));
        params.add(new BasicNameValuePair("notice_url", noticeUrl));
		return params;
	}
	
	/**
	 * Starts a bank payment for `amount`, which is sent as its decimal string, so 50000 becomes
	 * "50000".
	 */
	public void makeBankPayment(int amount, String state, String target, String noticeUrl, Listener<JSONObject> success, ErrorListener error){
		System.err.println(amount + " " + state + " " + target + " " + noticeUrl);
		String endpoint = String.format("https://api.gamesdk.example/payment/inapp_bank?api_key=%1$s&lang=%2$s", this.apiKey, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(Method.POST, endpoint, getBankPaymentParams(amount, state, target, noticeUrl), success, error);
		requestQueue.add(request);
	}
	
	private List<BasicNameValuePair> getBankPaymentParams(int amount, String state, String target, String noticeUrl){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		params.add(new BasicNameValuePair("amount", String.valueOf(amount)));
		params.add(new BasicNameValuePair("state", state));
        params.add(new BasicNameValuePair("target", target));
        params.add(new BasicNameValuePair("notice_url", noticeUrl));
		return params;
	}
	
	/**
	 * Starts a prepaid card payment using the card serial, code and vendor given by the caller.
	 */
	public void makeCardPayment(String cardSerial, String cardCode, String vendor, String state, String target, 
			String noticeUrl, Listener<JSONObject> success, ErrorListener error){
		String endpoint = String.format("https://api.gamesdk.example/payment/inapp_card?api_key=%1$s&lang=%2$s", this.apiKey, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(Method.POST, endpoint, getCardPaymentParams(cardSerial, cardCode, vendor, state, target, noticeUrl), success, error);
		requestQueue.add(request);
	}
	
	
	/**
	 * Always adds "direct" with the value "1" in addition to the card and callback fields.
	 */
	private List<BasicNameValuePair> getCardPaymentParams(String cardSerial, String cardCode, String vendor, 
			String state, String target, String noticeUrl){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		params.add(new BasicNameValuePair("card_serial", cardSerial));
		params.add(new BasicNameValuePair("card_code", cardCode));
        params.add(new BasicNameValuePair("vendor", vendor));
        params.add(new BasicNameValuePair("direct", "1"));
		params.add(new BasicNameValuePair("state", state));
        params.add(new BasicNameValuePair("target", target));
        params.add(new BasicNameValuePair("notice_url", noticeUrl));
		return params;
	}
	
	
	/////////////////CHECK UPDATE////////////////////
	public void checkUpdate(Listener<JSONObject> success, ErrorListener error){
		// Asks the server about the installed app version, sending the root status built by
		// `getUpdateParams`.
		String endpoint = String.format("https://api.gamesdk.example/client/check_version?api_key=%1$s&lang=%2$s", this.apiKey, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(Method.POST, endpoint, getUpdateParams(), success, error);
		requestQueue.add(request);
	}
	
	/**
	 * Sends the version code and name of the running app and "machine_status", which is "1" when
	 * `RootUtil` reports a rooted device and "0" otherwise.
	 */
	public List<BasicNameValuePair> getUpdateParams(){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		params.add(new BasicNameValuePair("version_code", String.valueOf(Util.getAppVersionCode(context))));
        params.add(new BasicNameValuePair("version_name", Util.getAppVersionName(context)));
        String deviceStatus;
        if(RootUtil.isDeviceRooted()){
        	deviceStatus = "1";
        }
        else{
        	deviceStatus = "0";
        }
		params.add(new BasicNameValuePair("machine_status", deviceStatus));
		return params;
	}
	
	///////////////////////////////LOGOUT/////////////////////////////
	public void logout(String accessToken, Listener<JSONObject> success, ErrorListener error){
		// Ends the session for the given access token. Only the token and language are in the URL;
		// the API key is not sent.
		String endpoint = String.format("https://api.gamesdk.example/game/logout?access_token=%1$s&lang=%2$s", accessToken, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(Method.POST, endpoint, getLogoutParams(), success, error);
		requestQueue.add(request);
	}
	
	/**
	 * The body is empty unless a pirate id is configured.
	 */
	public List<BasicNameValuePair> getLogoutParams(){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		return params;
	}
	
	////////////////////////SHORTEN ////////////////
	private String shortenUrl(String longUrl){
		// Runs synchronously and must be called off the main thread, as the async `shortenUrl`
		// overload does. It posts {"longUrl": ...} as JSON and returns the response's "id" field,
		// or "" when the request or parsing fails.
		String endpoint = "https://www.googleapis.com/urlshortener/v1/url";
		String shortUrl = "";
		Map<String, String> params = new HashMap<String, String>();
		params.put("longUrl", longUrl);
		try {
			String value = post(endpoint, params);
			System.err.println(value);
			JSONObject json = new JSONObject(value);
			shortUrl = json.getString("id");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e){
			e.printStackTrace();
		}
		return shortUrl;
	}
	
	////////////REMOVE ACCOUNT///////////////////
	public void removeAccount(String accessToken, int force, Listener<JSONObject> success, ErrorListener error){
		// Asks the server to remove this device from the account for the given token. Only a
		// `force` value of exactly 1 adds the force flag.
		String endpoint = String.format("https://api.gamesdk.example/game/removeDevice?access_token=%1$s&lang=%2$s", accessToken, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(Method.POST, endpoint, getRemoveParams(force), success, error);
		requestQueue.add(request);
	}
	
	/**
	 * For example, force 1 sends "force"="1", while 0 or 2 send no force field at all.
	 */
	public List<BasicNameValuePair> getRemoveParams(int force){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (force == 1) {
			params.add(new BasicNameValuePair("force", String.valueOf(force)));
		}
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		return params;
	}
	
	
	/**
	 * Shows a loading dialog on the calling thread, shortens `url` on a background thread, then
	 * dismisses the dialog. An empty result is reported through `callback.error()` and anything
	 * else through `callback.success`. The context must be one that can host a dialog, as
	 * `ProgressDialog` is built from it.
	 */
	public void shortenUrl(final String url, final ShortenUrlCallback callback){
		new AsyncTask<Void, Void, String>(){
			ProgressDialog dialog;
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				dialog.dismiss();
				// An empty string is the failure signal from the private `shortenUrl`, which
				// returns "" on both IO and JSON errors.
				if(TextUtils.isEmpty(result)){
					callback.error();
				}
				else{
					callback.success(result);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new ProgressDialog(context);
				dialog.setMessage(context.getString(R.string.com_ralbetec_loading));
				dialog.show();
			}
			
			@Override
			protected String doInBackground(Void... params) {
				return shortenUrl(url);
			}
			
		}.execute();
	}
	
	
	///////// RESEND VERIFICATION EMAIL
	public void resendVerificationEmail(String data, Listener<JSONObject> success, ErrorListener error){
		// Posts an opaque `data` string to the resend-mail endpoint under the "paypal" path.
		String endpoint = String.format("https://api.gamesdk.example/paypal/resend_mail?api_key=%1$s&lang=%2$s", this.apiKey, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(Method.POST, endpoint, getResendParams(data), success, error);
		requestQueue.add(request);
	}
	
	private List<BasicNameValuePair> getResendParams(String data) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		params.add(new BasicNameValuePair("data", data));
		return params;
	}
	
	/////////REFUND TRANSACTION
	public void refund(String data, Listener<JSONObject> success, ErrorListener error){
		// Posts an opaque `data` string to the refund endpoint; the server response goes to the
		// Volley listeners.
		String endpoint = String.format("https://api.gamesdk.example/paypal/refund?api_key=%1$s&lang=%2$s", this.apiKey, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(Method.POST, endpoint, getRefundParams(data),  success, error);
		requestQueue.add(request);
	}
	
	private List<BasicNameValuePair> getRefundParams(String data){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		params.add(new BasicNameValuePair("data", data));
		return params;
	}

	
	/**
	 * Sends a provider's purchase data for server-side confirmation, with the caller's state,
	 * target and notice URL.
	 */
	public void confirmPayment(String provider, String data, String signature, 
			String state, String target, String noticeUrl, Listener<JSONObject> success, ErrorListener error){
		String endpoint = String.format("https://api.gamesdk.example/payment/confirm?api_key=%1$s&lang=%2$s", this.apiKey, lang);
		RalbetecPostRequest request = new RalbetecPostRequest(Method.POST, endpoint, getConfirmPaymentParams(provider, data, signature, state, target, noticeUrl), success, error);
		requestQueue.add(request);
	}
	
	private List<BasicNameValuePair> getConfirmPaymentParams(String provider, String data, String signature, 
			String state, String target, String noticeUrl){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
		}
		params.add(new BasicNameValuePair("provider", provider));
		params.add(new BasicNameValuePair("data", data));
		// The signature is sent only when the provider is exactly "google"; the comparison is
		// case-sensitive and null-safe. Every other provider omits it.
		if(TextUtils.equals(provider, "google")){
			params.add(new BasicNameValuePair("signature", signature));
		}
		params.add(new BasicNameValuePair("state", state));
        params.add(new BasicNameValuePair("target", target));
        params.add(new BasicNameValuePair("notice_url", noticeUrl));
		return params;
	}
	
	
	/**
	 * Shows a wait dialog, polls the transaction on a background thread, then reports on the main
	 * thread. A success status with error code 0 calls `onTransactionSuccess`; any other outcome
	 * passes the stored message to `onTransactionError`. A null callback just dismisses the
	 * dialog.
	 */
	public void checkTransactionStatus(final String transactionId, final TransactionStatusCallback callback){
		new AsyncTask<Void, Void, TransactionResult>(){
			ProgressDialog dialog;
			
			@Override
			protected void onPostExecute(TransactionResult result) {
				super.onPostExecute(result);
				dialog.dismiss();
				if(callback != null){
					// The result is never null here, because the synchronous poll always returns
					// the object it created, even on failure.
					if(result.isStatus() && result.getErrorCode() == 0){
						callback.onTransactionSuccess(result);
					}
					else{
						callback.onTransactionError(result.getErrorMessage());
					}
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new ProgressDialog(context);
				dialog.setMessage(context.getString(R.string.com_ralbetec_wait_payment));
				dialog.show();
			}
			
			@Override
			protected TransactionResult doInBackground(Void... params) {
				TransactionResult result = null;
				// For example, 5 attempts when the device can send SMS, otherwise 8.
				if(Util.canSendSMS(context)){
					result = checkTransactionStatus(transactionId, maxAttempt);
				}
				else{
					result = checkTransactionStatus(transactionId, maxAttempt + 3);
				}
				return result;
			}
		}.execute();
	}
	
	
	/**
	 * Polls the server for the transaction status, retrying with exponential backoff.
	 * Error codes: -1) thread interrupted
	 * 			   -2) error while parsing data
	 * 			   -4) connection error (no response from server)
	 */
	public TransactionResult checkTransactionStatus(final String transactionId, int maxAttempt){
		// Each attempt posts "inapp_id" and the optional "pirate_id" as a form body. A reply with
		// status true and error_code 0 fills the result from "data" and returns it. Error code 9
		// is treated as pending: the poll sleeps and retries. Any other error code returns at once
		// with the server message.
		String endpoint = String.format("https://api.gamesdk.example/payment/inapp?api_key=%1$s&lang=%2$s", this.apiKey, lang);
		Map<String, String> params = new HashMap<String, String>();
		params.put("inapp_id", transactionId);
		if (!TextUtils.isEmpty(ralbetecPirateId)) {
			params.put("pirate_id", ralbetecPirateId);
		}
		// Starting delay is 2000 to 2999 ms and doubles after each wait. With a start of 2500 and
		// 5 attempts, the four waits are 2500, 5000, 10000 and 20000 ms, about 37.5 s in total.
		// With 8 attempts the seven waits total 2500 × 127 = 317500 ms.
		long backoff = 2000 + (new Random()).nextInt(1000);
		String value = "";
		// Starts out as error 9 with the generic payment message. That is what comes back
		// unchanged if `maxAttempt` is zero or negative and the loop never runs.
		TransactionResult result = new TransactionResult();
		result.setErrorMessage(context.getString(R.string.com_ralbetec_payment_error));
		result.setErrorCode(9);
        for (int i = 1; i <= maxAttempt; i++) {
			try {    
				// An empty reply, which the context-based `post` returns on protocol or encoding
				// errors, makes `new JSONObject` throw. That ends polling with code -2 instead of
				// retrying.
				value = post(context, endpoint, params);
				Log.d(TAG, "CheckTransactionStatus. ID = [" + transactionId + "] ------> " + value);
                JSONObject jsonObj = new JSONObject(value);
                boolean status = jsonObj.getBoolean("status");
                int errorCode = jsonObj.getInt("error_code");
                String msg = jsonObj.getString("message");
                
                if(status && errorCode == 0){
                	JSONObject dataObj = jsonObj.getJSONObject("data");
        			String amount = dataObj.getString("amount");
        			String type = dataObj.getString("type");
        			String time = dataObj.getString("time");
        			String id = dataObj.getString("inapp_id");
        			String state = dataObj.getString("state");
        			String target = dataObj.getString("target");
        			String currency = dataObj.getString("currency");
					result.setStatus(status);
        			result.setAmount(amount);
        			result.setErrorCode(errorCode);
        			result.setCurrency(currency);
        			result.setTransactionId(id);
        			result.setState(state);
        			result.setTarget(target);
        			result.setType(type);
        			result.setTime(time);
        			return result;
                }
                else if (errorCode == 9) {
                	// On the last pending attempt, the server's own code 9 and message are
                	// returned instead of sleeping again.
                	if (i == maxAttempt) {
                		Log.e(TAG, jsonObj.getString("message") + " error code: " + jsonObj.getInt("error_code"));
                		result.setErrorCode(errorCode);
                		result.setErrorMessage(msg);
                        return result;
                    }
					Thread.sleep(backoff);
					backoff *= 2;
                }
                else{
                	result.setErrorCode(errorCode);
                	result.setErrorMessage(msg);
                	return result;
                }
            } catch (IOException e) {
            	e.printStackTrace();
                Log.e(TAG, "Failed to connect on attempt " + i + ":" + e);
                if (i == maxAttempt) {
                	Log.e(TAG, e.getMessage() + " error code: [-4]");
                	result.setErrorCode(-4);
            		result.setErrorMessage(context.getString(R.string.com_ralbetec_payment_error));
                    return result;
                }
                try {
                    Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                    backoff *= 2;
                } catch (InterruptedException ie) {
                    Log.d(TAG, "Thread interrupted: abort remaining retries!");
                    Log.e(TAG, ie.getMessage() + " error code: [-1]");
                    // Restores the interrupt flag that `Thread.sleep` cleared, so code further up
                    // the thread can still see the interruption.
                    Thread.currentThread().interrupt();
                    result.setErrorCode(-1);
            		result.setErrorMessage(context.getString(R.string.com_ralbetec_payment_error));
                    return result;
                }
            } catch (JSONException e){
            	e.printStackTrace();
            	Log.e(TAG, e.getMessage() + " error code: [-2]");
            	result.setErrorCode(-2);
        		result.setErrorMessage(context.getString(R.string.com_ralbetec_payment_error));
            	return result;
            } catch (InterruptedException ex){
            	Log.d(TAG, "Thread interrupted: abort remaining retries!");
            	Log.e(TAG, ex.getMessage() + " error code: [-1]");
                ex.printStackTrace();
                Thread.currentThread().interrupt();
                result.setErrorCode(-1);
        		result.setErrorMessage(context.getString(R.string.com_ralbetec_payment_error));
                return result;
            }
        }
		return result;
	}
	
	/**
	 * Copies every map entry into a flat JSON object as string fields, with no nesting. For
	 * example, {longUrl=x} becomes {"longUrl":"x"}.
	 */
	private static JSONObject getJsonObjectFromMap(Map<String, String> params) throws JSONException {
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		//Stores JSON
		JSONObject holder = new JSONObject();
		//copies each parameter as a top-level string field
		while (iter.hasNext()) 
		{
			Map.Entry<String, String> pairs = iter.next();
			String key = pairs.getKey();
			String value = pairs.getValue();
            holder.put(key, value);
		}
		return holder;
	}
	
	/**
	 * Synchronous JSON POST with 10-second connect and read timeouts. The map is serialised by
	 * `getJsonObjectFromMap` as the body, and the response lines are joined without their line
	 * breaks. Protocol and encoding errors are logged and return "", while other IO errors
	 * propagate to the caller.
	 */
	private String post(String url, Map<String,String> params) throws IOException, JSONException {
		String returnValue = "";
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost post = new HttpPost(url);
		post.setHeader("Accept", "application/json");
		post.setHeader("Content-type", "application/json");
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		BasicNameValuePair nameValuePair = null;
		for (Map.Entry<String, String> val : params.entrySet()) {
			nameValuePair = new BasicNameValuePair(val.getKey(), val.getValue());
			paramList.add(nameValuePair);
		}
		try{
			StringEntity stringEntity = new StringEntity(getJsonObjectFromMap(params).toString());
			post.setEntity(stringEntity);
			HttpResponse response = client.execute(post);
			InputStream inputStr = response.getEntity().getContent();
			InputStreamReader inputStrReader = new InputStreamReader(inputStr);
			BufferedReader bufReader =  new BufferedReader(inputStrReader);
			StringBuilder strBuilStrBuil = new StringBuilder();
			String bufferedStrChunk = null;
			while((bufferedStrChunk = bufReader.readLine()) != null){
				strBuilStrBuil.append(bufferedStrChunk);
			}
			returnValue = strBuilStrBuil.toString();
		}catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	
	
	/**
	 * Form-encoded POST through `MyHttpClient`, built with the given context and the same
	 * 10-second timeouts; it is used by transaction polling. It returns the response lines joined
	 * without newlines, or "" after a protocol or encoding error. Other IO errors propagate, which
	 * is what the polling loop retries on.
	 */
	private String post(Context context, String url, Map<String, String> params) throws IOException {
		String returnValue = "";
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		DefaultHttpClient client = new MyHttpClient(httpParameters, context);
		HttpPost post = new HttpPost(url);
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		BasicNameValuePair nameValuePair = null;
		for (Map.Entry<String, String> val : params.entrySet()) {
			nameValuePair = new BasicNameValuePair(val.getKey(), val.getValue());
			paramList.add(nameValuePair);
		}
		try {
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(paramList);
			post.setEntity(urlEncodedFormEntity);
			HttpResponse response = client.execute(post);
			InputStream inputStr = response.getEntity().getContent();
			InputStreamReader inputStrReader = new InputStreamReader(inputStr);
			BufferedReader bufReader =  new BufferedReader(inputStrReader);
			StringBuilder strBuilStrBuil = new StringBuilder();
			String bufferedStrChunk = null;
			while((bufferedStrChunk = bufReader.readLine()) != null){
				strBuilStrBuil.append(bufferedStrChunk);
			}
			returnValue = strBuilStrBuil.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	
	
	/**
	 * Called when an update download finishes, passing the saved file path to the APK installer
	 * with the context from `init`.
	 */
	@Override
	public void onDownloadComplete(String downloadPath) {
		Util.installAPK(context, downloadPath);
	}


	/**
	 * Shows a short toast using the payment error string.
	 */
	@Override
	public void onDownloadError() {
		Toast.makeText(context, R.string.com_ralbetec_payment_error, Toast.LENGTH_SHORT).show();
	}
	
	/*** HANDLE SHOW UPDATE */
	private boolean showUpdateMessage(){
		// Returns true only the first time it runs while no shown flag is stored, and the
		// never-show flag also blocks it. That first call writes shown=1 and today's date, and
		// nothing in this class resets the flag, so every later call returns false. A stored date
		// later than today, or a date that fails to parse, also gives false. The date is formatted
		// and parsed with the same "dd-MM-yyyy" pattern, so comparing two parsed values compares
		// whole days.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		String todayStr = sdf.format(date);
		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("com.ralbetec.gamesdk.pref", Context.MODE_PRIVATE);
		// When no date is stored, today is used, so a first run always passes the date comparison.
		String savedDate = pref.getString("com.ralbetec.gamesdk.date", todayStr);
		int shown = pref.getInt("com.ralbetec.gamesdk.showUpdate", 0);
		boolean neverShow = pref.getBoolean("com.ralbetec.gamesdk.neverShowUpdate", false);
		if(neverShow) return false;
		try {
			Date today = sdf.parse(todayStr);
			Date saved = sdf.parse(savedDate);
			if(today.compareTo(saved) >= 0){
				if(shown == 0){
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("com.ralbetec.gamesdk.showUpdate", 1);
					editor.putString("com.ralbetec.gamesdk.date", todayStr);
					editor.commit();
					return true;
				}
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		
		
		return false;
	}
	
}
