/*
 * Runs the v4 SDK's account flows end to end under Robolectric. Each test starts the example game
 * activity, waits for the SDK's own screen and its login fragment, then types into fields and
 * clicks buttons. It then checks two things: the requests the server recorded, read with
 * calls(path), and the callback strings the game collected in its received list. Before each test
 * the server's accounts are cleared and one known account, player1, is added. After each test
 * StandIn.stop runs, so the only state that crosses a boundary is what a test carries itself over
 * StandIn.restart. loginAsPlayer1 is the common path to a logged-in player that most tests build
 * on.
 */
package com.ralbetec.gamesdk.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.ralbetec.gamesdk.example.V4GameActivity;
import com.ralbetec.gamesdk.testing.StandIn;
import com.ralbetec.gamesdk.v4.commons.PackageHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.LoginDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The v4 SDK's accounts: login, quick login, the kept session, register, logout and switching. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * Recreated for each test in startServer; tests only read it through calls(path), account and
	 * isValidToken after driving the UI.
	 */
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.server();
		// Clearing before adding keeps the account set from depending on earlier tests, for
		// example on the newplayer that registerOpensTheAccountAndLogsItIn creates.
		server.clearAccounts();
		server.addAccount("player1", "secret1", "p1@mail.example");
	}

	private static V4GameActivity startGame() {
		// setup() drives the activity through create, start and resume. The SDK's screen is
		// awaited separately by StandIn.sdkScreen.
		return Robolectric.buildActivity(V4GameActivity.class).setup().get();
	}

	private static void waitForGame(V4GameActivity game, String message) {
		// received.contains matches a whole entry, so message must be the exact callback text,
		// such as "onUserLoginSuccess player1". Tests that only know a prefix use
		// received.toString().contains instead.
		StandIn.waitFor(message, () -> game.received.contains(message));
	}

	private V4GameActivity loginAsPlayer1() {
		V4GameActivity game = startGame();
		BaseSDKActivty sdk = StandIn.sdkScreen(game);
		View login = StandIn.loginScreen(sdk);
		StandIn.type(login, LoginDialogFragment.ID_USERNAME, "player1");
		StandIn.type(login, LoginDialogFragment.ID_PASSWORD, "secret1");
		// The login button is clicked only after both fields are filled; an empty field stops the
		// request, as anEmptyFieldIsShownAndNotSent shows.
		login.findViewById(LoginDialogFragment.ID_LOGIN).performClick();
		waitForGame(game, "onUserLoginSuccess player1");
		// On success the SDK screen closes itself, so any caller that needs another SDK screen
		// must wait for a new one.
		assertTrue(sdk.isFinishing());
		return game;
	}

	@After
	public void stopSdk() throws Exception {
		StandIn.stop();
	}

	@Test
	public void loginWithPasswordIsKeptAndRestoredAtTheNextStart() throws Exception {
		loginAsPlayer1();
		// get(0) is the first recorded login request; its username parameter must be exactly what
		// was typed.
		assertEquals("player1", server.calls("/game/login").get(0).params.get("username"));
		assertTrue(RalbetecGameSDK.getInstance().isloggedIn());
		// The kept session must not appear among the shared files; the list's string form has to
		// be exactly [] for the assertion to pass.
		assertEquals("[]", StandIn.sharedFiles().toString());

		StandIn.restart();
		V4GameActivity next = startGame();

		// After the restart no button is clicked, so a success callback for player1 can only come
		// from the kept session.
		waitForGame(next, "onUserLoginSuccess player1");
		// Restoring the session must not fall back to a device-id check at the server.
		assertTrue(server.calls("/game/checkDeviceId").isEmpty());
	}

	@Test
	public void aChangedSessionFileIsNotRestored() throws Exception {
		V4GameActivity game = loginAsPlayer1();
		String saved = SdkUtils.readFile(game.getPackageName(), "session.sdk");
		// The saved session is rewritten with player1 replaced by player2, so the file no longer
		// matches what the SDK wrote.
		SdkUtils.saveToFile(saved.replace("player1", "player2"), game.getPackageName(), "session.sdk");

		StandIn.restart();
		V4GameActivity next = startGame();

		StandIn.loginScreen(StandIn.sdkScreen(next));
		// Reaching the login screen and seeing no success callback at all, for either name, shows
		// the altered session was rejected.
		assertFalse(next.received.toString(), next.received.toString().contains("onUserLoginSuccess"));
	}

	@Test
	public void withoutKeepingTheSessionTheGamesEndForgetsIt() throws Exception {
		V4GameActivity game = loginAsPlayer1();
		// Turning keep-session off after the login has succeeded is what finishSDK must honour.
		RalbetecGameSDK.getInstance().setKeepLoginSession(false);

		RalbetecGameSDK.getInstance().finishSDK();

		assertFalse(RalbetecGameSDK.getInstance().isloggedIn());
		// The time-on-app request is sent asynchronously, so it is awaited rather than asserted at
		// once.
		StandIn.waitFor("the time on app", () -> !server.calls("/client/time_on_app").isEmpty());
	}

	@Test
	public void aWrongPasswordKeepsThePlayerOnTheLoginScreen() {
		V4GameActivity game = startGame();
		BaseSDKActivty sdk = StandIn.sdkScreen(game);
		View login = StandIn.loginScreen(sdk);
		StandIn.type(login, LoginDialogFragment.ID_USERNAME, "player1");
		StandIn.type(login, LoginDialogFragment.ID_PASSWORD, "guessed");
		// The password field must mask its text with the platform's password transformation.
		assertTrue(((EditText) login.findViewById(LoginDialogFragment.ID_PASSWORD)).getTransformationMethod() instanceof PasswordTransformationMethod);
		login.findViewById(LoginDialogFragment.ID_LOGIN).performClick();

		// The server's error message reaches the game unchanged in the error callback and is also
		// shown as the latest toast.
		waitForGame(game, "onUserLoginError Wrong username or password");
		assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
		assertFalse(sdk.isFinishing());
		assertFalse(RalbetecGameSDK.getInstance().isloggedIn());
	}

	@Test
	public void aServerErrorAtLoginReachesTheGame() {
		// Makes the login endpoint fail. The error text is then not fixed, so the wait below
		// matches any onUserLoginError.
		server.setFailing("/game/login", true);
		V4GameActivity game = startGame();
		BaseSDKActivty sdk = StandIn.sdkScreen(game);
		View login = StandIn.loginScreen(sdk);
		StandIn.type(login, LoginDialogFragment.ID_USERNAME, "player1");
		StandIn.type(login, LoginDialogFragment.ID_PASSWORD, "secret1");
		login.findViewById(LoginDialogFragment.ID_LOGIN).performClick();

		StandIn.waitFor("the error", () -> game.received.toString().contains("onUserLoginError"));
		assertFalse(sdk.isFinishing());
		assertFalse(RalbetecGameSDK.getInstance().isloggedIn());
	}

	@Test
	public void anEmptyFieldIsShownAndNotSent() {
		BaseSDKActivty sdk = StandIn.sdkScreen(startGame());
		View login = StandIn.loginScreen(sdk);
		StandIn.type(login, LoginDialogFragment.ID_USERNAME, "player1");
		// Only the username is filled; the click must mark the password field with an error and
		// send no login request.
		login.findViewById(LoginDialogFragment.ID_LOGIN).performClick();

		assertNotNull(((EditText) login.findViewById(LoginDialogFragment.ID_PASSWORD)).getError());
		assertTrue(server.calls("/game/login").isEmpty());
	}

	@Test
	public void quickLoginGivesTheDeviceItsOwnAccount() {
		V4GameActivity game = startGame();
		View login = StandIn.loginScreen(StandIn.sdkScreen(game));
		login.findViewById(LoginDialogFragment.ID_QUICK_LOGIN).performClick();

		StandIn.waitFor("the quick login", () -> game.received.toString().contains("onUserLoginSuccess guest"));
		// The device id sent with quick login must equal the one sent to checkDeviceId.
		String deviceId = server.calls("/game/quickLogin").get(0).params.get("device_id");
		assertEquals(deviceId, server.calls("/game/checkDeviceId").get(0).params.get("device_id"));
	}

	@Test
	public void registerOpensTheAccountAndLogsItIn() {
		V4GameActivity game = startGame();
		BaseSDKActivty sdk = StandIn.sdkScreen(game);
		View login = StandIn.loginScreen(sdk);
		login.findViewById(LoginDialogFragment.ID_REGISTER).performClick();
		// The register form's fields are reached by numeric view id. The third value, secret23,
		// deliberately differs from the second, secret22.
		StandIn.type(login, 118, "newplayer");
		StandIn.type(login, 127, "secret22");
		StandIn.type(login, 134, "secret23");
		LoginDialogFragment screen = (LoginDialogFragment) sdk.getSupportFragmentManager()
				.findFragmentByTag(LoginDialogFragment.TAG);
		// The send button is located by its localized label inside the register view returned by
		// the login fragment.
		View send = StandIn.withText(screen.getRegisterView(), RalbetecGameSDK.getInstance().getString("com_ralbetec_register"));
		send.performClick();
		// With the two password fields differing, no register request may be sent.
		assertTrue(server.calls("/game/register").isEmpty());

		// Retyping the third field to match the second makes the next click valid.
		StandIn.type(login, 134, "secret22");
		send.performClick();

		waitForGame(game, "onUserLoginSuccess newplayer");
		assertNotNull(server.account("newplayer"));
		// The password sent is the one typed, and the new account exists at the server afterwards.
		assertEquals("secret22", server.calls("/game/register").get(0).params.get("password"));
	}

	@Test
	public void logoutEndsTheSessionOnTheServerAndOnTheDevice() {
		V4GameActivity game = loginAsPlayer1();
		String token = RalbetecGameSDK.getInstance().getAccessToken();
		// The token is checked as valid first, so its later invalidity shows that logout ended it
		// at the server.
		assertTrue(server.isValidToken(token));

		RalbetecGameSDK.getInstance().logout(false);

		waitForGame(game, "onUserLogout player1");
		StandIn.waitFor("the logout call", () -> !server.calls("/game/logout").isEmpty());
		// The server marks the token invalid only after the logout request arrives, so this is
		// polled.
		StandIn.waitFor("the token to end", () -> !server.isValidToken(token));
		assertFalse(RalbetecGameSDK.getInstance().isloggedIn());
		// The session file under PackageHelper.dataDir plus the package name must be gone from the
		// device.
		assertFalse(new java.io.File(PackageHelper.dataDir + game.getPackageName() + "/session.sdk").exists());
	}

	@Test
	public void switchAccountOpensTheLoginScreenAgain() {
		V4GameActivity game = loginAsPlayer1();

		RalbetecGameSDK.getInstance().switchAccount();

		View login = StandIn.loginScreen(StandIn.sdkScreen(game));
		// After switchAccount a fresh SDK screen must show the login form with its username field.
		assertNotNull(login.findViewById(LoginDialogFragment.ID_USERNAME));
	}
}
