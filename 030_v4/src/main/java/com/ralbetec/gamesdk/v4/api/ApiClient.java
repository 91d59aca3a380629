/*
 * Builds and sends the SDK's HTTP calls: device check-in and tracking, logins and registration,
 * profile and device management, payments, event, activity and crash reports, Google Analytics
 * hits, news lookups and the advertising-id fetch. A single lazily created instance must first get
 * a Context through init2, which loads preferences, the request queue, the upper-cased carrier
 * name and the pid value that most body builders later add. Most request methods follow one path:
 * format a URL from RalbetecGameSDK.apiDomain or the stored payment domain with an api_key or
 * access_token and a language, collect form fields, usually through a matching build helper, wrap
 * them with the caller's tag and listeners in an SdkPostRequest, and pass it to requestQueue.a.
 * Results reach callers only through those listeners; the analytics hits, shortenUrl and the
 * advertising-id lookup handle their own outcome.
 */
package com.ralbetec.gamesdk.v4.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralbetec.gamesdk.v4.callback.SdkCallback;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.DeviceStatus;
import com.ralbetec.gamesdk.v4.commons.KeySource;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.SdkConstants;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.SignatureUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.DefaultRetryPolicy;
import com.ralbetec.gamesdk.volley.RequestQueue;
import com.ralbetec.gamesdk.volley.Response.ErrorListener;
import com.ralbetec.gamesdk.volley.Response.Listener;
import com.ralbetec.gamesdk.volley.VolleyError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method that goes through requestQueue depends on init2 having run, because only init2
 * assigns requestQueue, preferences and the cached carrier code; calling a request method earlier
 * dereferences a null field. The only shared mutable state is the set of fields below, so a change
 * to pirateId or context affects all later requests.
 */
public class ApiClient {

    /**
     * Held in a static field, so the Context, queue and pid stored on it are shared by every
     * caller of getInstance.
     */
    private static ApiClient instance;
    private static final String TAG = ApiClient.class.getSimpleName();
    private int maxRetries = 5;

    /**
     * Assigned only by init2 when it receives a non-null argument, so a later init2(null) keeps
     * the Context stored earlier; package-private, so code in this package can read it directly.
     */
    Context context;
    private RequestQueue requestQueue;
    /**
     * Obtained in init2 only after setDatabaseHelper has been called with the language read from
     * preferences.
     */
    StringResources sdkConfig;
    private RalbetecPreferencesHelper preferences;
    /**
     * Sent as the pid body field by most builders when non-empty, and used as the event category
     * in sendGaEvent. Set by init2 from preferences or manifest meta-data, or replaced by
     * setPirateId; null or empty means the field is left out.
     */
    private String pirateId;
    private Logger logger = new Logger();
    /**
     * Carrier name captured once in init2 and upper-cased; checkIn and buildCheckInParams send it
     * as mccmnc only when non-empty, so it is omitted while init2 has not run.
     */
    private String mccmnc = null;

