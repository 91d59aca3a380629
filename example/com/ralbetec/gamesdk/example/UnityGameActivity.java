/*
 * Sets UnityPlayer.currentActivity to this activity before anything else, then calls the older
 * bridge's Init with GameActivity's config and notice URLs, an example API key and an empty
 * sandbox key, in that order.
 */
package com.ralbetec.gamesdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.ralbetec.gamesdk.unity.UnityHandler;
import com.unity3d.player.UnityPlayer;

/**
 * A Unity game on the older SDK: the activity the Unity player runs in, whose C# side starts the
 * SDK through the bridge's static methods and hears back through UnitySendMessage.
 */
public class UnityGameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		// what the game's C# side calls at its start
		UnityHandler.Init(GameActivity.CONFIG_URL, GameActivity.NOTICE_URL, "example-game-api-key", "");
	}
}
