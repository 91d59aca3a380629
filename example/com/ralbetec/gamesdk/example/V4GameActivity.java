/*
 * Hands configure a RalbetecGameSDKCallback and an OnInitedSDKCallback, and turns each of their
 * calls into one recorded line through receive. configure runs in onCreate, so the SDK starts as
 * soon as the activity is created; finishSDK runs in onDestroy. ExampleGame reads the printed
 * lines.
 */
package com.ralbetec.gamesdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.ralbetec.gamesdk.v4.callback.OnInitedSDKCallback;
import com.ralbetec.gamesdk.v4.callback.RalbetecGameSDKCallback;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A small game on the v4 SDK: it starts the SDK as a game does and keeps (and prints) what the SDK
 * sends back.
 */
public class V4GameActivity extends Activity {
	/** What the SDK told the game, in order. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * The append and the print happen together, so the console output follows the same order as
	 * received.
	 */
	void receive(String what) {
		received.add(what);
		System.out.println("[game] " + what);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RalbetecGameSDK.getInstance().configure(this, new RalbetecGameSDKCallback() {
			@Override
			public void onUserLoginSuccess(RalbetecUserLoginResult user) {
				receive("onUserLoginSuccess " + user.username);
			}

			@Override
			public void onUserLoginError(String message) {
				receive("onUserLoginError " + message);
			}

			@Override
			public void onUserLogout(String username) {
				receive("onUserLogout " + username);
			}

			@Override
			public void onPaymentSuccess(RalbetecPaymentResult result, String packageId) {
				receive("onPaymentSuccess " + packageId + " " + result.amount + " " + result.transactionId);
			}

			@Override
			public void onPaymentError(String message) {
				receive("onPaymentError " + message);
			}

			@Override
			public void onPackageSelected(String packageId) {
				receive("onPackageSelected " + packageId);
			}

			@Override
			public void onOpenPaymentView() {
				receive("onOpenPaymentView");
			}

			@Override
			public void onClosePaymentView() {
				receive("onClosePaymentView");
			}

			// Gives the same state for every packageId.
			@Override
			public String getPaymentState(String packageId) {
				return "example-state";
			}
		}, new OnInitedSDKCallback() {
			// Records the userId the SDK passes once it reports having started.
			@Override
			public void onInitedSdkSuccess(String userId) {
				receive("onInitedSdkSuccess " + userId);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// finishSDK is called before super.onDestroy, while the activity is still alive.
		RalbetecGameSDK.getInstance().finishSDK();
		super.onDestroy();
	}
}
