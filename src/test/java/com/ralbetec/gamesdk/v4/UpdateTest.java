/*
 * Tests the version check the SDK makes when a game starts. When StandInServer offers a newer
 * version, the SDK shows a dialog with the version as title and the release note as message, and
 * accepting it downloads the file and starts an ACTION_VIEW install of it. When nothing newer is
 * offered, start-up must end without any dialog.
 */
package com.ralbetec.gamesdk.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralbetec.gamesdk.example.V4GameActivity;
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

/** The v4 SDK's version check at start-up: a newer version is offered, downloaded and installed. */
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
	public void aNewerVersionIsShownDownloadedAndInstalled() throws Exception {
		// The arguments are the version, the update kind, the note and the file name.
		server.offerUpdate("2.0", "normal_update", "New maps", "game-2.0.apk");
		V4GameActivity game = Robolectric.buildActivity(V4GameActivity.class).setup().get();

		// The dialog only appears after the check call returns, so the latest dialog is polled
		// until it shows the note.
		StandIn.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "New maps".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2.0", shadowOf(dialog).getTitle().toString());
		// Accepting starts the download.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Holder for the lambda; the download runs in the background, so started activities are
		// polled until the install intent appears.
		Intent[] install = new Intent[1];
		StandIn.waitFor("the install", () -> {
			Intent started = shadowOf(game).getNextStartedActivity();
			if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
				install[0] = started;
			}
			return install[0] != null;
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The file must hold exactly the body the server served for game-2.0.apk.
		assertEquals("APK game-2.0.apk", new String(Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void theSameVersionOffersNothing() {
		Robolectric.buildActivity(V4GameActivity.class).setup();

		// Both calls are awaited so that any dialog the check could cause has had time to show
		// before the test asserts there is none.
		StandIn.waitFor("the version check", () -> !server.calls("/client/check_version").isEmpty());
		StandIn.waitFor("start-up to settle", () -> !server.calls("/game/checkDeviceId").isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
