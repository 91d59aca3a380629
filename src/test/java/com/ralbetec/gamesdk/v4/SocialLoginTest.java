/*
 * Drives each social sign-in from start to finish under Robolectric. Each test builds the example
 * game activity, opens the SDK's login screen through StandIn, presses one provider's button and
 * then polls the game's received log for the outcome. StandInServer records every call, so a test
 * can read back the token or key the SDK posted, and addSocialToken tells the server which account
 * a provider token belongs to. Setup clears the server's accounts and Session's login state before
 * each test, and StandIn.stop ends the SDK afterwards, so no login carries over. Twitter's page is
 * an activity that answerOnTwitterPage drives by hand.
 */
package com.ralbetec.gamesdk.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.ralbetec.facebook.Session;
import com.ralbetec.gamesdk.example.V4GameActivity;
import com.ralbetec.gamesdk.testing.StandIn;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.LoginDialogFragment;
import com.ralbetec.gamesdk.v4.ui.TwitterLoginView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Function;

import standin.StandInServer;

/** The v4 SDK's sign-in with Google and Facebook accounts, and the Facebook invite. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
	/**
	 * AccountManager stores the token under this exact string, so it must equal the token type the
	 * SDK asks for; otherwise the SDK finds no token for the account.
	 */
	private static final String GOOGLE_SCOPE =
			"oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile";
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.server();
		// Without these resets, accounts and the Facebook session's login would carry over from
		// earlier tests; the cancel test sets no Facebook token and relies on the reset.
		server.clearAccounts();
		Session.resetStandIn();
	}

	@After
	public void stopSdk() throws Exception {
		StandIn.stop();
	}

	/** The phone holds a Google account whose token the Google side gives the SDK. */
	private static void phoneHasGoogleAccount(String name, String token) {
		// "com.google" is the account type, so the account is listed among the phone's Google
		// accounts.
		Account account = new Account(name, "com.google");
		AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(manager).addAccount(account);
		manager.setAuthToken(account, GOOGLE_SCOPE, token);
	}

	/**
	 * Builds and fully starts the game, waits through StandIn for the SDK screen and its login
	 * view, then clicks the given button id; the game is returned so the caller can read its
	 * received log.
	 */
	private static V4GameActivity pressOnLoginScreen(int button) {
		V4GameActivity game = Robolectric.buildActivity(V4GameActivity.class).setup().get();
		View login = StandIn.loginScreen(StandIn.sdkScreen(game));
		login.findViewById(button).performClick();
		return game;
	}

	@Test
	public void googleSignInLogsInTheAccountTheServerKnowsForTheToken() {
		phoneHasGoogleAccount("p3@gmail.example", "g-token-3");
		server.addSocialToken("google", "g-token-3", "p3google");
		V4GameActivity game = pressOnLoginScreen(LoginDialogFragment.ID_GOOGLE);

		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(0);

		// Login finishes asynchronously, so the test polls until the success line names the
		// account the server mapped to g-token-3.
		StandIn.waitFor("the Google login", () -> game.received.contains("onUserLoginSuccess p3google"));
		// The token taken from AccountManager must be what the first login_google call posted as
		// google_access_token.
		assertEquals("g-token-3", server.calls("/game/login_google").get(0).params.get("google_access_token"));
		assertTrue(RalbetecGameSDK.getInstance().isloggedIn());
	}

	@Test
	public void aGoogleTokenTheServerRefusesEndsInALoginError() {
		// No addSocialToken is made for this token, so the server knows no account for it and
		// refuses the login.
		phoneHasGoogleAccount("p3@gmail.example", "g-token-unknown");
		V4GameActivity game = pressOnLoginScreen(LoginDialogFragment.ID_GOOGLE);

		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		StandIn.waitFor("the refusal", () -> game.received.contains("onUserLoginError The google sign-in was not accepted"));
	}

	@Test
	public void facebookSignInLogsInTheAccountTheServerKnowsForTheToken() {
		// Session gives out this token when the SDK starts a Facebook login, with no dialog in
		// between.
		Session.setStandInLogin("fb-token-4");
		server.addSocialToken("facebook", "fb-token-4", "p4facebook");
		V4GameActivity game = pressOnLoginScreen(LoginDialogFragment.ID_FACEBOOK);

		// StandIn.sdkScreen is called again to get the SDK screen running the Facebook step, which
		// must close itself afterwards.
		BaseSDKActivty facebook = StandIn.sdkScreen(game);

		StandIn.waitFor("the Facebook login", () -> game.received.contains("onUserLoginSuccess p4facebook"));
		assertEquals("fb-token-4", server.calls("/game/login_facebook").get(0).params.get("facebook_access_token"));
		assertTrue(facebook.isFinishing());
	}

	@Test
	public void aCancelledFacebookSignInEndsInALoginError() {
		V4GameActivity game = pressOnLoginScreen(LoginDialogFragment.ID_FACEBOOK);

		BaseSDKActivty facebook = StandIn.sdkScreen(game);

		StandIn.waitFor("the cancel", () -> game.received.toString().contains("onUserLoginError"));
		// A cancel must end before any server call, so login_facebook is never recorded.
		assertTrue(server.calls("/game/login_facebook").isEmpty());
		assertTrue(facebook.isFinishing());
	}

	/** The player answers on Twitter's page with this address; the SDK's screen gets the answer. */
	private static void answerOnTwitterPage(BaseSDKActivty twitter, Function<String, String> answer) {
		// One-element holder, because a lambda can only capture effectively final locals.
		ShadowActivity.IntentForResult[] page = new ShadowActivity.IntentForResult[1];
		StandIn.waitFor("Twitter's page", () -> {
			ShadowActivity.IntentForResult started = shadowOf(twitter).getNextStartedActivityForResult();
			// Each poll consumes the next started intent, and only the one aimed at
			// TwitterLoginView is kept; other started activities are skipped.
			if (started != null && TwitterLoginView.class.getName().equals(started.intent.getComponent().getClassName())) {
				page[0] = started;
			}
			return page[0] != null;
		});
		// Robolectric does not launch started activities, so the page is built here from the
		// captured intent.
		TwitterLoginView view = Robolectric.buildActivity(TwitterLoginView.class, page[0].intent).setup().get();
		// The WebView is taken as the first child of the content frame.
		WebView webView = (WebView) ((android.view.ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
		// Hands the chosen URL to the page's WebViewClient as if Twitter had redirected there;
		// answer receives the url extra the SDK passed.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				answer.apply(page[0].intent.getStringExtra("url")));
		// Returns the page's result to the SDK screen under the original request code, which is
		// how the SDK learns the answer.
		shadowOf(twitter).callOnActivityResult(page[0].requestCode, shadowOf(view).getResultCode(),
				shadowOf(view).getResultIntent());
	}

	@Test
	public void twitterSignInLogsInTheAccountThePlayerApproved() {
		V4GameActivity game = pressOnLoginScreen(LoginDialogFragment.ID_TWITTER);
		BaseSDKActivty twitter = StandIn.sdkScreen(game);

		// approveTwitter gives the callback URL that approves the last request token as p5twitter.
		answerOnTwitterPage(twitter, pageUrl -> server.approveTwitter(server.lastTwitterRequest(), "p5twitter"));

		StandIn.waitFor("the Twitter login", () -> game.received.contains("onUserLoginSuccess p5twitter"));
		// The SDK must post the consumer key with the login call.
		assertEquals("example-twitter-key", server.calls("/game/login_twitter").get(0).params.get("twitter_consumer_key"));
	}

	@Test
	public void aDeniedTwitterSignInEndsInALoginError() {
		V4GameActivity game = pressOnLoginScreen(LoginDialogFragment.ID_TWITTER);
		BaseSDKActivty twitter = StandIn.sdkScreen(game);

		// A callback carrying denied= and the request token; after it the SDK must not call
		// login_twitter.
		answerOnTwitterPage(twitter, pageUrl -> "ralbetec://gamesdk?denied=" + server.lastTwitterRequest());

		StandIn.waitFor("the refusal", () -> game.received.toString().contains("onUserLoginError"));
		assertTrue(server.calls("/game/login_twitter").isEmpty());
	}

	@Test
	public void inviteSendsTheFacebookRequest() {
		Session.setStandInLogin("fb-token-4");
		V4GameActivity game = Robolectric.buildActivity(V4GameActivity.class).setup().get();
		// Waiting for the login screen means the SDK has finished starting before the invite is
		// asked for.
		StandIn.loginScreen(StandIn.sdkScreen(game));

		RalbetecGameSDK.getInstance().inviteFacebookFriends();
		// The invite opens a further SDK screen, fetched here so the test can check that it
		// finishes.
		BaseSDKActivty invite = StandIn.sdkScreen(game);

		// The only visible sign of success is the toast text.
		StandIn.waitFor("the invite", () -> "Request sent".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(invite.isFinishing());
	}
}
