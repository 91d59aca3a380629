package com.ralbetec.gamesdk.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.ralbetec.gamesdk.example.V4GameActivity;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.ui.BaseSDKActivty;
import com.ralbetec.gamesdk.v4.ui.LoginDialogFragment;
import com.ralbetec.gamesdk.v4.ui.home.UserInfoFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test set-up shared by the job tests: the stand-in server, started once for the JVM, and waiting on
 * the main looper while the SDK's requests travel.
 */
public final class StandIn {
	private static StandInServer server;
	private static final List<ActivityController<BaseSDKActivty>> screens = new ArrayList<>();

	private StandIn() {
	}

	/**
	 * The running stand-in server, with its default config and no recorded calls, for a game newly
	 * installed: no SDK files on the device, and no SDK state in memory.
	 */
	public static synchronized StandInServer server() throws Exception {
		deleteTree(RuntimeEnvironment.getApplication().getFilesDir());
		restart();
		server.clearAccounts();
		server.setConfig(StandInServer.defaultConfig());
		server.setConfigFails(false);
		server.setOldConfig(StandInServer.defaultOldConfig());
		IInAppBillingService.Stub.sell(null, null, null);
		return server;
	}

	/** Ends the SDK's network work, so no reply of this test reaches the next one. */
	public static synchronized void stop() throws Exception {
		stopQueue(staticField("com.ralbetec.gamesdk.v4.network.RequestManager", "requestQueue"));
		stopQueue(staticField("com.ralbetec.gamesdk.core.RalbetecVolley", "requestQueue"));
		Object client = staticField("com.ralbetec.gamesdk.v4.network.GameApiClient", "instance");
		if (client != null) {
			Field queue = client.getClass().getDeclaredField("requestQueue");
			queue.setAccessible(true);
			stopQueue(queue.get(client));
		}
	}

	private static Object staticField(String className, String name) throws Exception {
		Field field = Class.forName(className).getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static void stopQueue(Object queue) {
		if (queue != null) {
			((com.android.volley.RequestQueue) queue).cancelAll(request -> true);
			((com.android.volley.RequestQueue) queue).stop();
		}
	}

	/** A new process of the game: the SDK's singletons are forgotten, its files kept. */
	public static synchronized void restart() throws Exception {
		stop();
		resetStatics("com.ralbetec.gamesdk.v4.core.RalbetecGameSDK", "instance", "initCallback", "loadingDialog",
				"isLoginLaunching", "isLanguageLoading");
		resetStatics("com.ralbetec.gamesdk.v4.network.GameApiClient", "instance");
		resetStatics("com.ralbetec.gamesdk.v4.network.RequestManager", "requestQueue", "imageLoader");
		resetStatics("com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper", "instance");
		resetStatics("com.ralbetec.gamesdk.v4.ui.notification.NotificationManager", "instance");
		resetStatics("com.ralbetec.gamesdk.core.RalbetecGameSDK", "defaultInstance");
		resetStatics("com.ralbetec.gamesdk.core.RalbetecNetworkHelper", "defaultInstance");
		resetStatics("com.ralbetec.gamesdk.core.RalbetecPreferenceHelper", "defaultInstance");
		resetStatics("com.ralbetec.gamesdk.core.RalbetecVolley", "requestQueue", "imageLoader");
		screens.clear();
		if (server == null) {
			server = new StandInServer().start();
		}
		server.clearCalls();
	}

	/** The files the SDK left in the device's shared storage, where any app may read them. */
	public static List<String> sharedFiles() {
		List<String> found = new ArrayList<>();
		collectFiles(Environment.getExternalStorageDirectory(), found);
		return found;
	}

	private static void collectFiles(File file, List<String> found) {
		File[] children = file.listFiles();
		if (children == null) {
			if (file.isFile()) {
				found.add(file.getPath());
			}
			return;
		}
		for (File child : children) {
			collectFiles(child, found);
		}
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	private static void resetStatics(String className, String... fields) throws Exception {
		Class<?> type = Class.forName(className);
		for (String name : fields) {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, field.getType() == boolean.class ? (Object) false : null);
		}
	}

	/** Google Play sells the product (a test's own call): the player who buys it gets this purchase token. */
	public static void sellOnGooglePlay(Context context, String productId, String purchaseToken) {
		IInAppBillingService.Stub.sell(productId,
				PendingIntent.getActivity(context, 0, new Intent("buy " + productId), PendingIntent.FLAG_IMMUTABLE), purchaseToken);
	}

	/** What Google Play's buy screen answers once the player has bought the product. */
	public static Intent purchase(String productId, String purchaseToken) throws JSONException {
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "signed by Google Play")
				.putExtra("INAPP_PURCHASE_DATA", new JSONObject().put("productId", productId).put("purchaseToken", purchaseToken).toString());
	}

