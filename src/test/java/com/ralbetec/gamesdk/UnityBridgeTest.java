/*
 * Checks that a Unity game activity logs in and out through UnityHandler's static calls, and reads
 * the resulting UnitySendMessage calls from UnityPlayer.messages. sent matches a substring
 * anywhere in the list's joined string form, so order and the message's neighbours do not matter.
 */
package com.ralbetec.gamesdk;

import static org.junit.Assert.assertTrue;

import com.ralbetec.gamesdk.example.UnityGameActivity;
import com.ralbetec.gamesdk.testing.StandIn;
import com.ralbetec.gamesdk.unity.UnityHandler;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The older SDK from a Unity game: the C# side's calls through UnityHandler, the answers by UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.server();
		server.addAccount("player1", "secret1", "p1@mail.example");
		// messages is static, so it is cleared here to keep one test's messages out of the next
		// test.
		UnityPlayer.messages.clear();
	}

	@After
	public void stopSdk() throws Exception {
		StandIn.stop();
	}

	private static boolean sent(String message) {
		return UnityPlayer.messages.toString().contains(message);
	}

	@Test
	public void aUnityGameLogsInAndOutThroughTheBridge() {
		UnityGameActivity game = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
		AccountsTest.logIn(AccountsTest.loginScreen(game), "player1", "secret1");

		StandIn.waitFor("the login message", () -> sent("RalbetecSDKReceiver.OnLoginSuccess("));
		// The user id is the one the server assigned to player1, so both checks below use it and
		// not a fixed value.
		String userId = server.account("player1").userId;
		assertTrue(UnityPlayer.messages.toString(), sent("RalbetecSDKReceiver.GetUserID(" + userId + ")"));
		// The fragment ends with the closing brace, so userId and username must be the last two
		// fields of the JSON, in that order.
		assertTrue(UnityPlayer.messages.toString(), sent("\"userId\":\"" + userId + "\",\"username\":\"player1\"}"));
		assertTrue(UnityHandler.IsUserLogin());

		UnityHandler.Logout();
		StandIn.waitFor("the logout message", () -> sent("RalbetecSDKReceiver.OnLogoutSuccess()"));
		assertTrue(!UnityHandler.IsUserLogin());
	}
}
