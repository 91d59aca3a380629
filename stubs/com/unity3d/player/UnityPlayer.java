/*
 * Unlike Unity's player, UnitySendMessage reaches no game object, and currentActivity stays null
 * until assigned.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the game engine is not rebuilt): the game's current
 * activity, and UnitySendMessage, which keeps and prints each message sent to the scene's objects.
 */
public class UnityPlayer {
	/** The activity the Unity game runs in. */
	public static Activity currentActivity;

	/** Every message sent to the scene, as "object.method(message)", in order. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String sent = gameObject + "." + method + "(" + message + ")";
		messages.add(sent);
		System.out.println("[unity] " + sent);
	}
}
