/*
 * Runs the SDK from the Unity example game. Login is typed on the SDK's own screen, and the
 * results reach the C# side as UnityPlayer.messages entries written as object.method(argument).
 * Each test clears those messages and seeds player1 on the server, then polls the messages,
 * because login and logout finish asynchronously. UnityHandler's static methods stand for the
 * calls the C# side would make.
 */
package com.ralbetec.gamesdk.v4;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralbetec.gamesdk.example.V4UnityGameActivity;
import com.ralbetec.gamesdk.testing.StandIn;
import com.ralbetec.gamesdk.v4.ui.LoginDialogFragment;
import com.ralbetec.gamesdk.v4.unity.UnityHandler;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The v4 SDK from a Unity game: the C# side's calls through UnityHandler, the answers by UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.server();
		server.clearAccounts();
		server.addAccount("player1", "secret1", "");
		// messages is static and would otherwise keep entries from earlier tests.
		UnityPlayer.messages.clear();
	}

	@After
	public void stopSdk() throws Exception {
		StandIn.stop();
	}

	/**
	 * Matches against the string form of the whole list, so a message is found however many came
	 * before it.
	 */
	private static boolean sent(String message) {
		return UnityPlayer.messages.toString().contains(message);
	}

	@Test
	public void aUnityGameLogsInAndOutThroughTheBridge() {
		V4UnityGameActivity game = Robolectric.buildActivity(V4UnityGameActivity.class).setup().get();
		View login = StandIn.loginScreen(StandIn.sdkScreen(game));
		StandIn.type(login, LoginDialogFragment.ID_USERNAME, "player1");
		StandIn.type(login, LoginDialogFragment.ID_PASSWORD, "secret1");
		login.findViewById(LoginDialogFragment.ID_LOGIN).performClick();

		StandIn.waitFor("the login message", () -> sent("RalbetecSDKReceiver.OnLoginSuccess("));
		// The user id sent to Unity must equal the one the server holds for player1.
		assertTrue(UnityPlayer.messages.toString(), sent("RalbetecSDKReceiver.GetUserID(" + server.account("player1").userId + ")"));
		assertTrue(UnityHandler.IsUserLogin());

		// Logout is called as C# would call it, and the reply carries the user name.
		UnityHandler.Logout();

		StandIn.waitFor("the logout message", () -> sent("RalbetecSDKReceiver.OnLogoutSuccess(player1)"));
	}

	@Test
	public void aRefusedLoginReachesUnityAsAnError() {
		V4UnityGameActivity game = Robolectric.buildActivity(V4UnityGameActivity.class).setup().get();
		View login = StandIn.loginScreen(StandIn.sdkScreen(game));
		StandIn.type(login, LoginDialogFragment.ID_USERNAME, "player1");
		StandIn.type(login, LoginDialogFragment.ID_PASSWORD, "wrong");
		login.findViewById(LoginDialogFragment.ID_LOGIN).performClick();

		// The server's refusal text reaches Unity unchanged.
		StandIn.waitFor("the error message", () -> sent("RalbetecSDKReceiver.OnLoginError(Wrong username or password)"));
	}
}
