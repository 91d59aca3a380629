package com.ralbetec.gamesdk.v4.callback;

/**
 * Told whether the server took the game character that the game set.
 */
public interface SetGameCharacterCallback {
	void onPostExecute(boolean success, String message);

	default void setGameCharacterSuccess() {
		onPostExecute(true, null);
	}

	default void setGameCharacterFail() {
		onPostExecute(false, null);
	}
}
