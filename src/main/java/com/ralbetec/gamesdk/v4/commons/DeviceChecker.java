package com.ralbetec.gamesdk.v4.commons;

/**
 * Whether the device is one the SDK trusts: not rooted.
 */
public final class DeviceChecker {
	public boolean isValid() {
		return !RootDetector.isDeviceRooted();
	}
}
