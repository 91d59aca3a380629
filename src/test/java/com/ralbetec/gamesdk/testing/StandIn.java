package com.ralbetec.gamesdk.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test set-up shared by the job tests: the stand-in server, started once for the JVM, and waiting on
 * the main looper while the SDK's requests travel.
 */
public final class StandIn {
	private static StandInServer server;

	private StandIn() {
	}

	/**
	 * The running stand-in server, with its default config and no recorded calls; the SDK's
	 * singletons are forgotten, so each test starts the SDK as a new game process would.
	 */
	public static synchronized StandInServer server() throws Exception {
		resetStatics("com.ralbetec.gamesdk.v4.core.RalbetecGameSDK", "instance", "initCallback", "loadingDialog",
				"isLoginLaunching", "isLanguageLoading");
		resetStatics("com.ralbetec.gamesdk.v4.network.GameApiClient", "instance");
		resetStatics("com.ralbetec.gamesdk.v4.network.RequestManager", "requestQueue", "imageLoader");
		resetStatics("com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper", "instance");
		resetStatics("com.ralbetec.gamesdk.v4.ui.notification.NotificationManager", "instance");
		if (server == null) {
			server = new StandInServer().start();
		}
		server.setConfig(StandInServer.defaultConfig());
		server.setConfigFails(false);
		server.clearCalls();
		return server;
	}

	private static void resetStatics(String className, String... fields) throws Exception {
		Class<?> type = Class.forName(className);
		for (String name : fields) {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, field.getType() == boolean.class ? (Object) false : null);
		}
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new AssertionError(e);
			}
		}
	}
}
