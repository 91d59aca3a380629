/*
 * Builds and sends the game SDK's HTTP calls for account, payment, update, analytics and URL
 * shortening, mostly by queuing Volley requests whose replies go straight to listeners the caller
 * supplies. init must run first: it fills the context, queue, language, API key and pirate id that
 * every request builder reads. Each public request method formats an endpoint with the API key or
 * an access token plus the language, then fills a parameter list from a private helper that
 * appends pirate_id when one is set. URL shortening and transaction polling skip Volley and run
 * blocking Apache HttpClient posts inside AsyncTasks that show a progress dialog and report
 * through callbacks.
 */
package com.ralbetec.gamesdk.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.callback.IDownloadUpdateCallback;
import com.ralbetec.gamesdk.callback.ShortenUrlCallback;
import com.ralbetec.gamesdk.callback.TransactionStatusCallback;
import com.ralbetec.gamesdk.commons.Constants;
import com.ralbetec.gamesdk.v4.commons.RootDetector;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.model.TransactionResult;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.client.utils.URIBuilder;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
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
 * Process-wide singleton reached through getInstance; it implements IDownloadUpdateCallback so the
 * update downloader can report back here to install the file or show an error toast.
 */
public class RalbetecNetworkHelper implements IDownloadUpdateCallback {

    /**
     * Created lazily by getInstance; since all fields live on this one object, a later init call
     * replaces the context, key and language for every caller.
     */
    private static RalbetecNetworkHelper defaultInstance;
    private static final String TAG = RalbetecNetworkHelper.class.getSimpleName();

    /**
     * Set in init from RalbetecVolley; until init runs it is null, so any request method called
     * earlier throws a NullPointerException at requestQueue.add.
     */
    private RequestQueue requestQueue;
    private RalbetecPreferenceHelper ralbetecPreferenceHelper;
    private Context context;
    /**
     * Read from preferences once in init; a language change saved later is not picked up until
     * init is called again.
     */
    private String lang;
    /**
     * Holds the regular key, or the sandbox key when the manifest meta-data turns sandbox on; most
     * endpoints put it in the query string as api_key.
     */
    private String apiKey;

    /**
     * Comes from the boolean meta-data entry "sandbox"; stays false when the application has no
     * meta-data bundle.
     */
    private boolean isSandboxMode;
    /**
     * Sent as pirate_id, p_id or the analytics event category, but only when it is non-empty; most
     * parameter builders below check it the same way.
     */
    private String ralbetecPirateId;

    /**
     * Base attempt count for the asynchronous transaction check, which adds 3 more when the device
     * cannot send SMS; no method in this class changes it.
     */
    private int maxAttempt = Constants.MAX_ATTEMPTS;

    /**
     * Double-checked locking: the null check outside the lock avoids synchronizing on every call,
     * and the second check inside stops two threads that both saw null from building two
     * instances.
     */
    public static RalbetecNetworkHelper getInstance() {
        if (defaultInstance == null) {
            synchronized (RalbetecNetworkHelper.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RalbetecNetworkHelper();
                }
            }
        }

