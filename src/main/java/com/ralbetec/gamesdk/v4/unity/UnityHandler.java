package com.ralbetec.gamesdk.v4.unity;

import android.app.Activity;
import android.util.Log;

import com.ralbetec.facebook.AppEventsLogger;
import com.ralbetec.gamesdk.v4.callback.SetGameCharacterCallback;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.unity3d.player.UnityPlayer;

/**
 * Static bridge called by name from Unity scripts; each method forwards to RalbetecGameSDK, and the
 * UI-touching ones post their work to the activity's UI thread.
 */
public class UnityHandler {

	/**
	 * Holds the last state Unity pushed through SendStateToWrapper; it stays null until Unity sets
	 * one, and the SDK reads it through UnityReceiver.getPaymentState.
	 */
	private String wrapperPaymentState = null;

	private static UnityHandler instance = null;

	/**
	 * Double-checked lazy creation; the inner null check stops two threads that both saw null from
	 * making two instances. The field is not volatile.
	 */
	public static UnityHandler getInstance() {
		if (instance == null) {
			synchronized (UnityHandler.class) {
				if (instance == null) {
					instance = new UnityHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * Init RalbetecSDK in Unity
	 */
	public static void Init() {
		// Init needs Unity's current activity to exist; if it is null this throws before anything
		// is queued.
		final Activity mainActivity = UnityPlayer.currentActivity;
		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs on the UI thread, so the SDK is configured only after Init returns; calls
				// made right after Init may reach the SDK before it is configured.
				RalbetecGameSDK.getInstance().configure(UnityPlayer.currentActivity, new UnityReceiver());
				Log.d("Unity", "RalbetecSDK: UnityHandler:  Init completed");
			}
		});
	}

	/**
	 * Finish Ralbetec SDK in Unity
	 */
	public static void FinishSDK() {
		Log.d("Unity", "Finish SDK");
		RalbetecGameSDK.getInstance().finishSDK();
	}

	/**
	 * Set whether the login session is kept
	 * 
	 * @param isKeepLoginSession
	 */
	public static void SetKeepLoginSession(boolean isKeepLoginSession) {
		Log.d("Unity", "SetKeepLoginSession " + isKeepLoginSession);
		RalbetecGameSDK.getInstance().setKeepLoginSession(isKeepLoginSession);
	}

	/**
	 * Set visibility for Ralbetec SDK Button
	 * 
	 * @param isVisibility
	 */
	public static void SetSDKButtonVisibility(boolean isVisibility) {
		Log.d("Unity", "SetSDKButtonVisibility " + isVisibility);
		RalbetecGameSDK.getInstance().setSDKButtonVisibility(isVisibility);
	}

	/**
	 * Logout in Unity
	 */
	public static void Logout() {
		Log.d("Unity", "RalbetecSDK: UnityHandler: Start logout");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The click event is sent before logout so it is recorded even if logout changes
				// the session.
				RalbetecGameSDK.getInstance().sendEvent("On Click", "Click logout button", "");
				// Logout completion comes back through UnityReceiver.onUserLogout, not as a return
				// value.
				RalbetecGameSDK.getInstance().logout(false);
			}
		});

	}

	/**
	 * SwitchAccount in Unity
	 */
	public static void SwitchAccount() {
		Log.d("Unity", "SwitchAccountInAndroid");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RalbetecGameSDK.getInstance().switchAccount();
			}
		});

	}

	/**
	 * ShowUserInfo in Unity
	 */
	public static void ShowUserInfo() {
		Log.d("Unity", "ShowUserInfoInAndroid");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RalbetecGameSDK.getInstance().showUserInfo();
			}
		});

	}

	/**
	 * ShowLoginView (Ralbetec) in Unity
	 */
	public static void ShowLoginView() {
		Log.d("Unity", "RalbetecSDK: UnityHandler: ShowLoginViewInAndroid");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RalbetecGameSDK.getInstance().showLoginView();
			}
		});

	}

	/**
	 * ShowLoginFacebook in Unity
	 */
	public static void ShowLoginFacebook() {
		Log.d("Unity", "ShowLoginFacebook");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RalbetecGameSDK.getInstance().showLoginFacebook();
			}
		});
	}

	/**
	 * ShowLoginGoogle in Unity
	 */
	public static void ShowLoginGoogle() {
		Log.d("Unity", "ShowLoginGoogle");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RalbetecGameSDK.getInstance().showLoginGoogle();
			}
		});
	}

	/**
	 * ShowLoginTwitter in Unity
	 */
	public static void ShowLoginTwitter() {
		Log.d("Unity", "ShowLoginTwitter");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RalbetecGameSDK.getInstance().showLoginTwitter();
			}
		});
	}

	/**
	 * InviteFacebookFriend in Unity
	 */
	public static void InviteFacebookFriend() {
		Log.d("Unity", "InviteFacebookFriend");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RalbetecGameSDK.getInstance().inviteFacebookFriends();
			}
		});
	}

	/**
	 * Set auto show Ralbetec SDK login in Unity
	 * 
	 * @param autoShowlogin
	 */
	public static void SetAutoShowLogin(boolean autoShowlogin) {
		// Runs on the calling thread, unlike the view-showing methods, which post to the UI
		// thread.
		RalbetecGameSDK.getInstance().setAutoShowLogin(autoShowlogin);
	}

	/**
	 * Hide welcome text After user login in Unity
	 * 
	 * @param autoHideWelcomeView
	 */
	public static void HideWelcomeView(boolean autoHideWelcomeView) {
		RalbetecGameSDK.getInstance().hideWelcomeView(autoHideWelcomeView);
	}

	/**
	 * Check login status of user
	 * 
	 * @return isloggedin
	 */
	public static boolean IsUserLogin() {
		// Returns the SDK's current flag synchronously, so a login still queued on the UI thread
		// does not show yet.
		return RalbetecGameSDK.getInstance().isloggedIn();
	}

	/**
	 * Make payment for package in Unity
	 * 
	 * @param packageID
	 */
	public static void MakePayment(final String packageID) {
		Log.d("Unity", "MakePaymentInAndroid");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The analytics event carries packageID as its label so the click can be matched
				// to the purchase.
				RalbetecGameSDK.getInstance().sendEvent("On Click", "Click show payment", packageID);
				RalbetecGameSDK.getInstance().makePayment(packageID);
			}
		});

	}

	/**
	 * Set game character in Unity
	 * 
	 * @param characterName
	 * @param characterIdentify
	 * @param serverName
	 * @param serverID
	 */
	public static void SetCharacter(final String characterName, final String characterIdentify, final String serverName, final String serverID) {
		// The result callback is empty, so Unity gets no report of whether the character was set.
		RalbetecGameSDK.getInstance().setCharacter(characterName, characterIdentify, serverName, serverID, new SetGameCharacterCallback() {
			public void onPostExecute(boolean success, String message) {
			}
		});

	}

	/**
	 * Send payment state to wrapper in Unity
	 * 
	 * @param state
	 */
	public static void SendStateToWrapper(String state) {
		// Stored on the singleton, so the most recent call wins; the SDK reads it later during
		// payment, after onPackageSelected asks Unity for it.
		UnityHandler.getInstance().wrapperPaymentState = state;
	}

	/**
	 * Instance method that reads the singleton's field, whichever instance it is called on.
	 */
	public String GetPaymentState() {
		return UnityHandler.getInstance().wrapperPaymentState;
	}

	/**
	 * Send view in Unity
	 * 
	 * @param activityName
	 */
	public static void SendView(String activityName) {
		RalbetecGameSDK.getInstance().sendView(activityName);
	}

	/**
	 * Send event in Unity
	 * 
	 * @param category
	 * @param action
	 * @param label
	 */
	public static void SendEvent(String category, String action, String label) {
		RalbetecGameSDK.getInstance().sendEvent(category, action, label);
	}

	public static void SendEvent(String category, String action, String label, int value) {
		RalbetecGameSDK.getInstance().sendEvent(category, action, label, value);
	}

	/**
	 * Set push notification device token
	 * 
	 * @param noti
	 */
	public static void SetPushDeviceToken(String noti) {
		RalbetecGameSDK.getInstance().setPushDeviceToken(noti);
	}

	/**
	 * Set push notification group
	 * 
	 * @param noti
	 */
	public static void SetPushGroup(String noti) {
		RalbetecGameSDK.getInstance().setPushGroup(noti);
	}

	/**
	 * Pair with DeactivateApp so the Facebook logger sees matching foreground and background
	 * events.
	 */
	public static void ActivateApp() {
		AppEventsLogger.activateApp(UnityPlayer.currentActivity);
	}

	public static void DeactivateApp() {
		AppEventsLogger.deactivateApp(UnityPlayer.currentActivity);
	}
}
