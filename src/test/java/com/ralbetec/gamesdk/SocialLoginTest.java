/*
 * Exercises the login screen's Google, Facebook, Twitter and web Facebook logins against the
 * StandInServer. Each test first places a token or an approval where the login will find it: the
 * shadow AccountManager, the Session class, or the server. It then clicks the button on the login
 * screen the game opened. Finally it waits for the game's received log to show the login and
 * checks the params the server recorded. shownView and find search the dialogs on screen for the
 * Twitter page or a WebView. The tests call that view's WebViewClient directly with the redirect
 * URL the server builds.
 */
package com.ralbetec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralbetec.facebook.Session;
import com.ralbetec.gamesdk.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.example.GameActivity;
import com.ralbetec.gamesdk.testing.StandIn;
import com.ralbetec.gamesdk.widget.TwitterLoginLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The older SDK's Google, Facebook and Twitter logins from its login screen. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
	/**
	 * AccountManager caches auth tokens by token type, so the token set under this string comes
	 * back only to a request for this same scope.
	 */
	private static final String GOOGLE_SCOPE =
			"oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile";
	private StandInServer server;
	/**
	 * Set by loginScreen, or directly by a test. It is read by openedLoginScreen and by the
	 * waitFor conditions.
	 */
	private GameActivity game;

	@Before
	public void startServer() throws Exception {
		server = StandIn.server();
		// Reset each test alongside the server, so that a Facebook login set with setStandInLogin
		// does not carry over into the next test.
		Session.resetStandIn();
	}

	@After
	public void stopSdk() throws Exception {
		StandIn.stop();
	}

	private UserActivity loginScreen() {
		// A freshly built game opens the login screen as it starts, and openedLoginScreen then
		// builds that screen.
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		return openedLoginScreen();
	}

	/** The login screen the game's start opened, started as Android would. */
	private UserActivity openedLoginScreen() {
		return StandIn.started(game, UserActivity.class);
	}

	private static void phoneHasGoogleAccount(String name, String token) {
		// com.google is the account type Android uses for Google accounts.
		Account account = new Account(name, "com.google");
		AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
		// The shadow's addAccount puts the account on the device, so it appears in the account
		// chooser the Google button opens.
		shadowOf(manager).addAccount(account);
		manager.setAuthToken(account, GOOGLE_SCOPE, token);
	}

	@Test
	public void googleLoginChecksTheTokenWithGoogleThenLogsInItsAccount() {
		phoneHasGoogleAccount("p3@gmail.example", "g-token-3");
		server.addSocialToken("google", "g-token-3", "p3google");
		UserActivity screen = loginScreen();
		screen.findViewById(R.id.com_ralbetec_btn_google).performClick();
		// Item 0 is the only Google account added, so clicking it picks that account.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		StandIn.waitFor("the Google login", () -> game.received.contains("onLoginSuccess p3google"));
		// The token sent to /game/login_google is the one the device handed out, which
		// addSocialToken tied to p3google.
		assertEquals("g-token-3", server.calls("/game/login_google").get(0).params.get("google_access_token"));
	}

	@Test
	public void aTokenGoogleRefusesIsNotSentToTheGameServer() {
		// No addSocialToken call is made for this token, so the server has no account behind it.
		phoneHasGoogleAccount("p3@gmail.example", "g-token-unknown");
		UserActivity screen = loginScreen();
		screen.findViewById(R.id.com_ralbetec_btn_google).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		// The SDK must have asked the userinfo endpoint exactly once, and the screen must stay
		// open; after that, no request may have reached /game/login_google.
		StandIn.waitFor("Google's answer", () -> server.calls("/oauth2/v1/userinfo").size() == 1);
		StandIn.waitFor("the SDK to settle", () -> !screen.isFinishing());
		assertTrue(server.calls("/game/login_google").isEmpty());
	}

	@Test
	public void facebookLoginSendsTheSessionsTokenToTheGameServer() {
		Session.setStandInLogin("fb-token-4");
		server.addSocialToken("facebook", "fb-token-4", "p4facebook");
		UserActivity screen = loginScreen();
		screen.findViewById(R.id.com_ralbetec_btn_facebook).performClick();

		StandIn.waitFor("the Facebook login", () -> game.received.contains("onLoginSuccess p4facebook"));
		assertEquals("fb-token-4", server.calls("/game/login_facebook").get(0).params.get("facebook_access_token"));
	}

	@Test
	public void twitterLoginLogsInTheAccountThePlayerApprovedOnTwittersPage() {
		UserActivity screen = loginScreen();
		screen.findViewById(R.id.com_ralbetec_btn_twitter).performClick();
		// The Twitter page sits inside a dialog, so it is found by searching the dialogs on
		// screen, not the login screen's own views.
		StandIn.waitFor("Twitter's page", () -> shownView(TwitterLoginLayout.class) != null);
		TwitterLoginLayout page = shownView(TwitterLoginLayout.class);
		WebView web = page.getWebView();
		// Calling shouldOverrideUrlLoading with the URL from approveTwitter acts as the page
		// redirecting once the player approves; no page is actually loaded.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				server.approveTwitter(server.lastTwitterRequest(), "p5twitter"));

		StandIn.waitFor("the Twitter login", () -> game.received.contains("onLoginSuccess p5twitter"));
		assertEquals("example-twitter-key", server.calls("/game/login_twitter").get(0).params.get("twitter_consumer_key"));
	}

	@Test
	public void facebookWebLoginExchangesThePagesRequestTokenForTheAccount() {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The Facebook type and client credentials are set after the game is built but before its
		// login screen is started, which is why loginScreen is not used here.
		RalbetecGameSDK.getInstance().setLoginFacebookType(RalbetecGameSDK.LOGIN_FACEBOOK_WEB);
		RalbetecGameSDK.getInstance().setClientKey("example-client");
		RalbetecGameSDK.getInstance().setClientSecret("example-secret");
		UserActivity screen = openedLoginScreen();
		screen.findViewById(R.id.com_ralbetec_btn_facebook).performClick();
		StandIn.waitFor("the web login page", () -> shownView(WebView.class) != null);
		WebView web = shownView(WebView.class);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.approveWebLogin("p6web"));

		StandIn.waitFor("the web login", () -> game.received.contains("onLoginSuccess p6web"));
		// The client_id sent with the token exchange is the client key set above.
		assertEquals("example-client", server.calls("/oauth/access_token").get(0).params.get("client_id"));
	}

	/** The first view of this type in the dialogs on screen. */
	private static <T extends View> T shownView(Class<T> type) {
		// getShownDialogs can still list dialogs that were since dismissed, so a match counts only
		// while its dialog isShowing; otherwise the search moves on.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			T found = find(dialog.getWindow().getDecorView(), type);
			if (found != null && dialog.isShowing()) {
				return found;
			}
		}
		return null;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first, pre-order search: the view itself is tested before its children, the first
		// matching subtree wins, and null means there is no match anywhere below.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
