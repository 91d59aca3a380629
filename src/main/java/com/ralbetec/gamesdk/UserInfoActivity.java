/*
 * Shows a floating account window with a user-info tab, a transaction-log tab, and switch-account
 * and logout actions. onCreate sizes the window from screen size, device type and orientation,
 * reads the stored token, user name and language from the preference helper, and wires the buttons
 * and pager; onConfigurationChanged repeats the sizing. Button clicks send requests through the
 * network helper, and the Volley listener factories below drive each flow: switch offers the
 * device's sessions to pick from, logout clears the stored session and reopens UserActivity, and
 * unlink-then-logout may first go through a remove-or-update dialog. All flows share the single
 * progress dialog in the dialog field, which onClick creates before any listener can dismiss it. A
 * receiver registered in onCreate and released in onDestroy closes the window when a login
 * succeeds elsewhere.
 */
package com.ralbetec.gamesdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.callback.OnClickCallback;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.core.RalbetecReceiver;
import com.ralbetec.gamesdk.fragment.TransactionLogFragment;
import com.ralbetec.gamesdk.fragment.UserInfoFragment;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.RalbetecTextView;
import com.ralbetec.gamesdk.widget.vpi.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so both action buttons route to one onClick that branches on the
 * view id.
 */
public class UserInfoActivity extends FragmentActivity implements
        View.OnClickListener {
    /**
     * Read once in onCreate; every logout and remove request below sends this cached value, so a
     * token stored later while the window is open is not picked up.
     */
    private String accessToken;
    private ImageView appIcon;
    private RalbetecTextView textUsername;
    private RalbetecTextView btnSwitch, btnLogout;
    /**
     * Tag for logger calls, taken at runtime from the simple class name.
     */
    private final String TAG = getClass().getSimpleName();
    private RalbetecPreferenceHelper preferenceHelper;
    private Context mContext;
    /**
     * Shared progress dialog, replaced by a new instance on every click; listeners whose parameter
     * is also named dialog reach it as UserInfoActivity.this.dialog.
     */
    private ProgressDialog dialog;
    /**
     * Holds the session-selection dialog so its item click handler can dismiss it; the local
     * builder named alert in onClick hides this field.
     */
    private AlertDialog alert;
    private RalbetecNetworkHelper networkHelper;
    /**
     * Set from the SHOW_BUTTON extra; false, which is also the default when the extra is absent,
     * makes the switch and logout buttons invisible but still laid out.
     */
    private boolean isShowFuntionButtons = false;
    /**
     * Login methods passed in by the caller, forwarded to the user-info tab, the session-selection
     * dialog and the login screen opened after logout; null if the extra is missing.
     */
    private ArrayList<String> loginMethods;
    /**
     * Intent extra key read into isShowFuntionButtons.
     */
    private final static String SHOW_BUTTON = "show_button";
    private RalbetecLogger logger;
    private String gaId;
    /**
     * Result of Util.detectDeviceType; the sizing code compares it with "phone" and "tablet10" and
     * treats any other value as a third size class.
     */
    private String deviceType;
    private DisplayMetrics displaymetrics;
    /**
     * Pixel size of the default display, refreshed in onConfigurationChanged before the window is
     * resized.
     */
    private int screenHeight;
    private int screenWidth;
    private RalbetecDatabaseHelper db;
    /**
     * Language code from preferences, passed with db to every Util.getTextString lookup.
     */
    private String lang;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private LoginReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set broadcast receiver
        receiver = new LoginReceiver();
        // Only the login-success action passes this filter.
        IntentFilter filter = new IntentFilter("com.ralbetec.login.success");
        registerReceiver(receiver, filter);
        // let touches outside the window pass to the windows behind it
        getWindow().setFlags(LayoutParams.FLAG_NOT_TOUCH_MODAL,
                LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // receive an event when the user touches outside the window
        getWindow().setFlags(LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // The device type must be known before the size branches below.
        deviceType = Util.detectDeviceType(this);
        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        setContentView(R.layout.com_ralbetec_activity_user_info);
        // Sizes use integer division after multiplying: a phone in portrait with a 1920-pixel-high
        // screen gets 1920 * 2 / 3 = 1280 pixels of height and wraps its width; a tablet10 at 1600
        // x 2560 gets 800 x 853.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            /* For portrait orientation */
            if (TextUtils.equals(deviceType, "phone")) {
                this.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                        screenHeight * 2 / 3);
            } else if (TextUtils.equals(deviceType, "tablet10")) {
                this.getWindow().setLayout(screenWidth / 2, screenHeight / 3);
            } else {
                this.getWindow().setLayout(screenWidth * 2 / 3,
                        screenHeight / 2);
            }
        } else {
            /* For landscape orientation */
            if (TextUtils.equals(deviceType, "phone")) {
                // A phone in landscape wraps both dimensions, so the layout alone decides the
                // window size.
                this.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
            } else if (TextUtils.equals(deviceType, "tablet10")) {
                this.getWindow().setLayout(screenWidth / 3, screenHeight / 2);
            } else {
                // Any other device type in landscape, for example at 1280 x 800, gets 426 x 533.
                this.getWindow().setLayout(screenWidth / 3,
                        screenHeight * 2 / 3);
            }
        }
        // mContext must be set before the logger, the preference helper, the text lookups and the
        // adapter titles use it.
        mContext = this;
        logger = new RalbetecLogger(mContext);
        // get login methods
        preferenceHelper = RalbetecPreferenceHelper.getInstance().init(mContext);
        lang = preferenceHelper.getLang();
        // db is passed to every text lookup, so it must exist before the button labels are set.
        db = new RalbetecDatabaseHelper(mContext, lang);
        loginMethods = getIntent().getStringArrayListExtra("com.ralbetec.gamesdk.login.methods");
        appIcon = (ImageView) findViewById(R.id.com_ralbetec_img_app_icon);
        textUsername = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_username);
        btnSwitch = (RalbetecTextView) findViewById(R.id.com_ralbetec_btn_switch);
        btnSwitch.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_switch, db));
        btnLogout = (RalbetecTextView) findViewById(R.id.com_ralbetec_btn_logout);
        btnLogout.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_logout, db));
        appIcon.setImageDrawable(Util.getAppIcon(this));
        Intent intent = getIntent();
        isShowFuntionButtons = intent.getBooleanExtra(SHOW_BUTTON, false);
        if (!isShowFuntionButtons) {
            btnSwitch.setVisibility(View.INVISIBLE);
            btnLogout.setVisibility(View.INVISIBLE);
        } else {
            btnSwitch.setVisibility(View.VISIBLE);
            btnLogout.setVisibility(View.VISIBLE);
        }
        // Token and gaId are cached here; the click handlers and listeners use these copies rather
        // than reading preferences again.
        accessToken = preferenceHelper.getAccessToken();
        gaId = preferenceHelper.getGaId();
        // init network helper
        networkHelper = RalbetecNetworkHelper
                .getInstance().init(
                        this,
                        preferenceHelper.getApiKey(),
                        preferenceHelper.getSandboxApiKey());
        // The screen view is sent only when a gaId is stored; a null or empty value skips it.
        if (!TextUtils.isEmpty(gaId))
            networkHelper.sendGaScreenView(gaId, getClass().getSimpleName());
        textUsername.setText(preferenceHelper.getUserName());
        btnLogout.setOnClickListener(this);
        btnSwitch.setOnClickListener(this);
        // init viewPager
        FragmentPagerAdapter adapter = new RalbetecPagerAdapter(getSupportFragmentManager());
        // The adapter above is built only after mContext, lang and db are set because its title
        // array is filled in its field initialiser.
        ViewPager pager = (ViewPager) findViewById(R.id.com_ralbetec_pager);
        pager.setAdapter(adapter);
        // init indicator
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.com_ralbetec_indicator);
        // The indicator reads tab titles from the pager's adapter, so the adapter has to be
        // attached first.
        indicator.setViewPager(pager);
    }

    /**
     * Two-page adapter behind the pager; the page count is the length of the localised title
     * array.
     */
    private class RalbetecPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are looked up once when the adapter is built, so they stay in the language that
         * was stored at that time.
         */
        private final String[] TITLE = { Util.getTextString(mContext, lang, R.string.com_ralbetec_user_info, db),
                Util.getTextString(mContext, lang, R.string.com_ralbetec_transaction_log, db) };

        public RalbetecPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 builds the user-info tab and hands it the login methods as arguments; every
         * other position, which with two titles means position 1, builds the transaction log.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new UserInfoFragment();
                Bundle data = new Bundle();
                data.putStringArrayList("com.ralbetec.gamesdk.login.methods", loginMethods);
                fragment.setArguments(data);
            } else {
                fragment = new TransactionLogFragment();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // toUpperCase uses the default locale; a position past 1 would throw
            // ArrayIndexOutOfBoundsException.
            return TITLE[position].toUpperCase();
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, since the window can return to the front
        // several times.
        Util.activeFacebookAds(this);
    }

    /**
     * Both buttons land here; a fresh ProgressDialog is built on every click, even for logout
     * where it is shown only after the user confirms.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        dialog = new ProgressDialog(this);
        dialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_loading, db));
        // Switch shows the progress dialog at once and asks the server for the sessions known on
        // this device; the reply goes to switchSuccessListener or switchErrorListener.
        if (id == R.id.com_ralbetec_btn_switch) {
            dialog.show();
            networkHelper.checkDevice(switchSuccessListener(),
                    switchErrorListener());
            if (!TextUtils.isEmpty(gaId))
                networkHelper.sendGaEvent(gaId, "switch account");
        } else if (id == R.id.com_ralbetec_btn_logout) {
            // The logout event is sent before the confirm dialog appears, so it is sent even if
            // the user then cancels.
            if (!TextUtils.isEmpty(gaId))
                networkHelper.sendGaEvent(gaId, "logout");
            // show confirm logout
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    mContext);
            alert.setTitle(Util.getTextString(mContext, lang, R.string.com_ralbetec_logout, db));
            LayoutInflater li = LayoutInflater.from(mContext);
            View layout = li.inflate(R.layout.com_ralbetec_layout_confirm_logout,
                    null);
            // The checkbox chooses between plain logout and removing the account link first; it is
            // final so the OK listener can read it when pressed.
            final CheckBox checkUnlink = (CheckBox) layout
                    .findViewById(R.id.com_ralbetec_check_unlink);
            alert.setView(layout);
            alert.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            // With the box checked, removeAccount gets 0 and removeSuccess(null),
                            // because no remove-or-update dialog exists yet to be closed.
                            if (checkUnlink.isChecked()) {
                                networkHelper.removeAccount(
                                        accessToken, 0,
                                        removeSuccess(null),
                                        removeError());
                            } else {
                                // This listener's dialog parameter hides the field, so the
                                // progress dialog is reached through UserInfoActivity.this.
                                UserInfoActivity.this.dialog
                                        .show();
                                networkHelper.logout(
                                        accessToken,
                                        logoutSuccess(),
                                        logoutError());
                            }
                        }
                    });
            alert.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            // Here dialog is the confirm dialog itself, not the progress field.
                            dialog.dismiss();
                        }
                    });
            alert.show();
        }
    }

    /**
     * Builds the listener for the device-session check: status true with error_code 0 opens a
     * selection dialog of sessions, and any other pair shows a toast for that error code.
     */
    private Response.Listener<JSONObject> switchSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.info(TAG, response.toString());
                // The progress dialog is dismissed before parsing, so it closes even when the JSON
                // lacks the expected fields.
                dialog.dismiss();
                try {
                    boolean status = response.getBoolean("status");
                    int errorCode = response.getInt("error_code");
                    if (status && errorCode == 0) {
                        // getJSONArray throws JSONException if data is missing or not an array,
                        // which jumps to the catch before any dialog is shown.
                        response.getJSONArray("data");
                        List<RalbetecSession> sessionList = JsonUtil
                                .parseCheckDevice(response);
                        alert = AlertDialogManager.showUserSelectionDialog(
                                mContext, loginMethods, true,
                                sessionList, networkHelper,
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent,
                                            View view,
                                            int position, long id) {
                                        // The tapped session becomes the current one: saved to
                                        // preferences, written to session.sdk, announced in a
                                        // toast and in a broadcast, then the selection dialog and
                                        // this window close.
                                        RalbetecSession user = (RalbetecSession) parent
                                                .getItemAtPosition(position);
                                        // write to preference
                                        preferenceHelper
                                                .saveSession(user);
                                        Util.writeToFile(
                                                JsonUtil.createJsonStringFromUser(user),
                                                mContext.getPackageName(),
                                                "session.sdk");
                                        Toast.makeText(
                                                mContext,
                                                String.format(Util.getTextString(mContext, lang, R.string.com_ralbetec_switch_success, db),
                                                        user.username),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                        Intent intent = new Intent(
                                                "com.ralbetec.switch.success");
                                        // setPackage limits the switch broadcast to receivers in
                                        // this app.
                                        intent.setPackage(mContext.getPackageName());
                                        Bundle data = new Bundle();
                                        data.putParcelable(
                                                "com.ralbetec.gamesdk.user",
                                                user);
                                        intent.putExtras(data);
                                        mContext.sendBroadcast(intent);
                                        alert.dismiss();
                                        // finish this
                                        // activity
                                        finish();
                                    }
                                });
                    } else {
                        ErrorNotifier.showToastError(mContext, errorCode);
                    }
                } catch (JSONException e) {
                    // A missing status, error_code or data field ends here with only a stack
                    // trace.
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; unregistering an instance that was never
        // registered would throw IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    /**
     * A network failure of the session check closes the progress dialog and shows the localised
     * com_ralbetec_payment_error string.
     */
    private Response.ErrorListener switchErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                error.printStackTrace();
                ErrorNotifier
                        .showToastError(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));
            }
        };
    }

    /**
     * Only status is read: true clears preferences and the session.sdk file, opens UserActivity
     * with the login methods, broadcasts the logout action and closes this window; false shows a
     * generic error.
     */
    private Response.Listener<JSONObject> logoutSuccess() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.info(TAG, response.toString());
                dialog.dismiss();
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        Toast.makeText(
                                mContext,
                                Util.getTextString(mContext, lang, R.string.com_ralbetec_logout_success, db),
                                Toast.LENGTH_SHORT)
                                .show();
                        preferenceHelper.clear();
                        // The path is Util.SDCARD_FOLDER, then the package name, ".data/" and
                        // "session.sdk"; for package com.example.game that gives SDCARD_FOLDER +
                        // "com.example.game.data/session.sdk".
                        Util.deleteFile(new StringBuilder(
                                String.valueOf(Util.SDCARD_FOLDER))
                                .append(getPackageName())
                                .append(".data/")
                                .append("session.sdk")
                                .toString());
                        Intent login = new Intent(mContext,
                                UserActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", loginMethods);
                        login.putExtras(bundle);
                        // The login screen is started before finish, so it opens as this window
                        // closes.
                        mContext.startActivity(login);
                        Intent intent = new Intent(
                                "com.ralbetec.logout.success");
                        mContext.sendBroadcast(intent);
                        finish();
                    } else {
                        ErrorNotifier.showToastError(
                                mContext,
                                Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db)
                                );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * A failed logout request is handled as a logout anyway: the same local cleanup, login screen,
     * broadcast and finish run as on success, so local state is cleared even when the server
     * cannot be reached.
     */
    private Response.ErrorListener logoutError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                error.printStackTrace();
                // logout manually
                preferenceHelper.clear();
                Util.deleteFile(new StringBuilder(
                        String.valueOf(Util.SDCARD_FOLDER)).append(getPackageName())
                        .append(".data/")
                        .append("session.sdk").toString());
                Intent login = new Intent(mContext,
                        UserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", loginMethods);
                login.putExtras(bundle);
                mContext.startActivity(login);
                Intent intent = new Intent(
                        "com.ralbetec.logout.success");
                mContext.sendBroadcast(intent);
                finish();
            }
        };
    }

    /**
     * Handles the unlink reply; the dialog parameter is the remove-or-update dialog to close
     * afterwards, or null on the first call from the confirm dialog. Status true with error_code 0
     * goes on to logout, error_code 2 asks the user what to do first, and anything else toasts the
     * server's message.
     */
    private Response.Listener<JSONObject> removeSuccess(final Dialog dialog) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.info(TAG, response.toString());
                try {
                    boolean status = response.getBoolean("status");
                    int result_code = response.getInt("error_code");
                    if (status && result_code == 0) {
                        UserInfoActivity.this.dialog.show();
                        networkHelper.logout(accessToken,
                                logoutSuccess(),
                                logoutError());
                    } else if (result_code == 2) {
                        AlertDialogManager.showUpdateInfoBeforeRemove(mContext,
                                new OnClickCallback() {
                                    @Override
                                    public void onRemoveClick(
                                            Dialog reuseDialog) {
                                        UserInfoActivity.this.dialog
                                                .show();
                                        networkHelper
                                                .removeAccount(
                                                        accessToken,
                                                        1,
                                                        removeSuccess(reuseDialog),
                                                        removeError());
                                    }

                                    @Override
                                    public void onUpdateAndRemoveClick(
                                            String json,
                                            Dialog reuseDialog) {
                                        UserInfoActivity.this.dialog.show();
                                        networkHelper
                                                .updateUserInfo(
                                                        accessToken,
                                                        json,
                                                        updateSuccess(reuseDialog),
                                                        updateError());
                                    }
                                }, lang);
                    } else {
                        Toast.makeText(mContext,
                                response.getString("message"),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every branch that does not throw; with the null passed on the
                    // first call nothing is dismissed.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Dismisses only the shared progress dialog; a remove-or-update dialog, if open, stays on
     * screen.
     */
    private Response.ErrorListener removeError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                error.printStackTrace();
            }
        };
    }

    /**
     * After an update, status true sends removeAccount with 0 and closes the dialog passed in, and
     * the server message is toasted whatever the status. The parameter dialog hides the field, so
     * the progress dialog is named explicitly.
     */
    private Response.Listener<JSONObject> updateSuccess(final Dialog dialog) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.info(TAG, response.toString());
                UserInfoActivity.this.dialog.dismiss();
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        networkHelper.removeAccount(accessToken, 0,
                                removeSuccess(dialog), removeError());
                        dialog.dismiss();
                    }
                    // getString throws if message is absent, so no toast is shown then.
                    String message = response.getString("message");
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * A failed update leaves the remove-or-update dialog open and shows the same localised error
     * string as the other failures.
     */
    private Response.ErrorListener updateError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                error.printStackTrace();
                ErrorNotifier
                        .showToastError(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));
            }
        };
    }

    /**
     * Android calls this in place of recreating the activity only for changes the activity handles
     * itself; it repeats the sizing from onCreate with the new orientation and display size, so a
     * phone turned to landscape goes from a fixed height to wrapping content.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This local displaymetrics hides the field, which keeps the values read in onCreate.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            /* For portrait orientation */
            if (TextUtils.equals(deviceType, "phone")) {
                this.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                        screenHeight * 2 / 3);
            } else if (TextUtils.equals(deviceType, "tablet10")) {
                this.getWindow().setLayout(screenWidth / 2, screenHeight / 3);
            } else {
                this.getWindow().setLayout(screenWidth * 2 / 3,
                        screenHeight / 2);
            }
        } else {
            /* For landscape orientation */
            if (TextUtils.equals(deviceType, "phone")) {
                this.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
            } else if (TextUtils.equals(deviceType, "tablet10")) {
                this.getWindow().setLayout(screenWidth / 3, screenHeight / 2);
            } else {
                this.getWindow().setLayout(screenWidth / 3,
                        screenHeight * 2 / 3);
            }
        }
    }

    /**
     * Closes this window when a login succeeds; since the filter passes only the login-success
     * action, the other callbacks are left empty.
     */
    private class LoginReceiver extends RalbetecReceiver {

        @Override
        public void onLoginSuccess(RalbetecSession user) {
            // finish leads to onDestroy, which unregisters this receiver.
            finish();
        }

        @Override
        public void onLoginFail() {
        }

        @Override
        public void onPaymentSuccess(TransactionResult result) {

        }

        @Override
        public void onLogoutSuccess() {

        }

        @Override
        public void onSwitchAccountSuccess(RalbetecSession user) {

        }

    }
}
