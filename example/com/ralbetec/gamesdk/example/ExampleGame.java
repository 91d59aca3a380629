/*
 * Drives four example games under Robolectric, each against the server returned by
 * StandIn.server(). Each test builds the game activity and pumps the main looper so the SDK's
 * start-up requests can finish. It then builds whichever SDK activity the game started, from the
 * intent Robolectric recorded, and clicks through it. runLooper is how every step waits, while
 * printTexts and printCalls turn screens and requests into console lines. Every test stops the
 * server in a finally block, so a failed lookup or click in one test does not leave it running for
 * the next.
 */
package com.ralbetec.gamesdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.UserActivity;
import com.ralbetec.gamesdk.UserInfoActivity;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.home.UserInfoFragment;
import com.ralbetec.gamesdk.v4.unity.UnityHandler;
import com.ralbetec.gamesdk.v4.ui.LoginDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.ralbetec.gamesdk.testing.StandIn;

import standin.StandInServer;

/**
 * Runs the example games under Robolectric (the host) against the stand-in server, each as a new
 * install, and prints what the SDK shows and sends back to the game. Start it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	/**
	 * Pumps the paused main looper for about millis of real time. Each pass runs whatever is due
	 * in the next 50 ms of looper time, then sleeps 10 ms so that replies from other threads can
	 * post back. With millis 3000 that is at most about 300 passes, so the looper's clock runs
	 * well ahead of the wall clock.
	 */
	private static void runLooper(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early instead of propagating, so the caller goes on
				// with whatever has run so far.
				return;
			}
		}
	}

	/**
	 * Walks the tree depth first and prints every TextView with its class name; buttons and edit
	 * fields are TextViews too. Children get the same indent, so the output is a flat list in
	 * layout order.
	 */
	private static void printTexts(String indent, View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint instead, so input boxes still say what they are for;
			// a view with neither text nor hint prints "null".
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + shown + "\"");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(indent, ((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * One line per request the server recorded, in the order calls() returns them: method, then
	 * host joined directly to path.
	 */
	private static void printCalls(StandInServer server) {
		System.out.println("[server] was sent:");
		for (StandInServer.Call call : server.calls()) {
			System.out.println("    " + call.method + " " + call.host + call.path);
		}
	}

	/**
	 * The v4 flow is configure, the login screen, Quick Login, the account screen, then
	 * logout(false); the SDK's callbacks show up as the [game] lines V4GameActivity prints.
	 */
	@Test
	public void v4Game() throws Exception {
		StandInServer server = StandIn.server();
		try {
			System.out.println("== v4 game: configure(...)");
			V4GameActivity game = Robolectric.buildActivity(V4GameActivity.class).setup().get();
			// Three seconds of looper time let the SDK's start-up requests reach the server and
			// their replies run before the test looks for a started screen.
			runLooper(3000);
			// Robolectric records activities started from the game instead of launching them, so
			// the test builds the SDK screen itself from that intent.
			Intent started = shadowOf(game).getNextStartedActivity();
			System.out.println("[sdk] starts " + (started == null ? "nothing" : started.getComponent().getShortClassName()));
			if (started != null) {
				BaseSDKActivty sdk = Robolectric.buildActivity(BaseSDKActivty.class, started).setup().get();
				runLooper(500);
				// Found by the SDK's own fragment tag; if BaseSDKActivty showed some other
				// fragment, login is null and the next steps throw.
				Fragment login = sdk.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG);
				System.out.println("[sdk] shows the login screen:");
				printTexts("    ", login.getView());
				System.out.println("== the player presses Quick Login");
				login.getView().findViewById(LoginDialogFragment.ID_QUICK_LOGIN).performClick();
				runLooper(1500);
				System.out.println("== the game calls showUserInfo()");
				RalbetecGameSDK.getInstance().showUserInfo();
				runLooper(500);
				// getNextStartedActivity hands out recorded intents one at a time and removes
				// them; the login intent was taken above, so this one is the account screen's.
				Intent account = shadowOf(game).getNextStartedActivity();
				BaseSDKActivty accountScreen = Robolectric.buildActivity(BaseSDKActivty.class, account).setup().get();
				runLooper(1500);
				System.out.println("[sdk] shows the account screen:");
				printTexts("    ", accountScreen.getSupportFragmentManager().findFragmentByTag(UserInfoFragment.TAG).getView());
				System.out.println("== the game calls logout(false)");
				RalbetecGameSDK.getInstance().logout(false);
				runLooper(1500);
			}
			printCalls(server);
		} finally {
			// Runs whichever way the test ends, including a throw, so the server is always
			// stopped.
			StandIn.stop();
		}
	}

	/**
	 * Unlike v4Game, this test assumes Init started the login screen and prints no server calls.
	 */
	@Test
	public void v4UnityGame() throws Exception {
		StandInServer server = StandIn.server();
		try {
			System.out.println("== v4 Unity game: UnityHandler.Init()");
			V4UnityGameActivity game = Robolectric.buildActivity(V4UnityGameActivity.class).setup().get();
			runLooper(3000);
			Intent started = shadowOf(game).getNextStartedActivity();
			BaseSDKActivty sdk = Robolectric.buildActivity(BaseSDKActivty.class, started).setup().get();
			runLooper(500);
			System.out.println("== the player presses Quick Login");
			sdk.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG).getView()
					.findViewById(LoginDialogFragment.ID_QUICK_LOGIN).performClick();
			runLooper(1500);
			// Read after the click and a 1.5 s wait, so it reports the state the Quick Login reply
			// left behind.
			System.out.println("== C# calls UnityHandler.IsUserLogin(): " + UnityHandler.IsUserLogin());
			System.out.println("== C# calls UnityHandler.Logout()");
			UnityHandler.Logout();
			runLooper(1500);
		} finally {
			StandIn.stop();
		}
	}

	/** On the older SDK's login screen: Quick Login, then Skip on the new account's profile. */
	private static void quickLoginSkippingTheProfile(UserActivity login) {
		System.out.println("== the player presses Quick Login, then skips the profile");
		login.findViewById(R.id.com_ralbetec_btn_quick_login).performClick();
		runLooper(1500);
		// The profile is looked up by the fragment tag "dialog". When no such fragment or view
		// exists, Skip is not pressed and the test carries on.
		Fragment profile = login.getSupportFragmentManager().findFragmentByTag("dialog");
		if (profile != null && profile.getView() != null) {
			profile.getView().findViewById(R.id.com_ralbetec_btn_skip).performClick();
		}
	}

	/**
	 * The older SDK flow is init, UserActivity's login pager, Quick Login with the profile
	 * skipped, then UserInfoActivity.
	 */
	@Test
	public void olderGame() throws Exception {
		StandInServer server = StandIn.server();
		try {
			System.out.println("== older game: init(...)");
			GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			runLooper(3000);
			Intent started = shadowOf(game).getNextStartedActivity();
			System.out.println("[sdk] starts " + (started == null ? "nothing" : started.getComponent().getShortClassName()));
			if (started != null) {
				UserActivity login = Robolectric.buildActivity(UserActivity.class, started).setup().get();
				runLooper(500);
				System.out.println("[sdk] shows the login screen:");
				// Only the texts inside the login pager are printed, not the whole activity.
				printTexts("    ", login.findViewById(R.id.com_ralbetec_pager));
				quickLoginSkippingTheProfile(login);
				System.out.println("== the game calls showUserInfo()");
				// The older singleton is written out in full because the import names the v4 class
				// of the same simple name.
				com.ralbetec.gamesdk.core.RalbetecGameSDK.getInstance().showUserInfo();
				runLooper(500);
				// showUserInfo starts UserInfoActivity from the activity init was given, which is
				// this game, so its intent is the next one recorded there.
				UserInfoActivity account = Robolectric.buildActivity(UserInfoActivity.class,
						shadowOf(game).getNextStartedActivity()).setup().get();
				runLooper(1500);
				System.out.println("[sdk] shows the account screen:");
				// android.R.id.content is the root of the activity's own layout, so every text the
				// account screen shows is printed.
				printTexts("    ", account.findViewById(android.R.id.content));
			}
			printCalls(server);
		} finally {
			StandIn.stop();
		}
	}

	@Test
	public void olderUnityGame() throws Exception {
		// The server is started but not kept, since this test prints no calls.
		StandIn.server();
		try {
			System.out.println("== older Unity game: UnityHandler.Init(configUrl, noticeUrl, apiKey, sandboxKey)");
			UnityGameActivity game = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
			runLooper(3000);
			UserActivity login = Robolectric.buildActivity(UserActivity.class, shadowOf(game).getNextStartedActivity())
					.setup().get();
			runLooper(500);
			quickLoginSkippingTheProfile(login);
			// Fully qualified for the same reason as the older singleton: the imported
			// UnityHandler is the v4 bridge.
			System.out.println("== C# calls UnityHandler.IsUserLogin(): " + com.ralbetec.gamesdk.unity.UnityHandler.IsUserLogin());
			System.out.println("== C# calls UnityHandler.Logout()");
			com.ralbetec.gamesdk.unity.UnityHandler.Logout();
			runLooper(1500);
		} finally {
			StandIn.stop();
		}
	}
}
