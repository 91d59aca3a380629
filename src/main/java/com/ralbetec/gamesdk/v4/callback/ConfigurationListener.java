/*
 * Receives the new Android Configuration when the device configuration changes.
 */
package com.ralbetec.gamesdk.v4.callback;

import android.content.res.Configuration;

public interface ConfigurationListener {
	void onConfigurationChanged(Configuration config);
}
