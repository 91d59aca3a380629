/*
 * Robolectric tests drive the v4 account screen against a StandInServer that holds accounts and
 * transactions and records each call by path. Every test starts from the two accounts that
 * startServer registers. Each test logs in through StandIn, opens the screen with
 * StandIn.accountScreen, and polls with StandIn.waitFor until the screen or the game's received
 * callbacks reach the expected state. The tests then check the views, the dialogs and the requests
 * the server recorded. The one-element BaseSDKActivty array lets accountScreen hand back the
 * activity that hosts the screen, for tests that need its fragment manager.
 */
package com.ralbetec.gamesdk.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetec.gamesdk.example.V4GameActivity;
import com.ralbetec.gamesdk.testing.StandIn;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.LoginDialogFragment;
import com.ralbetec.gamesdk.v4.ui.home.UserInfoFragment;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.ralbetec.gamesdk.v4.widget.RalbetecLoadmoreListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The v4 account screen: the player's info, its update, the device's accounts and the history. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
	/**
	 * Set fresh in startServer before each test and read by the tests to seed data and inspect
	 * recorded calls.
	 */
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.server();
		// Clearing first keeps accounts from an earlier test out, so each test sees exactly
		// player1 and player2.
		server.clearAccounts();
		server.addAccount("player1", "secret1", "p1@mail.example");
		server.addAccount("player2", "secret2", "p2@mail.example");
	}

	/** Both accounts on the device: player2 logged in and out, then player1 logged in, in a new process. */
	private static V4GameActivity player1AfterPlayer2() throws Exception {
		V4GameActivity first = StandIn.loggedInGame("player2", "secret2");
		RalbetecGameSDK.getInstance().logout(false);
		// The restart waits until the game has seen the logout, so the logout completes in the
		// first process. The later login then leaves both accounts on the device, with player2 at
		// row 0.
		StandIn.waitFor("the logout", () -> first.received.contains("onUserLogout player2"));
		StandIn.restart();
		return StandIn.loggedInGame("player1", "secret1");
	}

	@After
	public void stopSdk() throws Exception {
		// Stops the SDK after each test so the next test's login starts from scratch.
		StandIn.stop();
	}

	@Test
	public void theAccountScreenShowsTheServersInfoAndTheDevicesAccounts() throws Exception {
		V4GameActivity game = player1AfterPlayer2();

		View screen = StandIn.accountScreen(game, new BaseSDKActivty[1]);

		TextView info = (TextView) screen.findViewById(UserInfoFragment.ID_INFO);
		StandIn.waitFor("the user info", () -> info.getText().toString().contains("p1@mail.example"));
		ListView accounts = (ListView) screen.findViewById(UserInfoFragment.ID_ACCOUNTS);
		// The count of 2 is the two device accounts from player1AfterPlayer2.
		StandIn.waitFor("the device's accounts", () -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 2);
	}

	@Test
	public void removingAnAccountUnlinksItFromTheDevice() throws Exception {
		V4GameActivity game = player1AfterPlayer2();
		View screen = StandIn.accountScreen(game, new BaseSDKActivty[1]);
		ListView accounts = (ListView) screen.findViewById(UserInfoFragment.ID_ACCOUNTS);
		StandIn.waitFor("the device's accounts", () -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 2);
		// Measuring and laying out gives the list a size before its rows are built by hand below.
		accounts.measure(0, 0);
		accounts.layout(0, 0, 320, 470);

		View row = accounts.getAdapter().getView(0, null, accounts);
		assertEquals("player2", ((TextView) row.findViewById(218)).getText().toString());
		// The row's view 219 opens a confirmation dialog, and its positive button sends the
		// removal.
		row.findViewById(219).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		StandIn.waitFor("the removal", () -> accounts.getAdapter().getCount() == 1);
		// Exactly one /game/removeDevice request is expected, so a repeated request fails the
		// test.
		assertEquals(1, server.calls("/game/removeDevice").size());
	}

	@Test
	public void aRefusedRemovalClosesItsLoadingDialog() throws Exception {
		V4GameActivity game = player1AfterPlayer2();
		ListView accounts = (ListView) StandIn.accountScreen(game, new BaseSDKActivty[1]).findViewById(UserInfoFragment.ID_ACCOUNTS);
		StandIn.waitFor("the device's accounts", () -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 2);
		// With the accounts gone from the server, the removal request that follows is refused.
		server.clearAccounts();

		accounts.getAdapter().getView(0, null, accounts).findViewById(219).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the queued main-thread work lets the loading dialog show before it is read as
		// the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog);

		StandIn.waitFor("the refused removal", () -> server.calls("/game/removeDevice").size() == 1 && !loading.isShowing());
		// The refused removal leaves both rows in the list.
		assertEquals(2, accounts.getAdapter().getCount());
	}

	@Test
	public void tappingAnotherAccountOfTheDeviceLogsItIn() throws Exception {
		V4GameActivity game = player1AfterPlayer2();
		ListView accounts = (ListView) StandIn.accountScreen(game, new BaseSDKActivty[1]).findViewById(UserInfoFragment.ID_ACCOUNTS);
		StandIn.waitFor("the device's accounts", () -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 2);

		// Position 0 is player2, the account not logged in.
		accounts.performItemClick(null, 0, 0);

		StandIn.waitFor("the login", () -> game.received.contains("onUserLoginSuccess player2"));
		StandIn.restart();
		// A fresh activity after the restart must log player2 in again from the stored session,
		// without a password.
		V4GameActivity next = Robolectric.buildActivity(V4GameActivity.class).setup().get();
		StandIn.waitFor("the kept session", () -> next.received.contains("onUserLoginSuccess player2"));
		// The stored user id and the access token must both belong to player2 and still be
		// accepted by the server.
		assertEquals(server.account("player2").userId, RalbetecPreferencesHelper.getInstance().getUserId());
		assertTrue(server.isValidToken(RalbetecGameSDK.getInstance().getAccessToken()));
	}

	@Test
	public void updatingTheInfoSendsItAndTellsTheGame() throws Exception {
		V4GameActivity game = StandIn.loggedInGame("player1", "secret1");
		BaseSDKActivty[] sdk = new BaseSDKActivty[1];
		View screen = StandIn.accountScreen(game, sdk);

		screen.findViewById(UserInfoFragment.ID_UPDATE).performClick();
		// The update form is added by a fragment transaction, so pending transactions run first or
		// findFragmentByTag would return null.
		sdk[0].getSupportFragmentManager().executePendingTransactions();
		Fragment dialog = sdk[0].getSupportFragmentManager().findFragmentByTag("update_info_tag");
		View form = dialog.getView();
		android.widget.EditText username = (android.widget.EditText) StandIn.withHint(form, "Username");
		username.setText("player1new");
		// View 211 in the form submits it.
		form.findViewById(211).performClick();

		StandIn.waitFor("the update", () -> game.received.contains("onUserLoginSuccess player1new"));
		// The profile goes as a JSON string in the "data" parameter of the first
		// /game/update_profile request.
		JSONObject sent = new JSONObject(server.calls("/game/update_profile").get(0).params.get("data"));
		assertEquals("player1new", sent.getString("username"));
		assertNotNull(server.account("player1new"));

		// the form opened again, on a new account screen, is made in that screen
		BaseSDKActivty[] again = new BaseSDKActivty[1];
		StandIn.accountScreen(game, again).findViewById(UserInfoFragment.ID_UPDATE).performClick();
		again[0].getSupportFragmentManager().executePendingTransactions();
		View second = again[0].getSupportFragmentManager().findFragmentByTag("update_info_tag").getView();
		// assertSame checks the field's context is the new screen's activity, not the first one,
		// which is no longer shown.
		assertSame(again[0], StandIn.withHint(second, "Username").getContext());
	}

	/** player1 with 25 payments opens the history, which shows its first page. */
	private RalbetecLoadmoreListView historyFirstPage() throws Exception {
		// Adds 25 payments of 10000 to 10024 VND, more than one page holds.
		for (int i = 0; i < 25; i++) {
			server.addTransaction("player1", "card", 10000 + i, "VND");
		}
		V4GameActivity game = StandIn.loggedInGame("player1", "secret1");
		View screen = StandIn.accountScreen(game, new BaseSDKActivty[1]);

		screen.findViewById(UserInfoFragment.ID_HISTORY).performClick();
		RalbetecLoadmoreListView history = (RalbetecLoadmoreListView) screen.findViewById(UserInfoFragment.ID_TRANSACTIONS);
		// A first-page count of 21 is what the next tests scroll from; the later count of 26 adds
		// the five remaining payments.
		StandIn.waitFor("the first page", () -> history.getAdapter() != null && history.getAdapter().getCount() == 21);
		return history;
	}

	@Test
	public void theHistoryLoadsItsNextPageAtItsEnd() throws Exception {
		RalbetecLoadmoreListView history = historyFirstPage();
		// A touch scroll comes before onScroll, matching the order of a real drag.
		history.onScrollStateChanged(history, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// First visible row 12 plus 9 visible rows makes 21, the total count, so the list is
		// scrolled to its end.
		history.onScroll(history, 12, 9, 21);

		StandIn.waitFor("the next page", () -> history.getAdapter().getCount() == 26);
		// The second request asks from start 20, after the 20 payments already loaded.
		assertEquals("20", server.calls("/game/getTransactionList").get(1).params.get("start"));
	}

	@Test
	public void aFailedHistoryPageCanBeAskedForAgain() throws Exception {
		RalbetecLoadmoreListView history = historyFirstPage();
		server.setFailing("/game/getTransactionList", true);
		ShadowToast.reset();

		history.onScrollStateChanged(history, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		history.onScroll(history, 12, 9, 21);
		// A toast marks the failed page; ShadowToast.reset above makes the count start from zero.
		StandIn.waitFor("the failed page", () -> ShadowToast.shownToastCount() > 0);
		server.setFailing("/game/getTransactionList", false);
		// The same end-of-list scroll, sent again, must ask for the page again after the failure.
		history.onScroll(history, 12, 9, 21);

		StandIn.waitFor("the next page", () -> history.getAdapter().getCount() == 26);
	}

	@Test
	public void logoutFromTheAccountScreenShowsTheLoginScreen() {
		V4GameActivity game = StandIn.loggedInGame("player1", "secret1");
		BaseSDKActivty[] sdk = new BaseSDKActivty[1];
		View screen = StandIn.accountScreen(game, sdk);

		screen.findViewById(UserInfoFragment.ID_LOGOUT).performClick();

		StandIn.waitFor("the logout", () -> game.received.contains("onUserLogout player1"));
		// After logout the login dialog fragment is in the SDK activity's fragment manager.
		assertNotNull(sdk[0].getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG));
		assertFalse(RalbetecGameSDK.getInstance().isloggedIn());
	}

	@Test
	public void anEndedSessionIsShownOnTheAccountScreen() {
		V4GameActivity game = StandIn.loggedInGame("player1", "secret1");
		// Removing the accounts invalidates the session's token on the server.
		server.clearAccounts();

		StandIn.accountScreen(game, new BaseSDKActivty[1]);

		// The server's refusal text reaches the player as the latest toast.
		StandIn.waitFor("the refusal", () -> "token is invalid or expired".equals(ShadowToast.getTextOfLatestToast()));
	}
}
