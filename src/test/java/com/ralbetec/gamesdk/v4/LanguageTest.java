/*
 * Checks how the SDK takes languages from the server config: at start it downloads each listed
 * language's strings file into the database that StringResources reads, and setLanguage switches
 * getString to that language's strings. English stays in use until a language is set, and stays in
 * use for a language whose file brought no strings.
 */
package com.ralbetec.gamesdk.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralbetec.gamesdk.example.V4GameActivity;
import com.ralbetec.gamesdk.testing.StandIn;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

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

/** The v4 SDK's languages: the config's strings files, downloaded into the language database. */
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
	public void theConfigsLanguagesAreDownloadedAndSetLanguageUsesThem() throws Exception {
		server.setConfig(StandInServer.defaultConfig().put("languages", new JSONArray()
				.put(new JSONObject().put("lang", "vi").put("nation", "VN").put("flag", "").put("trans", ""))
				.put(new JSONObject().put("lang", "id").put("nation", "ID").put("flag", "")
						.put("trans", "http://files.example/strings_id.xml"))));
		server.setStrings("vi", Map.of("com_ralbetec_login", "Đăng nhập", "com_ralbetec_register", "Đăng ký"));
		server.setStrings("id", Map.of("com_ralbetec_login", "Masuk", "com_ralbetec_register", "Daftar"));
		V4GameActivity game = Robolectric.buildActivity(V4GameActivity.class).setup().get();

		// A language counts as downloaded once StringResources finds its table, named string_ plus
		// the language code.
		StandIn.waitFor("both languages", () -> new StringResources(game, "vi").isLanguageLoaded("string_vi")
				&& new StringResources(game, "id").isLanguageLoaded("string_id"));
		assertEquals("files.example", server.calls("/strings_vi.xml").get(0).host);
		// Downloading alone does not switch language: getString still gives the English text.
		assertEquals("Login", RalbetecGameSDK.getInstance().getString("com_ralbetec_login"));

		RalbetecGameSDK.getInstance().setLanguage("vi");

		assertEquals("Đăng nhập", RalbetecGameSDK.getInstance().getString("com_ralbetec_login"));
		assertEquals("vi", RalbetecGameSDK.getInstance().getLanguage());
	}

	@Test
	public void aLanguageWithoutItsFileFallsBackToEnglish() throws Exception {
		// th's strings are never set on the server, so its download brings no strings.
		server.setConfig(StandInServer.defaultConfig().put("languages", new JSONArray()
				.put(new JSONObject().put("lang", "th").put("nation", "TH").put("flag", "").put("trans", ""))));
		Robolectric.buildActivity(V4GameActivity.class).setup();
		StandIn.waitFor("the download", () -> !server.calls("/strings_th.xml").isEmpty());

		RalbetecGameSDK.getInstance().setLanguage("th");

		// After switching to th, getString falls back to the English text.
		assertEquals("Login", RalbetecGameSDK.getInstance().getString("com_ralbetec_login"));
		// The call log is matched as text, so it is enough that the th file was requested from the
		// files host.
		assertTrue(server.calls().toString().contains("files.example/strings_th.xml"));
	}
}
