package com.ralbetec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;

import com.ralbetec.gamesdk.example.GameActivity;
import com.ralbetec.gamesdk.testing.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.StandInServer;

/** The older SDK's languages: the config's strings file in the string table, chosen on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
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
	public void choosingVietnameseShowsTheDownloadedTexts() throws Exception {
		server.setOldConfig(StandInServer.defaultOldConfig().put("languages", new JSONArray().put(new JSONObject()
				.put("lang", "vi").put("nation", "VN").put("flag", "").put("trans", "http://files.example/strings_vi.xml"))));
		server.setStrings("vi", Map.of("com_ralbetec_login", "Đăng nhập"));
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		StandIn.waitFor("the login screen to be started", () -> shadowOf(game).peekNextStartedActivity() != null);
		Intent started = shadowOf(game).getNextStartedActivity();
		StandIn.waitFor("the strings file", () -> !server.calls("/strings_vi.xml").isEmpty());
		UserActivity screen = Robolectric.buildActivity(UserActivity.class, started).setup().get();
		assertEquals("Login", ((Button) screen.findViewById(R.id.com_ralbetec_btn_login)).getText().toString());

		((Spinner) screen.findViewById(R.id.com_ralbetec_spn_lang)).setSelection(1);
		StandIn.waitFor("the screen in Vietnamese", () -> shadowOf(screen).peekNextStartedActivity() != null);
		UserActivity again = Robolectric.buildActivity(UserActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("Đăng nhập", ((Button) again.findViewById(R.id.com_ralbetec_btn_login)).getText().toString());
	}
}
