/*
 * Registers a receiver for the SDK's five result broadcasts before calling init, so results from
 * start-up are not missed. It unregisters that receiver in onDestroy, after the SDK's finish. Each
 * RalbetecReceiver callback becomes a short line through receive, which appends it to received and
 * prints it.
 */
package com.ralbetec.gamesdk.example;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ralbetec.gamesdk.commons.RalbetecAction;
import com.ralbetec.gamesdk.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.core.RalbetecReceiver;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.model.TransactionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A small game on the older SDK: it starts the SDK with init(...) as a game does, and keeps (and
 * prints) the broadcasts the SDK sends it through its RalbetecReceiver.
 */
public class GameActivity extends Activity {
	/**
	 * Given to init as the remote configuration address, which the SDK fetches after its tracking
	 * step; UnityGameActivity reuses both constants.
	 */
	public static final String CONFIG_URL = "https://config.example/gamesdk/android_old_config.json";
	/**
	 * Handed to init as the notice URL, which the SDK passes on into its payment screens'
	 * arguments.
	 */
	public static final String NOTICE_URL = "https://game.example/ipn";

	/** What the SDK told the game, in order. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private final RalbetecReceiver receiver = new RalbetecReceiver() {
		@Override
		public void onLoginSuccess(RalbetecSession session) {
			receive("onLoginSuccess " + session.username);
		}

		@Override
		public void onLogoutSuccess() {
			receive("onLogoutSuccess");
		}

		@Override
		public void onSwitchAccountSuccess(RalbetecSession session) {
			receive("onSwitchAccountSuccess " + session.username);
		}

		@Override
		public void onPaymentSuccess(TransactionResult result) {
			receive("onPaymentSuccess " + result.transactionId);
		}

		@Override
		public void onLoginFail() {
			receive("onLoginFail");
		}
	};

	/**
	 * The list is synchronized, so a test may read it from another thread while the receiver
	 * appends.
	 */
	void receive(String what) {
		received.add(what);
		System.out.println("[game] " + what);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction(RalbetecAction.LOGIN_SUCCESS_ACTION);
		filter.addAction(RalbetecAction.LOGOUT_SUCCESS_ACTION);
		filter.addAction(RalbetecAction.SWITCH_SUCCESS_ACTION);
		filter.addAction(RalbetecAction.PAYMENT_SUCCESS_ACTION);
		filter.addAction(RalbetecAction.LOGIN_FAIL_ACTION);
		// RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out; the SDK sends from inside this
		// app, so its broadcasts still arrive.
		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		// the SDK's floating button is shown when the game is started with the extra "useButton"
		RalbetecGameSDK.getInstance().init(this, CONFIG_URL, getIntent().getBooleanExtra("useButton", false), NOTICE_URL,
				"example-game-api-key", "example-game-sandbox-key");
	}

	@Override
	protected void onDestroy() {
		// finish unregisters the SDK's own receiver from this activity and reports the time since
		// init, so it runs first, while the activity is still alive; the game's receiver goes
		// afterwards.
		RalbetecGameSDK.getInstance().finish();
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
