/*
 * Exposes static entry points that the Unity side calls to drive RalbetecGameSDK on Android. Most
 * of them post the matching SDK call onto the UI thread of UnityPlayer.currentActivity and return
 * at once, so the SDK work runs after the call has returned. SetAutoShowLogin, IsUserLogin and
 * SetState instead call the SDK directly on the caller's thread. Init is the only place that
 * registers a UnityReceiver for the login, payment, logout and switch broadcasts, so results sent
 * under those actions reach Unity only after Init has run.
 */
package com.ralbetec.gamesdk.unity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.ralbetec.gamesdk.core.RalbetecGameSDK;
import com.unity3d.player.UnityPlayer;

public class UnityHandler {

	private static UnityHandler defaultInstance;

	/**
	 * Creates the instance lazily; the second null check inside the lock stops two threads that
	 * both saw null from each building one.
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

	public static void Logout() {
		Log.d("Unity", "RalbetecSDK: UnityHandler: Start logout");

		// runOnUiThread queues the call when invoked off the UI thread, so logout happens after
		// this method returns and its outcome reaches Unity only through the receiver registered
		// in Init.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RalbetecGameSDK.getInstance().logout();
			}
		});
	}
	
	public static void LogoutAndUnlinkAccount() {
		// Logs the same message as Logout, so the log alone does not tell the two calls apart.
		Log.d("Unity", "RalbetecSDK: UnityHandler: Start logout");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RalbetecGameSDK.getInstance().logoutAndUnlinkAccount();
			}
		});
	}
	
	public static void Init(final String config_URL, final String notice_URL,
			final String APIKey, final String sandbox_key) {
		
		Log.d("Unity", config_URL);

		// Captured once so the receiver is registered on the same activity whose UI thread runs
		// the block below.
		final Activity activity = UnityPlayer.currentActivity;
		
		activity.runOnUiThread(new Runnable() {
			

			@Override
			public void run() {

				RalbetecGameSDK.getInstance().init(UnityPlayer.currentActivity, config_URL, false,
						notice_URL, APIKey, APIKey);
				Log.d("Unity", "RalbetecSDK: UnityHandler:  Init completed");

				// listen for the SDK's result broadcasts
				UnityReceiver receiver = new UnityReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.ralbetec.login.success");
				filter.addAction("com.ralbetec.payment.success");
				filter.addAction("com.ralbetec.logout.success");
				filter.addAction("com.ralbetec.switch.success");
				// From API 33 the overload taking flags is used, and RECEIVER_NOT_EXPORTED limits
				// this receiver to broadcasts sent from within the app.
				if (Build.VERSION.SDK_INT >= 33) {
					activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					// Older API levels have no export flag, so the two-argument form is the only
					// one available.
					activity.registerReceiver(receiver, filter);
				}
				Log.d("Unity", "onCreate create receiver finished!");

			}
		});

	}

	public static void MakePayment() {
		Log.d("Unity", "MakePaymentInAndroid");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RalbetecGameSDK.getInstance().makePayment();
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

	public static void SwitchAccount() {
		Log.d("Unity", "SwitchAccountInAndroid");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RalbetecGameSDK.getInstance().switchAccount();
			}
		});
	}

	public static void ManualLogin() {
		Log.d("Unity", "RalbetecSDK: UnityHandler: Manual Login!");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RalbetecGameSDK.getInstance().manualLogin();
			}
		});
	}

	public static void ShowLoginView() {
		Log.d("Unity", "RalbetecSDK: UnityHandler: ShowLoginViewInAndroid");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RalbetecGameSDK.getInstance().showLogin();
			}
		});
	}

	/**
	 * Unlike the UI-posted methods, this and the next two call the SDK synchronously on whatever
	 * thread Unity calls from.
	 */
	public static void SetAutoShowLogin(boolean autoShowlogin) {
		RalbetecGameSDK.getInstance().setAutoLogin(autoShowlogin);

	}

	public static boolean IsUserLogin() {
		return RalbetecGameSDK.getInstance().isUserLogin();
	}

	public static void SetState(String paymentState) {
		RalbetecGameSDK.getInstance().setState(paymentState);
	}

}
