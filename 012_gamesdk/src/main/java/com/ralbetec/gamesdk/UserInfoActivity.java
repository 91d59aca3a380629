/*
 * Shows a floating window with the signed-in user's name, the app icon and two tabs for user
 * details and the transaction log, and offers switch-account and logout actions. The window size
 * comes from the screen size, the orientation and the device type. Each button starts a Volley
 * request through the shared RalbetecNetworkHelper. The listener factories below parse the JSON
 * reply, update stored preferences and the session file, send a broadcast with the outcome and
 * finish the activity. Logout with unlink checked first removes the account, which can chain into
 * a profile update and a second removal before the logout request. One ProgressDialog field is
 * recreated on every click, shown before requests and dismissed by their callbacks.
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.callback.OnClickCallback;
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

public class UserInfoActivity extends FragmentActivity implements View.OnClickListener {
    private Context mContext;
    private RalbetecTextView textUsername;
    private ImageView appIcon;
    private RalbetecTextView btnLogout;
    private RalbetecTextView btnSwitch;
    private RalbetecPreferenceHelper preferenceHelper;
    private RalbetecNetworkHelper networkHelper;
    /**
     * Read once from preferences in onCreate; when it is empty, no screen-view or event tracking
     * call is made anywhere in the class.
     */
    private String gaId;
    /**
     * Holds the user-selection dialog so its item click listener can dismiss it; the logout
     * builder in onClick is a local variable that only shares this name.
     */
    private AlertDialog alert;
    private DisplayMetrics displaymetrics;
    private LoginReceiver receiver;
    /**
     * Progress dialog shared by every request callback; onClick replaces it on each tap, so
     * callbacks always dismiss the most recently created one.
     */
    private ProgressDialog dialog;
    private RalbetecLogger logger;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Comes from the "show_button" intent extra and defaults to false, which hides both action
     * buttons.
     */
    private boolean isShowFuntionButtons = false;
    private String accessToken;
    /**
     * Taken from the launching intent; it is handed to UserInfoFragment and forwarded to
     * UserActivity after logout, and stays null if the extra was not supplied.
     */
    private ArrayList<String> loginMethods;
    /**
     * Compared against the strings "phone" and "tablet10" when sizing the window; any other value
     * falls through to the last branch.
     */
    private String deviceType;
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered first so that the single unregisterReceiver call in onDestroy always has a
        // matching registration.
        receiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter("com.ralbetec.login.success");
        registerReceiver(receiver, filter);

        // let touches outside the window pass through to what is behind it
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // get notified of touches outside the window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        deviceType = Util.detectDeviceType(this);

        displaymetrics = new DisplayMetrics();
        // Pixel size of the display in the current orientation; it sizes the window below and is
        // refreshed on configuration changes.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // set layout
        setContentView(R.layout.com_ralbetec_activity_user_info);
        // Portrait sizing, with integer division truncating: a phone 1920 px tall gets
        // wrap-content width and 1280 px height (1920 * 2 / 3), and an unmatched device of 1200 x
        // 1920 gets 800 x 960.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (TextUtils.equals(deviceType, "phone"))
                getWindow().setLayout(LayoutParams.WRAP_CONTENT, screenHeight * 2 / 3);
            else if (TextUtils.equals(deviceType, "tablet10"))
                getWindow().setLayout(screenWidth / 2, screenHeight / 3);
            else
                getWindow().setLayout(screenWidth * 2 / 3, screenHeight / 2);
        }else {
            // Landscape: a phone wraps both dimensions, "tablet10" takes a third of the width and
            // half the height, and any other device of 1920 x 1200 gets 640 x 800.
            if (TextUtils.equals(deviceType, "phone"))
                getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            else if (TextUtils.equals(deviceType, "tablet10"))
                getWindow().setLayout(screenWidth / 3, screenHeight / 2);
            else
                getWindow().setLayout(screenWidth / 3, screenHeight * 2 / 3);
        }

        // The dialog builders, toasts and broadcasts in the callbacks all use this context, so it
        // must be set before any click can reach them.
        mContext = this;
        logger = new RalbetecLogger(mContext);
        Intent i = getIntent();
        loginMethods = i.getStringArrayListExtra("com.ralbetec.gamesdk.login.methods");
        appIcon = (ImageView) findViewById(R.id.com_ralbetec_img_app_icon);
        textUsername = (RalbetecTextView) findViewById(R.id.com_ralbetec_text_username);
        btnSwitch = (RalbetecTextView) findViewById(R.id.com_ralbetec_btn_switch);
        btnLogout = (RalbetecTextView) findViewById(R.id.com_ralbetec_btn_logout);
        appIcon.setImageDrawable(Util.getAppIcon(this));
        // INVISIBLE rather than GONE keeps the hidden buttons' space, so the layout does not shift
        // between the two modes.
        isShowFuntionButtons = getIntent().getBooleanExtra("show_button", false);
        if (!isShowFuntionButtons) {
            btnSwitch.setVisibility(View.INVISIBLE);
            btnLogout.setVisibility(View.INVISIBLE);
        } else {
            btnSwitch.setVisibility(View.VISIBLE);
            btnLogout.setVisibility(View.VISIBLE);
        }

        preferenceHelper = new RalbetecPreferenceHelper(this);
        accessToken = preferenceHelper.getAccessToken();
        gaId = preferenceHelper.getGaId();
        // The helper is a singleton, and each creation of this activity initializes it again with
        // the stored API key and sandbox key.
        networkHelper = RalbetecNetworkHelper.getInstance().init(this, preferenceHelper.getApiKey(), preferenceHelper.getSandboxApiKey());
        if (!TextUtils.isEmpty(gaId))
            networkHelper.sendGaScreenView(gaId, this.getClass().getSimpleName());
        textUsername.setText(preferenceHelper.getUserName());
        btnLogout.setOnClickListener(this);
        btnSwitch.setOnClickListener(this);

        // Init pager with adapter
        FragmentPagerAdapter pagerAdapter = new RalbetecPagerAdapter(getSupportFragmentManager());
        // The adapter is set before the indicator is attached because the indicator builds its
        // tabs from the pager's adapter and page titles.
        ViewPager pager = (ViewPager) findViewById(R.id.com_ralbetec_pager);
        pager.setAdapter(pagerAdapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.com_ralbetec_indicator);
        indicator.setViewPager(pager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first creation.
        Util.activeFacebookAds(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A fresh progress dialog is built for both buttons, but only the switch path shows it at
        // once; the logout path shows it after confirmation.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.com_ralbetec_loading));


        if (id == R.id.com_ralbetec_btn_switch) {
            dialog.show();
            // The reply is handled by switchSuccessListener; the tracking event is sent after the
            // request is queued and does not wait for the result.
            networkHelper.checkDevice(switchSuccessListener(), switchErrorListener());
            if (!TextUtils.isEmpty(gaId))
                networkHelper.sendGaEvent(gaId, "switch account");
        } else if (id == R.id.com_ralbetec_btn_logout) { // logout
            // The tracking event fires when the confirmation dialog opens, before the user chooses
            // OK or cancel.
            if (!TextUtils.isEmpty(gaId))
                networkHelper.sendGaEvent(gaId, "logout");
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setTitle(R.string.com_ralbetec_logout);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.com_ralbetec_layout_confirm_logout, null);
            final CheckBox cb = (CheckBox) layout.findViewById(R.id.com_ralbetec_check_unlink);
            alert.setView(layout);
            alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With unlink checked, removal is requested with 0 and a null dialog and no
                    // progress is shown yet; removeSuccess shows it later if it goes on to log
                    // out.
                    if (cb.isChecked())
                        networkHelper.removeAccount(accessToken, 0,
                                removeSuccess(null), removeError());
                    else {
                        // The qualified name is needed because the listener's own parameter named
                        // dialog hides the field.
                        UserInfoActivity.this.dialog.show();
                        networkHelper.logout(accessToken, logoutSuccess(), logoutError());
                    }
                }
            });
            alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation swaps width and height, so the metrics are read again and the same sizing rules
        // as in onCreate are applied to the new values; this method runs only when the activity
        // handles the configuration change itself.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (TextUtils.equals(deviceType, "phone"))
                getWindow().setLayout(LayoutParams.WRAP_CONTENT, screenHeight * 2 / 3);
            else if (TextUtils.equals(deviceType, "tablet10"))
                getWindow().setLayout(screenWidth / 2, screenHeight / 3);
            else
                getWindow().setLayout(screenWidth * 2 / 3, screenHeight / 2);
        }else {
            if (TextUtils.equals(deviceType, "phone"))
                getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            else if (TextUtils.equals(deviceType, "tablet10"))
                getWindow().setLayout(screenWidth / 3, screenHeight / 2);
            else
                getWindow().setLayout(screenWidth / 3, screenHeight * 2 / 3);
        }

    }

    /**
     * Serves two pages, with the page count taken from the length of TITLE.
     */
    private class RalbetecPagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled when the adapter is constructed, using the enclosing activity's resources, so the
         * adapter can only be built once the activity exists.
         */
        private final String[] TITLE = new String[] {
                getString(R.string.com_ralbetec_user_info),
                getString(R.string.com_ralbetec_transaction_log)
        };

        public RalbetecPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Position 0 gets a UserInfoFragment carrying the login methods; every other position
            // gets a TransactionLogFragment.
            if (position == 0) {
                fragment = new UserInfoFragment();
                Bundle data = new Bundle();
                data.putStringArrayList("com.ralbetec.gamesdk.login.methods", loginMethods);
                fragment.setArguments(data);
            } else
                fragment = new TransactionLogFragment();
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // toUpperCase here uses the device's default locale.
            return TITLE[position].toUpperCase();
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    /**
     * Success means "status" is true and "error_code" is 0; the progress dialog is dismissed
     * before the reply is parsed, so it closes even when parsing throws.
     */
    private Response.Listener<JSONObject> switchSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                logger.info(TAG, json.toString());
                dialog.dismiss();
                try {
                    boolean status = json.getBoolean("status");
                    int errorCode = json.getInt("error_code");
                    if (status && errorCode == 0) {
                        // The returned array is not used, but the call throws JSONException when
                        // "data" is missing or is not an array, which skips the selection dialog
                        // and goes to the catch block.
                        json.getJSONArray("data");
                        List<RalbetecSession> users = JsonUtil.parseCheckDevice(json);
                        alert = AlertDialogManager.showUserSelectionDialog(mContext, true, users, networkHelper,
                                new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                                            long id) {
                                        // Choosing a session saves it, writes it as JSON to a file
                                        // named after the package, shows a toast, sends a
                                        // broadcast, closes the selection dialog and finishes the
                                        // activity.
                                        RalbetecSession user = (RalbetecSession) parent.getItemAtPosition(position);
                                        preferenceHelper.saveSession(user);
                                        // write current session to file
                                        Util.writeToFile(JsonUtil.createJsonStringFromUser(user), mContext.getPackageName());
                                        Toast.makeText(mContext, String.format(mContext.getString(com.ralbetec.gamesdk.R.string.com_ralbetec_switch_success), user.getUsername()), Toast.LENGTH_SHORT).show();
                                        Intent data = new Intent("com.ralbetec.switch.success");
                                        // Setting the package limits delivery of the switch
                                        // broadcast to receivers inside this app.
                                        data.setPackage(mContext.getPackageName());
                                        Bundle b = new Bundle();
                                        b.putSerializable("com.ralbetec.gamesdk.user", user);
                                        data.putExtras(b);
                                        mContext.sendBroadcast(data);
                                        alert.dismiss();
                                        finish();
                                    }
                                });
                    } else {
                        // Any other combination of status and error code is shown through
                        // ErrorNotifier using the numeric code.
                        ErrorNotifier.showToastError(mContext, errorCode);
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed, and the user sees no message.
                    e.printStackTrace();
                }

            }

        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the receiver is never unregistered anywhere else.
        unregisterReceiver(receiver);
    }

    private Response.ErrorListener switchErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure on checkDevice closes the progress dialog and shows a
                // generic error string.
                dialog.dismiss();
                error.printStackTrace();
                ErrorNotifier.showToastError(mContext, getString(R.string.com_ralbetec_payment_error));
            }
        };
    }

    /**
     * Only "status" is checked; a true value clears stored preferences, deletes the session file,
     * opens UserActivity with the login methods, sends a broadcast and finishes the activity.
     */
    private Response.Listener<JSONObject> logoutSuccess() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                logger.info(TAG, json.toString());
                dialog.dismiss();
                try {
                    boolean status = json.getBoolean("status");
                    if (status) {
                        Toast.makeText(mContext, R.string.com_ralbetec_logout_success, Toast.LENGTH_SHORT).show();
                        // reset session data
                        preferenceHelper.clear();
                        // delete old username
                        Util.deleteFile(Util.SDCARD_FOLDER + mContext.getPackageName());
                        Intent i = new Intent(mContext, UserActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", loginMethods);
                        i.putExtras(bundle);
                        mContext.startActivity(i);
                        Intent data = new Intent("com.ralbetec.logout.success");
                        mContext.sendBroadcast(data);
                        finish();
                    } else {
                        // A false status keeps the user signed in and shows a generic error.
                        ErrorNotifier.showToastError(mContext, getString(R.string.com_ralbetec_payment_error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener logoutError() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Performs the same local sign-out steps as a successful reply, so the user is
                // signed out on this device even when the logout request fails.
                dialog.dismiss();
                error.printStackTrace();
                // reset session data
                preferenceHelper.clear();
                // delete old username
                Util.deleteFile(Util.SDCARD_FOLDER + mContext.getPackageName());
                Intent i = new Intent(mContext, UserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", loginMethods);
                i.putExtras(bundle);
                mContext.startActivity(i);
                Intent data = new Intent("com.ralbetec.logout.success");
                mContext.sendBroadcast(data);
                finish();
            }
        };
    }

    /**
     * The dialog parameter is the update-info dialog from an earlier step and is null on the first
     * removal attempt.
     */
    private Response.Listener<JSONObject> removeSuccess(final Dialog dialog) {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                logger.info(TAG, json.toString());
                try {
                    boolean status = json.getBoolean("status");
                    int errorCode = json.getInt("error_code");
                    // Removal succeeded, so the progress dialog is shown and the flow continues
                    // with a normal logout of the same token.
                    if (status && errorCode == 0) {
                        // remove account is success
                        UserInfoActivity.this.dialog.show();
                        networkHelper.logout(accessToken, logoutSuccess(), logoutError());
                    } else if (errorCode == 2) {
                        // cần cập nhật thông tin
                        AlertDialogManager.showUpdateInfoBeforeRemove(mContext, new OnClickCallback() {

                            @Override
                            public void onUpdateAndRemoveClick(String fullname, Dialog dialog) {
                                UserInfoActivity.this.dialog.show();
                                networkHelper.updateUserInfo(accessToken, fullname, updateSuccess(dialog), updateError());
                            }

                            @Override
                            public void onRemoveClick(Dialog dialog) {
                                UserInfoActivity.this.dialog.show();
                                // Sends 1 instead of 0 as the second argument and passes this
                                // dialog on, so the next reply closes it.
                                networkHelper.removeAccount(accessToken, 1, removeSuccess(dialog), removeError());
                            }
                        });
                    } else {
                        // Every other reply shows the server's "message" text.
                        Toast.makeText(mContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                    // Reached after the success, error code 2 and message branches; it is skipped
                    // when the parameter is null, as on the first call.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener removeError() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Removal transport errors close the progress dialog without showing the user any
                // message.
                dialog.dismiss();
                error.printStackTrace();
            }
        };
    }

    /**
     * Called after the update-info dialog submits a full name; the dialog parameter is that
     * update-info dialog.
     */
    private Response.Listener<JSONObject> updateSuccess(final Dialog dialog) {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                logger.info(TAG, json.toString());
                // The progress dialog is closed before any removal retry below, so that retry runs
                // without a visible indicator.
                UserInfoActivity.this.dialog.dismiss();
                try {
                    boolean status = json.getBoolean("status");
                    if (status) {
                        // A successful update retries removal with 0, and the same dialog is
                        // passed on so the removal reply can close it.
                        networkHelper.removeAccount(accessToken, 0,
                                removeSuccess(dialog), removeError());
                        dialog.dismiss();
                    }
                    // The server message is shown on both outcomes, and a missing "message" key
                    // throws into the catch block.
                    String message = json.getString("message");
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener updateError() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error shows a generic error, and the update-info dialog stays open
                // so the user can try again.
                dialog.dismiss();
                error.printStackTrace();
                ErrorNotifier.showToastError(mContext, getString(R.string.com_ralbetec_payment_error));
            }
        };
    }

    /**
     * Only a login-success broadcast acts, closing this window; the logout, switch and payment
     * callbacks do nothing here.
     */
    private class LoginReceiver extends RalbetecReceiver {
        @Override
        public void onLoginSuccess(RalbetecSession session) {
            finish();
        }
        @Override
        public void onLogoutSuccess() {}
        @Override
        public void onSwitchAccountSuccess(RalbetecSession user) {}
        @Override
        public void onPaymentSuccess(TransactionResult result) {}
    }
}
