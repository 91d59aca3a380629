/*
 * Robolectric tests of makePayment's method list and of each payment method's screen, each run
 * after a password login through AccountsTest.loggedInGame. paymentScreen sets the game's state,
 * opens the payment activity and waits until the method list has loaded; open clicks a row by its
 * label and waits for that method's fragment view; acknowledgeReceipt presses OK on the
 * congratulations dialog. Before a test pays, it tells the server which card, voucher, bank or
 * Google Play payment to accept. Tests then check the game's onPaymentSuccess and the parameters
 * the server recorded.
 */
package com.ralbetec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.ralbetec.gamesdk.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.example.GameActivity;
import com.ralbetec.gamesdk.fragment.BankPaymentFragment;
import com.ralbetec.gamesdk.fragment.CardPaymentFragment;
import com.ralbetec.gamesdk.fragment.EwalletPaymentFragment;
import com.ralbetec.gamesdk.fragment.GooglePaymentFragment;
import com.ralbetec.gamesdk.fragment.ConfirmBankPaymentFragment;
import com.ralbetec.gamesdk.fragment.SMSMOMTFragment;
import com.ralbetec.gamesdk.fragment.UniPinPaymentFragment;
import com.ralbetec.gamesdk.model.PaymentMethodItemView;
import com.ralbetec.gamesdk.testing.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The older SDK's payments: makePayment's method list, and each method's screen. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private StandInServer server;
	/**
	 * Replaced before each test by a game already logged in as payer1; a test that restarts the
	 * SDK builds and stores a new one.
	 */
	private GameActivity game;

	@Before
	public void startGame() throws Exception {
		server = StandIn.server();
		server.addAccount("payer1", "secret1", "payer@mail.example");
		game = AccountsTest.loggedInGame("payer1", "secret1");
	}

	@After
	public void stopSdk() throws Exception {
		StandIn.stop();
	}

	/** The payment screen makePayment opens, with the methods that both the config and the player's track allow. */
	private PaymentActivity paymentScreen() {
		// The state set here is expected to reach the server as the payment request's state
		// parameter.
		RalbetecGameSDK.getInstance().setState("level-7");
		RalbetecGameSDK.getInstance().makePayment();
		PaymentActivity screen = StandIn.started(game, PaymentActivity.class);
		// The list is filled after the screen starts, so this waits for its adapter and for both
		// the card and SMS rows.
		StandIn.waitFor("the methods", () -> {
			ListView methods = (ListView) screen.findViewById(R.id.com_ralbetec_list_payment_method);
			return methods != null && methods.getAdapter() != null && position(methods, R.string.com_ralbetec_payment_method_card) >= 0
					&& position(methods, R.string.com_ralbetec_payment_method_sms) >= 0;
		});
		return screen;
	}

	/** Where the list shows the method with this label, or -1. */
	private static int position(ListView methods, int label) {
		// Rows are matched by their shown name rather than their index; items that are not
		// PaymentMethodItemView, such as the language row, are skipped, and -1 means no row has
		// the label.
		for (int i = 0; i < methods.getAdapter().getCount(); i++) {
			Object item = methods.getAdapter().getItem(i);
			if (item instanceof PaymentMethodItemView
					&& methods.getContext().getString(label).equals(((PaymentMethodItemView) item).getName())) {
				return i;
			}
		}
		return -1;
	}

	private static View open(PaymentActivity screen, int label, Class<?> fragment) {
		ListView methods = (ListView) screen.findViewById(R.id.com_ralbetec_list_payment_method);
		// The row is clicked by the position found for its label, so tests do not depend on the
		// order of the config's methods.
		methods.performItemClick(null, position(methods, label), 0);
		StandIn.waitFor("the " + fragment.getSimpleName(), () -> screen.getSupportFragmentManager().getFragments().stream()
				.anyMatch(page -> fragment.isInstance(page) && page.getView() != null));
		// Returns the view of the first fragment of the requested class, which the wait above has
		// shown exists.
		return screen.getSupportFragmentManager().getFragments().stream().filter(fragment::isInstance).findFirst().get()
				.getView();
	}

	private void payByCard(View card, String serial, String code) {
		((EditText) card.findViewById(R.id.com_ralbetec_edit_card_serial)).setText(serial);
		((EditText) card.findViewById(R.id.com_ralbetec_edit_card_code)).setText(code);
		card.findViewById(R.id.com_ralbetec_btn_pay).performClick();
		// Pressing pay first shows a confirmation alert; only its positive button sends the card
		// to the server.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The player presses OK on the SDK's receipt of the payment. */
	private static void acknowledgeReceipt() {
		// The receipt appears after the server answers, so this waits for the latest alert whose
		// title is the congratulations string.
		StandIn.waitFor("the receipt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& RuntimeEnvironment.getApplication().getString(R.string.com_ralbetec_congrats)
						.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aValidCardPaysAndTheGameGetsThePayment() throws Exception {
		// The server is told to accept this serial and code for an amount of 20000.
		server.acceptCard("SER12345", "COD12345", 20000);
		PaymentActivity screen = paymentScreen();
		View card = open(screen, R.string.com_ralbetec_payment_method_card, CardPaymentFragment.class);
		payByCard(card, "SER12345", "COD12345");

		acknowledgeReceipt();
		StandIn.waitFor("the payment", () -> game.received.stream().anyMatch(r -> r.startsWith("onPaymentSuccess T")));
		assertEquals("level-7", server.calls("/payment/inapp_card").get(0).params.get("state"));
		// The card request also carries the vendor the card screen selects by default.
		assertEquals("vinaphone", server.calls("/payment/inapp_card").get(0).params.get("vendor"));
	}

	@Test
	public void theSdksCallsAfterThePaymentScreenStillCarryTheGamesKey() throws Exception {
		paymentScreen();
		RalbetecGameSDK.getInstance().switchAccount();
		StandIn.waitFor("the device's accounts", () -> server.calls("/game/checkDeviceId").size() == 2);
		// After a payment screen, switchAccount makes a second device check, and it still carries
		// the game's api_key.
		assertEquals("example-game-api-key", server.calls("/game/checkDeviceId").get(1).params.get("api_key"));
	}

	@Test
	public void anUnknownCardIsRefusedUnpaidAndAnEmptyCodeIsNotSent() throws Exception {
		View card = open(paymentScreen(), R.string.com_ralbetec_payment_method_card, CardPaymentFragment.class);
		((EditText) card.findViewById(R.id.com_ralbetec_edit_card_serial)).setText("SER99999");
		// With the code left empty the card is not sent at all.
		card.findViewById(R.id.com_ralbetec_btn_pay).performClick();
		assertEquals(0, server.calls("/payment/inapp_card").size());

		payByCard(card, "SER99999", "COD99999");
		// The server's refusal reaches the player as a toast with its message, and the game gets
		// no payment.
		StandIn.waitFor("the refusal", () -> "The card is not valid or has been used".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(game.received.stream().anyMatch(r -> r.startsWith("onPaymentSuccess")));
	}

	@Test
	public void aUniPinVoucherPaysInIndonesia() throws Exception {
		// The country is set before the restart so that the next start sees it; the saved session
		// then logs payer1 in again.
		server.setCountry("id");
		server.acceptCard("UP12345678", "PIN12345678", 50000);
		StandIn.restart();
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		StandIn.waitFor("the saved session's login", () -> game.received.contains("onLoginSuccess payer1"));
		View unipin = open(paymentScreen(), R.string.com_ralbetec_payment_method_unipin, UniPinPaymentFragment.class);
		((EditText) unipin.findViewById(R.id.com_ralbetec_edit_pin_serial)).setText("UP12-345678");
		((EditText) unipin.findViewById(R.id.com_ralbetec_edit_pin_code)).setText("PIN1-2345678");
		unipin.findViewById(R.id.com_ralbetec_btn_pay).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		acknowledgeReceipt();
		StandIn.waitFor("the payment", () -> game.received.stream().anyMatch(r -> r.startsWith("onPaymentSuccess T")));
		// The voucher goes to its own server path, unipin.php, with unipin as the vendor.
		assertEquals("unipin", server.calls("/payment/unipin.php").get(0).params.get("vendor"));
	}

	@Test
	public void aSingleConfiguredMethodThePlayerMayNotUseIsNotOpened() throws Exception {
		JSONObject config = StandInServer.defaultOldConfig();
		// The config offers only the e-wallet method, which this player may not use.
		config.put("paymentMethods", new JSONArray().put(new JSONObject().put("method", "PAYMENT_EWALLET").put("currency", "VND")));
		server.setOldConfig(config);
		RalbetecGameSDK.getInstance().makePayment();
		PaymentActivity screen = StandIn.started(game, PaymentActivity.class);
		StandIn.waitFor("the methods the player may use", () -> {
			ListView methods = (ListView) screen.findViewById(R.id.com_ralbetec_list_payment_method);
			return methods != null && methods.getAdapter() != null && position(methods, R.string.com_ralbetec_payment_method_unipin) >= 0;
		});
		// Even with one method configured, the screen does not open that method's fragment by
		// itself.
		assertTrue(screen.getSupportFragmentManager().getFragments().stream().noneMatch(EwalletPaymentFragment.class::isInstance));
	}

	@Test
	public void aUniPinRowTheConfigDoesNotOfferOpensItsNotAvailableNotice() throws Exception {
		JSONObject config = StandInServer.defaultOldConfig();
		// Removes the fourth entry of the default config's payment methods.
		config.getJSONArray("paymentMethods").remove(3);
		server.setOldConfig(config);
		open(paymentScreen(), R.string.com_ralbetec_payment_method_unipin, UniPinPaymentFragment.class);
		// The voucher row still opens its fragment, which then shows the not-supported-in-country
		// message.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.com_ralbetec_payment_not_support_country),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void aTapOnTheLanguageRowUnderTheMethodsOpensNothing() throws Exception {
		PaymentActivity screen = paymentScreen();
		ListView methods = (ListView) screen.findViewById(R.id.com_ralbetec_list_payment_method);
		// The last row of the list is the language row.
		methods.performItemClick(null, methods.getAdapter().getCount() - 1, 0);
		// Running the main looper's pending work gives any fragment change from the click time to
		// happen before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment count stays at one, so the click opened no method screen.
		assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aBankPaymentOpensTheGatewaysPageAndPaysOnceThePlayerConfirms() throws Exception {
		View bank = open(paymentScreen(), R.string.com_ralbetec_payment_method_bank, BankPaymentFragment.class);
		ListView amounts = (ListView) bank.findViewById(R.id.com_ralbetec_list_bank_amount);
		amounts.performItemClick(null, 1, 0);
		// Choosing an amount before a bank only shows the please-select-bank toast, and no bank
		// request is made.
		assertEquals(bank.getContext().getString(R.string.com_ralbetec_please_select_bank), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.calls("/payment/inapp_bank").size());

		((Spinner) bank.findViewById(R.id.com_ralbetec_spn_bank)).setSelection(1);
		amounts.performItemClick(null, 1, 0);
		// The first choice of the alert opens the gateway's page on this device through an
		// ACTION_VIEW intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		StandIn.waitFor("the gateway's page", () -> {
			Intent next = shadowOf(game).peekNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		});
		assertEquals("https://pay.example/smartlink?inapp_id=" + server.lastInapp(), shadowOf(game).getNextStartedActivity().getDataString());

		// The server marks the in-app order paid with 100000 before the player confirms, so the
		// confirm button finds it paid.
		server.payInapp(server.lastInapp(), 100000);
		PaymentActivity screen = (PaymentActivity) bank.getContext();
		View confirm = screen.getSupportFragmentManager().getFragments().stream()
				.filter(ConfirmBankPaymentFragment.class::isInstance).findFirst().get().getView();
		confirm.findViewById(R.id.com_ralbetec_btn_confirm_bank).performClick();
		acknowledgeReceipt();
		// The game gets onPaymentSuccess with the in-app id the bank request created.
		StandIn.waitFor("the payment", () -> game.received.contains("onPaymentSuccess " + server.lastInapp()));
	}

	@Test
	public void anSmsPaymentIsPaidWhenItsMessageArrives() throws Exception {
		// a phone with a SIM that can send the message
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		View sms = open(paymentScreen(), R.string.com_ralbetec_payment_method_sms, SMSMOMTFragment.class);
		ListView amounts = (ListView) sms.findViewById(R.id.com_ralbetec_list_sms_amount);
		// The server offers exactly one SMS amount, so row 0 is that amount.
		StandIn.waitFor("the amounts", () -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 1);
		amounts.performItemClick(null, 0, 0);

		Intent message = shadowOf(game).getNextStartedActivity();
		assertEquals("smsto:81077", message.getDataString());
		// The message goes to the shown number with a body of RBT followed by the in-app id, which
		// ties it to the order.
		assertEquals("RBT " + server.lastInapp(), message.getStringExtra("sms_body"));
		// Marking the order paid with 10000 on the server stands for the message arriving there.
		server.payInapp(server.lastInapp(), 10000);
		acknowledgeReceipt();
		StandIn.waitFor("the payment", () -> game.received.contains("onPaymentSuccess " + server.lastInapp()));
	}

	/** The payment screen with Google Play's page, where the player chose to buy 100 gold. */
	private PaymentActivity googlePlay() throws Exception {
		JSONObject config = StandInServer.defaultOldConfig();
		// Adds a Google Play method with one item, 100 gold for 0.99 USD, to the default config.
		config.getJSONArray("paymentMethods").put(new JSONObject().put("method", "PAYMENT_GOOGLE_PLAY").put("currency", "USD")
				.put("items", new JSONArray().put(new JSONObject().put("productid", "gold_100").put("name", "100 gold")
						.put("price", "0.99 USD").put("gameCurrency", 100))));
		server.setOldConfig(config);
		PaymentActivity screen = paymentScreen();
		StandIn.waitFor("Google Play", () -> position((ListView) screen.findViewById(R.id.com_ralbetec_list_payment_method),
				R.string.com_ralbetec_payment_method_gp) >= 0);
		View google = open(screen, R.string.com_ralbetec_payment_method_gp, GooglePaymentFragment.class);
		// Opening the Google Play page binds the store's service.
		assertEquals("com.android.vending", shadowOf(screen).getNextStartedService().getPackage());
		((ListView) google.findViewById(R.id.com_ralbetec_list_gp_amount)).performItemClick(null, 0, 0);
		// Running the main looper lets the purchase request from the click run before the tests
		// check its outcome.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void googlePlayBindsTheStoreWhichSellsNothingSoNothingIsConfirmed() throws Exception {
		PaymentActivity screen = googlePlay();
		// With nothing sold in the store no purchase page starts, and no confirm call follows.
		assertNull(shadowOf(screen).peekNextStartedActivity());
		assertTrue(server.calls("/payment/confirm").isEmpty());
	}

	@Test
	public void aGooglePlayPurchaseIsConfirmedAtTheServerThenConsumed() throws Exception {
		// Puts gold_100 on sale in the store, so choosing it leads to a purchase with id gp-3.
		StandIn.sellOnGooglePlay(game, "gold_100", "gp-3");
		PaymentActivity screen = googlePlay();
		// The purchase is started with request code 1001, which the result below must use to reach
		// the SDK.
		assertEquals(1001, shadowOf(screen).getLastIntentSenderRequest().requestCode);
		server.payGoogle("gp-3", 100);
		// Handing the purchase back as the store would lets the SDK confirm it at the server.
		shadowOf(screen).callOnActivityResult(1001, Activity.RESULT_OK, StandIn.purchase("gold_100", "gp-3"));
		acknowledgeReceipt();
		StandIn.waitFor("the payment", () -> game.received.stream().anyMatch(r -> r.startsWith("onPaymentSuccess T")));
		assertEquals("level-7", server.calls("/payment/confirm").get(0).params.get("state"));
		// Consuming the purchase only after the server confirmed it means a failed confirm would
		// leave it unconsumed for another try.
		StandIn.waitFor("the consume", () -> IInAppBillingService.Stub.consumed().contains("gp-3"));
	}

	@Test
	public void aBankPaymentOnAnotherDeviceShowsTheGatewaysShortLink() throws Exception {
		View bank = open(paymentScreen(), R.string.com_ralbetec_payment_method_bank, BankPaymentFragment.class);
		((Spinner) bank.findViewById(R.id.com_ralbetec_spn_bank)).setSelection(1);
		((ListView) bank.findViewById(R.id.com_ralbetec_list_bank_amount)).performItemClick(null, 1, 0);
		// The second choice is for paying on another device: it creates the order but opens no
		// page here.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		PaymentActivity screen = (PaymentActivity) bank.getContext();
		StandIn.waitFor("the short link", () -> screen.getSupportFragmentManager().getFragments().stream()
				.filter(ConfirmBankPaymentFragment.class::isInstance).anyMatch(confirm -> confirm.getView() != null
						&& "https://goo.gl/s1".equals(((TextView) confirm.getView().findViewById(R.id.com_ralbetec_short_url)).getText().toString())));
		// The long address sent for shortening is the gateway's page for the created order.
		assertEquals("https://pay.example/smartlink?inapp_id=" + server.lastInapp(),
				server.calls("/urlshortener/v1/url").get(0).params.get("longUrl"));
		// No activity starts on this device in this case.
		assertNull(shadowOf(game).peekNextStartedActivity());
	}

	@Test
	public void aPaymentAskedForBeforeTheConfigArrivesGetsAMessage() throws Exception {
		StandIn.restart();
		GameActivity started = Robolectric.buildActivity(GameActivity.class).setup().get();

		// makePayment is called right after start-up, before the config has arrived.
		RalbetecGameSDK.getInstance().makePayment();

		// The player gets the error toast formatted with -1.
		assertEquals(started.getString(R.string.com_ralbetec_error_message, -1), ShadowToast.getTextOfLatestToast());
	}
}
