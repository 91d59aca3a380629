/*
 * Robolectric tests that drive the game's start-up into the SDK's login, quick-login, profile and
 * register screens, checking what the game receives and what the server records. Each test gets
 * its own server from StandIn before it runs, and StandIn.stop after it. StandIn.restart between
 * two builds of GameActivity makes a new start of the game, which the tests expect to find the
 * session saved by the first start. The helpers chain: loginScreen finds the started UserActivity,
 * logIn fills and submits its form, and loggedInGame waits for the game's onLoginSuccess;
 * PaymentTest reuses loggedInGame. Assertions read the game's received callback strings and the
 * server's calls per path.
 */
package com.ralbetec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.example.GameActivity;
import com.ralbetec.gamesdk.fragment.RegisterFragment;
import com.ralbetec.gamesdk.testing.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The older SDK's start-up and accounts, from the game's init(...) through the SDK's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * Replaced before every test; tests add accounts or change the config on it before building
	 * the game, so that start-up sees them.
	 */
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.server();
	}

	/**
	 * JUnit runs this even after a failed test, so one test's SDK state does not carry into the
	 * next.
	 */
	@After
	public void stopSdk() throws Exception {
		StandIn.stop();
	}

	@Test
	public void aNewDeviceIsShownTheLoginScreenWithTheConfigsMethods() throws Exception {
		// setup() drives the activity through create, start and resume, so the game's start-up
		// with the SDK runs inside this line.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

		Intent started = StandIn.nextStarted(game);
		assertEquals(UserActivity.class.getName(), started.getComponent().getClassName());
		// Comparing the list's string form checks both which methods are passed and their order.
		assertEquals("[LOGIN_RALBETEC, LOGIN_FAST, LOGIN_SOCIAL]",
				String.valueOf(started.getStringArrayListExtra("com.ralbetec.gamesdk.login.methods")));
		// A device with no saved session is checked exactly once during start-up.
		assertEquals(1, server.calls("/game/checkDeviceId").size());
	}

	@Test
	public void whenTheConfigFailsTheLastOneKeptIsUsed() throws Exception {
		// The first start gets a config offering only password login, so that single method is
		// what gets kept.
		server.setOldConfig(StandInServer.defaultOldConfig().put("loginMethods", new JSONArray().put("LOGIN_RALBETEC")));
		GameActivity first = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Taking the first start's intent lets the restart below begin with nothing pending from
		// it.
		StandIn.nextStarted(first);

		StandIn.restart();
		// The second start's config request fails, so the single method below can only come from
		// the copy kept by the first start.
		server.setConfigFails(true);
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		Intent started = StandIn.nextStarted(game);
		assertEquals(1, server.calls("/gamesdk/android_old_config.json").size());
		assertEquals("[LOGIN_RALBETEC]", String.valueOf(started.getStringArrayListExtra("com.ralbetec.gamesdk.login.methods")));
	}

	/** The login screen the game's start opened, started as Android would. */
	static UserActivity loginScreen(Activity game) {
		UserActivity screen = StandIn.started(game, UserActivity.class);
		// The screen may not have inflated its form yet when it is found, so this polls until the
		// login button is in the layout.
		StandIn.waitFor("the login form", () -> screen.findViewById(R.id.com_ralbetec_btn_login) != null);
		return screen;
	}

	/** The player types the username and password into the login screen and presses Login. */
	static void logIn(UserActivity screen, String username, String password) {
		((EditText) screen.findViewById(R.id.com_ralbetec_edit_username)).setText(username);
		((EditText) screen.findViewById(R.id.com_ralbetec_edit_password)).setText(password);
		// The login's outcome arrives later through the game's callbacks, so callers wait for it.
		screen.findViewById(R.id.com_ralbetec_btn_login).performClick();
	}

	/** A new start of the game, logged in through the login screen with the username and password. */
	static GameActivity loggedInGame(String username, String password) {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		UserActivity screen = loginScreen(game);
		logIn(screen, username, password);
		// Waiting for the screen to finish as well means callers get a game whose login screen has
		// already closed.
		StandIn.waitFor("the login", () -> game.received.contains("onLoginSuccess " + username) && screen.isFinishing());
		return game;
	}

	@Test
	public void loginWithPasswordReachesTheGameAndTheSavedSessionLogsInAtTheNextStart() throws Exception {
		server.addAccount("player1", "secret1", "p1@mail.example");
		loggedInGame("player1", "secret1");
		assertEquals("[]", StandIn.sharedFiles().toString());

		StandIn.restart();
		GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
		StandIn.waitFor("the saved session's login", () -> next.received.contains("onLoginSuccess player1"));
		// No device check on the next start: the saved session alone logs player1 in.
		assertEquals(0, server.calls("/game/checkDeviceId").size());
	}

	@Test
	public void quickLoginLogsTheDeviceIntoItsOwnAccountWhichFirstCompletesItsProfile() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		UserActivity screen = loginScreen(game);
		screen.findViewById(R.id.com_ralbetec_btn_quick_login).performClick();

		// The device's own account gets a username starting with guest, and the game is told of
		// the login before the profile is asked for.
		StandIn.waitFor("the quick login", () -> game.received.stream().anyMatch(r -> r.startsWith("onLoginSuccess guest")));
		assertEquals(1, server.calls("/game/quickLogin").size());

		// a new device account is asked for its profile first
		StandIn.waitFor("the profile form", () -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null
				&& screen.getSupportFragmentManager().findFragmentByTag("dialog").getView() != null);
		// The profile form is a fragment tagged "dialog" on the login screen; the wait above
		// ensures both it and its view exist.
		View profile = screen.getSupportFragmentManager().findFragmentByTag("dialog").getView();
		((EditText) profile.findViewById(R.id.com_ralbetec_edit_username)).setText("hero01");
		((EditText) profile.findViewById(R.id.com_ralbetec_edit_email)).setText("hero@mail.example");
		profile.findViewById(R.id.com_ralbetec_btn_update).performClick();
		StandIn.waitFor("the profile update", () -> screen.isFinishing());
		// The account is looked up by its new username, so this also proves the rename reached the
		// server.
		assertEquals("hero@mail.example", server.account("hero01").email);
	}

	@Test
	public void theGamesQuickLoginAsksANewDeviceForItsProfileAndItsUpdateReachesTheServer() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// start-up has checked the new device and opened the login screen
		StandIn.nextStarted(game);
		RalbetecGameSDK.getInstance().quickLogin();
		StandIn.waitFor("the quick login", () -> game.received.stream().anyMatch(r -> r.startsWith("onLoginSuccess guest")));
		// Called from the game, the profile form shows as a Dialog rather than the fragment of the
		// previous test.
		Dialog profile = ShadowDialog.getLatestDialog();
		StandIn.type(profile.getWindow().getDecorView(), R.id.com_ralbetec_edit_username, "hero02");
		profile.findViewById(R.id.com_ralbetec_btn_update).performClick();
		StandIn.waitFor("the profile update", () -> !profile.isShowing());
		// The new username travels inside the JSON in the update_profile call's data parameter.
		assertEquals("hero02", new JSONObject(server.calls("/game/update_profile").get(0).params.get("data")).get("username"));
	}

	@Test
	public void aChangedSavedSessionIsRefusedAndTheDeviceIsAskedForItsAccounts() throws Exception {
		server.addAccount("player1", "secret1", "p1@mail.example");
		loggedInGame("player1", "secret1");
		String saved = Util.getStringFromFile("com.ralbetec.gamesdk", "session.sdk");
		// Swapping the quoted username in the saved file changes the session's content without
		// changing its form.
		Util.writeToFile(saved.replace("\"player1\"", "\"admin\""), "com.ralbetec.gamesdk", "session.sdk");

		StandIn.restart();
		GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The changed session is refused, so start-up falls back to one device check, as on a new
		// device.
		StandIn.waitFor("the device's accounts", () -> server.calls("/game/checkDeviceId").size() == 1);
		StandIn.waitFor("the device's one account to log in", () -> next.received.contains("onLoginSuccess player1"));
		// The username written into the file never reaches the game.
		assertFalse(next.received.contains("onLoginSuccess admin"));
	}

	/**
	 * Returns the view of the first RegisterFragment that has one; throwing AssertionError makes a
	 * missing form fail the test with a clear message.
	 */
	private static View registerForm(UserActivity screen) {
		for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
			if (page instanceof RegisterFragment && page.getView() != null) {
				return page.getView();
			}
		}
		throw new AssertionError("no register form");
	}

	@Test
	public void registeringChecksTheRetypedPasswordThenLogsTheNewAccountIn() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		UserActivity screen = loginScreen(game);
		// The register form is one of the login screen's pages, created after the screen, so the
		// test waits for its view.
		StandIn.waitFor("the register form", () -> screen.getSupportFragmentManager().getFragments().stream()
				.anyMatch(page -> page instanceof RegisterFragment && page.getView() != null));
		View form = registerForm(screen);
		((EditText) form.findViewById(R.id.com_ralbetec_edit_username)).setText("newplayer");
		((EditText) form.findViewById(R.id.com_ralbetec_edit_email)).setText("new@mail.example");
		((EditText) form.findViewById(R.id.com_ralbetec_edit_password)).setText("secret22");
		EditText retype = (EditText) form.findViewById(R.id.com_ralbetec_edit_re_password);
		retype.setText("secret23");
		form.findViewById(R.id.com_ralbetec_btn_register).performClick();
		// The mismatch is caught on the device: the retype field carries the not-match error and
		// no register call is made.
		assertEquals(screen.getString(R.string.com_ralbetec_validator_password_not_match), String.valueOf(retype.getError()));
		assertEquals(0, server.calls("/game/register").size());

		retype.setText("secret22");
		form.findViewById(R.id.com_ralbetec_btn_register).performClick();
		// Once the passwords match, registering also logs the new account in.
		StandIn.waitFor("the new account's login", () -> game.received.contains("onLoginSuccess newplayer"));
		assertEquals("new@mail.example", server.account("newplayer").email);
	}

	@Test
	public void theLoginFormRefusesAnEmptyPasswordAndTheServerAWrongOne() throws Exception {
		server.addAccount("player1", "secret1", "p1@mail.example");
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		UserActivity screen = loginScreen(game);
		((EditText) screen.findViewById(R.id.com_ralbetec_edit_username)).setText("player1");
		EditText password = (EditText) screen.findViewById(R.id.com_ralbetec_edit_password);
		screen.findViewById(R.id.com_ralbetec_btn_login).performClick();
		// An empty password is refused locally with the empty-field error, before any login call.
		assertEquals(screen.getString(R.string.com_ralbetec_validator_empty), String.valueOf(password.getError()));
		assertEquals(0, server.calls("/game/login").size());

		password.setText("wrong-secret");
		screen.findViewById(R.id.com_ralbetec_btn_login).performClick();
		// A wrong password does reach the server, which refuses it, and the game is told
		// onLoginFail.
		StandIn.waitFor("the refusal", () -> game.received.contains("onLoginFail"));
		// The login screen stays open after the refusal so the player can try again.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theGamesRegisterDialogLogsTheNewAccountInOrTellsTheGameItWasClosed() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		loginScreen(game);
		RalbetecGameSDK.getInstance().showRegister();
		// Cancelling the register dialog counts as a failed login for the game.
		ShadowDialog.getLatestDialog().cancel();
		StandIn.waitFor("the closed dialog", () -> game.received.contains("onLoginFail"));

		RalbetecGameSDK.getInstance().showRegister();
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.com_ralbetec_edit_username)).setText("dialogplayer");
		((EditText) form.findViewById(R.id.com_ralbetec_edit_email)).setText("d@mail.example");
		((EditText) form.findViewById(R.id.com_ralbetec_edit_password)).setText("secret33");
		((EditText) form.findViewById(R.id.com_ralbetec_edit_re_password)).setText("secret33");
		form.findViewById(R.id.com_ralbetec_btn_register).performClick();
		StandIn.waitFor("the new account's login", () -> game.received.contains("onLoginSuccess dialogplayer"));
		// After a successful register the dialog is closed.
		assertFalse(form.isShowing());
	}
}
