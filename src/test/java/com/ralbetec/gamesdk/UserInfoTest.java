/*
 * Drives the account screen of the older SDK under Robolectric against the StandIn server. Each
 * test logs a game in through AccountsTest, asks RalbetecGameSDK to show the user info, and starts
 * the UserInfoActivity that call launched. Before each test the server gets two accounts, and
 * StandIn clears the app's files and the SDK's singletons. After each test, StandIn.stop cancels
 * the SDK's request queues so no reply reaches the next test. The helpers build on each other:
 * page waits for a fragment's view, logOutOnTheAccountScreen answers the logout dialog, and
 * twoAccountsOnTheDevice uses them so the switch and removal tests start with both players known
 * to the device.
 */
package com.ralbetec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.example.GameActivity;
import com.ralbetec.gamesdk.fragment.TransactionLogFragment;
import com.ralbetec.gamesdk.fragment.UserInfoFragment;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The older SDK's account screen (UserInfoActivity), its switch and logout, and the game's logout calls. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// StandIn.server wipes the app's files directory, resets the SDK statics and clears the
		// server's accounts, so the accounts are added only after it returns.
		server = StandIn.server();
		server.addAccount("player1", "secret1", "p1@mail.example");
		server.addAccount("player2", "secret2", "p2@mail.example");
	}

	@After
	public void stopSdk() throws Exception {
		StandIn.stop();
	}

	private static View page(UserInfoActivity screen, Class<? extends Fragment> type) {
		// A fragment can be attached before its view exists, so the wait also needs getView to be
		// non-null. waitFor idles the main looper in 50 ms steps and fails after ten seconds.
		StandIn.waitFor("the " + type.getSimpleName(), () -> screen.getSupportFragmentManager().getFragments().stream()
				.anyMatch(page -> type.isInstance(page) && page.getView() != null));
		return screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get()
				.getView();
	}

	private static UserInfoActivity accountScreen(GameActivity game) {
		// showUserInfo only asks the SDK to start the screen. StandIn.started waits for that
		// intent and builds the activity from it, failing if a different activity was started.
		RalbetecGameSDK.getInstance().showUserInfo();
		return StandIn.started(game, UserInfoActivity.class);
	}

	@Test
	public void theAccountScreenShowsTheInfoAndChangesThePasswordOnceItIsRetyped() throws Exception {
		GameActivity game = AccountsTest.loggedInGame("player1", "secret1");
		UserInfoActivity screen = accountScreen(game);
		View info = page(screen, UserInfoFragment.class);
		EditText email = (EditText) info.findViewById(R.id.com_ralbetec_edit_email);
		// The email fills in only after the profile reply arrives, so the test waits for it before
		// typing.
		StandIn.waitFor("the user's info", () -> "p1@mail.example".equals(email.getText().toString()));

		((EditText) info.findViewById(R.id.com_ralbetec_edit_password)).setText("newsecret1");
		EditText confirm = (EditText) info.findViewById(R.id.com_ralbetec_edit_confirm_pass);
		confirm.setText("newsecret2");
		info.findViewById(R.id.com_ralbetec_btn_update).performClick();
		// A mismatched confirmation sets an error on the confirm field and sends nothing, which
		// the count of zero update_profile calls shows.
		assertEquals(screen.getString(R.string.com_ralbetec_validator_password_not_match), String.valueOf(confirm.getError()));
		assertEquals(0, server.calls("/game/update_profile").size());

		confirm.setText("newsecret1");
		info.findViewById(R.id.com_ralbetec_btn_update).performClick();
		// The screen finishing marks the end of the update round-trip, so the server's stored
		// password can be read after it.
		StandIn.waitFor("the update", () -> screen.isFinishing());
		assertEquals("newsecret1", server.account("player1").password);
	}

	@Test
	public void theTransactionLogListsTheAccountsPayments() throws Exception {
		server.addTransaction("player1", "CARD", 10000, "VND");
		server.addTransaction("player1", "SMS", 5000, "VND");
		GameActivity game = AccountsTest.loggedInGame("player1", "secret1");
		View log = page(accountScreen(game), TransactionLogFragment.class);

		ListView list = (ListView) log.findViewById(R.id.com_ralbetec_list_trans);
		// The check is "at least two" because the adapter's count can include footer rows, as the
		// paging test subtracts them.
		StandIn.waitFor("the transactions", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		// A single call shows both rows came from one request.
		assertEquals(1, server.calls("/game/getTransactionList").size());
	}

	@Test
	public void aRetriedNextPageOfTheLogIsFetchedOnceAndNotSkipped() throws Exception {
		// Twenty-one rows is one more than the page of twenty implied by the start of 20 checked
		// below, so a second page exists.
		for (int i = 0; i < 21; i++) {
			server.addTransaction("player1", "CARD", 10000, "VND");
		}
		UserInfoActivity screen = accountScreen(AccountsTest.loggedInGame("player1", "secret1"));
		View log = page(screen, TransactionLogFragment.class);
		ListView list = (ListView) log.findViewById(R.id.com_ralbetec_list_trans);
		StandIn.waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() > 20);

		// Making the list endpoint fail makes the next page load fail, which shows the retry
		// button.
		server.setFailing("/game/getTransactionList", true);
		// onLoadMore is called directly rather than by scrolling the list.
		screen.getSupportFragmentManager().getFragments().stream().filter(TransactionLogFragment.class::isInstance)
				.map(TransactionLogFragment.class::cast).findFirst().get().onLoadMore();
		View retry = log.findViewById(R.id.com_ralbetec_btn_retry);
		StandIn.waitFor("the failed page", () -> retry.getVisibility() == View.VISIBLE);
		server.setFailing("/game/getTransactionList", false);
		retry.performClick();

		StandIn.waitFor("the retried page", () -> list.getVisibility() == View.VISIBLE);
		assertEquals(21, list.getAdapter().getCount() - list.getFooterViewsCount());
		// Call 0 is the first page, call 1 the failed load and call 2 the retry. A start of 20
		// shows the retry asks for the same page, and the 21 rows above show nothing was repeated
		// or skipped.
		assertEquals("20", server.calls("/game/getTransactionList").get(2).params.get("start"));
	}

	private static void logOutOnTheAccountScreen(UserInfoActivity screen, boolean unlink) {
		screen.findViewById(R.id.com_ralbetec_btn_logout).performClick();
		// The latest alert dialog is the logout confirmation that the click just opened.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) confirm.findViewById(R.id.com_ralbetec_check_unlink)).setChecked(unlink);
		// With unlink unchecked, the account stays on the device's list.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Two accounts on one device: player1 logs in, logs out on the account screen (which opens the
	 * login screen), and player2 logs in there.
	 */
	private static GameActivity twoAccountsOnTheDevice() {
		GameActivity game = AccountsTest.loggedInGame("player1", "secret1");
		logOutOnTheAccountScreen(accountScreen(game), false);
		StandIn.waitFor("the logout", () -> game.received.contains("onLogoutSuccess"));
		// An empty session.sdk shows the logout cleared the stored session.
		assertEquals("", Util.getStringFromFile("com.ralbetec.gamesdk", "session.sdk"));
		// The logout opens UserActivity, the login screen, and player2 logs in there.
		AccountsTest.logIn(StandIn.started(game, UserActivity.class), "player2", "secret2");
		StandIn.waitFor("player2's login", () -> game.received.contains("onLoginSuccess player2"));
		return game;
	}

	/** The switch on the account screen: the device's accounts to pick from. */
	private static ListView devicesAccounts(GameActivity game) {
		accountScreen(game).findViewById(R.id.com_ralbetec_btn_switch).performClick();
		StandIn.waitFor("the device's accounts", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.com_ralbetec_list_user) != null);
		ListView accounts = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.com_ralbetec_list_user);
		// Two rows are expected: player1, kept by the logout without unlink, and player2.
		assertEquals(2, accounts.getAdapter().getCount());
		return accounts;
	}

	private static int position(ListView accounts, String username) {
		// The row order is not fixed. With exactly two rows, if row 0 is not the name, row 1 must
		// be.
		return ((RalbetecSession) accounts.getAdapter().getItem(0)).username.equals(username) ? 0 : 1;
	}

	@Test
	public void loggingOutLeadsToTheLoginScreenAndSwitchingPicksAnotherAccountOfTheDevice() throws Exception {
		GameActivity game = twoAccountsOnTheDevice();
		ListView accounts = devicesAccounts(game);
		accounts.performItemClick(null, position(accounts, "player1"), 0);
		StandIn.waitFor("the switch", () -> game.received.contains("onSwitchAccountSuccess player1"));
	}

	@Test
	public void aStartOnADeviceWithSeveralAccountsLetsThePlayerPickOne() throws Exception {
		GameActivity game = twoAccountsOnTheDevice();
		RalbetecGameSDK.getInstance().logout();
		// The first onLogoutSuccess came from the account screen's logout, so the second marks
		// this call.
		StandIn.waitFor("the logout", () -> game.received.stream().filter("onLogoutSuccess"::equals).count() == 2);

		// restart forgets the SDK's singletons but keeps its files, like a new process. The new
		// game then offers the device's accounts.
		StandIn.restart();
		GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
		StandIn.waitFor("the device's accounts", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.com_ralbetec_list_user) != null);
		ListView accounts = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.com_ralbetec_list_user);
		accounts.performItemClick(null, position(accounts, "player1"), 0);
		StandIn.waitFor("the picked account's login", () -> next.received.contains("onLoginSuccess player1"));
	}

	@Test
	public void anAccountIsRemovedFromTheDeviceAfterItsConfirmation() throws Exception {
		GameActivity game = twoAccountsOnTheDevice();
		ListView accounts = devicesAccounts(game);
		// getView builds the row directly, so its delete button can be clicked without laying the
		// list out.
		View row = accounts.getAdapter().getView(position(accounts, "player1"), null, accounts);
		row.findViewById(R.id.com_ralbetec_btn_delete_account).performClick();
		// The latest dialog is the confirmation the delete button opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		StandIn.waitFor("the removal", () -> accounts.getAdapter().getCount() == 1);
		assertEquals("player2", ((RalbetecSession) accounts.getAdapter().getItem(0)).username);
		assertEquals(1, server.calls("/game/removeDevice").size());
	}

	@Test
	public void logoutAndUnlinkRemovesTheAccountFromTheDevice() throws Exception {
		GameActivity game = AccountsTest.loggedInGame("player1", "secret1");
		RalbetecGameSDK.getInstance().logoutAndUnlinkAccount();

		StandIn.waitFor("the logout", () -> game.received.contains("onLogoutSuccess"));
		// A force of "1" on removeDevice is what sets this call apart from a plain logout.
		assertEquals("1", server.calls("/game/removeDevice").get(0).params.get("force"));
		StandIn.restart();
		GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
		StandIn.started(next, UserActivity.class);
		assertFalse(next.received.contains("onLoginSuccess player1"));
		// restart cleared the recorded calls, so this counts only the new game's device check,
		// made without logging player1 back in.
		assertTrue(server.calls("/game/checkDeviceId").size() == 1);
	}
}