	/** The intent of the next screen the activity starts, once it has started one. */
	public static Intent nextStarted(Activity from) {
		waitFor("a screen to be started", () -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	private static Intent nextStarted(Activity from, Class<? extends Activity> screen) {
		Intent started = nextStarted(from);
		if (!screen.getName().equals(started.getComponent().getClassName())) {
			throw new AssertionError("started " + started);
		}
		return started;
	}

	/** Waits for the activity to start a screen of this class, and starts it as Android would. */
	public static <T extends Activity> T started(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, nextStarted(from, screen)).setup().get();
	}

	/** Waits for the game to open the SDK's screen, and starts it as Android would. */
	public static BaseSDKActivty sdkScreen(Activity game) {
		ActivityController<BaseSDKActivty> screen = Robolectric.buildActivity(BaseSDKActivty.class,
				nextStarted(game, BaseSDKActivty.class)).setup();
		screens.add(screen);
		return screen.get();
	}

	/** Android destroys an activity soon after it finishes. */
	private static void destroyFinishedScreens() {
		for (ActivityController<BaseSDKActivty> screen : new ArrayList<>(screens)) {
			if (screen.get().isFinishing()) {
				screens.remove(screen);
				screen.pause().stop().destroy();
			}
		}
	}

	/** The login screen that the SDK's screen shows. */
	public static View loginScreen(BaseSDKActivty sdk) {
		waitFor("the login screen", () -> {
			sdk.getSupportFragmentManager().executePendingTransactions();
			return sdk.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG) != null;
		});
		return sdk.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG).getView();
	}

	/** Opens the account screen from the game (showUserInfo); sdkOut gets the SDK's screen that shows it. */
	public static View accountScreen(V4GameActivity game, BaseSDKActivty[] sdkOut) {
		RalbetecGameSDK.getInstance().showUserInfo();
		BaseSDKActivty sdk = sdkScreen(game);
		sdkOut[0] = sdk;
		waitFor("the account screen", () -> sdk.getSupportFragmentManager().findFragmentByTag(UserInfoFragment.TAG) != null);
		return sdk.getSupportFragmentManager().findFragmentByTag(UserInfoFragment.TAG).getView();
	}

	/** Logs the account in from a new game, through the login screen, and returns the game. */
	public static V4GameActivity loggedInGame(String username, String password) {
		V4GameActivity game = Robolectric.buildActivity(V4GameActivity.class).setup().get();
		View login = loginScreen(sdkScreen(game));
		type(login, LoginDialogFragment.ID_USERNAME, username);
		type(login, LoginDialogFragment.ID_PASSWORD, password);
		login.findViewById(LoginDialogFragment.ID_LOGIN).performClick();
		waitFor("the login", () -> game.received.contains("onUserLoginSuccess " + username));
		return game;
	}

	/** Types the text into the field, as the player would. */
	public static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The view under root that shows this text. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The field under root whose hint is this text. */
	public static View withHint(View root, String hint) {
		if (root instanceof TextView && ((TextView) root).getHint() != null
				&& hint.contentEquals(((TextView) root).getHint())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withHint(((ViewGroup) root).getChildAt(i), hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what + "; the server was sent "
						+ (server == null ? "nothing" : server.calls()));
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			destroyFinishedScreens();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new AssertionError(e);
			}
		}
	}
}
