package com.ralbetec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralbetec.gamesdk.example.GameActivity;
import com.ralbetec.gamesdk.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import standin.StandInServer;

/** The older SDK's analytics: Google Analytics hits with the id the track reply gives, and the time on app. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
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
	public void theStartIsReportedToAnalyticsAndTheTimeOnAppAtTheEnd() throws Exception {
		server.setGaId("UA-EXAMPLE-1");
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();

		StandIn.waitFor("the start's screen view", () -> !server.calls("/collect").isEmpty());
		Map<String, String> hit = server.calls("/collect").get(0).params;
		assertEquals("UA-EXAMPLE-1", hit.get("tid"));
		assertEquals("appview", hit.get("t"));

		game.pause().stop().destroy();
		StandIn.waitFor("the time on app", () -> !server.calls("/client/time_on_app").isEmpty());
		assertTrue(server.calls("/client/time_on_app").get(0).params.containsKey("online_time"));
	}
}
