/*
 * Shows a floating window of tabbed pages: login and register, or a single user-info update page,
 * chosen by an intent extra. The window size is worked out from the device type and orientation on
 * creation and again on each configuration change. The class also runs Twitter OAuth sign-in. It
 * fetches a request token in the background, shows the authorization page in a WebView dialog that
 * catches the callback URL, and exchanges the verifier for an access token. It then logs in to the
 * server; on success it saves the session, writes it to a file and broadcasts the user. The shared
 * fields twitter, requestToken and dialog carry state between these steps, so they must run in
 * this order.
 */
package com.ralbetec.gamesdk;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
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
import com.ralbetec.gamesdk.widget.TwitterLoginLayout;
import com.ralbetec.gamesdk.widget.vpi.TabPageIndicator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class UserActivity extends FragmentActivity implements LoginFragment.TwitterLoginCallback {

    /**
     * Used as the logger tag when a Twitter login response arrives.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Tab labels. The length, 1 or 2, sets both the page count and which fragments getItem builds.
     */
    private String[] TITLE;
    private DisplayMetrics displaymetrics;
    private int screenWidth;
    private int screenHeight;
    private Context mContext;
    private RalbetecPreferenceHelper preferenceHelper;
    private RalbetecNetworkHelper networkHelper;
    private Bundle data;
    private boolean isUpdateUserInfo = false;

    /**
     * Set only when the adapter builds page 0 in two-page mode; onActivityResult forwards results
     * to it when it is non-null.
     */
    private LoginFragment loginFragment = null;

    /**
     * Compared with "phone" and "tablet10"; any other value, null included, takes the third sizing
     * branch.
     */
    private String deviceType;
    private String gaId;
    private String lang;
    private RalbetecDatabaseHelper db;

    //Twitter
    private String twitterConsumerKey;
    private String twitterConsumerSecret;
    private Twitter twitter;
    /**
     * Written when the request-token task finishes and read when the verifier is exchanged, so it
     * must be set before getTwitterAccessToken runs.
     */
    private RequestToken requestToken;
    /**
     * One progress dialog shared by the whole Twitter flow: shown when the request-token fetch
     * starts, dismissed on each failure path and by both server listeners.
     */
    private ProgressDialog dialog;
    private RalbetecLogger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // NOT_TOUCH_MODAL passes touches outside this window to the windows behind it;
        // WATCH_OUTSIDE_TOUCH still tells the activity about those touches.
        getWindow().setFlags(LayoutParams.FLAG_NOT_TOUCH_MODAL,
                LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        mContext = this;
        deviceType = Util.detectDeviceType(this);
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        setContentView(R.layout.com_ralbetec_activity_login);

        // Example with integer division: a portrait phone at 1080x1920 gets wrapped width and
        // height 960. A tablet10 at 1200x1920 gets 600x640. Any other type at 800x1280 gets
        // 533x426. A landscape phone wraps both sides.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (TextUtils.equals(deviceType, "phone"))
                getWindow().setLayout(LayoutParams.WRAP_CONTENT, screenHeight / 2);
            else if (TextUtils.equals(deviceType, "tablet10"))
                getWindow().setLayout(screenWidth / 2, screenHeight / 3);
            else
                getWindow().setLayout((screenWidth * 2) / 3, screenHeight / 3);
        } else {
            if (TextUtils.equals(deviceType, "phone"))
                getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            else if (TextUtils.equals(deviceType, "tablet10"))
                getWindow().setLayout(screenWidth / 3, screenHeight / 2);
            else
                getWindow().setLayout(screenWidth / 3, (screenHeight * 2) / 3);
        }

        logger = new RalbetecLogger(this);

        twitterConsumerKey = Util.getTwitterConsumerKey(this);
        twitterConsumerSecret = Util.getTwitterConsumerSecret(this);

        // The preference helper must be initialised before lang, the API keys and gaId are read
        // from it.
        preferenceHelper = RalbetecPreferenceHelper.getInstance().init(mContext);
        lang = preferenceHelper.getLang();
        // Passed to every Util.getTextString call so the labels are looked up for the stored
        // language.
        db = new RalbetecDatabaseHelper(mContext, lang);

        networkHelper = RalbetecNetworkHelper.getInstance().init(this, preferenceHelper.getApiKey(),
                preferenceHelper.getSandboxApiKey());

        gaId = preferenceHelper.getGaId();

        data = getIntent().getExtras();
        // getExtras() returns null when the intent has no extras, so the caller must always pass
        // at least one extra. The length of TITLE, 1 or 2, selects the page set in
        // RalbetecPagerAdapter.
        isUpdateUserInfo = data.getBoolean("update_user_info");

        if (isUpdateUserInfo)
            TITLE = new String[]{Util.getTextString(mContext, lang, R.string.com_ralbetec_update_user_info, db)};
        else
            TITLE = new String[]{Util.getTextString(mContext, lang, R.string.com_ralbetec_login, db),
                                 Util.getTextString(mContext, lang, R.string.com_ralbetec_register, db)};

        // The adapter reads TITLE and data lazily, so both must be set before the pager asks for
        // pages.
        FragmentPagerAdapter adapter = new RalbetecPagerAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.com_ralbetec_pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.com_ralbetec_indicator);
        // The indicator builds its tabs from the adapter's getPageTitle values.
        indicator.setViewPager(pager);

        dialog = new ProgressDialog(this);
        // The message is set once; the same dialog is reused for every login attempt.
        dialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_loging_in, db));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Metrics are read again because width and height swap on rotation; the same size rules as
        // in onCreate then apply to the new values.
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (TextUtils.equals(deviceType, "phone"))
                getWindow().setLayout(LayoutParams.WRAP_CONTENT, screenHeight / 2);
            else if (TextUtils.equals(deviceType, "tablet10"))
                getWindow().setLayout(screenWidth / 2, screenHeight / 3);
            else
                getWindow().setLayout((screenWidth * 2) / 3, screenHeight / 3);
        } else {
            if (TextUtils.equals(deviceType, "phone"))
                getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            else if (TextUtils.equals(deviceType, "tablet10"))
                getWindow().setLayout(screenWidth / 3, screenHeight / 2);
            else
                getWindow().setLayout(screenWidth / 3, (screenHeight * 2) / 3);
        }
    }

    @Override
    public void onTwitterLoginClick() {
        // The analytics event is sent only when a GA id is stored; the login goes ahead either
        // way.
        if (!TextUtils.isEmpty(gaId))
            networkHelper.sendGaEvent(gaId, "Login Twitter");
        loginToTwitter();
    }

    private class RalbetecPagerAdapter extends FragmentPagerAdapter {

        public RalbetecPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // With two titles, page 0 is the login fragment with the intent extras and any other
            // page is a register fragment with no arguments. With one title, the only page is the
            // update fragment with the extras.
            if (TITLE.length == 2)
                if (position == 0) {
                    fragment = new LoginFragment();
                    fragment.setArguments(data);
                    // Kept so that activity results reach the login fragment.
                    loginFragment = (LoginFragment) fragment;
                }

                else {
                    fragment = new RegisterFragment();
                }
            else {
                UpdateUserInfoFragment updateUserInfoFragment = new UpdateUserInfoFragment();
                updateUserInfoFragment.setArguments(data);
                fragment = updateUserInfoFragment;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Upper-cased with the default locale.
            return TITLE[position].toUpperCase();
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The error extra is the literal text "null", not a null value.
        Intent intent = new Intent("com.ralbetec.login.facebook.fail");
        intent.putExtra("error", "null");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login fragment receives forwarded results, and only once its page has been
        // built.
        if (loginFragment != null)
            loginFragment.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    //Login with Twitter

    private void loginToTwitter() {
        // A new Twitter instance is built on each click and replaces any earlier one in the field.
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(twitterConsumerKey);
        builder.setOAuthConsumerSecret(twitterConsumerSecret);

        twitter4j.conf.Configuration configuration = builder.build();

        TwitterFactory factory = new TwitterFactory(configuration);
        twitter = factory.getInstance();

        getTwitterRequestToken();
    }

    private void getTwitterRequestToken() {
        new AsyncTask<Void, Void, RequestToken>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

            @Override
            protected RequestToken doInBackground(Void... params) {

                try {
                    // This callback URL must match the prefix that shouldOverrideUrlLoading looks
                    // for, or the verifier is never caught.
                    RequestToken requestToken = twitter
                            .getOAuthRequestToken("ralbetec://gamesdk");
                    return requestToken;
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(RequestToken result) {
                super.onPostExecute(requestToken);

                // Stored in the field so that the later verifier exchange uses this same token.
                requestToken = result;
                // A null result means getOAuthRequestToken threw TwitterException in the
                // background. The progress dialog shown in onPreExecute is closed on this path.
                if (requestToken == null) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    Toast.makeText(mContext, R.string.com_ralbetec_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog stays up behind the WebView dialog; later failure paths or
                // the server listeners close it.
                showLoginTwitterWebview(requestToken.getAuthenticationURL());
            }
        }.execute();
    }

    /**
     * Exchanges the verifier for an access token, using the twitter instance and requestToken left
     * by the earlier steps. A TwitterException is printed and turned into a null result, which the
     * UI thread reports with a toast.
     */
    private void getTwitterAccessToken(final String twitterOauthVerifier) {
        new AsyncTask<Void, Void, AccessToken>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected AccessToken doInBackground(Void... params) {
                AccessToken accessToken = null;
                try {
                    accessToken = twitter.getOAuthAccessToken(requestToken, twitterOauthVerifier);
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
                return accessToken;
            }

            @Override
            protected void onPostExecute(AccessToken token) {
                super.onPostExecute(token);
                if (token == null) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    Toast.makeText(mContext, R.string.com_ralbetec_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The server gets the app's consumer key and secret together with the user's token
                // pair; a new pair of listeners is built for each call.
                networkHelper.loginTwitter(twitterConsumerKey, twitterConsumerSecret, token.getToken(), token.getTokenSecret(), loginSuccess(), loginError());
            }
        }.execute();
    }

    private Response.Listener<JSONObject> loginSuccess() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optBoolean and optInt are used here so that logging cannot throw before the
                // strict getters below.
                logger.info(TAG, "status: " + response.optBoolean("status") + ", error_code: " + response.optInt("error_code"));
                dialog.dismiss();
                // If status or error_code is missing, the JSONException is caught below and
                // nothing more happens; the progress dialog has already been dismissed.
                try {
                    boolean status = response.getBoolean("status");
                    int error_code = response.getInt("error_code");
                    // Responses without first_login count as a repeat login.
                    int firstLogin = 0;
                    if (response.has("first_login"))
                        firstLogin = response.getInt("first_login");
                    // Success needs both status true and error_code 0. Otherwise message is read
                    // with getString, which throws if it is absent, and then the toast is skipped.
                    if (status && error_code == 0) {
                        preferenceHelper.setTwitterLogin(true);
                        if (!TextUtils.isEmpty(gaId))
                            networkHelper.sendGaEvent(gaId, "Login success");

                        //save to preference
                        RalbetecSession user;

                        user = JsonUtil.parseLogin(response);
                        preferenceHelper.saveSession(user);
                        // The session is also written as JSON to "session.sdk" under the package
                        // name, through Util.
                        Util.writeToFile(JsonUtil.createJsonStringFromUser(user), mContext.getPackageName(), "session.sdk");

                        Intent intent = new Intent("com.ralbetec.login.success");
                        // The success broadcast is limited to this app's package and carries the
                        // parsed user as a Parcelable.
                        intent.setPackage(mContext.getPackageName());
                        Bundle b = new Bundle();
                        b.putParcelable("com.ralbetec.gamesdk.user", user);
                        intent.putExtras(b);
                        mContext.sendBroadcast(intent);
                        // On a first login, any fragment tagged "dialog" is replaced by a
                        // non-cancelable update dialog and the activity stays open. Otherwise the
                        // activity finishes.
                        if (firstLogin == 1) {
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            ft.addToBackStack(null);

                            DialogFragment newFragment = UpdateUserInfoFragment.newInstance(mContext, user);
                            newFragment.setCancelable(false);
                            newFragment.show(ft, "dialog");
                        }
                        else
                            UserActivity.this.finish();
                    } else {
                        String message = response.getString("message");
                        if (!TextUtils.isEmpty(gaId))
                            networkHelper.sendGaEvent(gaId, "Login error " + message);
                        ErrorNotifier.showToastError(mContext, error_code);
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
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure closes the progress dialog and shows one fixed localized
                // error text, whatever the cause.
                dialog.dismiss();
                ErrorNotifier.showToastError(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));
            }
        };
    }

    /**
     * Opens a title-less dialog whose WebView, with JavaScript on, loads the authorization URL and
     * watches each navigation for the callback scheme.
     */
    private void showLoginTwitterWebview(String url) {
        final Dialog auth_dialog = new Dialog(this);
        auth_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TwitterLoginLayout layout = new TwitterLoginLayout(this);
        auth_dialog.setContentView(layout);
        WebView web = layout.getWebView();
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only oauth_verifier is read from the callback; the token side comes from the
                // stored requestToken. The web dialog is closed before the exchange starts.
                if (url.contains("ralbetec://gamesdk?oauth_token=")) {
                    Uri uri = Uri.parse(url);
                    final String twitterOauthVerifier = uri.getQueryParameter("oauth_verifier");
                    auth_dialog.dismiss();
                    getTwitterAccessToken(twitterOauthVerifier);
                    return true;
                } else if (url.contains("ralbetec://gamesdk?denied=")) {
                    auth_dialog.dismiss();
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    Toast.makeText(mContext, R.string.com_ralbetec_error, Toast.LENGTH_SHORT).show();
                    return true;
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }
        });

        web.loadUrl(url);
        auth_dialog.show();
        // Set after show, so the user can close the web dialog with back or an outside tap.
        auth_dialog.setCancelable(true);
    }
}
