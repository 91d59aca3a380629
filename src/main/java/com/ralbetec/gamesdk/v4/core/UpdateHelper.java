package com.ralbetec.gamesdk.v4.core;

/**
 * Keeps track of an update of the game that the player was offered.
 */
public class UpdateHelper {
}