    /**
     * Double-checked creation: the unlocked test spares later calls the lock, and the second test
     * inside the lock stops two threads that both saw null from creating two instances. The
     * returned object still needs init2 before any request method is used.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null)
                    instance = new ApiClient();
            }
        }

        return instance;
    }

    /**
     * Stores the Context, then loads preferences, the request queue, the language-dependent
     * database helper, the carrier code and the pid, in that order. Returns null only when no
     * Context has ever been supplied, otherwise this, so calls can be chained on a non-null
     * result.
     */
    public final ApiClient init2(Context context) {

        if (context != null) {
            this.context = context;
        }

        // Reached with null only when no call so far has passed a Context; nothing else is
        // initialised then, and request methods would still fail.
        if (this.context == null) {
            return null;
        }

        // preferences has to be set first: the language, the pid lookups and the api-key write
        // below all read or write it.
        preferences = RalbetecPreferencesHelper.getInstance().init(this.context);
        requestQueue = RequestManager.getRequestQueue(this.context);
        String language = preferences.getLangOrDefault();
        // The stored language is handed to setDatabaseHelper before obtainDatabaseHelper is read
        // back into sdkConfig; swapping the two lines would read the helper before this language
        // was applied.
        RalbetecGameSDK.getInstance().setDatabaseHelper(language);
        sdkConfig = RalbetecGameSDK.getInstance().obtainDatabaseHelper();
        // Locale.US keeps the upper-casing independent of the device locale; under a Turkish
        // locale, for instance, a lower-case i would otherwise become a dotted capital I.
        mccmnc = SdkUtils.getCarrierName(this.context).toUpperCase(Locale.US);

        try {
            // The manifest meta-data bundle of this package; it is null when the application
            // declares none, which selects the first branch below.
            Bundle data = this.context.getPackageManager()
                    .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Without meta-data only the stored pid is used, and the literal value sdkvendor, in
            // any case, is cleared to an empty string so it is not sent. A null stored pid throws
            // on equalsIgnoreCase and lands in the NullPointerException handler, which reads the
            // same null again.
            if (data == null) {
                pirateId = preferences.getPirateId();
                if (pirateId.equalsIgnoreCase("sdkvendor")) {
                    pirateId = "";
                }
            } else {
                // With meta-data the stored pid takes precedence; the manifest entry
                // RALBETEC_PIRATE_ID is read only when nothing non-empty is stored, and can itself
                // be null when the entry is absent.
                pirateId = preferences.getPirateId();
                if (pirateId == null || TextUtils.isEmpty(pirateId)) {
                    pirateId = data.getString("RALBETEC_PIRATE_ID");
                }
            }
            // Runs only when nothing above threw: the api key kept in preferences is set to the
            // SDK's getUserId value, which confirmGoogleReceipt and the news calls read later, and
            // the chosen pid is copied into the SDK's pendingAction field.
            preferences.setApiKey(RalbetecGameSDK.getInstance().getUserId());
            RalbetecGameSDK.getInstance().pendingAction = pirateId;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
            pirateId = preferences.getPirateId();
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
            pirateId = preferences.getPirateId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Replaces the pid for all later requests on this instance; it is not written to preferences
     * here, so a later init2 call recomputes the field from preferences and meta-data and
     * overwrites this value.
     */
    public final void setPirateId(String pirateId) {
        this.pirateId = pirateId;
    }

    /**
     * Does nothing when tag is null or when init2 has not yet created the queue. Tags are whatever
     * the callers passed as the first constructor argument of each request, for example
     * Quick_login from quickLogin or the endpoint string from checkIn.
     */
    public final void cancelRequest(String tag) {
        if (tag != null && requestQueue != null) {
            // Only the exact tag GRCFGT also clears the SDK's dialogShowing flag, before the tag
            // is passed on to requestQueue.a.
            if (tag.equals("GRCFGT")) {
                RalbetecGameSDK.getInstance().dialogShowing = false;
            }

            Log.i("", "cancel request tag:" + tag);
            requestQueue.a(tag);
        }
    }

    /**
     * Reads the API key string from this app's manifest meta-data. Returns null when the package
     * lookup fails, when the bundle is missing (the resulting NullPointerException is caught) or
     * when the key is absent.
     */
    private String getApiKey() {
        String apiKey = null;
        Bundle data;
        try {
            data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            apiKey = data.getString("com.gamota.apiKey");
        } catch (PackageManager.NameNotFoundException e) {
            logger.e("SdkVendorSDK", e.getMessage());
        } catch (NullPointerException e) {
            // Appending the empty string turns a null exception message into the text null before
            // it reaches logger.e.
            logger.e("SdkVendorSDK", e.getMessage() + "");
        }
        return apiKey;
    }

    /**
     * Builds a URL-only SdkJsonRequest with a null body for the track path on the given endpoint
     * host. The api key comes from the SDK's getUserId, falling back to the manifest via
     * getApiKey; when both are empty the method only logs and returns, so neither listener is
     * called.
     */
    private void trackDevice(String tag, String endpoint, String pushDeviceToken, String pushGroup, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String api_key = RalbetecGameSDK.getInstance().getUserId();
        if (TextUtils.isEmpty(api_key)) api_key = getApiKey();
        if (TextUtils.isEmpty(api_key)) {
            Log.e("SDK", "cannot find API key in manifest");
            return;
        }
        // Here endpoint fills the host position of the format and the api key the query position,
        // unlike checkIn where endpoint is only a tag.
        String url = String.format("https://%1$s/client/track?api_key=%2$s", endpoint, api_key);
        logger.e("tracking", url);
        // y_app below is sent as 1 when SdkUtils reports the checked package as installed and 0
        // otherwise.
        boolean appvn = SdkUtils.isPackageInstalled(context, "com.appvn");
        int appvnAvailability = 0;
        if (appvn)
            appvnAvailability = 1;
        // The remaining values are added with appendQueryParameter, which percent-encodes them. If
        // anything in this block throws, url keeps the plain formatted value without these fields
        // and the request is still sent.
        try {
            Uri.Builder b = new Uri.Builder();
            b.encodedPath(url);
            b.appendQueryParameter("sdk_version", "4.0");
            b.appendQueryParameter("sdk_build", "40");
            b.appendQueryParameter("app_version", SdkUtils.getVersionName(context));
            b.appendQueryParameter("bundle_id", context.getPackageName());
            b.appendQueryParameter("client", "android");
            b.appendQueryParameter("device_id", SdkUtils.getOrCreateDeviceId(context));
            // Both push fields are gated on pushDeviceToken, so push_group is added only when a
            // non-empty token is present, whatever pushGroup holds.
            if (!TextUtils.isEmpty(pushDeviceToken))
                b.appendQueryParameter("push_device_token", pushDeviceToken);
            if (!TextUtils.isEmpty(pushDeviceToken))
                b.appendQueryParameter("push_group", pushGroup);
            b.appendQueryParameter("y_app", String.valueOf(appvnAvailability));
            b.appendQueryParameter("m_status", "0");
            if (!TextUtils.isEmpty(pirateId))
                b.appendQueryParameter("pid", pirateId);
            Uri uri = b.build();
            url = uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag given by the caller goes first into the request, followed by the final URL and a
        // null body.
        SdkJsonRequest request = new SdkJsonRequest(tag, url, null, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * Sends a URL built entirely by the caller, with a null body under the caller's tag; no api
     * key, language or pid is added.
     */
    public final void sendJsonRequest(String tag, String url, Listener<JSONObject> successListener, ErrorListener errorListener) {
        SdkJsonRequest request = new SdkJsonRequest(tag, url, null, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * The endpoint argument is used as the request tag, not as a host; the host always comes from
     * RalbetecGameSDK.apiDomain.
     */
    public final void checkIn(String endpoint, String pushDeviceToken, String pushGroup, Listener<JSONObject> successListener, ErrorListener errorListener) {
        // The host is apiDomain with the track. prefix, the same host used by updateToken,
        // sendActivityLog, sendEvent, sendTransaction, sendErrorLog and sendFeedback.
        String url = String.format("https://track.%1$s/checkin.php", RalbetecGameSDK.apiDomain);
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        // api_key carries the SDK's getUserId and lang carries its getUserToken value; both are
        // also written to the log.
        parameters.add(new BasicNameValuePair("api_key", ak));
        Log.i("", "ak:" + ak);
        parameters.add(new BasicNameValuePair("os_version", SdkUtils.getOsVersion(context)));
        parameters.add(new BasicNameValuePair("lang", RalbetecGameSDK.getInstance().getUserToken()));
        Log.i("", "lang:" + RalbetecGameSDK.getInstance().getUserToken());
        parameters.add(new BasicNameValuePair("id", SdkUtils.getOrCreateDeviceId(context)));
        parameters.add(new BasicNameValuePair("sdk_version", "4.0"));
        // String.valueOf turns a null brand into the text null and StringBuilder.append does the
        // same for a null name, so model becomes e.g. null Pixel rather than throwing.
        parameters.add(new BasicNameValuePair("model", new StringBuilder(String.valueOf(SdkUtils.getDeviceBrand())).append(" ").append(SdkUtils.getDeviceName()).toString()));
        parameters.add(new BasicNameValuePair("sdk_build", "40"));
        parameters.add(new BasicNameValuePair("client", "android"));
        // bc is firstInstallTime converted to text with String.valueOf, whatever numeric value the
        // SDK holds at this moment.
        parameters.add(new BasicNameValuePair("bc", String.valueOf(RalbetecGameSDK.getInstance().firstInstallTime)));
        if (!TextUtils.isEmpty(pushDeviceToken))
            parameters.add(new BasicNameValuePair("token", pushDeviceToken));
        if (!TextUtils.isEmpty(pushGroup))
            parameters.add(new BasicNameValuePair("user_groups", pushGroup));
        // Optional fields (push token, groups, advertising id, attribution id, logged-in user id,
        // carrier code) are added only when present, so the server sees them absent rather than
        // empty.
        String gmoIfa = RalbetecGameSDK.getInstance().getPreferencesHelper().getGgAdsId();
        if (!TextUtils.isEmpty(gmoIfa))
            parameters.add(new BasicNameValuePair("ad_id", gmoIfa));
        String attributionId = RalbetecGameSDK.getInstance().attributionId;
        if (!TextUtils.isEmpty(attributionId))
            parameters.add(new BasicNameValuePair("attr", attributionId));
        if (RalbetecGameSDK.getInstance().isUserLoggedIn() == true) {
            parameters.add(new BasicNameValuePair("user_id", RalbetecGameSDK.getInstance().getPreferencesHelper().getUserId()));
        }

        // mccmnc is the upper-cased carrier name cached by init2, not a fresh lookup, so it
        // reflects the carrier at init time and is missing when init2 never ran.
        if (!TextUtils.isEmpty(mccmnc)) {
            parameters.add(new BasicNameValuePair("mccmnc", mccmnc));
            RalbetecGameSDK.getInstance().logMessage("mccmnc", mccmnc);
        }

        String name = SdkUtils.getDeviceName();
        parameters.add(new BasicNameValuePair("name", name));
        parameters.add(new BasicNameValuePair("resolution", SdkUtils.getDeviceResolution(context)));
        String isTablet = SdkUtils.isTablet(context) ? "1" : "0";
        parameters.add(new BasicNameValuePair("is_tablet", isTablet));
        String network = SdkUtils.getNetworkType(context);
        parameters.add(new BasicNameValuePair("network", network));
        new DeviceStatus();
        // status is sent as 1 when DeviceStatus.check() returns true and as 0 otherwise.
        parameters.add(new BasicNameValuePair("status", DeviceStatus.check() ? "1" : "0"));
        parameters.add(new BasicNameValuePair("version", SdkUtils.getVersionName(context)));

        // pid is the last body field here; it is logged through the SDK when sent.
        if (!TextUtils.isEmpty(pirateId)) {
            parameters.add(new BasicNameValuePair("pid", pirateId));
            RalbetecGameSDK.getInstance().logMessage("SDK", "send pid:" + pirateId);
        }

        Log.i("RalbetecGameSDK", "RalbetecGameSDK ver:GamePublisherSDKv4.2.4 070616.NoX509.RV:260416 - Application ver:" +
                SdkUtils.getVersionName(context));
        // The endpoint argument becomes the request tag while url points at the fixed track host
        // built above.
        SdkPostRequest request = new SdkPostRequest(endpoint, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * Returns the same fields in the same order as checkIn assembles inline, with the same side
     * effects: the api key, language, carrier code and pid are written to the log while the list
     * is built.
     */
    private List<BasicNameValuePair> buildCheckInParams(String pushDeviceToken, String pushGroup) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        parameters.add(new BasicNameValuePair("api_key", ak));
        Log.i("", "ak:" + ak);
        parameters.add(new BasicNameValuePair("os_version", SdkUtils.getOsVersion(context)));
        parameters.add(new BasicNameValuePair("lang", RalbetecGameSDK.getInstance().getUserToken()));
        Log.i("", "lang:" + RalbetecGameSDK.getInstance().getUserToken());
        parameters.add(new BasicNameValuePair("id", SdkUtils.getOrCreateDeviceId(context)));
        parameters.add(new BasicNameValuePair("sdk_version", "4.0"));
        parameters.add(new BasicNameValuePair("model", new StringBuilder(String.valueOf(SdkUtils.getDeviceBrand())).append(" ").append(SdkUtils.getDeviceName()).toString()));
        parameters.add(new BasicNameValuePair("sdk_build", "40"));
        parameters.add(new BasicNameValuePair("client", "android"));
        parameters.add(new BasicNameValuePair("bc", String.valueOf(RalbetecGameSDK.getInstance().firstInstallTime)));
        if (!TextUtils.isEmpty(pushDeviceToken))
            parameters.add(new BasicNameValuePair("token", pushDeviceToken));
        if (!TextUtils.isEmpty(pushGroup))
            parameters.add(new BasicNameValuePair("user_groups", pushGroup));
        String gmoIfa = RalbetecGameSDK.getInstance().getPreferencesHelper().getGgAdsId();
        if (!TextUtils.isEmpty(gmoIfa))
            parameters.add(new BasicNameValuePair("ad_id", gmoIfa));
        String attributionId = RalbetecGameSDK.getInstance().attributionId;
        if (!TextUtils.isEmpty(attributionId))
            parameters.add(new BasicNameValuePair("attr", attributionId));
        if (RalbetecGameSDK.getInstance().isUserLoggedIn() == true) {
            parameters.add(new BasicNameValuePair("user_id", RalbetecGameSDK.getInstance().getPreferencesHelper().getUserId()));
        }

        if (!TextUtils.isEmpty(mccmnc)) {
            parameters.add(new BasicNameValuePair("mccmnc", mccmnc));
            RalbetecGameSDK.getInstance().logMessage("mccmnc", mccmnc);
        }

        String name = SdkUtils.getDeviceName();
        parameters.add(new BasicNameValuePair("name", name));
        parameters.add(new BasicNameValuePair("resolution", SdkUtils.getDeviceResolution(context)));
        String isTablet = SdkUtils.isTablet(context) ? "1" : "0";
        parameters.add(new BasicNameValuePair("is_tablet", isTablet));
        String network = SdkUtils.getNetworkType(context);
        parameters.add(new BasicNameValuePair("network", network));
        new DeviceStatus();
        parameters.add(new BasicNameValuePair("status", DeviceStatus.check() ? "1" : "0"));
        parameters.add(new BasicNameValuePair("version", SdkUtils.getVersionName(context)));

        if (!TextUtils.isEmpty(pirateId)) {
            parameters.add(new BasicNameValuePair("pid", pirateId));
            RalbetecGameSDK.getInstance().logMessage("SDK", "send pid:" + pirateId);
        }

        Log.i("RalbetecGameSDK", "RalbetecGameSDK ver:GamePublisherSDKv4.2.4 070616.NoX509.RV:260416 - Application ver:" +
                SdkUtils.getVersionName(context));

        return parameters;
    }

    /**
     * The api key and language travel in the query string, while device_id and the optional pid
     * form the body; the language is the stored one or the fallback chosen by getLangOrDefault.
     */
    public final void checkDeviceId(String tag, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        String url = String.format("https://%1$s/game/checkDeviceId?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, ak, lang);
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("device_id", SdkUtils.getOrCreateDeviceId(context)));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * Produces the two body fields checkDeviceId builds inline: device_id, then pid when
     * non-empty.
     */
    private List<BasicNameValuePair> buildDeviceIdParams() {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("device_id", SdkUtils.getOrCreateDeviceId(context)));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * The access_token query position is filled with the SDK's getUserId value; amount and
     * currency are added as given, even when null or empty.
     */
    private void getRedirectForm(String tag, String amount, String currency, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        String url = String.format("https://%1$s/icc/get_redirect_form?access_token=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, ak, lang);
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("amount", amount));
        parameters.add(new BasicNameValuePair("currency", currency));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * Produces the body that getRedirectForm builds inline: amount, currency and the optional pid.
     */
    private List<BasicNameValuePair> buildRedirectFormParams(String amount, String currency) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("amount", amount));
        parameters.add(new BasicNameValuePair("currency", currency));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * Posts package_name and key_hash, with the optional pid, to the verify/android path; api key
     * and language go in the query.
     */
    private void verifyAndroid(String tag, String package_name, String key_hash, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        String url = String.format("https://%1$s/verify/android?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, ak, lang);
        List<BasicNameValuePair> parameters = buildVerifyParams(package_name, key_hash);
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * Unlike the other calls this uses plain http, an empty tag and an empty JSON object as body.
     * The DefaultRetryPolicy arguments, in Volley's order, are a 2000 ms initial timeout, zero
     * retries and a backoff multiplier of 1, and the policy is passed to request.a before the
     * request is queued.
     */
    public final void ping(Listener<JSONObject> successListener, ErrorListener errorListener) {
        SdkJsonRequest request = new SdkJsonRequest("", "http://hello.sdkvendor.example", new JSONObject(), successListener, errorListener);
        request.a(new DefaultRetryPolicy(2000, 0, 1.f));
        requestQueue.a(request);
    }

    /**
     * package_name and key_hash are added even when null; only pid is conditional.
     */
    private List<BasicNameValuePair> buildVerifyParams(String package_name, String key_hash) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("package_name", package_name));
        parameters.add(new BasicNameValuePair("key_hash", key_hash));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * Posts credentials with device details to the login path; username and password are both
     * optional in buildLoginParams, which is how quickLogin reuses it.
     */
    public final void login(String tag, String username, String password, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        String url = String.format("https://%1$s/game/login?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, ak, lang);
        List<BasicNameValuePair> parameters = buildLoginParams(username, password);
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * Empty or null username and password are left out, so quickLogin's empty strings give a body
     * of only device_id, device_os, device_os_version, carrier, client_version and the optional
     * pid. The carrier here is the raw SdkUtils value, not the upper-cased mccmnc field.
     */
    private List<BasicNameValuePair> buildLoginParams(String username, String password) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(username))
            parameters.add(new BasicNameValuePair("username", username));
        if (!TextUtils.isEmpty(password))
            parameters.add(new BasicNameValuePair("password", password));
        parameters.add(new BasicNameValuePair("device_id", SdkUtils.getOrCreateDeviceId(context)));
        parameters.add(new BasicNameValuePair("device_os", "android"));
        parameters.add(new BasicNameValuePair("device_os_version", SdkConstants.deviceInfo));
        parameters.add(new BasicNameValuePair("carrier", SdkUtils.getCarrierName(context)));
        parameters.add(new BasicNameValuePair("client_version", SdkUtils.getVersionName(context)));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * Sends the Facebook access token with the same device fields as login under the caller's tag;
     * the token is added even when null or empty.
     */
    public final void loginFacebook(String tag, String access_token, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        String url = String.format("https://%1$s/game/login_facebook?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, ak, lang);
        List<BasicNameValuePair> parameters = buildFacebookParams(access_token);
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildFacebookParams(String access_token) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("facebook_access_token", access_token));
        parameters.add(new BasicNameValuePair("device_id", SdkUtils.getOrCreateDeviceId(context)));
        parameters.add(new BasicNameValuePair("device_os", "android"));
        parameters.add(new BasicNameValuePair("device_os_version", SdkConstants.deviceInfo));
        parameters.add(new BasicNameValuePair("carrier", SdkUtils.getCarrierName(context)));
        parameters.add(new BasicNameValuePair("client_version", SdkUtils.getVersionName(context)));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * The access token is placed in the query string, the request has an empty tag, and the body
     * carries only the optional pid.
     */
    public final void getUserInfo(String access_token, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String url = String.format("https://%1$s/game/get_user_info?access_token=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, access_token, lang);
        // the access token is left out of the logged URL
        RalbetecGameSDK.getInstance().logMessage("UserInfo", String.format("https://%1$s/game/get_user_info?lang=%2$s", RalbetecGameSDK.apiDomain, lang));
        List<BasicNameValuePair> parameters = buildPidParams();
        SdkPostRequest request = new SdkPostRequest("", url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildPidParams() {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * Requests transactions for the given access token with a fixed page size: start is the
     * caller's value and limit is always 20, e.g. start 40 sends start=40 and limit=20.
     */
    private void getTransactionList(String access_token, int start, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String url = String.format("https://%1$s/game/getTransactionList?access_token=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, access_token, lang);
        List<BasicNameValuePair> parameters = buildTransactionListParams(start);
        SdkPostRequest request = new SdkPostRequest("", url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildTransactionListParams(int start) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("start", String.valueOf(start)));
        parameters.add(new BasicNameValuePair("limit", "20"));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * Uses the fixed tag Quick_login and empty credentials, so the body holds only the device
     * fields and the optional pid.
     */
    public final void quickLogin(Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        String url = String.format("https://%1$s/game/quickLogin?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, ak, lang);
        List<BasicNameValuePair> parameters = buildLoginParams("", "");
        SdkPostRequest request = new SdkPostRequest("Quick_login", url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * Same flow as loginFacebook with the Google token under google_access_token, but the carrier
     * name is sent under the key vendor rather than carrier.
     */
    public final void loginGoogle(String tag, String access_token, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        String url = String.format("https://%1$s/game/login_google?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, ak, lang);
        List<BasicNameValuePair> parameters = buildGoogleLoginParams(access_token);
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildGoogleLoginParams(String access_token) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("google_access_token", access_token));
        parameters.add(new BasicNameValuePair("device_id", SdkUtils.getOrCreateDeviceId(context)));
        parameters.add(new BasicNameValuePair("device_os", "android"));
        parameters.add(new BasicNameValuePair("device_os_version", SdkConstants.deviceInfo));
        parameters.add(new BasicNameValuePair("vendor", SdkUtils.getCarrierName(context)));
        parameters.add(new BasicNameValuePair("client_version", SdkUtils.getVersionName(context)));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * All four Twitter values are placed in the form body as given, with the same device fields as
     * loginGoogle; the request uses an empty tag, shared with several other calls here.
     */
    public final void loginTwitter(String consumer_key, String consumer_secret, String oauth_token, String oauth_token_secret, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        String url = String.format("https://%1$s/game/login_twitter?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, ak, lang);
        List<BasicNameValuePair> parameters = buildTwitterLoginParams(consumer_key, consumer_secret, oauth_token, oauth_token_secret);
        SdkPostRequest request = new SdkPostRequest("", url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildTwitterLoginParams(String consumer_key, String consumer_secret, String oauth_token, String oauth_token_secret) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("twitter_consumer_key", consumer_key));
        parameters.add(new BasicNameValuePair("twitter_consumer_secret", consumer_secret));
        parameters.add(new BasicNameValuePair("twitter_oauth_token", oauth_token));
        parameters.add(new BasicNameValuePair("twitter_oauth_token_secret", oauth_token_secret));
        parameters.add(new BasicNameValuePair("device_id", SdkUtils.getOrCreateDeviceId(context)));
        parameters.add(new BasicNameValuePair("device_os", "android"));
        parameters.add(new BasicNameValuePair("device_os_version", SdkConstants.deviceInfo));
        parameters.add(new BasicNameValuePair("vendor", SdkUtils.getCarrierName(context)));
        parameters.add(new BasicNameValuePair("client_version", SdkUtils.getVersionName(context)));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * Posts a new account's credentials; api key and language go in the query and the caller gets
     * no tag to pass.
     */
    public final void register(String username, String password, String email, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        String url = String.format("https://%1$s/game/register?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, ak, lang);
        List<BasicNameValuePair> parameters = buildRegisterParams(username, password, email);
        SdkPostRequest request = new SdkPostRequest("", url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * Unlike buildLoginParams, username and password are added even when empty; only email and pid
     * are optional. No carrier or client_version fields are sent.
     */
    private List<BasicNameValuePair> buildRegisterParams(String username, String password, String email) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("username", username));
        parameters.add(new BasicNameValuePair("password", password));
        if (!TextUtils.isEmpty(email))
            parameters.add(new BasicNameValuePair("email", email));
        parameters.add(new BasicNameValuePair("device_id", SdkUtils.getOrCreateDeviceId(context)));
        parameters.add(new BasicNameValuePair("device_os", "android"));
        parameters.add(new BasicNameValuePair("device_os_version", SdkConstants.deviceInfo));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * The access token goes in the query; data is always sent, while current_password is added
     * only when a non-empty password is given.
     */
    public final void updateProfile(String tag, String password, String access_token, String data, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String url = String.format("https://%1$s/game/update_profile?access_token=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, access_token, lang);
        List<BasicNameValuePair> parameters = buildUpdateProfileParams(password, data);
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildUpdateProfileParams(String password, String data) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("device_id", SdkUtils.getOrCreateDeviceId(context)));
        parameters.add(new BasicNameValuePair("data", data));
        if (!TextUtils.isEmpty(password))
            parameters.add(new BasicNameValuePair("current_password", password));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * Posts the app's version code and name, with machine_status fixed at 0; the pid, when
     * present, is the first body field.
     */
    public final void checkVersion(String tag, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        String url = String.format("https://%1$s/client/check_version?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, ak, lang);
        List<BasicNameValuePair> parameters = buildVersionParams();
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildVersionParams() {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        parameters.add(new BasicNameValuePair("version_code", String.valueOf(SdkUtils.getVersionCode(context))));
        parameters.add(new BasicNameValuePair("version_name", SdkUtils.getVersionName(context)));
        parameters.add(new BasicNameValuePair("machine_status", "0"));
        return parameters;
    }

    /**
     * Posts only the optional pid, with the access token in the query and an empty tag.
     */
    public final void logout(String access_token, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String url = String.format("https://%1$s/game/logout?access_token=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, access_token, lang);
        List<BasicNameValuePair> parameters = buildPidOnlyParams();
        SdkPostRequest request = new SdkPostRequest("", url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildPidOnlyParams() {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * Blocking helper: postJson performs the network call on the calling thread, so this must not
     * run on Android's main thread. Returns the id field of the JSON reply, or an empty string on
     * IOException or bad JSON; a ClientProtocolException inside postJson yields an empty body,
     * whose parsing then fails and also ends with an empty result.
     */
    static String shortenUrl(String longUrl) {
        String url = "https://www.googleapis.com/urlshortener/v1/url?key=YOUR_GOOGLE_API_KEY";
        String result = "";
        Map<String, String> data = new HashMap<String, String>();
        data.put("longUrl", longUrl);
        try {
            String json = postJson(url, data);
            result = new JSONObject(json).getString("id");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Posts a device-removal request with the access token in the query and an empty tag.
     */
    public final void removeDevice(String access_token, int force, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String url = String.format("https://%1$s/game/removeDevice?access_token=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, access_token, lang);
        List<BasicNameValuePair> parameters = buildRemoveDeviceParams(force);
        SdkPostRequest request = new SdkPostRequest("", url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * force is sent only when it equals 1; values such as 0, 2 or -1 all leave the field out.
     */
    private List<BasicNameValuePair> buildRemoveDeviceParams(int force) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        if (force == 1)
            parameters.add(new BasicNameValuePair("force", String.valueOf(force)));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    private void loadAsync(String apkLink, final SdkCallback call) {
        new LoadAsyncTask(this, call, apkLink).execute();
    }

    /**
     * Posts the caller's data with the optional pid placed first; the api key and language go in
     * the query.
     */
    private void resendPaypalMail(String data, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        String url = String.format("https://%1$s/paypal/resend_mail?api_key=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, ak, lang);
        List<BasicNameValuePair> parameters = buildPaypalResendParams(data);
        SdkPostRequest request = new SdkPostRequest("", url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildPaypalResendParams(String data) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        parameters.add(new BasicNameValuePair("data", data));
        return parameters;
    }

    /**
     * Posts to update_token.php on the track. host; the api key travels in the body here rather
     * than in the query, next to the caller's user_id.
     */
    private void updateToken(String user_id, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String url = String.format("https://track.%1$s/update_token.php", RalbetecGameSDK.apiDomain);
        List<BasicNameValuePair> parameters = buildUpdateTokenParams(user_id);
        SdkPostRequest request = new SdkPostRequest("", url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildUpdateTokenParams(String user_id) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        parameters.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getUserId()));
        parameters.add(new BasicNameValuePair("user_id", user_id));
        return parameters;
    }

    /**
     * state is asked from the registered sdkCallback for the stored package id and stays empty
     * when no callback is set. The host is the payment domain stored in preferences, not
     * apiDomain. buyerEmail is sent under the key target.
     */
    public final void confirmPayment(String provider, String data, String signature,
                                     String buyerEmail, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        String state = "";
        if (RalbetecGameSDK.getInstance().sdkCallback != null) {
            state = RalbetecGameSDK.getInstance().sdkCallback.getPaymentState(RalbetecGameSDK.getInstance().getPreferencesHelper().getPackageId());
        }
        String url = String.format("https://%1$s/payment/confirm?api_key=%2$s&lang=%3$s",
                preferences.getPaymentDomain(), ak, lang);
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));

        parameters.add(new BasicNameValuePair("provider", provider));
        parameters.add(new BasicNameValuePair("data", data));
        // signature is added only when provider equals google exactly; TextUtils.equals also copes
        // with a null provider, which simply skips the field.
        if (TextUtils.equals(provider, "google"))
            parameters.add(new BasicNameValuePair("signature", signature));
        parameters.add(new BasicNameValuePair("state", state));
        parameters.add(new BasicNameValuePair("target", buyerEmail));

        SdkPostRequest request = new SdkPostRequest("", url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * The api key comes from preferences, which init2 set from getUserId, on a fixed host. The
     * target argument is sent under the key state and buyerEmail under target, the same positions
     * buildReceiptParams uses for its state and target parameters; user id and name are read from
     * preferences.
     */
    public final void confirmGoogleReceipt(String receipt, String signature, String target,
            String buyerEmail, String roleId, String roleName, String serverId,
            String serverName, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String url = "https://api.news.gamepublisher.example/gp_receipt_confirm?api_key=" + preferences.getApiKey();
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        parameters.add(new BasicNameValuePair("receipt", receipt));
        parameters.add(new BasicNameValuePair("signature", signature));
        parameters.add(new BasicNameValuePair("state", target));
        parameters.add(new BasicNameValuePair("target", buyerEmail));
        parameters.add(new BasicNameValuePair("role_id", roleId));
        parameters.add(new BasicNameValuePair("role_name", roleName));
        parameters.add(new BasicNameValuePair("server_id", serverId));
        parameters.add(new BasicNameValuePair("server_name", serverName));
        parameters.add(new BasicNameValuePair("ref_platform", "android"));

        parameters.add(new BasicNameValuePair("ralbetec_userid", preferences.getUserId()));
        parameters.add(new BasicNameValuePair("ralbetec_username", preferences.getUsername()));

        SdkPostRequest request = new SdkPostRequest("", url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * Produces the same fields in the same order as confirmGoogleReceipt sends, taking state and
     * target directly as arguments.
     */
    private List<BasicNameValuePair> buildReceiptParams(String receipt, String signature, String state,
            String target, String roleId, String roleName, String serverId,
            String serverName) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        parameters.add(new BasicNameValuePair("receipt", receipt));
        parameters.add(new BasicNameValuePair("signature", signature));
        parameters.add(new BasicNameValuePair("state", state));
        parameters.add(new BasicNameValuePair("target", target));
        parameters.add(new BasicNameValuePair("role_id", roleId));
        parameters.add(new BasicNameValuePair("role_name", roleName));
        parameters.add(new BasicNameValuePair("server_id", serverId));
        parameters.add(new BasicNameValuePair("server_name", serverName));
        parameters.add(new BasicNameValuePair("ref_platform", "android"));

        parameters.add(new BasicNameValuePair("ralbetec_userid", preferences.getUserId()));
        parameters.add(new BasicNameValuePair("ralbetec_username", preferences.getUsername()));
        return parameters;
    }

    /**
     * Produces the body confirmPayment builds inline, with state supplied by the caller instead of
     * being read from the callback.
     */
    private List<BasicNameValuePair> buildConfirmPaymentParams(String provider, String data, String signature,
            String state, String target) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        parameters.add(new BasicNameValuePair("provider", provider));
        parameters.add(new BasicNameValuePair("data", data));
        if (TextUtils.equals(provider, "google"))
            parameters.add(new BasicNameValuePair("signature", signature));
        parameters.add(new BasicNameValuePair("state", state));
        parameters.add(new BasicNameValuePair("target", target));
        return parameters;
    }

    /**
     * Sends a Google Analytics Measurement Protocol event hit: protocol version 1, tracking id,
     * the device id as client id, app name, category and action. The request uses a 10000 ms
     * timeout with no retries, and its listeners only write to the log.
     */
    public final void sendGaEvent(String trackingId, String action) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath("https://www.google-analytics.com/collect");
        builder.appendQueryParameter("v", "1");
        builder.appendQueryParameter("tid", trackingId);
        builder.appendQueryParameter("cid", SdkUtils.getOrCreateDeviceId(context));
        builder.appendQueryParameter("t", "event");
        builder.appendQueryParameter("an", SdkUtils.getAppName(context));
        // The event category is the pid, or the fixed text SdkVendor when the pid is null or
        // empty.
        if (TextUtils.isEmpty(pirateId))
            builder.appendQueryParameter("ec", "SdkVendor");
        else
            builder.appendQueryParameter("ec", pirateId);
        builder.appendQueryParameter("ea", action);
        String url = builder.build().toString();
        SdkStringRequest request = new SdkStringRequest(url, createResponseListener(), createErrorListener());
        request.a(new DefaultRetryPolicy(10000, 0, 1.f));
        requestQueue.a(request);
    }

    /**
     * Same Measurement Protocol hit as sendGaEvent but of type appview, adding the app version and
     * the screen name as cd; the pid is not used.
     */
    public final void sendGaAppView(String trackingId, String screenName) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath("https://www.google-analytics.com/collect");
        builder.appendQueryParameter("v", "1");
        builder.appendQueryParameter("tid", trackingId);
        builder.appendQueryParameter("cid", SdkUtils.getOrCreateDeviceId(context));
        builder.appendQueryParameter("t", "appview");
        builder.appendQueryParameter("an", SdkUtils.getAppName(context));
        builder.appendQueryParameter("av", SdkUtils.getVersionName(context));
        builder.appendQueryParameter("cd", screenName);
        String url = builder.build().toString();
        SdkStringRequest request = new SdkStringRequest(url, createResponseListener(), createErrorListener());
        request.a(new DefaultRetryPolicy(10000, 0, 1.f));
        requestQueue.a(request);
    }

    /**
     * Logs the raw response body at error level under the tag success; the body is not parsed and
     * nothing is passed back to the caller.
     */
    private Listener<String> createResponseListener() {
        return new Listener<String>() {
            @Override
            public final void onResponse(String response) {
                Log.e("success", response);
            }
        };
    }

    /**
     * Prints the stack trace, then logs the error message, or the word error when the message is
     * null, so Log.e always gets a non-null text.
     */
    private ErrorListener createErrorListener() {
        return new ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("error", error.getMessage() != null ? error.getMessage() : "error");
            }
        };
    }

    /**
     * Copies each map entry into a flat JSONObject of string values. org.json's put removes a key
     * when its value is null, so null entries are dropped, e.g. a map {a=1, b=null} becomes
     * {"a":"1"}.
     */
    private static JSONObject toJson(Map<String, String> map) throws JSONException {
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        JSONObject object = new JSONObject();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            object.put(entry.getKey(), entry.getValue());
        }
        return object;
    }

    /**
     * Synchronous JSON POST with 10-second connection and read timeouts. The body is the map
     * serialised by toJson. A ClientProtocolException or UnsupportedEncodingException yields an
     * empty string, while other IOExceptions and JSONException propagate to the caller.
     */
    private static String postJson(String url, Map<String, String> data) throws IOException, JSONException {
        String result = "";
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        DefaultHttpClient client = new DefaultHttpClient(params);
        HttpPost post = new HttpPost(url);
        post.setHeader("Accept", "application/json");
        post.setHeader("Content-type", "application/json");
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        try {
            post.setEntity(new StringEntity(toJson(data).toString()));
            InputStream content = client.execute(post).getEntity().getContent();
            InputStreamReader streamReader = new InputStreamReader(content);
            BufferedReader reader = new BufferedReader(streamReader);
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine strips the line endings, so a multi-line reply is joined into one line;
            // JSON stays parseable because line breaks there are only whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the payment state from the registered callback (empty without one), targets the
     * payment domain stored in preferences and logs the target and state. The arguments are passed
     * to buildEwalletParams in a different order from this method's own, so the two signatures
     * must be kept in step.
     */
    private void requestEwalletPayment(String tag, String amount, String currency,
                                       String provider, String buyerEmail, String target,
                                       boolean allowPaypalReference,
                                       Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        RalbetecGameSDK.getInstance().logMessage("makeEwalletPayment", "target:" + target);
        String state = "";
        if (RalbetecGameSDK.getInstance().sdkCallback != null) {
            state = RalbetecGameSDK.getInstance().sdkCallback.getPaymentState(RalbetecGameSDK.getInstance().getPreferencesHelper().getPackageId());
        }
        String url = String.format("https://%1$s/payment/inapp_ewallet?api_key=%2$s&lang=%3$s",
                preferences.getPaymentDomain(), ak, lang);
        List<BasicNameValuePair> parameters = buildEwalletParams(allowPaypalReference, amount, currency, provider, buyerEmail, state, target);
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        RalbetecGameSDK.getInstance().logMessage("st", state);
        requestQueue.a(request);
    }

    /**
     * amount is included only when allowPaypalReference is false. provider and currency are always
     * added, buyer_email only when non-empty, and state and target always appear, with null or
     * empty values sent as empty strings.
     */
    private List<BasicNameValuePair> buildEwalletParams(boolean allowPaypalReference, String amount, String currency, String provider, String buyerEmail, String state, String target) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        if (!allowPaypalReference) {
            parameters.add(new BasicNameValuePair("amount", amount));
            Log.i("", "not attach with type other");
        }
        parameters.add(new BasicNameValuePair("provider", provider));
        if (!TextUtils.isEmpty(buyerEmail))
            parameters.add(new BasicNameValuePair("buyer_email", buyerEmail));
        parameters.add(new BasicNameValuePair("currency", currency));
        parameters.add(new BasicNameValuePair("state", TextUtils.isEmpty(state) ? "" : state));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        parameters.add(new BasicNameValuePair("target", TextUtils.isEmpty(target) ? "" : target));
        return parameters;
    }

    /**
     * Posts to the payment domain from preferences with the api key and language in the query and
     * an empty tag.
     */
    public final void verifyPayment(String otp, String type, String transactionId, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        String url = String.format("https://%1$s/payment/verify?api_key=%2$s&lang=%3$s", preferences.getPaymentDomain(), ak, lang);
        List<BasicNameValuePair> parameters = buildVerifyPaymentParams(otp, type, transactionId);
        SdkPostRequest request = new SdkPostRequest("", url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * type and transaction_id are always sent; pid and otp are added only when non-empty, with otp
     * last.
     */
    private List<BasicNameValuePair> buildVerifyPaymentParams(String otp, String type, String transactionId) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("type", type));
        parameters.add(new BasicNameValuePair("transaction_id", transactionId));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        if (!TextUtils.isEmpty(otp))
            parameters.add(new BasicNameValuePair("otp", otp));
        return parameters;
    }

    /**
     * Posts the request token to a fixed OAuth access_token path rather than to apiDomain, with an
     * empty tag.
     */
    private void getAccessToken(String request_token, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String url = "https://id.sdkvendor.example/oauth/access_token";
        List<BasicNameValuePair> parameters = buildAccessTokenParams(request_token);
        SdkPostRequest request = new SdkPostRequest("", url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * Client id and secret come from preferences; grant_type is fixed to authorization_code with a
     * fixed redirect_uri, and lang carries getUserToken as in checkIn. No pid is added.
     */
    private List<BasicNameValuePair> buildAccessTokenParams(String request_token) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("request_token", request_token));
        parameters.add(new BasicNameValuePair("client_id", preferences.getClientId()));
        parameters.add(new BasicNameValuePair("client_secret", preferences.getClientSecret()));
        parameters.add(new BasicNameValuePair("grant_type", "authorization_code"));
        parameters.add(new BasicNameValuePair("redirect_uri", "http://game.sdk"));
        parameters.add(new BasicNameValuePair("lang", RalbetecGameSDK.getInstance().getUserToken()));
        return parameters;
    }

    /**
     * Posts to activity.php on the track. host, reading the app version once and passing it to the
     * builder.
     */
    public final void sendActivityLog(String tag, String sessionId, String activityName,
                                      Listener<JSONObject> successListener, ErrorListener errorListener) {
        String url = String.format("https://track.%1$s/activity.php", RalbetecGameSDK.apiDomain);
        String version = SdkUtils.getVersionName(context);
        List<BasicNameValuePair> parameters = buildActivityLogParams(sessionId, activityName, version);
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * sessionId must be the decimal text of a long: it is parsed for the log line, and a value
     * such as abc throws NumberFormatException out of sendActivityLog before any request is built.
     */
    private List<BasicNameValuePair> buildActivityLogParams(String sessionId, String activityName, String version) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getUserId()));
        parameters.add(new BasicNameValuePair("id", SdkUtils.getOrCreateDeviceId(context)));
        parameters.add(new BasicNameValuePair("session_id", sessionId));
        RalbetecGameSDK.getInstance().logMessage("sendActivityLog", activityName + " - sessionID:" + sessionId + " or " + SdkUtils.formatTimestamp(Long.valueOf(sessionId).longValue()));
        parameters.add(new BasicNameValuePair("activity_name", activityName));
        // user_id is added only while the SDK reports a logged-in user; it is read from the SDK's
        // preferences helper.
        if (RalbetecGameSDK.getInstance().isUserLoggedIn() == true) {
            parameters.add(new BasicNameValuePair("user_id", RalbetecGameSDK.getInstance().getPreferencesHelper().getUserId()));
        }
        parameters.add(new BasicNameValuePair("version", version));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * Posts a tracking event to event.php on the track. host under the caller's tag.
     */
    public final void sendEvent(String tag, String category, String action, String label, int accumulator,
                                Listener<JSONObject> successListener, ErrorListener errorListener) {
        String url = String.format("https://track.%1$s/event.php", RalbetecGameSDK.apiDomain);
        List<BasicNameValuePair> parameters = buildEventParams(category, action, label, accumulator);
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildEventParams(String category, String action, String label, int accumulator) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getUserId()));
        parameters.add(new BasicNameValuePair("id", SdkUtils.getOrCreateDeviceId(context)));
        parameters.add(new BasicNameValuePair("category", category));
        if (RalbetecGameSDK.getInstance().isUserLoggedIn() == true) {
            parameters.add(new BasicNameValuePair("user_id", RalbetecGameSDK.getInstance().getPreferencesHelper().getUserId()));
        }
        parameters.add(new BasicNameValuePair("action", action));
        // acc is the accumulator when positive and 1 otherwise, e.g. 5 sends 5 while 0 or -3 both
        // send 1.
        if (accumulator > 0) {
            parameters.add(new BasicNameValuePair("acc", new StringBuilder().append(accumulator).toString()));
        } else {
            parameters.add(new BasicNameValuePair("acc", "1"));
        }

        parameters.add(new BasicNameValuePair("label", label));
        parameters.add(new BasicNameValuePair("version", SdkUtils.getVersionName(context)));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * Posts to transaction.php on the track. host with the api key, transaction id, device id, app
     * version and optional pid.
     */
    private void sendTransaction(String tag, String transactionId, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String url = String.format("https://track.%1$s/transaction.php", RalbetecGameSDK.apiDomain);
        List<BasicNameValuePair> parameters = buildTransactionParams(transactionId);
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildTransactionParams(String transactionId) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("api_key", RalbetecGameSDK.getInstance().getUserId()));
        parameters.add(new BasicNameValuePair("transaction_id", transactionId));
        parameters.add(new BasicNameValuePair("id", SdkUtils.getOrCreateDeviceId(context)));
        parameters.add(new BasicNameValuePair("version", SdkUtils.getVersionName(context)));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * The caller supplies the OS and app versions rather than this method reading them; the SDK
     * log line is written right after the request is passed to the queue.
     */
    public final void sendErrorLog(String tag, String stacktrace, String activity, String osVersion,
                                   String version, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String url = String.format("https://track.%1$s/error.php", RalbetecGameSDK.apiDomain);
        List<BasicNameValuePair> parameters = buildErrorLogParams(stacktrace, activity, osVersion, version);
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
        RalbetecGameSDK.getInstance().logMessage("sendCrashLog", "sendCrashLog");
    }

    private List<BasicNameValuePair> buildErrorLogParams(String stacktrace, String activity, String osVersion, String version) {
        String ak = RalbetecGameSDK.getInstance().getUserId();
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("api_key", ak));
        parameters.add(new BasicNameValuePair("id", SdkUtils.getOrCreateDeviceId(context)));
        parameters.add(new BasicNameValuePair("stacktrace", stacktrace));
        parameters.add(new BasicNameValuePair("activity", activity));
        parameters.add(new BasicNameValuePair("os_version", osVersion));
        parameters.add(new BasicNameValuePair("version", version));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * The access_token argument fills the api_key query position of a fixed host; the body marks
     * the client as android and adds the optional pid.
     */
    public final void getPaymentNotice(String tag, String access_token, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String url = "https://api.sdkvendor.example/client/get_payment_notice?api_key=" + access_token;
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("client", "android"));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * The access_token query position is filled with the SDK's getUserId value; the character and
     * server fields go in the body.
     */
    private void setCharacter(String tag, String characterName, String characterId, String serverName,
                              String serverId, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String ak = RalbetecGameSDK.getInstance().getUserId();
        String url = String.format("https://%1$s/game/set_character?access_token=%2$s&lang=%3$s", RalbetecGameSDK.apiDomain, ak, lang);
        List<BasicNameValuePair> parameters = buildCharacterParams(characterName, characterId, serverName, serverId);
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildCharacterParams(String characterName, String characterId, String serverName, String serverId) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("character_name", characterName));
        parameters.add(new BasicNameValuePair("character_id", characterId));
        parameters.add(new BasicNameValuePair("sername_name", serverName));
        parameters.add(new BasicNameValuePair("server_id", serverId));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * Posts to a fixed host rather than apiDomain, with getUserId in the access_token position;
     * the body carries device_id, the code and the optional pid.
     */
    public final void activeGiftcode(String tag, String code, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String lang = preferences.getLangOrDefault();
        String url = String.format("https://api.sdkvendor.example/giftcode/active_game?access_token=%1$s&lang=%2$s",
                RalbetecGameSDK.getInstance().getUserId(), lang);
        List<BasicNameValuePair> parameters = buildGiftcodeParams(code);
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildGiftcodeParams(String code) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("device_id", SdkUtils.getOrCreateDeviceId(context)));
        parameters.add(new BasicNameValuePair("code", code));
        if (!TextUtils.isEmpty(pirateId))
            parameters.add(new BasicNameValuePair("pid", pirateId));
        return parameters;
    }

    /**
     * Posts to feedback.php on the track. host; unlike the other track calls, the api key is a
     * caller argument here, not getUserId.
     */
    public final void sendFeedback(String tag, String ak, String apps, String status,
                                   Listener<JSONObject> successListener, ErrorListener errorListener) {
        String url = String.format("https://track.%1$s/feedback.php", RalbetecGameSDK.apiDomain);
        List<BasicNameValuePair> parameters = buildFeedbackParams(ak, apps, status);
        SdkPostRequest request = new SdkPostRequest(tag, url, parameters, successListener, errorListener);
        requestQueue.a(request);
    }

    private List<BasicNameValuePair> buildFeedbackParams(String ak, String apps, String status) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("api_key", ak));
        parameters.add(new BasicNameValuePair("apps", apps));
        parameters.add(new BasicNameValuePair("device_id", SdkUtils.getOrCreateDeviceId(context)));
        parameters.add(new BasicNameValuePair("status", status));
        // The signed text is ak, device id, apps and status joined with no separator in that
        // order; e.g. ak k1, device d2, apps a and status 1 give k1d2a1. Changing the order or
        // adding separators changes what SignatureUtils.sign receives with KeySource's key. No pid
        // is added to this body.
        String toSign = ak + SdkUtils.getOrCreateDeviceId(context) + apps + status;
        String signature = SignatureUtils.sign(toSign, KeySource.getKey());
        parameters.add(new BasicNameValuePair("signature", signature));
        return parameters;
    }

    /**
     * Builds a pipe-joined token of api key (preferences value, or getUserId when empty), app
     * version, package name, language and device id, e.g. K|1.0|com.example.game|en|D, then
     * Base64-encodes its UTF-8 bytes without line wrapping. currentPush is appended to the query
     * as given.
     */
    public final void getNewsTitle(String currentPush, Listener<JSONObject> successListener, ErrorListener errorListener) {
        String token = preferences.getApiKey();
        if (TextUtils.isEmpty(token))
            token = RalbetecGameSDK.getInstance().getUserId();
        token += "|" + SdkUtils.getVersionName(context) + "|" + context.getPackageName() + "|";
        String lang = preferences.getLangOrDefault();
        token += lang + "|" + SdkUtils.getOrCreateDeviceId(context);
        try {
            // NO_WRAP keeps the Base64 output on one line, so no newline is inserted into the URL
            // for long tokens.
            String base64Token = Base64.encodeToString(token.getBytes("UTF-8"), Base64.NO_WRAP);
            String url = "https://api.news.gamepublisher.example/get_title?token=" + base64Token + "&device_token=" + currentPush;
            SdkJsonRequest request = new SdkJsonRequest("", url, null, successListener, errorListener);
            requestQueue.a(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same token as getNewsTitle, but encodes it with the platform default charset, which
     * is UTF-8 on Android, so the Base64 text matches for the same inputs; no push token is added.
     */
    private void getNewsContent(Listener<JSONObject> successListener, ErrorListener errorListener) {
        String token = preferences.getApiKey();
        if (TextUtils.isEmpty(token))
            token = RalbetecGameSDK.getInstance().getUserId();
        token += "|" + SdkUtils.getVersionName(context) + "|" + context.getPackageName() + "|";
        String lang = preferences.getLangOrDefault();
        token += lang + "|" + SdkUtils.getOrCreateDeviceId(context);
        String base64Token = Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
        String url = "https://api.news.gamepublisher.example/get_content?token=" + base64Token;
        SdkJsonRequest request = new SdkJsonRequest("", url, null, successListener, errorListener);
        requestQueue.a(request);
    }

    /**
     * Looks up the advertising id on a background thread, since the Play services call blocks and
     * must not run on the main thread, then stores the result from onPostExecute on the main
     * thread. The method itself returns at once.
     */
    public final void fetchAdvertisingId() {
        AsyncTask<Void, Void, String> adsIdTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return loadAdvertisingId();
            }

            @Override
            protected void onPostExecute(String adsId) {
                saveAdvertisingId(adsId);
            }

            // Any of the three lookup failures leaves info null; the getId call then throws
            // NullPointerException, which is caught, so null is returned.
            private String loadAdvertisingId() {
                AdvertisingIdClient.Info info = null;
                try {
                    info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String result = null;
                try {
                    result = info.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                return result;
            }

            // Passes the id to setGmoIdfa even when the lookup produced null.
            private void saveAdvertisingId(String adsId) {
                preferences.setGmoIdfa(adsId);
            }
        };
        adsIdTask.execute();
    }

}
