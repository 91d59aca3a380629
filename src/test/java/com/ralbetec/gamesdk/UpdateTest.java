package com.ralbetec.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.ralbetec.gamesdk.example.GameActivity;
import com.ralbetec.gamesdk.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/** The older SDK's update check at start-up: the change log, the APK download and its install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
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
	public void aForcedUpdateShowsItsChangeLogThenDownloadsAndInstallsTheApk() throws Exception {
		server.setOldConfig(StandInServer.defaultOldConfig().put("checkUpdate", true));
		server.offerUpdate("2.0", "force_update", "New maps", "game-2.0.apk");
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

		StandIn.waitFor("the change log", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& game.getString(R.string.com_ralbetec_title_changelog)
						.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog changeLog = ShadowAlertDialog.getLatestAlertDialog();
		WebView page = (WebView) shadowOf(changeLog).getView();
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("New maps"));
		changeLog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		StandIn.waitFor("the install", () -> {
			Intent next = shadowOf(game).peekNextStartedActivity();
			return next != null && "application/vnd.android.package-archive".equals(next.getType());
		});
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("APK game-2.0.apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}
}
