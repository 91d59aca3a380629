/*
 * Drives the SDKButton widget in Robolectric the way a player would. addButton builds the button,
 * sets it up and places it inside a game activity. touch and tap send raw MotionEvents to the
 * window's decor view, and each test then checks which screen the SDK started or which calls the
 * StandInServer recorded. Every test opens with StandIn.server(), which wipes the SDK's files and
 * statics, and closes with StandIn.stop(). The drag test shares one logged-in game across a
 * logout, a new login and a switch, so its steps only hold in the order written.
 */
package com.ralbetec.gamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecPayment;
import com.ralbetec.gamesdk.example.GameActivity;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.testing.StandIn;
import com.ralbetec.gamesdk.widget.SDKButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import standin.StandInServer;

/** The older SDK's separate SDKButton, put on its screen by a game and set up as the game wants it. */
@RunWith(RobolectricTestRunner.class)
public class SDKButtonTest {
	/**
	 * Assigned fresh before each test by startServer; tests register accounts on it and read back
	 * the calls it recorded.
	 */
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.server();
	}

	@After
	public void stopSdk() throws Exception {
		StandIn.stop();
	}

	/** The game puts the button on its screen and sets it up; the button's own view. */
	private static View addButton(Activity game) {
		SDKButton sdkButton = new SDKButton(game, 48);
		sdkButton.setState("level-7");
		sdkButton.setNoticeUrl(GameActivity.NOTICE_URL);
		sdkButton.setSupportPayments(new ArrayList<>(Arrays.asList(
				new RalbetecPayment(10000, RalbetecPayment.CURRENCY_VND, RalbetecPayment.PAYMENT_CARD, 100))));
		sdkButton.setLoginMethods(new ArrayList<>(Arrays.asList("LOGIN_RALBETEC")));
		sdkButton.setApiKey("example-game-api-key");
		sdkButton.setVirtualCurrencyIconRes(android.R.drawable.star_on);
		game.addContentView(sdkButton, SDKButton.LAYOUT_PARAMS);
		// Idling the main looper runs the work posted by addContentView, such as layout, so the
		// child has a position on screen before it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		// Child 0 is the view that the tests touch and measure; every position is read from it,
		// not from the SDKButton container.
		return sdkButton.getChildAt(0);
	}

	/** The player's finger on the game's screen, at (x, y) on the screen. */
	private static void touch(Activity game, int action, int x, int y) {
		// Down time and event time are both the current uptime, and the event goes to the decor
		// view, so normal hit-testing decides which view receives it.
		long now = SystemClock.uptimeMillis();
		game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static int[] onScreen(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return at;
	}

	/** The player taps the button, a moment after what came before (two taps at once make a double tap). */
	private static void tap(Activity game, View button) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int[] at = onScreen(button);
		// The point 10 pixels in from the view's top-left corner lands inside the button, wherever
		// the button has been dragged to.
		touch(game, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
		touch(game, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
	}

	@Test
	public void aDragMovesTheButtonAndItsPopupLogsOutSwitchesAccountsAndOpensPayment() throws Exception {
		server.addAccount("player1", "secret1", "p1@mail.example");
		server.addAccount("player2", "secret2", "p2@mail.example");
		GameActivity game = AccountsTest.loggedInGame("player1", "secret1");
		View button = addButton(game);

		int[] start = onScreen(button);
		// Finger path: down at start+(10,10), then moves to +(30,40) and +(110,160), then up at
		// +(110,160), a total shift of (100,150).
		touch(game, MotionEvent.ACTION_DOWN, start[0] + 10, start[1] + 10);
		touch(game, MotionEvent.ACTION_MOVE, start[0] + 30, start[1] + 40);
		touch(game, MotionEvent.ACTION_MOVE, start[0] + 110, start[1] + 160);
		touch(game, MotionEvent.ACTION_UP, start[0] + 110, start[1] + 160);
		shadowOf(Looper.getMainLooper()).idle();
		// The button's top-left is expected to have moved by the finger's full shift of (100,150)
		// from start.
		assertArrayEquals(new int[] {start[0] + 100, start[1] + 150}, onScreen(button));

		tap(game, button);
		// The tap opened a dialog, and its logout button is clicked directly.
		ShadowDialog.getLatestDialog().findViewById(R.id.com_ralbetec_btn_logout).performClick();
		UserActivity login = StandIn.started(game, UserActivity.class);
		// The login screen must carry the list given to setLoginMethods, which is compared through
		// its toString form.
		assertEquals("[LOGIN_RALBETEC]", String.valueOf(login.getIntent().getStringArrayListExtra("com.ralbetec.gamesdk.login.methods")));
		assertEquals(1, server.calls("/game/logout").size());
		// After the logout, the saved session file reads back as an empty string.
		assertEquals("", Util.getStringFromFile("com.ralbetec.gamesdk", "session.sdk"));
		AccountsTest.logIn(login, "player2", "secret2");
		StandIn.waitFor("player2's login", () -> game.received.contains("onLoginSuccess player2"));

		tap(game, button);
		ShadowDialog.getLatestDialog().findViewById(R.id.com_ralbetec_btn_switch).performClick();
		StandIn.waitFor("the device's accounts", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.com_ralbetec_list_user) != null);
		ListView accounts = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.com_ralbetec_list_user);
		// The row order of the device's accounts is not fixed, so player1's row is found by
		// reading item 0. With two rows, if item 0 is not player1 it must be row 1.
		int player1 = "player1".equals(((RalbetecSession) accounts.getAdapter().getItem(0)).username) ? 0 : 1;
		accounts.performItemClick(null, player1, 0);
		// player1's first onLoginSuccess came from loggedInGame, so a second one means the switch
		// has completed.
		StandIn.waitFor("the switch", () -> Collections.frequency(game.received, "onLoginSuccess player1") == 2);

		tap(game, button);
		ShadowDialog.getLatestDialog().findViewById(R.id.com_ralbetec_btn_payment).performClick();
		Intent payment = StandIn.nextStarted(game);
		assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
		// The state and notice URL are the values addButton gave to setState and setNoticeUrl.
		assertEquals("level-7", payment.getStringExtra("state"));
		assertEquals(GameActivity.NOTICE_URL, payment.getStringExtra("noticeUrl"));
	}

	@Test
	public void withoutASessionATapOpensTheLoginScreenWithTheButtonsMethods() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// With no session, the game opens the login screen as it starts; taking that intent here
		// leaves only what the tap starts for the next nextStarted.
		StandIn.nextStarted(game);
		View button = addButton(game);

		tap(game, button);
		Intent started = StandIn.nextStarted(game);
		assertEquals(UserActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("[LOGIN_RALBETEC]", String.valueOf(started.getStringArrayListExtra("com.ralbetec.gamesdk.login.methods")));
	}
}
