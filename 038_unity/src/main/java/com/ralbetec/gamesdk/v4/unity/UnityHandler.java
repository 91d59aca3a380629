/*
 * Exposes static entry points that Unity scripts call to drive RalbetecGameSDK and a few analytics
 * libraries. Most of them post the SDK call to the current activity's UI thread through
 * runOnUiThread and return at once, so the effect can land after Unity's call has finished.
 * Others, such as FinishSDK, GetUserInfo, IsUserLoggedIn, SetCharacter and the tracking and
 * analytics calls, run on whatever thread Unity calls from. Init configures the SDK with a
 * UnityReceiver, which carries SDK events back to Unity. The singleton instance only holds the
 * payment state string that Unity pushes in through SendStateToWrapper and that UnityReceiver
 * reads back through GetPaymentState.
 */
package com.ralbetec.gamesdk.v4.unity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.ralbetec.gamesdk.v4.callback.SetGameCharacterCallback;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.unity3d.player.UnityPlayer;

/**
 * Static bridge called from Unity scripts; most entry points hop onto the Android UI thread before
 * touching RalbetecGameSDK, and every one reads UnityPlayer.currentActivity, so none may run before
 * Unity has an activity.
 */
public class UnityHandler {
    /**
     * Created lazily by getInstance, and its only per-instance data is wrapperPaymentState.
     */
    private static UnityHandler defaultInstance;
    /**
     * Holds the last value passed to SendStateToWrapper. Each call replaces it, and it is null
     * until the first call.
     */
    private String wrapperPaymentState = null;
    /**
     * Set to true by ConfigureAppFlyer and never cleared in this class.
     * UnityReceiver.onUserLoginSuccess checks it before passing the user id to AppsFlyer.
     */
    public static Boolean isUsingAppsFlyer = false;

