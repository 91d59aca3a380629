/*
 * Checks how the v4 SDK starts from a game. The server is set up with a config; the game activity
 * is started, and the test waits for the SDK's screen and its login fragment. The login buttons
 * shown follow the configured loginMethods. When the config call fails, the SDK uses the config
 * stored by an earlier start, and with none stored, or a damaged one, it offers every method.
 * Other tests cover the requests sent at start, a partner link that opens the game, and the
 * refusal of a game whose API key is missing. Only the server is obtained before each test, and
 * StandIn.stop runs after each.
 */
package com.ralbetec.gamesdk.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.support.v4.app.Fragment;

import com.ralbetec.gamesdk.example.V4GameActivity;
import com.ralbetec.gamesdk.testing.StandIn;
import com.ralbetec.gamesdk.v4.callback.RalbetecGameSDKCallback;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKException;
import com.ralbetec.gamesdk.v4.core.RalbetecURIHandler;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.LoginDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.StandInServer;

/** The v4 SDK's start from a game, through the stand-in server, to its login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// Unlike the other tests, no accounts are set up; none of these tests logs in.
		server = StandIn.server();
	}

	/**
	 * Returns the SDK screen only once its login fragment is present, so callers can read the
	 * login view at once.
	 */
	private BaseSDKActivty startGameUntilLoginScreen(V4GameActivity game) {
		BaseSDKActivty sdk = StandIn.sdkScreen(game);
		StandIn.loginScreen(sdk);
		return sdk;
	}

	@After
	public void stopSdk() throws Exception {
		StandIn.stop();
	}

	@Test
	public void gameStartShowsTheLoginScreenWithTheConfiguredMethods() throws Exception {
		// Only the Ralbetec and fast login methods are configured, so Facebook must be absent.
		server.setConfig(StandInServer.defaultConfig().put("loginMethods",
				new org.json.JSONArray().put("LOGIN_RALBETEC").put("LOGIN_FAST")));
		V4GameActivity game = Robolectric.buildActivity(V4GameActivity.class).setup().get();

		BaseSDKActivty sdk = startGameUntilLoginScreen(game);

		Fragment login = sdk.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG);
		assertNotNull(login.getView().findViewById(LoginDialogFragment.ID_USERNAME));
		assertNotNull(login.getView().findViewById(LoginDialogFragment.ID_QUICK_LOGIN));
		assertNull(login.getView().findViewById(LoginDialogFragment.ID_FACEBOOK));
		// The check-in is awaited first. The next assertions read checkDeviceId and check_version
		// without waiting, so they rely on those calls being recorded by then.
		StandIn.waitFor("the check-in", () -> !server.calls("/checkin.php").isEmpty());
		assertEquals("example-game-api-key", server.calls("/game/checkDeviceId").get(0).params.get("api_key"));
		assertEquals(1, server.calls("/client/check_version").size());
		// The callback entry is exactly "onInitedSdkSuccess " with a trailing space. The message
		// argument shows the whole received list if it fails.
		assertTrue(game.received.toString(), game.received.contains("onInitedSdkSuccess "));
	}

	@Test
	public void aPartnersLinkOpensTheGameWhoseSdkSendsThePartnerId() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ralbetec://open?pid=partner-7&r=1&h=2"));
		Context app = RuntimeEnvironment.getApplication();
		// The link must resolve to the URI handler activity through the package manager.
		assertEquals(RalbetecURIHandler.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		RalbetecURIHandler handler = Robolectric.buildActivity(RalbetecURIHandler.class, link).setup().get();
		Intent start = shadowOf(handler).getNextStartedActivity();
		// The handler answers the link by starting the game activity.
		assertEquals(V4GameActivity.class.getName(), start.getComponent().getClassName());

		Robolectric.buildActivity(V4GameActivity.class, start).setup();
		// Starting the game with that intent must send the link's pid, partner-7, in some server
		// request.
		StandIn.waitFor("the partner id at the server", () -> server.calls().stream().anyMatch(call -> "partner-7".equals(call.params.get("pid"))));
	}

	@Test
	public void aGameWithoutApiKeyIsRefused() {
		// Removes the API key from the app's meta-data before any SDK call.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.remove("com.ralbetec.apiKey");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		RalbetecGameSDKException refused = assertThrows(RalbetecGameSDKException.class,
				() -> RalbetecGameSDK.getInstance().configure(game, new PrintingCallback()));
		assertEquals("RalbetecAPIKeyException", refused.getMessage());
	}

	@Test
	public void whenTheConfigCallFailsTheLastConfigStillGivesTheLoginMethods() throws Exception {
		server.setConfig(StandInServer.defaultConfig().put("loginMethods", new org.json.JSONArray().put("LOGIN_SOCIAL")));
		// The first start sees only LOGIN_SOCIAL, which the next start must reuse.
		startGameUntilLoginScreen(Robolectric.buildActivity(V4GameActivity.class).setup().get()).finish();

		StandIn.restart();
		// With the config call failing after the restart, the login methods can only come from
		// what the first start stored.
		server.setConfigFails(true);
		BaseSDKActivty sdk = startGameUntilLoginScreen(Robolectric.buildActivity(V4GameActivity.class).setup().get());

		View login = sdk.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG).getView();
		// Facebook shown and the username field absent match the LOGIN_SOCIAL config stored by the
		// first start.
		assertNotNull(login.findViewById(LoginDialogFragment.ID_FACEBOOK));
		assertNull(login.findViewById(LoginDialogFragment.ID_USERNAME));
		assertEquals(1, server.calls("/client/check_version").size());
	}

	@Test
	public void withoutAnyConfigTheLoginScreenOffersEveryMethod() throws Exception {
		// No config was stored and the config call fails, so the SDK has nothing to restrict the
		// methods with.
		server.setConfigFails(true);
		BaseSDKActivty sdk = startGameUntilLoginScreen(Robolectric.buildActivity(V4GameActivity.class).setup().get());

		View login = sdk.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG).getView();
		assertNotNull(login.findViewById(LoginDialogFragment.ID_USERNAME));
		assertNotNull(login.findViewById(LoginDialogFragment.ID_QUICK_LOGIN));
		assertNotNull(login.findViewById(LoginDialogFragment.ID_GOOGLE));
	}

	@Test
	public void aDamagedStoredConfigStillGivesTheLoginScreenEveryMethod() throws Exception {
		// Writes a truncated JSON text where the stored config is read from. Reading it must fail
		// and fall back to offering every method.
		SdkUtils.writeText(new File(RuntimeEnvironment.getApplication().getFilesDir(),
				RuntimeEnvironment.getApplication().getPackageName() + "/config.sdk"), "{\"checkUpdate\":");
		server.setConfigFails(true);
		BaseSDKActivty sdk = startGameUntilLoginScreen(Robolectric.buildActivity(V4GameActivity.class).setup().get());

		View login = sdk.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG).getView();
		assertNotNull(login.findViewById(LoginDialogFragment.ID_USERNAME));
		assertNotNull(login.findViewById(LoginDialogFragment.ID_QUICK_LOGIN));
	}

	/** A game callback that only prints. */
	private static final class PrintingCallback extends RalbetecGameSDKCallback {
		/**
		 * Returns an empty state for every payment id; these tests never pay.
		 */
		@Override
		public String getPaymentState(String paymentId) {
			return "";
		}

		@Override
		public void onUserLoginSuccess(RalbetecUserLoginResult userInfo) {
			System.out.println("login " + userInfo);
		}

		@Override
		public void onUserLogout(String userInfo) {
			System.out.println("logout " + userInfo);
		}
	}
}
