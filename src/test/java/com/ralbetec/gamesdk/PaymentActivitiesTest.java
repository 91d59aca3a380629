/*
 * Drives the older SDK's stand-alone payment activities by starting each one from a logged-in
 * game. Every screen is started with the intent extras the game would send, and the test then
 * types, clicks and checks the server's recorded calls, the receipt dialog and the callbacks the
 * game keeps in received. startGame adds the account payer1 and logs it in. open adds the API
 * keys, the state level-7 and the notice URL to every screen, and the card and PayPal tests read
 * back level-7 as the state parameter. Payments are completed by telling the server the money
 * arrived, then waiting for the receipt and onPaymentSuccess.
 */
package com.ralbetec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.vending.billing.IInAppBillingService;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecPayment;
import com.ralbetec.gamesdk.example.GameActivity;
import com.ralbetec.gamesdk.model.PaymentItemList;
import com.ralbetec.gamesdk.model.PaymentOptionList;
import com.ralbetec.gamesdk.model.RalbetecPaymentList;
import com.ralbetec.gamesdk.testing.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

/** The older SDK's separate payment screens, started by the game with their extras. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivitiesTest {
	private StandInServer server;
	/**
	 * The logged-in game; its received list holds the callback lines the SDK delivered, which the
	 * tests search for onPaymentSuccess.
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

	/** The game opens the screen with its keys, state and notice address, and the extras given. */
	private <T extends Activity> T open(Class<T> screen, Intent extras) {
		// The given extras are copied first and the fixed keys after, so a fixed key overwrites an
		// extra of the same name.
		Intent intent = new Intent(game, screen).putExtras(extras);
		intent.putExtra("com.ralbetec.gamesdk.pref.apikey", "example-game-api-key");
		intent.putExtra("com.ralbetec.gamesdk.pref.sb_apikey", "example-game-sandbox-key");
		intent.putExtra("state", "level-7");
		intent.putExtra("noticeUrl", GameActivity.NOTICE_URL);
		// The screen is started through the game as a real call would be, and StandIn.started
		// returns the resulting activity.
		game.startActivity(intent);
		return StandIn.started(game, screen);
	}

	/** The game's currency, as the screens read it (Serializable). */
	private static Serializable gold() {
		// A currency of type STRING whose data is gold, passed as the Serializable icon extra.
		RalbetecGameSDKConfig.GameCurrency gold = new RalbetecGameSDKConfig.GameCurrency();
		gold.type = "STRING";
		gold.data = "gold";
		return gold;
	}

	/** The message of the SDK's receipt, once it shows. */
	private static String receipt() {
		String congrats = RuntimeEnvironment.getApplication().getString(R.string.com_ralbetec_congrats);
		// Waits for the alert whose title is the congrats string, because the confirmation before
		// it is also an alert; the message is the receipt text the tests match.
		StandIn.waitFor("the receipt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& congrats.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private CardPaymentActivity cardScreen() {
		// A single card amount of 10000 VND, the same value acceptCard registers in the card test.
		Intent extras = new Intent().putExtra("com.ralbetec.gamesdk.payment.card",
				new RalbetecPaymentList(Arrays.asList(new RalbetecPayment(10000, "VND", RalbetecPayment.PAYMENT_CARD, 100))));
		return open(CardPaymentActivity.class, extras);
	}

	@Test
	public void aValidCardPaysAndTheGameGetsThePayment() throws Exception {
		// The server accepts this serial and code for 10000, the amount the screen offers.
		server.acceptCard("SER12345", "COD12345", 10000);
		CardPaymentActivity card = cardScreen();
		StandIn.type(card.getWindow().getDecorView(), R.id.com_ralbetec_edit_card_serial, "SER12345");
		StandIn.type(card.getWindow().getDecorView(), R.id.com_ralbetec_edit_card_code, "COD12345");
		card.findViewById(R.id.com_ralbetec_btn_pay).performClick();
		// The first alert after Pay is the confirmation; its positive button sends the card.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Card receipts carry a server transaction id that starts with T.
		assertTrue(receipt().startsWith("You paid 10000. Transaction ID: T"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The callback and the card screen finishing are awaited together after the receipt's OK
		// press.
		StandIn.waitFor("the payment", () -> game.received.stream().anyMatch(r -> r.startsWith("onPaymentSuccess T")) && card.isFinishing());
		StandInServer.Call sent = server.calls("/payment/inapp_card").get(0);
		// The request carries the default vendor, the state from open's extra, and the logged-in
		// account's userId as target.
		assertEquals("vinaphone", sent.params.get("vendor"));
		assertEquals("level-7", sent.params.get("state"));
		assertEquals(server.account("payer1").userId, sent.params.get("target"));
	}

	@Test
	public void aCardWithoutSerialOrCodeIsNotSent() throws Exception {
		CardPaymentActivity card = cardScreen();
		// Counts the dialogs shown so far, so the check below proves that Pay opened no
		// confirmation.
		int dialogs = ShadowDialog.getShownDialogs().size();
		card.findViewById(R.id.com_ralbetec_btn_pay).performClick();

		// Both empty fields get an error and nothing reaches /payment/inapp_card.
		assertNotNull(((EditText) card.findViewById(R.id.com_ralbetec_edit_card_serial)).getError());
		assertNotNull(((EditText) card.findViewById(R.id.com_ralbetec_edit_card_code)).getError());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(0, server.calls("/payment/inapp_card").size());
	}

	@Test
	public void aBankPaymentOpensTheChosenGatewayAndPaysOnceConfirmed() throws Exception {
		// A bank list with one amount of 100000 VND and a drawable id as icon.
		Intent extras = new Intent().putExtra("icon", R.drawable.com_ralbetec_ic_bank).putExtra("com.ralbetec.gamesdk.payment.bank",
				new RalbetecPaymentList(Arrays.asList(new RalbetecPayment(100000, "VND", RalbetecPayment.PAYMENT_INTERNET_BANKING, 1000))));
		BankPaymentActivity bank = open(BankPaymentActivity.class, extras);
		ListView amounts = (ListView) bank.findViewById(R.id.com_ralbetec_list_bank_amount);
		// Tapping an amount before a bank is chosen only shows the please-select-bank toast.
		amounts.performItemClick(null, 1, 0);
		assertEquals(bank.getString(R.string.com_ralbetec_please_select_bank), ShadowToast.getTextOfLatestToast());

		((Spinner) amounts.findViewById(R.id.com_ralbetec_spn_bank)).setSelection(1);
		amounts.performItemClick(null, 1, 0);
		// The first choice in the dialog that follows opens ConfirmBankPaymentActivity, after the
		// order was registered with amount 100000.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ConfirmBankPaymentActivity confirm = StandIn.started(bank, ConfirmBankPaymentActivity.class);
		assertEquals("100000", server.calls("/payment/inapp_bank").get(0).params.get("amount"));
		// The confirm screen opens the gateway's smartlink page for the new inapp id.
		assertEquals("https://pay.example/smartlink?inapp_id=" + server.lastInapp(), StandIn.nextStarted(confirm).getDataString());

		// The order is marked paid first, so the confirm press finds it paid; bank receipts show
		// the inapp id itself instead of a T id.
		server.payInapp(server.lastInapp(), 100000);
		confirm.findViewById(R.id.com_ralbetec_btn_confirm_bank).performClick();
		assertEquals("You paid 100000. Transaction ID: " + server.lastInapp(), receipt());
	}

	@Test
	public void anSmsPaymentReachesTheGameWhenItsMessageArrives() throws Exception {
		// a phone with a SIM that can send the message
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		// One Vietnamese option with a single amount, 10000 VND for 100 game currency, so the list
		// has exactly one row.
		RalbetecGameSDKConfig.PaymentOption vietnam = new RalbetecGameSDKConfig.PaymentOption();
		vietnam.currency = "VND";
		vietnam.country = "vn";
		RalbetecGameSDKConfig.PaymentAmount amount = new RalbetecGameSDKConfig.PaymentAmount();
		amount.amount = 10000;
		amount.gameCurrencyAmount = 100;
		vietnam.amounts = Arrays.asList(amount);
		Intent extras = new Intent().putExtra("icon", gold())
				.putExtra("com.ralbetec.gamesdk.payment.sms", new PaymentOptionList(new ArrayList<>(Arrays.asList(vietnam))));
		SMSPaymentActivity sms = open(SMSPaymentActivity.class, extras);
		ListView amounts = (ListView) sms.findViewById(R.id.com_ralbetec_list_sms_amount);
		// The amounts load asynchronously; tapping before the count reaches 1 would hit no row.
		StandIn.waitFor("the amounts", () -> amounts.getAdapter().getCount() == 1);
		amounts.performItemClick(null, 0, 0);

		// Tapping the row starts the messaging intent, whose body is RBT followed by the inapp id,
		// tying the arriving message to the order.
		Intent message = StandIn.nextStarted(sms);
		assertEquals("81077", message.getStringExtra("address"));
		assertEquals("RBT " + server.lastInapp(), message.getStringExtra("sms_body"));
		// No button is pressed after payInapp: the receipt must appear once the server reports the
		// payment.
		server.payInapp(server.lastInapp(), 10000);
		assertEquals("You paid 10000. Transaction ID: " + server.lastInapp(), receipt());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitFor("the payment", () -> game.received.contains("onPaymentSuccess " + server.lastInapp()));
	}

	/** Google Play's screen, where the player chose to buy 100 gold. */
	private GooglePaymentActivity googleScreen() {
		// The one product on offer: gold_100 at 0.99 USD for 100 game currency.
		RalbetecGameSDKConfig.GPItem item = new RalbetecGameSDKConfig.GPItem();
		item.productId = "gold_100";
		item.itemName = "100 gold";
		item.price = "0.99 USD";
		item.gameCurrencyAmount = 100;
		Intent extras = new Intent().putExtra("icon", gold())
				.putExtra("com.ralbetec.gamesdk.payment.gp", new PaymentItemList(new ArrayList<>(Arrays.asList(item))));
		GooglePaymentActivity google = open(GooglePaymentActivity.class, extras);
		// The screen binds the billing service in the com.android.vending package.
		assertEquals("com.android.vending", shadowOf(google).getNextStartedService().getPackage());
		// Idling the main looper delivers the service connection before the item is tapped, and
		// the second idle runs what the tap posted.
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) google.findViewById(R.id.com_ralbetec_list_gp_amount)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return google;
	}

	@Test
	public void googlePlaySellsNothingSoNothingIsConfirmed() throws Exception {
		GooglePaymentActivity google = googleScreen();
		// With no product sold, no purchase activity starts, the screen stays open, and nothing is
		// confirmed or reported to the game.
		assertNull(shadowOf(google).peekNextStartedActivity());
		assertFalse(google.isFinishing());
		assertEquals(0, server.calls("/payment/confirm").size());
		assertFalse(game.received.stream().anyMatch(r -> r.startsWith("onPaymentSuccess")));
	}

	@Test
	public void aGooglePlayPurchaseIsConfirmedAtTheServerThenConsumed() throws Exception {
		// Makes the store sell gold_100 to this game under gp-2.
		StandIn.sellOnGooglePlay(game, "gold_100", "gp-2");
		GooglePaymentActivity google = googleScreen();
		// The purchase flow is launched as an intent sender with request code 1001, and the result
		// below is delivered with the same code.
		assertEquals(1001, shadowOf(google).getLastIntentSenderRequest().requestCode);
		// The server learns of gp-2 before the result arrives, so the confirmation at the server
		// succeeds.
		server.payGoogle("gp-2", 100);
		shadowOf(google).callOnActivityResult(1001, Activity.RESULT_OK, StandIn.purchase("gold_100", "gp-2"));
		assertTrue(receipt().startsWith("You paid 100. Transaction ID: T"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitFor("the payment", () -> game.received.stream().anyMatch(r -> r.startsWith("onPaymentSuccess T")));
		// Consuming is checked separately from the callback, since it follows the server's
		// confirmation.
		StandIn.waitFor("the consume", () -> IInAppBillingService.Stub.consumed().contains("gp-2"));
	}

	@Test
	public void aPaypalPaymentIsConfirmedOnlyOncePaypalHasIt() throws Exception {
		// The PayPal confirmation carries an adaptive payment with app id APP-1 and pay key AP-1.
		JSONObject paid = new JSONObject().put("proof_of_payment", new JSONObject().put("adaptive_payment",
				new JSONObject().put("app_id", "APP-1").put("pay_key", "AP-1")));
		Intent extras = new Intent().putExtra("paypal", new PaymentConfirmation(paid)).putExtra("target", "payer1")
				.putExtra("api_key", "example-game-api-key").putExtra("sandbox_api_key", "example-game-sandbox-key");
		ConfirmPaypalPaymentActivity paypal = open(ConfirmPaypalPaymentActivity.class, extras);
		// Verifying before the server has the payment is refused with a toast.
		paypal.findViewById(R.id.com_ralbetec_btn_virified).performClick();
		StandIn.waitFor("the refusal", () -> "The payment has not arrived yet".equals(ShadowToast.getTextOfLatestToast()));

		server.payPaypal("AP-1", "payer@paypal.example", 5);
		// Resending the email reports the payer's address in its toast.
		paypal.findViewById(R.id.com_ralbetec_btn_resend_email).performClick();
		StandIn.waitFor("the email", () -> "An email was sent to payer@paypal.example".equals(ShadowToast.getTextOfLatestToast()));
		paypal.findViewById(R.id.com_ralbetec_btn_virified).performClick();
		assertTrue(receipt().startsWith("You paid 5. Transaction ID: T"));
		// Index 1, because the refused first verification also called /payment/confirm, so the
		// paying call is the second.
		StandInServer.Call confirm = server.calls("/payment/confirm").get(1);
		assertEquals("paypal", confirm.params.get("provider"));
		assertEquals("level-7", confirm.params.get("state"));
		// The resend call sends the adaptive_payment object as a JSON string.
		assertEquals(new JSONObject().put("app_id", "APP-1").put("pay_key", "AP-1").toString(),
				server.calls("/paypal/resend_mail").get(0).params.get("data"));
	}
}
