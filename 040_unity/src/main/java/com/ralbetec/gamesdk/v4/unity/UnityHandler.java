/*
 * Static entry points that a Unity game calls on Android to drive the game SDK singleton. Methods
 * that open views or start login, logout, account or payment flows post their work to the current
 * Unity activity's UI thread. Flag setters, the login query and the analytics calls go straight
 * through on the caller's thread. Init gives the SDK the activity and a UnityReceiver, through
 * which SDK callbacks return to Unity. The only state this class keeps is a payment state string,
 * stored by SendStateToWrapper on a lazily created singleton and read back by the receiver through
 * GetPaymentState.
 */
package com.ralbetec.gamesdk.v4.unity;

import android.app.Activity;
import android.util.Log;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.unity3d.player.UnityPlayer;

public class UnityHandler {
	/**
	 * Created lazily by getInstance and used only to hold wrapperPaymentState, since every other
	 * member is static.
	 */
	private static UnityHandler defaultInstance;
	/**
	 * Stays null until SendStateToWrapper is first called, so a payment state requested before
	 * then is null.
	 */
	private String wrapperPaymentState = null;

	/**
	 * Double-checked lazy creation: the outer null test skips the lock once the instance exists,
	 * and the inner test under the class lock stops two threads that both saw null from building
	 * two instances.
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

	/****************** INITIATION *****************/

	public static void Init() {
		Activity activity = UnityPlayer.currentActivity;
		// Initialization is posted to the UI thread, so Init returns before the SDK is set up; the
		// log line in run marks when it has actually finished.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The UnityReceiver passed here is the object the SDK calls back on login, logout
				// and payment events.
				RalbetecGameSDK.getInstance().init(UnityPlayer.currentActivity, new UnityReceiver());
				Log.d("Unity", "RalbetecSDK: UnityHandler:  Init completed");

			}
		});
	}

	/******************** EVENT HANDLER ********************/

	public static void FinishSDK() {
		Log.d("Unity", "Finish SDK");
		RalbetecGameSDK.getInstance().finishSDK();
	}

	public static void SetKeepLoginSession(boolean isKeepLoginSession) {
		Log.d("Unity", "SetKeepLoginSession " + isKeepLoginSession);
		RalbetecGameSDK.getInstance().setKeepLoginSession(isKeepLoginSession);
	}

	public static void Logout() {
		Log.d("Unity", "RalbetecSDK: UnityHandler: Start logout");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The click event and the logout run in the same UI-thread task, so the event is
				// always sent before logout starts.
				RalbetecGameSDK.getInstance().sendEvent("On Click", "Click logout button", "");
				RalbetecGameSDK.getInstance().logout(false);
			}
		});
	}

	public static void SwitchAccount() {
		Log.d("Unity", "SwitchAccountInAndroid");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RalbetecGameSDK.getInstance().switchAccount();

			}
		});
	}

	public static void ShowUserInfo() {
		Log.d("Unity", "ShowUserInfoInAndroid");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RalbetecGameSDK.getInstance().showUserInfo();
			}
		});
	}

	public static void ShowLoginView() {
		Log.d("Unity", "RalbetecSDK: UnityHandler: ShowLoginViewInAndroid");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RalbetecGameSDK.getInstance().showLoginView();
			}
		});
	}
	
	public static void ShowLoginFacebook() {
		Log.d("Unity", "ShowLoginFacebook");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RalbetecGameSDK.getInstance().showLoginFacebook();
			}
		});
	}
	
	public static void ShowLoginGoogle() {
		Log.d("Unity", "ShowLoginGoogle");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RalbetecGameSDK.getInstance().showLoginGoogle();
			}
		});
	}

	public static void ShowLoginTwitter() {
		Log.d("Unity", "ShowLoginTwitter");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			RalbetecGameSDK.getInstance().showLoginTwitter();
			}
		});
	}
	
	public static void InviteFacebookFriend() {
		Log.d("Unity", "ShowLoginTwitter");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			RalbetecGameSDK.getInstance().inviteFacebookFriends();
			}
		});
	}

	/**
	 * Setters like this one run on the calling thread, unlike the methods that open views.
	 */
	public static void SetAutoShowLogin(boolean autoShowlogin) {
		RalbetecGameSDK.getInstance().setAutoShowLogin(autoShowlogin);
	}

	public static void HideWelcomeView(boolean autoHideWelcomeView) {
		RalbetecGameSDK.getInstance().hideWelcomeView(autoHideWelcomeView);
	}

	public static boolean IsUserLogin() {
		return RalbetecGameSDK.getInstance().isloggedIn();
	}

	/**
	 * packageID is final so the anonymous Runnable can capture it; it serves both as the analytics
	 * label and as the package to buy.
	 */
	public static void MakePayment(final String packageID) {
		Log.d("Unity", "MakePaymentInAndroid");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RalbetecGameSDK.getInstance().sendEvent("On Click", "Click show payment", packageID);
				RalbetecGameSDK.getInstance().makePayment(packageID);
			}
		});
	}

	public static void SetCharacter(String name, String server, String characterID) {
		RalbetecGameSDK.getInstance().setCharacter(name, server, characterID);
	}

	/**
	 * Static so Unity can call it without an instance; it writes through the singleton so the
	 * receiver reads the same value, and each call replaces the previous state.
	 */
	public static void SendStateToWrapper(String paymentState) {
		getInstance().wrapperPaymentState = paymentState;
	}

	/**
	 * Reads from the singleton whichever instance it is called on, so it always matches what
	 * SendStateToWrapper stored.
	 */
	public String GetPaymentState() {
		return getInstance().wrapperPaymentState;
	}

	public static void SendView(String activityName) {
		RalbetecGameSDK.getInstance().sendView(activityName);
	}

	public static void SendEvent(String category, String action, String label) {
		RalbetecGameSDK.getInstance().sendEvent(category, action, label);
	}

	/**
	 * Same as the three-argument overload, with an integer value sent along with the event.
	 */
	public static void SendEvent(String category, String action, String label, int value) {
		RalbetecGameSDK.getInstance().sendEvent(category, action, label, value);
	}

	public static void SetPushDeviceToken(String noti) {
		RalbetecGameSDK.getInstance().setPushDeviceToken(noti);
	}

	public static void SetPushGroup(String noti) {
		RalbetecGameSDK.getInstance().setPushGroup(noti);
	}

}
