/*
 * Starts the example GameActivity under Robolectric against the StandInServer and checks the SDK's
 * start-up services from the outside: the update dialog and APK install, analytics hits and the
 * time-on-app report, a downloaded language file, and the floating button window with its popup.
 * Each test sets up the server before building the activity, because the SDK reads that
 * configuration while the activity starts. Each test then polls with StandIn.waitFor for the
 * result, which arrives asynchronously. StandIn.stop runs after every test.
 */
package com.ralbetec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;

import com.ralbetec.gamesdk.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.example.GameActivity;
import com.ralbetec.gamesdk.testing.StandIn;
import com.ralbetec.gamesdk.widget.RalbetecSDKButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.StandInServer;

/**
 * The older SDK's services at start-up and after: the update check, analytics and the time on app,
 * the downloaded languages, and the floating SDK button.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
	/**
	 * A new server per test, taken in startServer before any activity is built.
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

	@Test
	public void aForcedUpdateShowsItsChangeLogThenDownloadsAndInstallsTheApk() throws Exception {
		// The config turns on checkUpdate and the server offers version 2.0 as a forced update;
		// both are set before setup(), since the SDK starts with the activity.
		server.setOldConfig(StandInServer.defaultOldConfig().put("checkUpdate", true));
		server.offerUpdate("2.0", "force_update", "New maps", "game-2.0.apk");
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

		// Other alerts may show first, so the wait matches on the change-log title rather than on
		// any dialog.
		StandIn.waitFor("the change log", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& game.getString(R.string.com_ralbetec_title_changelog)
						.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog changeLog = ShadowAlertDialog.getLatestAlertDialog();
		// The change log is rendered as HTML in a WebView set as the dialog's view; the assertion
		// reads the data last passed to loadDataWithBaseURL.
		WebView page = (WebView) shadowOf(changeLog).getView();
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("New maps"));
		// Accepting the forced update starts the APK download.
		changeLog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// the login screen the start opens may come before or after the install
		Intent[] install = new Intent[1];
		// Each poll drains the started-activity queue and keeps the first intent with the
		// package-archive MIME type; the loop condition stops once it is found, and intents
		// drained before it, such as the login screen, are discarded.
		StandIn.waitFor("the install", () -> {
			for (Intent next = shadowOf(game).getNextStartedActivity(); next != null && install[0] == null;
					next = shadowOf(game).getNextStartedActivity()) {
				if ("application/vnd.android.package-archive".equals(next.getType())) {
					install[0] = next;
				}
			}
			return install[0] != null;
		});
		// The test expects the file at the install intent's URI path to hold exactly the text APK
		// game-2.0.apk, so the download must be complete when the install intent is sent.
		assertEquals("APK game-2.0.apk", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath())));
	}

	@Test
	public void theStartIsReportedToAnalyticsAndTheTimeOnAppAtTheEnd() throws Exception {
		// The tracking id set here must come back as the tid of the first hit, with t set to
		// appview.
		server.setGaId("UA-EXAMPLE-1");
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();

		StandIn.waitFor("the start's screen view", () -> !server.calls("/collect").isEmpty());
		Map<String, String> hit = server.calls("/collect").get(0).params;
		assertEquals("UA-EXAMPLE-1", hit.get("tid"));
		assertEquals("appview", hit.get("t"));

		// Driving the activity through pause, stop and destroy ends the session; only after that
		// is the time-on-app report with online_time expected.
		game.pause().stop().destroy();
		StandIn.waitFor("the time on app", () -> !server.calls("/client/time_on_app").isEmpty());
		assertTrue(server.calls("/client/time_on_app").get(0).params.containsKey("online_time"));
	}

	@Test
	public void choosingVietnameseShowsTheDownloadedTexts() throws Exception {
		// One extra language, vi/VN, whose trans URL points at the server's strings_vi.xml path;
		// the server holds a single translated key for it.
		server.setOldConfig(StandInServer.defaultOldConfig().put("languages", new JSONArray().put(new JSONObject()
				.put("lang", "vi").put("nation", "VN").put("flag", "").put("trans", "http://files.example/strings_vi.xml"))));
		server.setStrings("vi", Map.of("com_ralbetec_login", "Đăng nhập"));
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The start opens the login screen; it is built from that intent only after the strings
		// file was fetched, yet it must still show the default Login text until a language is
		// chosen.
		Intent started = StandIn.nextStarted(game);
		StandIn.waitFor("the strings file", () -> !server.calls("/strings_vi.xml").isEmpty());
		UserActivity screen = Robolectric.buildActivity(UserActivity.class, started).setup().get();
		assertEquals("Login", ((Button) screen.findViewById(R.id.com_ralbetec_btn_login)).getText().toString());

		((Spinner) screen.findViewById(R.id.com_ralbetec_spn_lang)).setSelection(1);
		UserActivity again = StandIn.started(screen, UserActivity.class);
		assertEquals("Đăng nhập", ((Button) again.findViewById(R.id.com_ralbetec_btn_login)).getText().toString());
	}

	@Test
	public void theFloatingButtonsPopupOpensThePaymentAndTheAccountScreens() throws Exception {
		server.addAccount("player1", "secret1", "p1@mail.example");
		// Logs in once to save a session, restarts the SDK, then starts a game with useButton so
		// that the saved session logs in and the button is shown.
		AccountsTest.loggedInGame("player1", "secret1");
		StandIn.restart();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("useButton", true);
		GameActivity game = Robolectric.buildActivity(GameActivity.class, start).setup().get();
		StandIn.waitFor("the saved session's login", () -> game.received.contains("onLoginSuccess player1"));
		// The floating button is added to the WindowManager, not to the activity layout, so it is
		// found among the window shadow's views.
		ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
		StandIn.waitFor("the floating button", () -> windows.getViews().stream().anyMatch(RalbetecSDKButton.class::isInstance));
		View button = windows.getViews().stream().filter(RalbetecSDKButton.class::isInstance).findFirst().get();

		// A down and an up at the same point 50 ms apart form a tap, not a drag, and the tap opens
		// the popup dialog.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.com_ralbetec_btn_payment).performClick();
		// Each popup button starts its activity from the game, read in order off the game's
		// started-activity queue.
		assertEquals(PaymentActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		popup.findViewById(R.id.com_ralbetec_btn_switch).performClick();
		assertEquals(UserInfoActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGameTurnsTheFloatingButtonOnAfterStart() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The checkDeviceId call marks the start-up exchange as done before the button is turned
		// on.
		StandIn.waitFor("the config", () -> !server.calls("/game/checkDeviceId").isEmpty());
		ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));

		RalbetecGameSDK.getInstance().setUseSDKButton(true);

		// No wait here: setUseSDKButton after start must add the button window synchronously.
		assertTrue(windows.getViews().stream().anyMatch(RalbetecSDKButton.class::isInstance));
	}
}
