/*
 * Drives the v4 SDK's payment flow: the game calls makePayment, the SDK shows a chooser dialog,
 * and the tests tap packages and ways to pay in it. Each way to pay leads to its own screen, and
 * the tests check the server's recorded requests, the game's callbacks, toasts and started
 * intents. The server is configured with three packages whose payment entries all cost 10000 VND,
 * so every amount shown reads as 10,000 VND. chooser waits for the dialog and tap clicks a grid
 * cell. paymentScreen opens a method's screen, payWithNoAmount and payWithCard press pay buttons,
 * and buyOnGooglePlay completes a simulated store purchase. Each test logs in through
 * StandIn.loggedInGame first, except those checking behaviour without a login, and StandIn.stop
 * ends each test.
 */
package com.ralbetec.gamesdk.v4;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.ralbetec.gamesdk.example.V4GameActivity;
import com.ralbetec.gamesdk.testing.StandIn;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.PaymentDialog;
import com.ralbetec.gamesdk.v4.ui.home.UserInfoFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInServer;

/** The v4 SDK's payment chooser, opened by the game's makePayment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * Configured in startServer with the package list; tests also use it to mark payments as
	 * arrived or cards as accepted mid-test.
	 */
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.server();
		server.clearAccounts();
		server.addAccount("payer", "secret1", "payer@mail.example");
		// gold_100 lists SMS twice plus CARD, gold_500 only CARD, and gems_50 five different ways.
		// That lets tests check de-duplication, a single-method package and every method screen.
		server.setConfig(StandInServer.defaultConfig().put("packages", new JSONArray()
				.put(gamePackage("gold_100", "100 gold", "SMS", "SMS", "CARD"))
				.put(gamePackage("gold_500", "500 gold", "CARD"))
				.put(gamePackage("gems_50", "50 gems", "MOL", "NGANLUONG", "UNIPIN", "SMS", "GOOGLE_PLAY"))));
	}

	/**
	 * Builds one package. There is one paymentMethods entry per method argument, each 10000 VND in
	 * country vn with productId equal to the package id. The package's displayed name is carried
	 * as text data in its currency object. For example, gamePackage("gold_500", "500 gold",
	 * "CARD") yields a single CARD entry.
	 */
	private static JSONObject gamePackage(String id, String name, String... methods) throws Exception {
		JSONArray payments = new JSONArray();
		for (String method : methods) {
			payments.put(new JSONObject().put("amount", 10000).put("type", method).put("currency", "VND").put("country", "vn").put("productId", id));
		}
		return new JSONObject().put("packageId", id).put("packageAmount", 1)
				.put("currency", new JSONObject().put("type", "text").put("data", name)).put("paymentMethods", payments);
	}

	@After
	public void stopSdk() throws Exception {
		StandIn.stop();
	}

	private static View chooser(BaseSDKActivty sdk) {
		// Both the fragment and its dialog are awaited, since a DialogFragment found by tag can
		// still have a null dialog before it is created.
		StandIn.waitFor("the payment chooser", () -> sdk.getSupportFragmentManager().findFragmentByTag(PaymentDialog.TAG) != null
				&& ((DialogFragment) sdk.getSupportFragmentManager().findFragmentByTag(PaymentDialog.TAG)).getDialog() != null);
		// Returns the dialog window's decor view, so StandIn.withText can search everything the
		// chooser shows, including a method's screen.
		return ((DialogFragment) sdk.getSupportFragmentManager().findFragmentByTag(PaymentDialog.TAG)).getDialog()
				.getWindow().getDecorView();
	}

	/**
	 * Climbs from the matched view, usually a text inside a cell, to the grid's direct child.
	 * getPositionForView and performItemClick expect the item view itself. If there is no GridView
	 * ancestor, the climb ends in an exception rather than a return.
	 */
	private static void tap(View cell) {
		while (!(cell.getParent() instanceof GridView)) {
			cell = (View) cell.getParent();
		}
		GridView grid = (GridView) cell.getParent();
		int position = grid.getPositionForView(cell);
		// performItemClick fires the grid's item-click listener, the same path a real tap on the
		// cell takes.
		grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
	}

	@Test
	public void aConfigWithoutPackagesSaysSoAtEachPaymentAndBlocksNone() throws Exception {
		JSONObject config = StandInServer.defaultConfig();
		config.remove("packages");
		server.setConfig(config);
		StandIn.loggedInGame("payer", "secret1");
		RalbetecGameSDK sdk = RalbetecGameSDK.getInstance();
		// The toast count is taken before the two calls, so the +2 below counts only this test's
		// toasts.
		int toasts = ShadowToast.shownToastCount();

		sdk.makePayment();
		assertEquals(sdk.getString("com_ralbetec_error_occur"), ShadowToast.getTextOfLatestToast());
		sdk.makePayment();
		// Two new toasts for two calls show that the second makePayment still ran after the first
		// failed.
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals(sdk.getString("com_ralbetec_error_occur"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theChooserShowsThePackagesThenTheWaysToPayForTheChosenOne() throws Exception {
		V4GameActivity game = StandIn.loggedInGame("payer", "secret1");
		RalbetecGameSDK.getInstance().makePayment();
		BaseSDKActivty sdk = StandIn.sdkScreen(game);
		View chooser = chooser(sdk);

		// The package names come from the config asynchronously, so they are awaited before
		// tapping.
		StandIn.waitFor("the packages", () -> StandIn.withText(chooser, "500 gold") != null);
		assertTrue(game.received.contains("onOpenPaymentView"));
		assertNotNull(StandIn.withText(chooser, "100 gold"));
		tap(StandIn.withText(chooser, "500 gold"));

		StandIn.waitFor("the ways to pay", () -> StandIn.withText(chooser, "CARD") != null);
		assertTrue(game.received.contains("onPackageSelected gold_500"));
		// gold_500 has only CARD, so SMS must not be offered after choosing it.
		assertNull(StandIn.withText(chooser, "SMS"));
		((DialogFragment) sdk.getSupportFragmentManager().findFragmentByTag(PaymentDialog.TAG)).dismiss();
		// Dismissing the chooser must both notify the game and finish the SDK screen.
		StandIn.waitFor("the chooser to close", () -> game.received.contains("onClosePaymentView") && sdk.isFinishing());
	}

	@Test
	public void aPackageTheGameNamesGoesStraightToItsWaysToPayEachListedOnceAndReadable() throws Exception {
		V4GameActivity game = StandIn.loggedInGame("payer", "secret1");
		// Naming a package skips the package list; the chooser opens directly on that package's
		// ways to pay.
		RalbetecGameSDK.getInstance().makePayment("gold_100");
		View chooser = chooser(StandIn.sdkScreen(game));

		StandIn.waitFor("the ways to pay", () -> StandIn.withText(chooser, "SMS") != null);
		assertNotNull(StandIn.withText(chooser, "CARD"));
		assertNull(StandIn.withText(chooser, "500 gold"));
		// SMS offers two amounts and is listed once, in white on the chooser's black
		TextView sms = (TextView) StandIn.withText(chooser, "SMS");
		// gold_100 has three entries, SMS, SMS and CARD. A count of 2 in the grid holding the SMS
		// label shows the duplicate collapsed to one cell.
		assertEquals(2, ((GridView) sms.getParent()).getCount());
		assertEquals(Color.WHITE, sms.getCurrentTextColor());
	}

	@Test
	public void aPlayerWhoIsNotLoggedInIsAskedToLogInFirst() throws Exception {
		// The game is started without logging in. The first SDK screen's login is closed and
		// destroyed so that makePayment opens a new SDK screen.
		V4GameActivity game = Robolectric.buildActivity(V4GameActivity.class).setup().get();
		BaseSDKActivty first = StandIn.sdkScreen(game);
		StandIn.loginScreen(first);
		first.finish();
		StandIn.waitFor("the login screen to close", () -> first.isDestroyed());
		RalbetecGameSDK.getInstance().makePayment();
		BaseSDKActivty sdk = StandIn.sdkScreen(game);
		assertNotNull(StandIn.loginScreen(sdk));
		// The new screen must be the login form with no chooser added.
		assertNull(sdk.getSupportFragmentManager().findFragmentByTag(PaymentDialog.TAG));
	}

	/** The payment screen of the way to pay, chosen in the chooser for the package the game names. */
	private static View paymentScreen(V4GameActivity game, String method) {
		// gems_50 is the package that offers all five ways to pay used by the method tests.
		RalbetecGameSDK.getInstance().makePayment("gems_50");
		return paymentScreen(StandIn.sdkScreen(game), method);
	}

	/** The payment screen of the way to pay, chosen in the chooser that the SDK's screen shows. */
	private static View paymentScreen(BaseSDKActivty sdk, String method) {
		View chooser = chooser(sdk);
		StandIn.waitFor("the ways to pay", () -> StandIn.withText(chooser, method) != null);
		tap(StandIn.withText(chooser, method));
		// Returns the chooser's root view, not the method's own view; callers look up the method
		// screen's views inside it by id or text.
		return chooser;
	}

	/** What NganLuong's screen answers to a pay with no amount chosen. */
	private static String payWithNoAmount(View screen) {
		// Waits for view 182 to exist before clicking it. The answer is read from the latest
		// toast, so a click that shows no toast returns an earlier toast's text.
		StandIn.waitFor("the amounts", () -> screen.findViewById(182) != null);
		screen.findViewById(182).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void molPointsAreConfirmedOnlyOnceThePaymentHasArrived() throws Exception {
		V4GameActivity game = StandIn.loggedInGame("payer", "secret1");
		View screen = paymentScreen(game, "MOL");
		StandIn.waitFor("the amounts", () -> StandIn.withText(screen, "10,000 VND") != null);
		// Tapping the MOL amount is what sends the wallet request checked below.
		tap(StandIn.withText(screen, "10,000 VND"));

		StandIn.waitFor("the wallet's confirm step", () -> screen.findViewById(246) != null);
		Map<String, String> sent = server.calls("/payment/inapp_ewallet").get(0).params;
		assertEquals("MOLPOINT", sent.get("provider"));
		assertEquals("10000", sent.get("amount"));
		// The target parameter carries the package id the game named.
		assertEquals("gems_50", sent.get("target"));
		screen.findViewById(246).performClick();
		// The first confirm, before any payment has arrived, must be refused with the server's
		// message.
		StandIn.waitFor("the refusal", () -> game.received.contains("onPaymentError The payment has not arrived yet"));

		// Marks the last created in-app payment as paid with the same 10000 amount, so the second
		// confirm can succeed.
		server.payInapp(server.lastInapp(), 10000);
		screen.findViewById(246).performClick();
		// The success dialog's text includes the in-app id the server issued.
		StandIn.waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null && StandIn.withText(
				ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Payment " + server.lastInapp() + " received") != null);
	}

	@Test
	public void nganLuongNeedsAnAmountThenItsConfirmOpensTheWalletsCheckoutPage() throws Exception {
		V4GameActivity game = StandIn.loggedInGame("payer", "secret1");
		View screen = paymentScreen(game, "NGANLUONG");
		assertEquals(RalbetecGameSDK.getInstance().getStringHelper().getString("com_ralbetec_please_select_amount"),
				payWithNoAmount(screen));
		// A pay without an amount must not reach the wallet endpoint.
		assertTrue(server.calls("/payment/inapp_ewallet").isEmpty());

		((Spinner) ((ViewGroup) screen.findViewById(182).getParent()).getChildAt(0)).setSelection(1);
		// Idling the main looper lets the spinner's selection callback run before the pay click
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(182).performClick();
		StandIn.waitFor("the confirm step", () -> screen.findViewById(257) != null);
		assertEquals(RalbetecGameSDK.getInstance().getStringHelper().getString("com_ralbetec_mol_confirm_text"),
				((TextView) screen.findViewById(257)).getText().toString());
		Map<String, String> sent = server.calls("/payment/inapp_ewallet").get(0).params;
		assertEquals("NGANLUONG", sent.get("provider"));
		assertEquals("10000", sent.get("amount"));

		screen.findViewById(246).performClick();
		// The confirm click starts a view intent for the wallet's checkout page. The URL must
		// carry the in-app id the server issued for this payment.
		Intent checkout = StandIn.nextStarted(game);
		assertEquals(Intent.ACTION_VIEW, checkout.getAction());
		assertEquals("https://pay.example/nganluong?inapp_id=" + server.lastInapp(), checkout.getDataString());
	}

	@Test
	public void nganLuongOffersItsAmountsOnceAfterTheScreenTurns() throws Exception {
		V4GameActivity game = StandIn.loggedInGame("payer", "secret1");
		RalbetecGameSDK.getInstance().makePayment("gems_50");
		// Builds the SDK screen from the intent the game started, giving the test a controller it
		// can recreate as on a configuration change.
		ActivityController<BaseSDKActivty> sdk = Robolectric.buildActivity(BaseSDKActivty.class, StandIn.nextStarted(game)).setup();
		// Clicking pay before recreating makes sure the amounts were already loaded once before
		// the screen turns.
		payWithNoAmount(paymentScreen(sdk.get(), "NGANLUONG"));

		sdk.recreate();
		// After recreation the NganLuong screen is found in the chooser's child fragment manager
		// under the tag "NGANLUONG".
		View screen = ((DialogFragment) sdk.get().getSupportFragmentManager().findFragmentByTag(PaymentDialog.TAG))
				.getChildFragmentManager().findFragmentByTag("NGANLUONG").getView();
		// the prompt, then the package's one amount
		assertEquals(2, ((Spinner) ((ViewGroup) screen.findViewById(182).getParent()).getChildAt(0)).getCount());
	}

	@Test
	public void aPlayerWithNoEmailIsRefusedUntilTheAccountScreenAddsIt() throws Exception {
		// The account is created with a null email, which the NganLuong pay must refuse.
		server.addAccount("newbie", "secret2", null);
		V4GameActivity game = StandIn.loggedInGame("newbie", "secret2");
		RalbetecGameSDK.getInstance().makePayment("gems_50");
		BaseSDKActivty payment = StandIn.sdkScreen(game);
		assertEquals(RalbetecGameSDK.getInstance().getStringHelper().getString("com_ralbetec_user_has_no_email_warning"),
				payWithNoAmount(paymentScreen(payment, "NGANLUONG")));
		((DialogFragment) payment.getSupportFragmentManager().findFragmentByTag(PaymentDialog.TAG)).dismiss();
		// The payment screen must be destroyed before the account screen opens, so the two SDK
		// screens do not overlap.
		StandIn.waitFor("the chooser to close", payment::isDestroyed);

		// The one-element array lets StandIn.accountScreen hand back the SDK activity it fills in,
		// read as sdk[0] below.
		BaseSDKActivty[] sdk = new BaseSDKActivty[1];
		StandIn.accountScreen(game, sdk).findViewById(UserInfoFragment.ID_UPDATE).performClick();
		// Runs pending fragment transactions so the update form is attached before it is looked up
		// by tag.
		sdk[0].getSupportFragmentManager().executePendingTransactions();
		View form = sdk[0].getSupportFragmentManager().findFragmentByTag("update_info_tag").getView();
		((TextView) StandIn.withHint(form, "Username")).setText("newbie");
		((TextView) StandIn.withHint(form, RalbetecGameSDK.getInstance().getStringHelper().getString("com_ralbetec_input_email")))
				.setText("newbie@mail.example");
		form.findViewById(211).performClick();
		// The update finishes the SDK screen, which is what this waits for.
		StandIn.waitFor("the update", () -> sdk[0].isDestroyed());
		// The same no-amount pay now gets the select-amount prompt instead of the email warning,
		// showing the email check passed.
		assertEquals(RalbetecGameSDK.getInstance().getStringHelper().getString("com_ralbetec_please_select_amount"),
				payWithNoAmount(paymentScreen(game, "NGANLUONG")));
	}

	@Test
	public void aUnipinCardPaysOnlyWhenTheServerAcceptsIt() throws Exception {
		V4GameActivity game = StandIn.loggedInGame("payer", "secret1");
		View screen = paymentScreen(game, "UNIPIN");
		StandIn.waitFor("the card form", () -> screen.findViewById(165) != null);
		// Paying with an empty card form must ask for the card serial, without a dialog.
		screen.findViewById(165).performClick();
		assertEquals(RalbetecGameSDK.getInstance().getStringHelper().getString("com_ralbetec_input_card_serial"),
				ShadowToast.getTextOfLatestToast());

		StandIn.type(screen, 163, "IDMB-7-S-12345678");
		StandIn.type(screen, 164, "1234-5678-9012-3456");
		// The serial field must keep the typed text exactly, dashes included.
		assertEquals("IDMB-7-S-12345678", ((TextView) screen.findViewById(163)).getText().toString());
		payWithCard(screen);
		// Before acceptCard the server refuses the card, and the refusal is shown as a toast.
		StandIn.waitFor("the refusal", () -> "The card is not valid or has been used".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("IDMB-7-S-12345678", server.calls("/payment/unipin").get(0).params.get("card_serial"));

		// Marks this serial and number as valid for 10000, so the second pay with the same form
		// must succeed.
		server.acceptCard("IDMB-7-S-12345678", "1234-5678-9012-3456", 10000);
		payWithCard(screen);
		// The success callback carries the amount as a double, 10000.0, and a transaction id.
		StandIn.waitFor("the payment", () -> game.received.contains("onPaymentSuccess gems_50 10000.0 T1"));
		// the player's access token goes to no analytics hit
		String token = RalbetecGameSDK.getInstance().getPreferences().getAccessToken();
		// Every recorded analytics hit is checked for any parameter value equal to the player's
		// access token.
		assertFalse(server.calls("/collect").stream().anyMatch(hit -> hit.params.containsValue(token)));
	}

	@Test
	public void aCardSerialCharacterTypedByMistakeCanBeDeleted() throws Exception {
		V4GameActivity game = StandIn.loggedInGame("payer", "secret1");
		View screen = paymentScreen(game, "UNIPIN");
		StandIn.waitFor("the card form", () -> screen.findViewById(165) != null);
		EditText serial = (EditText) screen.findViewById(163);

		StandIn.type(screen, 163, "IDMB-7");
		// A single DEL key event is dispatched after the serial is partly typed.
		serial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

		// The expected text pins exactly how the field looks after the delete: characters, dashes
		// and padding.
		assertEquals("IDMB- -S-        ", serial.getText().toString());
	}

	/** Pays with the card in the form: its pay button, then the confirm dialog's OK. */
	private static void payWithCard(View screen) {
		screen.findViewById(165).performClick();
		// The confirm dialog is taken as the latest dialog shown, so it must be opened by the
		// click just before.
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The OK button is matched by the platform's own OK string in the dialog's context.
		StandIn.withText(confirm.getWindow().getDecorView(), confirm.getContext().getString(android.R.string.ok)).performClick();
	}

	@Test
	public void googlePlayBindsTheStoreWhichSellsNothingSoNothingIsConfirmed() throws Exception {
		V4GameActivity game = StandIn.loggedInGame("payer", "secret1");
		paymentScreen(game, "GOOGLE_PLAY");
		String error = RalbetecGameSDK.getInstance().getStringHelper().getString("com_ralbetec_error_occur");
		// No product is on sale in this test, so the store flow ends with the generic error
		// callback.
		StandIn.waitFor("the store's refusal", () -> game.received.contains("onPaymentError " + error));

		// The billing service is bound through an intent whose package is com.android.vending.
		assertEquals("com.android.vending", shadowOf(game).getNextStartedService().getPackage());
		assertNull(shadowOf(game).getNextStartedActivity());
		// Neither a buy screen nor a server confirm may follow the store's refusal.
		assertTrue(server.calls("/payment/confirm").isEmpty());
	}

	/** The player buys the package, on sale at Google Play, in Google Play's buy screen, which answers with the purchase. */
	private static void buyOnGooglePlay(V4GameActivity game) throws Exception {
		// Puts gems_50 on sale with purchase id gp-1 before the payment starts.
		StandIn.sellOnGooglePlay(game, "gems_50", "gp-1");
		RalbetecGameSDK.getInstance().makePayment("gems_50");
		BaseSDKActivty screen = StandIn.sdkScreen(game);
		ShadowActivity sdk = shadowOf(screen);
		paymentScreen(screen, "GOOGLE_PLAY");
		// The buy screen is launched through an intent sender; the test waits until that request
		// is recorded.
		StandIn.waitFor("Google Play's buy screen", () -> sdk.getLastIntentSenderRequest() != null);
		// Feeding RESULT_OK back with the same request code makes the SDK treat it as the answer
		// to its own buy request.
		sdk.callOnActivityResult(sdk.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, StandIn.purchase("gems_50", "gp-1"));
	}

	@Test
	public void aGooglePlayPurchaseIsConfirmedAtTheServerThenConsumed() throws Exception {
		V4GameActivity game = StandIn.loggedInGame("payer", "secret1");
		// The server is told gp-1 was paid 10000 before buying, so its confirm accepts the
		// purchase.
		server.payGoogle("gp-1", 10000);
		buyOnGooglePlay(game);
		// The transaction id in the callback is built from the purchase id, T-gp-1.
		StandIn.waitFor("the payment", () -> game.received.contains("onPaymentSuccess gems_50 10000.0 T-gp-1"));
		assertEquals("signed by Google Play", server.calls("/payment/confirm").get(0).params.get("signature"));
		// Consumption at the store is checked only after the server confirmed the purchase.
		StandIn.waitFor("the consume", () -> IInAppBillingService.Stub.consumed().contains("gp-1"));
	}

	@Test
	public void aGooglePlayPurchaseTheServerRefusesIsNotConsumed() throws Exception {
		V4GameActivity game = StandIn.loggedInGame("payer", "secret1");
		// Without payGoogle the server refuses the confirm.
		buyOnGooglePlay(game);
		StandIn.waitFor("the refusal", () -> game.received.contains("onPaymentError The payment has not arrived yet"));
		// A refused purchase must not be consumed at the store.
		assertTrue(IInAppBillingService.Stub.consumed().isEmpty());
	}

	@Test
	public void anSmsPaymentThatArrivedIsStillRefusedForItsUnverifiableSignature() throws Exception {
		V4GameActivity game = StandIn.loggedInGame("payer", "secret1");
		View screen = paymentScreen(game, "SMS");
		StandIn.waitFor("the SMS amounts", () -> StandIn.withText(screen, "10,000 VND") != null);
		// The payment is marked as arrived before the amount is tapped, so the poll can only fail
		// for another reason.
		server.payInapp(server.lastInapp(), 10000);
		tap(StandIn.withText(screen, "10,000 VND"));

		// Tapping the amount starts a messaging activity instead of a server call.
		Intent message = shadowOf(game).getNextStartedActivity();
		assertEquals("smsto:81077", message.getDataString());
		// The message body is the prefix "RBT " followed by the in-app id the server issued.
		assertEquals("RBT " + server.lastInapp(), message.getStringExtra("sms_body"));
		// The status poll ends with some error callback, whatever its text.
		StandIn.waitFor("the poll's end", () -> game.received.stream().anyMatch(r -> r.startsWith("onPaymentError")));
		// The poll asked the server about the same in-app id as the message.
		assertEquals(server.lastInapp(), server.calls("/payment/inapp").get(0).params.get("inapp_id"));
		assertFalse(game.received.stream().anyMatch(r -> r.startsWith("onPaymentSuccess")));
	}
}
