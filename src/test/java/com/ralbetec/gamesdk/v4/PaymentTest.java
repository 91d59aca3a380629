package com.ralbetec.gamesdk.v4;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.GridView;

import com.ralbetec.gamesdk.example.V4GameActivity;
import com.ralbetec.gamesdk.testing.StandIn;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.PaymentDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The v4 SDK's payment chooser, opened by the game's makePayment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.server();
		server.clearAccounts();
		server.addAccount("payer", "secret1", "payer@mail.example");
		server.setConfig(StandInServer.defaultConfig().put("packages", new JSONArray()
				.put(gamePackage("gold_100", "100 gold", "SMS", "CARD"))
				.put(gamePackage("gold_500", "500 gold", "CARD"))));
	}

	private static JSONObject gamePackage(String id, String name, String... methods) throws Exception {
		JSONArray payments = new JSONArray();
		for (String method : methods) {
			payments.put(new JSONObject().put("amount", 10000).put("type", method));
		}
		return new JSONObject().put("packageId", id).put("packageAmount", 1)
				.put("currency", new JSONObject().put("type", "text").put("data", name)).put("paymentMethods", payments);
	}

	@After
	public void stopSdk() throws Exception {
		StandIn.stop();
	}

	private static View chooser(BaseSDKActivty sdk) {
		StandIn.waitFor("the payment chooser", () -> sdk.getSupportFragmentManager().findFragmentByTag(PaymentDialog.TAG) != null
				&& ((DialogFragment) sdk.getSupportFragmentManager().findFragmentByTag(PaymentDialog.TAG)).getDialog() != null);
		return ((DialogFragment) sdk.getSupportFragmentManager().findFragmentByTag(PaymentDialog.TAG)).getDialog()
				.getWindow().getDecorView();
	}

	private static void tap(View cell) {
		GridView grid = (GridView) cell.getParent();
		int position = grid.getPositionForView(cell);
		grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
	}

	@Test
	public void theChooserShowsThePackagesThenTheWaysToPayForTheChosenOne() throws Exception {
		V4GameActivity game = StandIn.loggedInGame("payer", "secret1");
		RalbetecGameSDK.getInstance().makePayment();
		BaseSDKActivty sdk = StandIn.sdkScreen(game);
		View chooser = chooser(sdk);

		StandIn.waitFor("the packages", () -> StandIn.withText(chooser, "500 gold") != null);
		assertTrue(game.received.contains("onOpenPaymentView"));
		assertNotNull(StandIn.withText(chooser, "100 gold"));
		tap(StandIn.withText(chooser, "500 gold"));

		StandIn.waitFor("the ways to pay", () -> StandIn.withText(chooser, "CARD") != null);
		assertTrue(game.received.contains("onPackageSelected gold_500"));
		assertNull(StandIn.withText(chooser, "SMS"));
		((DialogFragment) sdk.getSupportFragmentManager().findFragmentByTag(PaymentDialog.TAG)).dismiss();
		StandIn.waitFor("the chooser to close", () -> game.received.contains("onClosePaymentView") && sdk.isFinishing());
	}

	@Test
	public void aPackageTheGameNamesGoesStraightToItsWaysToPay() throws Exception {
		V4GameActivity game = StandIn.loggedInGame("payer", "secret1");
		RalbetecGameSDK.getInstance().makePayment("gold_100");
		View chooser = chooser(StandIn.sdkScreen(game));

		StandIn.waitFor("the ways to pay", () -> StandIn.withText(chooser, "SMS") != null);
		assertNotNull(StandIn.withText(chooser, "CARD"));
		assertNull(StandIn.withText(chooser, "500 gold"));
	}

	@Test
	public void aPlayerWhoIsNotLoggedInIsAskedToLogInFirst() throws Exception {
		V4GameActivity game = Robolectric.buildActivity(V4GameActivity.class).setup().get();
		BaseSDKActivty first = StandIn.sdkScreen(game);
		StandIn.loginScreen(first);
		first.finish();
		StandIn.waitFor("the login screen to close", () -> first.isDestroyed());
		RalbetecGameSDK.getInstance().makePayment();
		BaseSDKActivty sdk = StandIn.sdkScreen(game);
		assertNotNull(StandIn.loginScreen(sdk));
		assertNull(sdk.getSupportFragmentManager().findFragmentByTag(PaymentDialog.TAG));
	}
}
