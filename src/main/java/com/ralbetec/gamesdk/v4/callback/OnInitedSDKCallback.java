package com.ralbetec.gamesdk.v4.callback;

/**
 * Told when the SDK has finished starting, with the id of the user of the saved session ("" when none).
 */
public interface OnInitedSDKCallback {
	void onInitedSdkSuccess(String userId);
}