    /**
     * The unsynchronized null test skips the lock once the instance exists. The second test inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static UnityHandler getInstance() {
        if (defaultInstance == null) {
            synchronized (UnityHandler.class) {
                if (defaultInstance == null) {
                    defaultInstance = new UnityHandler();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Each call passes a new UnityReceiver to configure. That receiver is what turns SDK callbacks
     * into UnitySendMessage calls, so without it Unity hears nothing back.
     */
    public static void Init() {
        final Activity mActivity = UnityPlayer.currentActivity;
        // runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
        // queues it. Init can therefore return to Unity before configure has run.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // currentActivity is read again here, when the Runnable runs, rather than reusing
                // mActivity captured above.
                RalbetecGameSDK.getInstance().configure(UnityPlayer.currentActivity, new UnityReceiver());
                Log.d("Unity", "RalbetecSDK: UnityHandler:  Init completed");
                Log.d("Unity", "RalbetecSDK: UnityHandler: Wrapper Ver: 1.0.0");
            }
        });
    }



    /**
     * Unlike the UI entry points, this calls the SDK directly on the caller's thread.
     */
    public static void FinishSDK() {
        Log.d("Unity", "Finish SDK");
        RalbetecGameSDK.getInstance().finishSDK();
    }

    /**
     * The parameter is final so the anonymous Runnable can capture it. The same pattern recurs in
     * every setter below that posts to the UI thread.
     */
    public static void SetKeepLoginSession(final boolean isKeepLoginSession) {
        Log.d("Unity", "SetKeepLoginSession " + isKeepLoginSession);
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().setKeepLoginSession(isKeepLoginSession);
            }
        });
    }

    public static void UseSmallSDKButton() {
        Log.d("Unity", "SDK is using small button");
        Activity mActivity = UnityPlayer.currentActivity;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().useSmallSDKButton();
            }
        });
    }

    public static void SetSDKButtonVisibility(final boolean isVisibility) {
        Log.d("Unity", "SetSDKButtonVisibility " + isVisibility);
        Activity mActivity = UnityPlayer.currentActivity;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().setSDKButtonVisibility(isVisibility);
            }
        });
    }

    public static void SetKeepCardPaymentPackageID(final boolean isKeepCardPackageID) {
        Log.d("Unity", "SetKeepCardPaymentPackageID " + isKeepCardPackageID);
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().setKeepCardPaymentPackageID(isKeepCardPackageID);
            }
        });
    }

    public static void SetHideLogo() {
        Log.d("Unity", "SetHideLogo");
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().setHideLogo();
            }
        });
    }

    /**
     * Thực hiện việc logout của người chơi.
     */
    public static void Logout() {

        Log.d("Unity", "RalbetecSDK: UnityHandler: Start logout");
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().logout();
            }
        });
    }

    /**
     * Function for switch account
     */
    public static void SwitchAccount() {
        Log.d("Unity", "SwitchAccount Android");
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().switchAccount();
            }
        });
    }
    public static void ShowUserInfoView() {
        Log.d("Unity", "ShowUserInfoView Android");
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().showUserInfoView();
            }
        });
    }
    public static void ShowRegisterView() {
        Log.d("Unity", "ShowRegisterView Android");
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().showRegisterView();
            }
        });
    }
    public static void ClosePaymentView() {
        Log.d("Unity", "ClosePaymentView Android");
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().closePaymentView();
            }
        });
    }
    public static void ShowTransactionHistory() {
        Log.d("Unity", "ShowTransactionHistory Android");
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().showTransactionHistory();
            }
        });
    }
    public static void ShowLoginView() {
        Log.d("Unity", "RalbetecSDK: UnityHandler: ShowLoginView Android");
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().showLoginView();
            }
        });
    }

    public static void ShowLoginFacebook() {
        Log.d("Unity", "ShowLoginFacebook");
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().showLoginFacebook();
            }
        });
    }

    public static void ShowLoginGoogle() {
        Log.d("Unity", "ShowLoginGoogle");
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().showLoginGoogle();
            }
        });
    }

    public static void ShowLoginTwitter() {
        Log.d("Unity", "ShowLoginTwitter");
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().showLoginTwitter();
            }
        });
    }
    public static void InviteFacebookFriend() {
        Log.d("Unity", "InviteFacebookFriend");
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().inviteFacebookFriends();
            }
        });
    }


    /**
     * Unlike most wrappers this logs nothing, so the call leaves no trace in logcat.
     */
    public static void SetAutoShowLoginDialog(final boolean autoShowlogin) {
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().setAutoShowLoginDialog(autoShowlogin);
            }
        });
    }

    /**
     * Lấy ra thông tin người chơi
     */
    public static String GetUserInfo() {
        // The empty initial value is always overwritten before the return.
        String ralbetecSessionJson = "";
        // Runs on the caller's thread. The result must be non-null, because RalbetecSessionToJson
        // reads its fields without a check.
        RalbetecUserLoginResult result = RalbetecGameSDK.getInstance().getUserInfo();
        ralbetecSessionJson = RalbetecSessionToJson(result);
        return ralbetecSessionJson;
    }

    /**
     * Function to hide Welcome View when succeed login
     */
    public static void SetHideWelcomeView(final boolean autoHideWelcomeView) {
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().setHideWelcomeView(autoHideWelcomeView);
            }
        });
    }

    /**
     * function for set hide Payment after payment
     */
    public static void SetHidePaymentView(final boolean isHideHideView) {
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().setHidePaymentView(isHideHideView);
            }
        });
    }

    /**
     * Kiểm tra xem người dùng đã đăng nhập thành công hay chưa
     *
     * @return true nếu đã đăng nhập thành công, false nếu không phải
     */
    public static boolean IsUserLoggedIn() {
        // Synchronous, so Unity gets the SDK's current answer at the moment of the call. A login
        // still running on the UI thread may not be reflected yet.
        return RalbetecGameSDK.getInstance().isUserLoggedIn();
    }

    /**
     * Show payment view
     */
    public static void ShowPaymentView() {
        Log.d("Unity", "ShowPaymentView Android");
        Activity mActivity = UnityPlayer.currentActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().showPaymentView();
            }
        });
    }

    /**
     * packageID is forwarded unchanged, with no check for null or empty.
     */
    public static void ShowPaymentViewWithPackageID(final String packageID) {
        Log.d("Unity", "ShowPaymentViewWithPackageID Android");
        Activity mActivity = UnityPlayer.currentActivity;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalbetecGameSDK.getInstance().showPaymentViewWithPackageID(packageID);
            }
        });
    }

    /**
     * Set character.
     */
    public static void SetCharacter(String characterName, String characterIdentify, String serverName, String serverID) {
        // Runs on the caller's thread, not posted to the UI thread.
        RalbetecGameSDK.getInstance().setCharacter(characterName, characterIdentify, serverName, serverID, new SetGameCharacterCallback() {

            @Override
            public void onPostExecute(boolean isSuccess, String errorMessage) {

            }
        });
    }

    /**
     * Static, so Unity can call it without an instance. The value goes into the singleton, where
     * UnityReceiver.getPaymentState reads it.
     */
    public static void SendStateToWrapper(String paymentState) {
        Log.d("Android-UnityHandler", "PaymentState:" + paymentState);
        UnityHandler.getInstance().wrapperPaymentState = paymentState;

    }

    /**
     * An instance method that still reads through getInstance(), so it returns the singleton's
     * value whichever instance it is called on. It returns null if SendStateToWrapper has never
     * been called.
     */
    public String GetPaymentState() {
        String paymentState = UnityHandler.getInstance().wrapperPaymentState;
        return paymentState;
    }

    // TRACKING EVENT
    public static void SendView(String activityName) {
        // The tracking and push calls below run synchronously on the caller's thread and pass
        // their arguments straight to the SDK.
        RalbetecGameSDK.getInstance().sendView(activityName);
    }

    public static void SendEvent(String category, String action, String label) {
        RalbetecGameSDK.getInstance().sendEvent(category, action, label);
    }

    public static void SendEvent(String category, String action, String label, int value) {
        RalbetecGameSDK.getInstance().sendEvent(category, action, label, value);
    }

    // PUSH NOTIFICATION
    public static void SetPushGroup(String noti) {
        RalbetecGameSDK.getInstance().setPushGroup(noti);
    }

    // FACEBOOK APP EVENT
    public static void ActivateFBAppEvent() {
        // Uses the current activity as the context, so it needs a live Unity activity.
        AppEventsLogger.activateApp(UnityPlayer.currentActivity);
    }

    public static void DeactivateFBAppEvent() {
        AppEventsLogger.deactivateApp(UnityPlayer.currentActivity);
    }


    public static void FBLogEvent(String name) {
        // A new logger is created for each event; nothing is cached between calls.
        AppEventsLogger logger = AppEventsLogger.newLogger(UnityPlayer.currentActivity);
        logger.logEvent(name);
    }

    /**
     * Parameter format is "key:value" pairs joined by ';', e.g. "level:5;mode:hard" gives level=5
     * and mode=hard. A pair without ':' is skipped, and only the text
     * before a second ':' is kept as the value. An empty parameter string yields a single empty
     * piece, which is also skipped.
     */
    public static void FBLogEventWithParameter(String name, double value, String parameter) {
        AppEventsLogger logger = AppEventsLogger.newLogger(UnityPlayer.currentActivity);
        Bundle parameters = new Bundle();
        // parameter must be non-null because split is called on it directly. split drops trailing
        // empty pieces, so "a:1;b:2;" gives two pairs.
        for (String pairString : parameter.split(";")
                ) {
            // split also drops a trailing empty value, so "a:" gives ["a"] and is skipped. ":x"
            // gives an empty key with value x.
            String[] pair = pairString.split(":");
            if (pair.length < 2) {
                continue;
            }
            // Bundle.putString overwrites, so when a key repeats, as in "a:1;a:2", the last value
            // (2) wins.
            parameters.putString(pair[0], pair[1]);
        }
        // value is passed as a double alongside the event name, separate from the Bundle
        // parameters.
        logger.logEvent(name, value, parameters);
    }

    /**
     * Config for AppsFlyer.
     */
    public static void ConfigureAppFlyer(String AppFlyerKey) {
        Log.d("Unity", "Start Config AppFlyer.");
        // The key is set before sendTracking so that the tracking call runs with it.
        AppsFlyerLib.setAppsFlyerKey(AppFlyerKey);
        AppsFlyerLib.sendTracking(UnityPlayer.currentActivity.getApplicationContext());
        // Set only after both calls return. If either throws, the flag stays false and login skips
        // setAppUserId.
        isUsingAppsFlyer = true;
    }

    /**
     * Config for Adwords Conversion.
     *
     * @param isRepeatable - set to 'true' when conversion is repeatable.
     */
    public static void ConfigureAdwords(String conversionId, String label, String value, boolean isRepeatable) {
        Log.d("Unity", "Start Config Adwords.");
        // value goes to the reporter as a String, unparsed. The application context is used rather
        // than the activity itself.
        AdWordsConversionReporter.reportWithConversionId(
                UnityPlayer.currentActivity.getApplicationContext(), conversionId, label, value, isRepeatable);
    }


    /**
     * Builds JSON by plain concatenation: nothing is escaped, and a null field becomes the text
     * null inside quotes. A value holding a quote or backslash yields invalid JSON. Mirrors
     * UnityReceiver.RalbetecSessionToJson, so keep both in step with what the Unity parser expects.
     */
    private static String RalbetecSessionToJson(RalbetecUserLoginResult ralbetecUserLoginResult) {
        // Example: accessToken a and username u give {"accessToken":"a",...,"username":"u"}. Only
        // the last field has no trailing comma, so adding a field means moving that comma.
        String result = "";
        result = "{";
        result += "\"accessToken\":\"" + ralbetecUserLoginResult.accessToken + "\",";
        result += "\"email\":\"" + ralbetecUserLoginResult.email + "\",";
        result += "\"expireDate\":\"" + ralbetecUserLoginResult.expireDate + "\",";
        result += "\"refreshToken\":\"" + ralbetecUserLoginResult.refreshToken + "\",";
        result += "\"userId\":\"" + ralbetecUserLoginResult.userId + "\",";
        result += "\"username\":\"" + ralbetecUserLoginResult.username + "\"";
        result += "}";

        return result;
    }
}