        return defaultInstance;
    }

    /**
     * Must be called before any request method; it returns this so it can be chained after
     * getInstance(). The sandboxApiKey is used only when the meta-data bundle exists and its
     * "sandbox" flag is true.
     */
    public RalbetecNetworkHelper init(Context context, String apiKey, String sandboxApiKey) {
        this.context = context;
        this.ralbetecPreferenceHelper = RalbetecPreferenceHelper.getInstance().init(context);
        this.requestQueue = RalbetecVolley.getRequestQueue();
        this.lang = this.ralbetecPreferenceHelper.getLang();
        this.apiKey = apiKey;

        try {
            // Reads the <meta-data> entries declared for this package in its manifest;
            // GET_META_DATA is needed or ai.metaData is not filled in.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            // With no bundle, apiKey keeps the value passed in and the pirate id stays null,
            // because the preference fallback below is also skipped.
            if (bundle != null) {
                this.isSandboxMode = bundle.getBoolean("sandbox");
                this.ralbetecPirateId = bundle.getString("RALBETEC_PIRATE_ID");

                // An absent or empty manifest value falls back to the id stored in preferences, so
                // a value saved at runtime still reaches the server.
                if (ralbetecPirateId == null || TextUtils.isEmpty(ralbetecPirateId)) {
                    ralbetecPirateId = ralbetecPreferenceHelper.getPirateId();
                }

                if (isSandboxMode) {
                    this.apiKey = sandboxApiKey;
                } else {
                    this.apiKey = apiKey;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Lookup failures are only logged: init still returns this, with apiKey as passed and
            // no pirate id.
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        return this;
    }

    /**
     * Sends a GET tracking ping; the reply and any failure go to the given listeners unchanged.
     */
    public void clientTracking(Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/client/track?api_key=%s", this.apiKey);
        // y_app is 1 when the fixed package name checked here is installed on the device,
        // otherwise 0.
        boolean isASVNInstalled = Util.checkAppInstalled(context, "com.appvn.mobi");

        int yapp = 0;
        if (isASVNInstalled) {
            yapp = 1;
        }

        try {
            // URIBuilder appends each parameter URL-encoded after the existing api_key query, so
            // values such as a version name with spaces stay valid.
            URIBuilder ub = new URIBuilder(endpoint);
            ub.addParameter("sdk_version", "3.0");
            ub.addParameter("app_version", Util.getAppVersionName(context));
            ub.addParameter("bundle_id", context.getPackageName());
            ub.addParameter("device_id", Util.getDeviceId(context));
            ub.addParameter("y_app", String.valueOf(yapp));
            ub.addParameter("m_status", "0");
            ub.addParameter("client", "android");

            if (!TextUtils.isEmpty(ralbetecPirateId)) {
                ub.addParameter("p_id", ralbetecPirateId);
            }

            // If the URI cannot be parsed, the exception is only printed and endpoint keeps the
            // bare formatted URL, without the device and version parameters.
            endpoint = ub.build().toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, endpoint, null, success, error);
        // Each attempt waits up to 10 seconds and Volley retries once, so a dead server fails
        // after about two timeouts.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /** Asks the hello server which domain the API is on; the reply is {"domain": ...}. */
    public void getDomain(Response.Listener<JSONObject> success, Response.ErrorListener error) {
        // No retry policy is set here, so Volley's DefaultRetryPolicy defaults apply.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Constants.DOMAIN_ENDPOINT, null, success, error);
        requestQueue.add(request);
    }

    public void getRemoteConfiguration(String configUrl, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, configUrl, null, success, error);
        // Configuration gets a longer 15-second timeout and up to 2 retries, three attempts in all
        // before the error listener fires.
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void checkDevice(Response.Listener<JSONObject> success, Response.ErrorListener error) {
        // Positional format indexes put apiKey at %1$s and lang at %2$s; the same pattern is used
        // by every api_key endpoint below.
        String endpoint = String.format("https://api.ralbetec.com/game/checkDeviceId?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        RalbetecPostRequest login = new RalbetecPostRequest(Request.Method.POST, endpoint, getCheckDeviceParams(), success, error);
        requestQueue.add(login);
    }

    /**
     * Only the device id, plus the pirate id when set, identifies the device to the check.
     */
    private List<BasicNameValuePair> getCheckDeviceParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("device_id", Util.getDeviceId(context)));

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        return params;
    }

    /**
     * Sends the credentials as POST parameters on the api_key endpoint; the request object is
     * named login but is queued like any other.
     */
    public void login(String username, String password, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/game/login?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        RalbetecPostRequest login = new RalbetecPostRequest(Request.Method.POST, endpoint, getLoginParams(username, password), success, error);
        requestQueue.add(login);
    }

    private List<BasicNameValuePair> getLoginParams(String username, String password) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        // Empty or null credentials are left out instead of being sent blank; quickLogin relies on
        // this by passing two empty strings.
        if (!TextUtils.isEmpty(username)) {
            params.add(new BasicNameValuePair("username", username));
        }

        if (!TextUtils.isEmpty(password)) {
            params.add(new BasicNameValuePair("password", password));
        }

        // Every login style sends the same device block: id, fixed OS name, OS version constant,
        // carrier and app version name.
        params.add(new BasicNameValuePair("device_id", Util.getDeviceId(context)));
        params.add(new BasicNameValuePair("device_os", "android"));
        params.add(new BasicNameValuePair("device_os_version", Constants.OS_VERSION));
        params.add(new BasicNameValuePair("carrier", Util.getCarrier(context)));
        params.add(new BasicNameValuePair("client_version", Util.getAppVersionName(context)));

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        return params;
    }

    public void loginFacebook(String fbToken, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/game/login_facebook?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        RalbetecPostRequest login = new RalbetecPostRequest(Request.Method.POST, endpoint, getLoginFacebookParams(fbToken), success, error);
        requestQueue.add(login);
    }

    private List<BasicNameValuePair> getLoginFacebookParams(String fbToken) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The token is always added, even when null or empty, unlike the username and password in
        // getLoginParams.
        params.add(new BasicNameValuePair("facebook_access_token", fbToken));
        params.add(new BasicNameValuePair("device_id", Util.getDeviceId(context)));
        params.add(new BasicNameValuePair("device_os", "android"));
        params.add(new BasicNameValuePair("device_os_version", Constants.OS_VERSION));
        params.add(new BasicNameValuePair("carrier", Util.getCarrier(context)));
        params.add(new BasicNameValuePair("client_version", Util.getAppVersionName(context)));

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        return params;
    }

    public void getUserInfo(String accessToken, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        // Account-scoped calls put the user's access token in the query instead of the api_key.
        String endpoint = String.format("https://api.ralbetec.com/game/get_user_info?access_token=%1$s&lang=%2$s", accessToken, this.lang);
        RalbetecPostRequest quickLogin = new RalbetecPostRequest(Request.Method.POST, endpoint, getUserInfoParams(), success, error);
        requestQueue.add(quickLogin);
    }

    private List<BasicNameValuePair> getUserInfoParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        return params;
    }

    public void getTransactionLog(String accessToken, int start, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/game/getTransactionList?access_token=%1$s&lang=%2$s", accessToken, this.lang);
        // The page is posted with the same access_token-in-query pattern as getUserInfo.
        RalbetecPostRequest quickLogin = new RalbetecPostRequest(Request.Method.POST, endpoint, getTransactionLogParams(start), success, error);
        requestQueue.add(quickLogin);
    }

    private List<BasicNameValuePair> getTransactionLogParams(int start) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Page size is fixed at 20; for example start 40 sends start=40 and limit=20, and the
        // caller advances start itself.
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("limit", "20"));

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        return params;
    }

    public void quickLogin(Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/game/quickLogin?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        // Reuses the password-login builder with empty strings, so the body holds only the device
        // block and pirate id.
        RalbetecPostRequest quickLogin = new RalbetecPostRequest(Request.Method.POST, endpoint, getLoginParams("", ""), success, error);
        requestQueue.add(quickLogin);
    }

    public void loginGoogle(String googleToken, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/game/login_google?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        RalbetecPostRequest login = new RalbetecPostRequest(Request.Method.POST, endpoint, getGoogleLoginParams(googleToken), success, error);
        requestQueue.add(login);
    }

    private List<BasicNameValuePair> getGoogleLoginParams(String googleToken) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("google_access_token", googleToken));
        params.add(new BasicNameValuePair("device_id", Util.getDeviceId(context)));
        params.add(new BasicNameValuePair("device_os", "android"));
        params.add(new BasicNameValuePair("device_os_version", Constants.OS_VERSION));
        // The carrier value goes under the key vendor here, while password and Facebook login send
        // it as carrier.
        params.add(new BasicNameValuePair("vendor", Util.getCarrier(context)));
        params.add(new BasicNameValuePair("client_version", Util.getAppVersionName(context)));

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        return params;
    }

    public void loginTwitter(String consumerKey, String consumerSecret, String token, String tokenSecret, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/game/login_twitter?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        RalbetecPostRequest login = new RalbetecPostRequest(Request.Method.POST, endpoint, getTwitterLoginParams(consumerKey, consumerSecret, token, tokenSecret), success, error);
        requestQueue.add(login);
    }

    /**
     * All four token values are sent as given, with no empty check, followed by the same device
     * block using the vendor key.
     */
    private List<BasicNameValuePair> getTwitterLoginParams(String consumerKey, String consumerSecret, String token, String tokenSecret) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("twitter_consumer_key", consumerKey));
        params.add(new BasicNameValuePair("twitter_consumer_secret", consumerSecret));
        params.add(new BasicNameValuePair("twitter_oauth_token", token));
        params.add(new BasicNameValuePair("twitter_oauth_token_secret", tokenSecret));
        params.add(new BasicNameValuePair("device_id", Util.getDeviceId(context)));
        params.add(new BasicNameValuePair("device_os", "android"));
        params.add(new BasicNameValuePair("device_os_version", Constants.OS_VERSION));
        params.add(new BasicNameValuePair("vendor", Util.getCarrier(context)));
        params.add(new BasicNameValuePair("client_version", Util.getAppVersionName(context)));

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        return params;
    }

    public void register(String username, String password, String email, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/game/register?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        RalbetecPostRequest register = new RalbetecPostRequest(Request.Method.POST, endpoint, getRegisterParams(username, password, email), success, error);
        requestQueue.add(register);
    }

    private List<BasicNameValuePair> getRegisterParams(String username, String password, String email) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Username and password are always sent; only the email is optional and is dropped when
        // empty.
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));

        if (!TextUtils.isEmpty(email)) {
            params.add(new BasicNameValuePair("email", email));
        }

        params.add(new BasicNameValuePair("device_id", Util.getDeviceId(context)));
        params.add(new BasicNameValuePair("device_os", "android"));
        // Registration sends no carrier or client version, unlike the login builders.
        params.add(new BasicNameValuePair("device_os_version", Constants.OS_VERSION));

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }
        return params;
    }

    public void updateUserInfo(String accessToken, String data, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/game/update_profile?access_token=%1$s&lang=%2$s", accessToken, this.lang);
        // The serialized profile arrives as one opaque data string and is posted as is.
        RalbetecPostRequest register = new RalbetecPostRequest(Request.Method.POST, endpoint, getUpdateInfoParams(data), success, error);
        requestQueue.add(register);
    }

    private List<BasicNameValuePair> getUpdateInfoParams(String data) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("device_id", Util.getDeviceId(context)));
        params.add(new BasicNameValuePair("data", data));

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }
        return params;
    }

    public void makeSMSPayment(String state, String target, String noticeUrl, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/payment/inapp_sms?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        RalbetecPostRequest request = new RalbetecPostRequest(Request.Method.POST, endpoint, getSMSParams(state, target, noticeUrl), success, error);
        requestQueue.add(request);
    }

    /**
     * SMS payment puts pirate_id first, then state, target and notice_url, and adds the fixed flag
     * short=1.
     */
    private List<BasicNameValuePair> getSMSParams(String state, String target, String noticeUrl) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        params.add(new BasicNameValuePair("state", state));
        params.add(new BasicNameValuePair("target", target));
        params.add(new BasicNameValuePair("notice_url", noticeUrl));
        params.add(new BasicNameValuePair("short", "1"));

        return params;
    }

    public void makeBankPayment(int amount, String state, String target, String noticeUrl, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/payment/inapp_bank?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        RalbetecPostRequest request = new RalbetecPostRequest(Request.Method.POST, endpoint, getBankPaymentParams(amount, state, target, noticeUrl), success, error);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> getBankPaymentParams(int amount, String state, String target, String noticeUrl) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        // The amount is sent as its decimal string, for example 50000 becomes "50000".
        params.add(new BasicNameValuePair("amount", String.valueOf(amount)));
        params.add(new BasicNameValuePair("state", state));
        params.add(new BasicNameValuePair("target", target));
        params.add(new BasicNameValuePair("notice_url", noticeUrl));

        return params;
    }

    public void makeCardPayment(String cardSerial, String cardCode, String vendor, String state, String target, String noticeUrl, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        // Card and UniPin payments share getCardPaymentParams and differ only in endpoint and
        // vendor.
        String endpoint = String.format("https://api.ralbetec.com/payment/inapp_card?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        RalbetecPostRequest request = new RalbetecPostRequest(Request.Method.POST, endpoint, getCardPaymentParams(cardSerial, cardCode, vendor, state, target, noticeUrl), success, error);
        requestQueue.add(request);
    }

    /** A UniPin voucher payment, sent like a card payment with the vendor "unipin". */
    public void makeUniPinPayment(String serial, String code, String state, String target, String noticeUrl, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        // The endpoint template from Constants receives apiKey and lang as its format arguments,
        // in that order.
        String endpoint = String.format(Constants.UNIPIN_PAYMENT_ENDPOINT, this.apiKey, this.lang);
        RalbetecPostRequest request = new RalbetecPostRequest(Request.Method.POST, endpoint, getCardPaymentParams(serial, code, "unipin", state, target, noticeUrl), success, error);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> getCardPaymentParams(String cardSerial, String cardCode, String vendor, String state, String target, String noticeUrl) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        // An empty serial or code is omitted instead of being sent blank; vendor, state, target
        // and notice_url are always sent.
        if (!TextUtils.isEmpty(cardSerial)) {
            params.add(new BasicNameValuePair("card_serial", cardSerial));
        }

        if (!TextUtils.isEmpty(cardCode)) {
            params.add(new BasicNameValuePair("card_code", cardCode));
        }

        params.add(new BasicNameValuePair("vendor", vendor));
        // Card payments always send the fixed flag direct=1.
        params.add(new BasicNameValuePair("direct", "1"));
        params.add(new BasicNameValuePair("state", state));
        params.add(new BasicNameValuePair("target", target));
        params.add(new BasicNameValuePair("notice_url", noticeUrl));

        return params;
    }

    public void checkUpdate(Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/client/check_version?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        // The version check posts the app version plus a device status flag built by
        // getUpdateParams.
        RalbetecPostRequest request = new RalbetecPostRequest(Request.Method.POST, endpoint, getUpdateParams(), success, error);
        requestQueue.add(request);
    }

    /**
     * Public, unlike most builders here, so other code can reuse the same version parameters.
     */
    public List<BasicNameValuePair> getUpdateParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        params.add(new BasicNameValuePair("version_code", String.valueOf(Util.getAppVersionCode(context))));
        params.add(new BasicNameValuePair("version_name", Util.getAppVersionName(context)));

        String deviceStatus;

        // machine_status is 1 when RootDetector reports a rooted device and 0 otherwise; the check
        // runs on every call.
        if (RootDetector.isDeviceRooted()) {
            deviceStatus = "1";
        } else {
            deviceStatus = "0";
        }

        params.add(new BasicNameValuePair("machine_status", deviceStatus));

        return params;
    }

    public void logout(String accessToken, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/game/logout?access_token=%1$s&lang=%2$s", accessToken, this.lang);
        // Logout sends only the pirate id in its body; the session is named by the access token in
        // the query.
        RalbetecPostRequest request = new RalbetecPostRequest(Request.Method.POST, endpoint, getLogoutParams(), success, error);
        requestQueue.add(request);
    }

    public List<BasicNameValuePair> getLogoutParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        return params;
    }

    /**
     * Blocking helper for the public shortenUrl; it must not run on the main thread because post
     * does network I/O synchronously.
     */
    private String shortenUrl(String longUrl) {
        String endpoint = "https://www.googleapis.com/urlshortener/v1/url";
        String shortUrl = "";

        Map<String, String> params = new HashMap<String, String>();
        params.put("longUrl", longUrl);

        try {
            String value = post(endpoint, params);
            JSONObject json = new JSONObject(value);
            // The short link is read from the reply's "id" field; a network failure, an empty
            // reply or a missing field leaves the result as an empty string, which the caller
            // treats as an error.
            shortUrl = json.getString("id");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return shortUrl;
    }

    public void removeAccount(String accessToken, int force, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/game/removeDevice?access_token=%1$s&lang=%2$s", accessToken, this.lang);
        // Works like logout, with the access token in the query and an optional force flag in the
        // body.
        RalbetecPostRequest request = new RalbetecPostRequest(Request.Method.POST, endpoint, getRemoveParams(force), success, error);
        requestQueue.add(request);
    }

    public List<BasicNameValuePair> getRemoveParams(int force) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        // force is sent only when it is exactly 1; 0 or any other value leaves the key out.
        if (force == 1) {
            params.add(new BasicNameValuePair("force", String.valueOf(force)));
        }

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        return params;
    }

    /**
     * Runs the blocking shortenUrl(String) off the main thread and shows a loading dialog built
     * from the context given to init.
     */
    public void shortenUrl(final String url, final ShortenUrlCallback callback) {
        new AsyncTask<Void, Void, String>() {
            ProgressDialog dialog;

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is dismissed before the callback runs, so the callback can open new
                // UI without the spinner on top.
                dialog.dismiss();

                if (TextUtils.isEmpty(result)) {
                    callback.error();
                } else {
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
                // The single String argument resolves to the private blocking overload, not to
                // this two-argument method.
                return shortenUrl(url);
            }
        }.execute();
    }

    public void resendVerificationEmail(String data, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        // The resend and refund calls use the same api_key endpoint pattern under a separate path
        // and pass the caller's data string unchanged.
        String endpoint = String.format("https://api.ralbetec.com/paypal/resend_mail?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        RalbetecPostRequest request = new RalbetecPostRequest(Request.Method.POST, endpoint, getResendParams(data), success, error);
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

    public void refund(String data, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/paypal/refund?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        RalbetecPostRequest request = new RalbetecPostRequest(Request.Method.POST, endpoint, getRefundParams(data), success, error);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> getRefundParams(String data) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        params.add(new BasicNameValuePair("data", data));

        return params;
    }

    /**
     * Confirms a purchase with a provider, passing state, target and notice_url through to the
     * server.
     */
    public void confirmPayment(String provider, String data, String signature, String state,
                               String target, String noticeUrl, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = String.format("https://api.ralbetec.com/payment/confirm?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        RalbetecPostRequest request = new RalbetecPostRequest(Request.Method.POST, endpoint, getConfirmPaymentParams(provider, data, signature, state, target, noticeUrl), success, error);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> getConfirmPaymentParams(String provider, String data, String signature, String state, String target, String noticeUrl) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.add(new BasicNameValuePair("pirate_id", ralbetecPirateId));
        }

        params.add(new BasicNameValuePair("provider", provider));
        params.add(new BasicNameValuePair("data", data));

        // The signature is sent only when provider equals "google"; TextUtils.equals also handles
        // a null provider without throwing.
        if (TextUtils.equals(provider, "google")) {
            params.add(new BasicNameValuePair("signature", signature));
        }

        params.add(new BasicNameValuePair("state", state));
        params.add(new BasicNameValuePair("target", target));
        params.add(new BasicNameValuePair("notice_url", noticeUrl));

        return params;
    }

    /**
     * Builds a Google Analytics collect hit of type event, keyed by the device id; the reply is
     * ignored and errors are only printed.
     */
    public void sendGaEvent(String gaId, String eventAction) {
        String endpoint = "http://www.google-analytics.com/collect";

        try {
            URIBuilder ub = new URIBuilder(endpoint);
            ub.addParameter("v", "1");
            ub.addParameter("tid", gaId);
            ub.addParameter("cid", Util.getDeviceId(context));
            ub.addParameter("t", "event");
            ub.addParameter("an", Util.getAppName(context));

            // The event category is the pirate id when one is set, otherwise the fixed label
            // Ralbetec.
            if (TextUtils.isEmpty(ralbetecPirateId)) {
                ub.addParameter("ec", "Ralbetec");
            } else {
                ub.addParameter("ec", ralbetecPirateId);
            }

            ub.addParameter("ea", eventAction);

            endpoint = ub.build().toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        RalbetecStringGetRequest request = new RalbetecStringGetRequest(Request.Method.GET, endpoint, success(), error());
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Sends an appview hit naming the screen, with app name and version; it uses the same
     * fire-and-forget listeners and 10-second, one-retry policy as sendGaEvent.
     */
    public void sendGaScreenView(String analyticId, String screenName) {
        String endpoint = "http://www.google-analytics.com/collect";

        try {
            URIBuilder ub = new URIBuilder(endpoint);
            ub.addParameter("v", "1");
            ub.addParameter("tid", analyticId);
            ub.addParameter("cid", Util.getDeviceId(context));
            ub.addParameter("t", "appview");
            ub.addParameter("an", Util.getAppName(context));
            ub.addParameter("av", Util.getAppVersionName(context));
            ub.addParameter("cd", screenName);
            endpoint = ub.build().toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        RalbetecStringGetRequest request = new RalbetecStringGetRequest(Request.Method.GET, endpoint, success(), error());
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * A fresh no-op listener for analytics hits, whose response body is not needed.
     */
    private Response.Listener<String> success() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

            }
        };
    }

    /**
     * Shared error listener for analytics hits; a failure is printed and the caller is not told.
     */
    private Response.ErrorListener error() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
    }

    /**
     * Polls the payment status on a background thread under a wait dialog, then reports once to
     * the callback on the main thread.
     */
    public void checkTransactionStatus(final String transactionId, final TransactionStatusCallback callback) {
        new AsyncTask<Void, Void, TransactionResult>() {
            ProgressDialog dialog;

            @Override
            protected void onPostExecute(TransactionResult result) {
                super.onPostExecute(result);
                dialog.dismiss();
                if (callback != null) {
                    // result cannot be null here, because the blocking overload always returns an
                    // object; success needs status true and error code 0, and anything else passes
                    // only the message on.
                    if (result.status && result.errorCode == 0) {
                        callback.onTransactionSuccess(result);
                    } else {
                        callback.onTransactionError(result.errorMessage);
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

                // Devices that cannot send SMS get 3 extra attempts; for example a base of 5
                // allows 8 polls.
                if (Util.canSendSMS(context)) {
                    result = checkTransactionStatus(transactionId, maxAttempt);
                } else {
                    result = checkTransactionStatus(transactionId, maxAttempt + 3);
                }

                return result;
            }

        }.execute();
    }

    /**
     * Blocking poll of the in-app payment status with retries and doubling backoff; it must run
     * off the main thread because it sleeps and does network I/O.
     */
    public TransactionResult checkTransactionStatus(String transactionId, int maxAttempt) {

        String endpoint = String.format("https://api.ralbetec.com/payment/inapp?api_key=%1$s&lang=%2$s", this.apiKey, this.lang);
        Map<String, String> params = new HashMap<String, String>();
        params.put("inapp_id", transactionId);

        if (!TextUtils.isEmpty(ralbetecPirateId)) {
            params.put("pirate_id", ralbetecPirateId);
        }

        // The start delay is the base constant plus a random 0 to 999 ms, so clients polling at
        // once do not retry in step.
        long backoff = Constants.BACKOFF_MILLI_SECONDS + (new Random().nextInt(1000)); // in ms

        String value = "";
        TransactionResult result = new TransactionResult();
        // Defaults to error code 9 with the generic payment message, which is what comes back when
        // the loop never runs, for example with maxAttempt 0.
        result.errorMessage = context.getString(R.string.com_ralbetec_payment_error);
        result.errorCode = 9;

        // Attempts run from 1 to maxAttempt; for example with 3 attempts all answering code 9, it
        // sleeps d and then 2d after the first two, and the third returns code 9 with the server's
        // message.
        for (int i = 1; i <= maxAttempt; i++) {
            try {
                value = post(context, endpoint, params);
                Log.d(TAG, "CheckTransactionStatus. ID = [" + transactionId + "] ------> " + value);

                JSONObject jsonObj = new JSONObject(value);

                boolean status = jsonObj.getBoolean("status");
                int errorCode = jsonObj.getInt("error_code");
                String msg = jsonObj.getString("message");

                // Only status true with error code 0 counts as success; the data object must then
                // hold every field read below, or a JSONException ends the poll with code -2.
                if (status && errorCode == 0) {
                    JSONObject dataObj = jsonObj.getJSONObject("data");
                    String amount = dataObj.getString("amount");
                    String type = dataObj.getString("type");
                    String time = dataObj.getString("time");
                    String id = dataObj.getString("inapp_id");
                    String state = dataObj.getString("state");
                    String target = dataObj.getString("target");
                    String currency = dataObj.getString("currency");

                    result.status = status;
                    result.amount = amount;
                    result.errorCode = errorCode;
                    result.currency = currency;
                    result.transactionId = id;
                    result.state = state;
                    result.target = target;
                    result.type = type;
                    result.time = time;

                    return result;
                } else {
                    // Code 9 is treated as pending and retried; on the last attempt the server's
                    // code and message are returned as they are.
                    if (errorCode == 9) {
                        if (i == maxAttempt) {
                            Log.e(TAG, jsonObj.getString("message") + " error code: " + jsonObj.getInt("error_code"));
                            result.errorCode = errorCode;
                            result.errorMessage = msg;
                            return result;
                        } else {
                            Thread.sleep(backoff);
                            // Doubling after each pending reply gives waits of d, 2d, 4d for a
                            // start delay d.
                            backoff *= 2;
                        }
                    } else {
                        // Any other server error code ends polling at once and is passed through
                        // with the server's message.
                        result.errorCode = errorCode;
                        result.errorMessage = msg;
                        return result;
                    }
                }
            } catch (IOException e) {
                // A failed connection is retried with the same backoff; on the last attempt it
                // gives up with error code -4.
                e.printStackTrace();
                Log.e(TAG, "Failed to connect on attempt " + i + ":" + e);
                if (i == maxAttempt) {
                    Log.e(TAG, e.getMessage() + " error code: [-4]");
                    result.errorCode = -4;
                    result.errorMessage = context.getString(R.string.com_ralbetec_payment_error);
                    return result;
                }
                // Sleeping between attempts can be interrupted; that aborts the loop with code -1
                // and sets the thread's interrupt flag again so callers can still see it.
                try {
                    Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException ex) {
                    Log.d(TAG, "Thread interrupted: abort remaining retries!");
                    Log.e(TAG, ex.getMessage() + " error code: [-1]");
                    Thread.currentThread().interrupt();
                    result.errorCode = -1;
                    result.errorMessage = context.getString(R.string.com_ralbetec_payment_error);
                    return result;
                }
                // increase backoff exponentially
                backoff *= 2;
            } catch (JSONException e) {
                // A malformed or empty reply, including the empty string post returns on a
                // protocol error, ends polling at once with code -2 and is not retried.
                e.printStackTrace();
                Log.e(TAG, e.getMessage() + " error code: [-2]");
                result.errorCode = -2;
                result.errorMessage = context.getString(R.string.com_ralbetec_payment_error);
                return result;
            } catch (InterruptedException e) {
                // An interrupt during the pending-state sleep is handled like the one above:
                // restore the flag and return code -1.
                Log.d(TAG, "Thread interrupted: abort remaining retries!");
                Log.e(TAG, e.getMessage() + " error code: [-1]");
                e.printStackTrace();
                Thread.currentThread().interrupt();
                result.errorCode = -1;
                result.errorMessage = context.getString(R.string.com_ralbetec_payment_error);
                return result;
            }
        }

        // Reached only when the loop body never runs, since every path inside it returns on the
        // last attempt.
        return result;
    }


    /**
     * Copies each map entry into a flat JSON object of string values; a duplicate key cannot occur
     * because map keys are unique.
     */
    private static JSONObject getJsonObjectFromMap(Map<String, String> params) throws JSONException {

        // iterator used to loop through all the passed parameters
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();

        // Stores JSON
        JSONObject holder = new JSONObject();

        // While there is another entry
        while (iter.hasNext()) {
            // gets an entry in the params
            Map.Entry<String, String> pairs = iter.next();

            // creates a key string
            String key = pairs.getKey();

            // holds the value for the key
            String value = pairs.getValue();

            // Adds the pair to the holder
            holder.put(key, value);

        }

        return holder;
    }

    /**
     * Sends params as a JSON body with JSON Accept and Content-type headers, returning the whole
     * reply as one string.
     */
    private String post(String url, Map<String, String> params) throws IOException, JSONException {

        String returnValue = "";
        // perameters of the connection
        HttpParams httpParameters = new BasicHttpParams();

        // Both the connection timeout and the socket read timeout are 10 seconds, so a stalled
        // server raises an IOException to the caller.
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient client = new DefaultHttpClient(httpParameters);

        HttpPost post = new HttpPost(url);
        post.setHeader("Accept", "application/json");
        post.setHeader("Content-type", "application/json");
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        Iterator it = params.entrySet().iterator();
        BasicNameValuePair pair = null;
        while (it.hasNext()) {
            Map.Entry param = (Map.Entry) it.next();
            pair = new BasicNameValuePair((String) param.getKey(), (String) param.getValue());
            paramList.add(pair);
        }

        StringEntity entity;
        try {
            // StringEntity carries the JSON text from getJsonObjectFromMap as the request body.
            entity = new StringEntity(getJsonObjectFromMap(params).toString());
            post.setEntity(entity);
            HttpResponse httpResponse = client.execute(post);
            InputStream inputStream = null;
            inputStream = httpResponse.getEntity().getContent();

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            // Get the response
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();

            String bufferedStrChunk = null;

            // readLine drops line breaks, so a reply spread over several lines is joined into one
            // string; JSON parsing is not affected.
            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                stringBuilder.append(bufferedStrChunk);
            }

            returnValue = stringBuilder.toString();

        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subtype of IOException but is caught here, so a
            // protocol error returns an empty string instead of propagating.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * Same client setup as the JSON post, but sends params as an application/x-www-form-urlencoded
     * body; IOException other than protocol errors reaches checkTransactionStatus, which retries
     * on it.
     */
    private String post(Context context, String endpoint, Map<String, String> params) throws IOException {

        String returnValue = "";
        // perameters of the connection
        HttpParams httpParameters = new BasicHttpParams();

        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient client = new DefaultHttpClient(httpParameters);

        HttpPost post = new HttpPost(endpoint);
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        Iterator it = params.entrySet().iterator();
        BasicNameValuePair pair = null;
        while (it.hasNext()) {
            Map.Entry param = (Map.Entry) it.next();
            pair = new BasicNameValuePair((String) param.getKey(), (String) param.getValue());
            paramList.add(pair);
        }

        UrlEncodedFormEntity urlEncodedFormEntity = null;
        try {
            // UrlEncodedFormEntity encodes the pairs as key=value&key=value; an encoding error is
            // caught below and leaves the result empty.
            urlEncodedFormEntity = new UrlEncodedFormEntity(paramList);
            post.setEntity(urlEncodedFormEntity);
            HttpResponse httpResponse = client.execute(post);
            InputStream inputStream = null;
            inputStream = httpResponse.getEntity().getContent();

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            // Get the response
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();

            String bufferedStrChunk = null;

            // Lines are appended without separators, as in the JSON post.
            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                stringBuilder.append(bufferedStrChunk);
            }

            returnValue = stringBuilder.toString();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    // handling download update
    @Override
    public void onDownloadComplete(String path) {
        // Once the update file is downloaded, its path is handed to Util.installAPK using the
        // context from init.
        Util.installAPK(context, path);
    }

    @Override
    public void onDownloadError() {
        // A download failure shows the SDK's generic payment error string as a short toast;
        // nothing is retried.
        Toast.makeText(context, R.string.com_ralbetec_payment_error, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unused")
    private boolean showUpdateMessage() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String todayStr = sdf.format(date);

        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("com.ralbetec.gamesdk.pref",
                Context.MODE_PRIVATE);
        String savedDate = pref.getString("com.ralbetec.gamesdk.date", todayStr);
        int shown = pref.getInt("com.ralbetec.gamesdk.showUpdate", 0);
        boolean neverShow = pref.getBoolean("com.ralbetec.gamesdk.neverShowUpdate", false);

        if (neverShow) {
            return false;
        }

        try {
            Date today = sdf.parse(todayStr);
            Date saved = sdf.parse(savedDate);

            if (today.compareTo(saved) < 0) {
                return false;
            }

            if (shown == 0) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("com.ralbetec.gamesdk.showUpdate", 1);
                editor.putString("com.ralbetec.gamesdk.date", todayStr);
                editor.commit();

                return true;
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Exchanges a request token for an access token at the id host, with no api_key or language in
     * the URL.
     */
    public void loginFacebookWeb(String requestToken, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endpoint = "https://id.ralbetec.com/oauth/access_token";
        RalbetecPostRequest request = new RalbetecPostRequest(Request.Method.POST, endpoint, getAccessTokenParams(requestToken), success, error);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> getAccessTokenParams(String requestToken) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("request_token", requestToken));
        // Client id and secret come from preferences at call time, so they must be saved before
        // this request is built.
        params.add(new BasicNameValuePair("client_id", ralbetecPreferenceHelper.getClientId()));
        params.add(new BasicNameValuePair("client_secret", ralbetecPreferenceHelper.getClientSecret()));
        params.add(new BasicNameValuePair("grant_type", "authorization_code"));
        params.add(new BasicNameValuePair("redirect_uri", "http://game.sdk"));
        // grant_type, redirect_uri and lang are fixed literals here; this.lang is not used for
        // this request.
        params.add(new BasicNameValuePair("lang", "vi"));

        return params;
    }

    public void sendTimeOnApp(String time, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String endPoint = "https://api.ralbetec.com/client/time_on_app";
        // The access token is read from preferences when the request is built, not passed by the
        // caller, so it is whatever was saved last.
        RalbetecPostRequest request = new RalbetecPostRequest(Request.Method.POST, endPoint, getOnlineTimeParams(ralbetecPreferenceHelper.getAccessToken(), time), success, error);
        requestQueue.add(request);
    }

    private List<BasicNameValuePair> getOnlineTimeParams(String accessToken, String onlineTime) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("access_token", accessToken));
        params.add(new BasicNameValuePair("online_time", onlineTime));
        // The time is sent as the caller's string along with the device id.
        params.add(new BasicNameValuePair("device_id", Util.getDeviceId(context)));

        return params;
    }
}
