/*
 * Tests the services the SDK gives a logged-in game: crash reports, push check-ins and
 * notifications, character updates, view and event tracking, and the floating button. Each test
 * starts with player1 logged in through StandIn.loggedInGame, so the SDK's start-up and login have
 * already run. A few tests restart the SDK to see what its next start sends. Server work is
 * asynchronous, so results are read only after waitFor conditions on the StandInServer's call log
 * or on callback lists.
 */
package com.ralbetec.gamesdk.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.ralbetec.gamesdk.example.V4GameActivity;
import com.ralbetec.gamesdk.testing.StandIn;
import com.ralbetec.gamesdk.v4.callback.SetGameCharacterCallback;
import com.ralbetec.gamesdk.v4.core.CrashHandler;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.home.UserInfoFragment;
import com.ralbetec.gamesdk.v4.widget.FloatingButton;
import com.ralbetec.gamesdk.v4.widget.PushHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** The v4 SDK's services for a logged-in game: its character, and the views and events it reports. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
	private StandInServer server;
	private V4GameActivity game;

	@Before
	public void startGame() throws Exception {
		server = StandIn.server();
		server.clearAccounts();
		// player1 is given an empty email here.
		server.addAccount("player1", "secret1", "");
		// The logged-in game is kept for helpers such as floatingButton, which read its window
		// manager.
		game = StandIn.loggedInGame("player1", "secret1");
	}

	@After
	public void stopSdk() throws Exception {
		// The SDK installs a CrashHandler as the process-wide default handler (see
		// anUncaughtExceptionIsReported), so it is cleared here to keep it out of later tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
		StandIn.stop();
	}

	@Test
	public void anUncaughtExceptionIsReported() {
		// The handler may not be in place when setup returns, so the test waits until the default
		// handler is a CrashHandler.
		StandIn.waitFor("the crash handler", () -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

		// The handler is called directly rather than by throwing, so the test thread keeps running
		// and can wait for the report.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("the game broke"));

		StandIn.waitFor("the crash report", () -> !server.calls("/error.php").isEmpty());
		Map<String, String> report = server.calls("/error.php").get(0).params;
		// The stack trace is the failure message, so a failing run shows what was actually sent.
		assertTrue(report.get("stacktrace"), report.get("stacktrace").contains("IllegalStateException: the game broke"));
		// The report carries the example game's API key.
		assertEquals("example-game-api-key", report.get("api_key"));
	}

	@Test
	public void thePushGroupTravelsWithTheNextCheckIn() throws Exception {
		StandIn.restart();
		// The push group is set after the restart but before the activity starts, so the first
		// check-in of the new start carries it as user_groups.
		RalbetecGameSDK.getInstance().setPushGroup("vip");
		Robolectric.buildActivity(V4GameActivity.class).setup();

		StandIn.waitFor("the check-in", () -> !server.calls("/checkin.php").isEmpty());
		assertEquals("vip", server.calls("/checkin.php").get(0).params.get("user_groups"));
	}

	@Test
	public void theDevicesPushRegistrationTravelsWithTheNextCheckIn() throws Exception {
		// Granting the push receive permission lets the SDK register the device; without it no
		// registration id would be stored to wait for.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.RECEIVE");
		StandIn.restart();
		Robolectric.buildActivity(V4GameActivity.class).setup();
		StandIn.waitFor("the push registration", () -> !RalbetecGameSDK.getInstance().getPreferences()
				.getValue(RalbetecGameSDK.PREF_REGISTRATION_ID, "").isEmpty());
		// The first start stores the registration id in the SDK's preferences, and the second
		// start must send that id as the check-in's token.
		String registration = RalbetecGameSDK.getInstance().getPreferences().getValue(RalbetecGameSDK.PREF_REGISTRATION_ID, "");

		StandIn.restart();
		Robolectric.buildActivity(V4GameActivity.class).setup();
		StandIn.waitFor("the check-in", () -> !server.calls("/checkin.php").isEmpty());
		assertEquals(registration, server.calls("/checkin.php").get(0).params.get("token"));
	}

	@Test
	public void aPushedMessageIsShownAsANotificationThatOpensItsLink() {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), PushHandler.class).putExtra("alert", "Double gold")
				.putExtra("title", "Event").putExtra("s_purl", "https://game.example/event");
		// create() then handleIntent() runs the push handler synchronously, so its notification
		// exists when the next lines read it.
		Robolectric.buildIntentService(PushHandler.class, push).create().handleIntent();

		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Event", shadowOf(shown).getContentTitle());
		// The content text begins with the pushed extras written as key:value pairs joined by
		// commas, alert first.
		assertTrue(shadowOf(shown).getContentText().toString().startsWith("alert:Double gold,title:Event"));
		// Tapping the notification must open the pushed s_purl as the data of the saved intent.
		assertEquals("https://game.example/event", shadowOf(shown.contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void setCharacterSendsItAndTellsTheGame() {
		// Collects each result from the callback, so the test can wait until the server's answer
		// has arrived.
		List<Boolean> results = new ArrayList<Boolean>();
		RalbetecGameSDK.getInstance().setCharacter("Hero", "c-7", "Server One", "s-1", new SetGameCharacterCallback() {
			@Override
			public void onPostExecute(boolean success, String message) {
				results.add(success);
			}
		});

		StandIn.waitFor("the character", () -> !results.isEmpty());
		assertEquals(true, results.get(0));
		Map<String, String> sent = server.calls("/game/set_character").get(0).params;
		assertEquals("Hero", sent.get("character_name"));
		assertEquals("c-7", sent.get("character_id"));
		// The display names are checked only where they differ from the ids; here the character
		// and server ids are the ones checked.
		assertEquals("s-1", sent.get("server_id"));
	}

	@Test
	public void aCharacterTheServerRefusesIsReportedAsFailed() {
		List<Boolean> results = new ArrayList<Boolean>();
		// Null character and server ids make the server refuse, and the lambda form of the
		// callback records the false result.
		RalbetecGameSDK.getInstance().setCharacter("Hero", null, "Server One", null, (success, message) -> results.add(success));

		StandIn.waitFor("the refusal", () -> !results.isEmpty());
		assertEquals(false, results.get(0));
	}

	@Test
	public void viewsAndEventsReachTheTrackingServer() {
		RalbetecGameSDK.getInstance().sendView("Shop");
		RalbetecGameSDK.getInstance().sendEvent("Shop", "Buy", "Sword", 3);

		StandIn.waitFor("the view", () -> !server.calls("/activity.php").isEmpty());
		// At least two event calls are waited for, and the last one is read as the call for this
		// event.
		StandIn.waitFor("the event", () -> server.calls("/event.php").size() >= 2);
		// Views go to the tracking host, which is the API host with a track. prefix.
		assertEquals("track." + StandInServer.API_HOST, server.calls("/activity.php").get(0).host);
		Map<String, String> event = server.calls("/event.php").get(server.calls("/event.php").size() - 1).params;
		assertEquals("Buy", event.get("action"));
		assertEquals("Sword", event.get("label"));
	}

	private View floatingButton() {
		// The floating button is added to the window manager rather than to an activity's layout,
		// so it is found among the window manager's views.
		ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
		return windows.getViews().stream().filter(FloatingButton.class::isInstance).findFirst().get();
	}

	private static void touch(View view, int action, int x, int y) {
		// obtain(downTime, eventTime, action, x, y, metaState) with both times 0; x and y are the
		// view's own coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void theFloatingButtonOpensTheAccountScreenWhereTheLogoutWorks() {
		View button = floatingButton();
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		// A down and an up at the same point, with no move between them, count as a tap that opens
		// the account screen.
		touch(button, MotionEvent.ACTION_UP, 10, 10);

		BaseSDKActivty sdk = StandIn.sdkScreen(game);
		StandIn.waitFor("the account screen", () -> sdk.getSupportFragmentManager().findFragmentByTag(UserInfoFragment.TAG) != null);
		sdk.getSupportFragmentManager().findFragmentByTag(UserInfoFragment.TAG).getView()
				.findViewById(UserInfoFragment.ID_LOGOUT).performClick();

		StandIn.waitFor("the logout", () -> game.received.contains("onUserLogout player1"));
		// Exactly one logout call is made for one click.
		assertEquals(1, server.calls("/game/logout").size());
	}

	@Test
	public void theButtonDroppedOnItsHidingPlaceAsksFirstUntilToldNotTo() {
		View button = floatingButton();
		float dp = game.getResources().getDisplayMetrics().density;
		// from the button's centre at its first place to the hiding place's centre, low in the middle
		int[] place = { (int) (game.getResources().getDisplayMetrics().widthPixels / 2 - 24 - 24 * dp),
				(int) (game.getResources().getDisplayMetrics().heightPixels - 96 * dp - 96 - 24 * dp) };
		// The drag starts at 0,0 and moves by the computed offset, so it ends on the hiding place.
		touch(button, MotionEvent.ACTION_DOWN, 0, 0);
		touch(button, MotionEvent.ACTION_MOVE, place[0], place[1]);
		touch(button, MotionEvent.ACTION_UP, place[0], place[1]);

		Dialog notice = ShadowDialog.getLatestDialog();
		((CheckBox) StandIn.withText(notice.getWindow().getDecorView(),
				RalbetecGameSDK.getInstance().getString("com_ralbetec_dont_show_again"))).setChecked(true);
		StandIn.withText(notice.getWindow().getDecorView(), "OK").performClick();
		// Confirming the notice hides the button.
		assertEquals(View.GONE, button.getVisibility());

		// Showing the button again lets the same drag be repeated.
		RalbetecGameSDK.getInstance().setSDKButtonVisibility(true);
		touch(button, MotionEvent.ACTION_DOWN, 0, 0);
		touch(button, MotionEvent.ACTION_MOVE, place[0], place[1]);
		touch(button, MotionEvent.ACTION_UP, place[0], place[1]);
		// The second drop hides the button without asking, which the unchanged latest dialog on
		// the next line confirms.
		StandIn.waitFor("the button to go", () -> button.getVisibility() == View.GONE);
		assertEquals(notice, ShadowDialog.getLatestDialog());
	}
}
