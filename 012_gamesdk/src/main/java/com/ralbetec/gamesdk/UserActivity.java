/*
 * Shows the SDK's account screen as a floating window, either as Login and Register tabs or as a
 * single update-user-info tab, chosen from the launching intent's extras. The window size comes
 * from the device type and orientation and is recomputed on configuration changes. It also runs a
 * Twitter OAuth flow: the login fragment's callback fetches a request token in the background and
 * opens its authentication URL, and the callback URI arrives through onNewIntent. The verifier is
 * then exchanged for an access token, and the token pair is sent to the backend. On success the
 * session is saved, written to a file and broadcast, and the screen may relaunch itself in update
 * mode. The twitter and requestToken fields, and the shared progress dialog, carry state between
 * these asynchronous steps.
 */
package com.ralbetec.gamesdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.fragment.LoginFragment;
import com.ralbetec.gamesdk.fragment.RegisterFragment;
import com.ralbetec.gamesdk.fragment.UpdateUserInfoFragment;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.widget.vpi.TabPageIndicator;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class UserActivity extends FragmentActivity implements LoginFragment.TwitterLoginCallback{
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Used both as the OAuth callback given to Twitter and as the prefix that twitterLoginCallback
     * checks, so the two stay in step only while this single value is used.
     */
    static String TWITTER_CALLBACK_URL = "ralbetec://gamesdk";

    private Context mContext;

    private Bundle data;
    /**
     * Read from the "can_back" extra; when false, onBackPressed swallows the back key so the user
     * cannot leave this screen that way.
     */
    private boolean canBack = false;
    private boolean isUpdateUserInfo = false;
    /**
     * Set only when the pager builds page 0 in two-tab mode, and stays null in update mode, so
     * activity results are forwarded only in login mode.
     */
    private LoginFragment loginFragment = null;

    private DisplayMetrics displaymetrics;
    private String deviceType;
    private int screenWidth, screenHeight;

    private RalbetecLogger logger;
    private String twitterConsumerKey;
    private String twitterConsumerSecret;
    private RequestToken requestToken;
    private Twitter twitter;
    private String gaId;

    private ProgressDialog dialog;

    private RalbetecPreferenceHelper preferenceHelper;
    private RalbetecNetworkHelper networkHelper;

    /**
     * Its length selects the mode for the pager adapter: 2 means Login and Register, 1 means
     * update user info. It must be filled before the adapter is created.
     */
    private String[] TITLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them here as outside events.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        mContext = this;
        deviceType = Util.detectDeviceType(this);
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        setContentView(R.layout.com_ralbetec_activity_login);

        // Example: a portrait phone at 1080x1920 gets wrap_content width and 960 height. A
        // portrait "tablet10" at 1200x1920 gets 600x640, and any other type gets 800x640. Integer
        // division truncates, and 2*w/3 multiplies before dividing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (TextUtils.equals(deviceType, "phone")) {
                getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, screenHeight / 2);
            } else if (TextUtils.equals(deviceType, "tablet10")) {
                getWindow().setLayout(screenWidth / 2, screenHeight / 3);
            } else {
                getWindow().setLayout(2 * screenWidth / 3, screenHeight / 3);
            }
        } else {
            if (TextUtils.equals(deviceType, "phone"))
                getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            else if (TextUtils.equals(deviceType, "tablet10"))
                getWindow().setLayout(screenWidth / 3, screenHeight / 2);
            else
                getWindow().setLayout(screenWidth / 3, 2 * screenHeight / 3);
        }

        logger = new RalbetecLogger(this);

        twitterConsumerKey = Util.getTwitterConsumerKey(this);
        twitterConsumerSecret = Util.getTwitterConsumerSecret(this);

        preferenceHelper = new RalbetecPreferenceHelper(this);

        // The shared network helper is initialised here with the live and sandbox API keys before
        // any GA event or login request uses it.
        networkHelper = RalbetecNetworkHelper.getInstance().init(this,
                preferenceHelper.getApiKey(), preferenceHelper.getSandboxApiKey());

        gaId = preferenceHelper.getGaId();

        // getBoolean returns false for a missing key, so an intent without these flags opens in
        // login mode with back disabled. The same bundle is also passed on as fragment arguments.
        data = getIntent().getExtras();
        canBack = data.getBoolean("can_back");
        isUpdateUserInfo = data.getBoolean("update_user_info");

        if (isUpdateUserInfo) {
            TITLE = new String[] {getString(R.string.com_ralbetec_update_user_info)};
        } else {
            TITLE = new String[] {getString(R.string.com_ralbetec_login), getString(R.string.com_ralbetec_register)};
        }

        FragmentPagerAdapter adapter = new RalbetecPagerAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.com_ralbetec_pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.com_ralbetec_indicator);
        indicator.setViewPager(pager);

        // One dialog is reused for every Twitter attempt. It is shown before the request-token
        // fetch and dismissed on each failure or backend response.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.com_ralbetec_loging_in));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent is handed to the callback handler, which ignores intents whose data
        // does not start with the callback URL.
        twitterLoginCallback(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-reads the display size and applies the same sizing table as onCreate, but uses the
        // orientation from newConfig.
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (TextUtils.equals(deviceType, "phone")) {
                getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, screenHeight / 2);
            } else if (TextUtils.equals(deviceType, "tablet10")) {
                getWindow().setLayout(screenWidth / 2, screenHeight / 3);
            } else {
                getWindow().setLayout(2 * screenWidth / 3, screenHeight / 3);
            }
        } else {
            if (TextUtils.equals(deviceType, "phone"))
                getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            else if (TextUtils.equals(deviceType, "tablet10"))
                getWindow().setLayout(screenWidth / 3, screenHeight / 2);
            else
                getWindow().setLayout(screenWidth / 3, 2 * screenHeight / 3);
        }
    }

    @Override
    public void onTwitterLoginClick() {
        // The analytics event is sent only when a GA id was stored, and the Twitter flow starts
        // either way.
        if (!TextUtils.isEmpty(gaId))
            networkHelper.sendGaEvent(gaId, "Login Twitter");

        loginToTwitter();
    }

    private class RalbetecPagerAdapter extends FragmentPagerAdapter {
        public RalbetecPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;

            // In login mode, page 0 gets the intent extras as arguments and is remembered for
            // result forwarding. The Register page receives no arguments.
            if (TITLE.length == 2) {
                if (i == 0) {
                    fragment = new LoginFragment();
                    fragment.setArguments(data);
                    loginFragment = (LoginFragment) fragment;
                } else {
                    fragment = new RegisterFragment();
                }
            } else {
                fragment = new UpdateUserInfoFragment();
                fragment.setArguments(data);
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels come from TITLE, upper-cased with the default locale.
            return TITLE[position].toUpperCase();
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    @Override
    public void onBackPressed() {
        // The first-login relaunch sets can_back to true, so only that path, or a caller passing
        // the flag, allows back navigation.
        if (canBack)
            super.onBackPressed();
    }

    // Forward activity results to the login fragment
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The login fragment sees the result first, and the base class dispatch still runs
        // afterwards.
        if (loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Twitter login
     */
    private void loginToTwitter() {
        // A new Twitter client is built on each click from the consumer key and secret. It
        // replaces any earlier one, so the later token steps use this instance.
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(twitterConsumerKey);
        builder.setOAuthConsumerSecret(twitterConsumerSecret);

        twitter4j.conf.Configuration configuration = builder.build();

        TwitterFactory factory = new TwitterFactory(configuration);
        twitter = factory.getInstance();

        getTwitterRequestToken();
    }

    private void getTwitterRequestToken() {
        // The token fetch runs off the main thread, while onPreExecute and onPostExecute run on
        // the UI thread and may touch the dialog and start activities.
        new AsyncTask<Void, Void, RequestToken>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

            @Override
            protected void onPostExecute(RequestToken requestToken) {
                super.onPostExecute(requestToken);
                // A null token means the fetch failed, so the spinner is closed and the flow ends
                // quietly.
                if (requestToken == null) {
                    dialog.dismiss();
                    return;
                }
                // Opens the authentication URL in a browser. The dialog stays up until the
                // access-token step or the backend reply ends the flow.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
            }

            @Override
            protected RequestToken doInBackground(Void... voids) {
                try {
                    // Kept in a field because getTwitterAccessToken later needs this same request
                    // token to redeem the verifier.
                    requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
                } catch (TwitterException e) {
                    e.printStackTrace();
                }

                return requestToken;
            }
        }.execute();
    }

    public void twitterLoginCallback(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && uri.toString().startsWith(TWITTER_CALLBACK_URL)) {
            String oauthVerifier = uri.getQueryParameter("oauth_verifier");
            getTwitterAccessToken(oauthVerifier);
        }
    }

    private void getTwitterAccessToken(final String verifier) {
        new AsyncTask<Void, Void, AccessToken>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(AccessToken accessToken) {
                super.onPostExecute(accessToken);
                // Null when the exchange threw, so the spinner is closed and no backend call is
                // made.
                if (accessToken == null) {
                    dialog.dismiss();
                    return;
                }

                // Sends the app's consumer credentials and the user's token pair to the backend.
                // Fresh listeners handle the JSON reply and any transport error.
                networkHelper.loginTwitter(twitterConsumerKey, twitterConsumerSecret, accessToken.getToken(),
                        accessToken.getTokenSecret(), loginSuccess(), loginError());
            }

            @Override
            protected AccessToken doInBackground(Void... voids) {
                AccessToken accessToken = null;

                try {
                    // This call needs the requestToken and twitter fields left by the earlier
                    // request-token step.
                    accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                } catch (TwitterException e) {
                    e.printStackTrace();
                }

                return accessToken;
            }
        }.execute();
    }

    private Response.Listener<JSONObject> loginSuccess() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.info(TAG, response.toString());
                dialog.dismiss();
                try {
                    // "status" and "error_code" are required, and a missing one throws
                    // JSONException, which is caught and only printed. "first_login" is optional
                    // and defaults to 0.
                    boolean status = response.getBoolean("status");
                    int errorCode = response.getInt("error_code");
                    int firstLogin = 0;
                    if (response.has("first_login")) {
                        firstLogin = response.getInt("first_login");
                    }

                    if (status && errorCode == 0) { // Login thành công
                        // Records that the current login came through Twitter before the session
                        // is stored.
                        preferenceHelper.setTwitterLogin(true);
                        if (!TextUtils.isEmpty(gaId))
                            networkHelper.sendGaEvent(gaId, "Login success");

                        RalbetecSession session = JsonUtil.parseLogin(response);
                        RalbetecPreferenceHelper ralbetecPreferenceHelper = new RalbetecPreferenceHelper(UserActivity.this.mContext);
                        ralbetecPreferenceHelper.saveSession(session);
                        // The session is also written to a file named after the app's package,
                        // next to the preference copy.
                        Util.writeToFile(JsonUtil.createJsonStringFromUser(session), UserActivity.this.mContext.getPackageName());

                        // The broadcast is limited to this app's package, and the logged-in
                        // session is put under the com.ralbetec.gamesdk.user key.
                        Intent intent = new Intent("com.ralbetec.login.success");
                        intent.setPackage(mContext.getPackageName());
                        Bundle b = new Bundle();
                        b.putSerializable("com.ralbetec.gamesdk.user", session);
                        intent.putExtras(b);
                        mContext.sendBroadcast(intent);

                        // On a first Twitter login the same intent is relaunched with can_back and
                        // update_user_info set to true and the session attached. putExtras merges
                        // these keys into the existing extras, so the new screen opens with the
                        // single update tab.
                        if (firstLogin == 1) { // Đây là lần đầu login bằng Twitter
                            Intent i = getIntent();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("can_back", true);
                            bundle.putBoolean("update_user_info", true);
                            bundle.putSerializable("com.ralbetec.gamesdk.session", session);
                            i.putExtras(bundle);
                            startActivity(i);
                        }

                        // The current instance closes after any successful login, whether or not
                        // the update screen was started.
                        finish();
                    } else {
                        // "message" is used only for the analytics label. The user sees a toast
                        // chosen from the error code.
                        String errorMessage = response.getString("message");
                        if (!TextUtils.isEmpty(gaId))
                            networkHelper.sendGaEvent(gaId, "Login error " + errorMessage);

                        ErrorNotifier.showToastError(mContext, errorCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener loginError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Called for transport or HTTP failures rather than API errors: the spinner closes
                // and a fixed string resource is shown as a toast.
                dialog.dismiss();
                ErrorNotifier.showToastError(mContext, getString(R.string.com_ralbetec_payment_error));
            }
        };
    }
}
