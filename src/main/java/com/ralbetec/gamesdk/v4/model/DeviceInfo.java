/*
 * Holds a device's id, model, OS version and a permission list; the permission list has only
 * private accessors.
 */
package com.ralbetec.gamesdk.v4.model;

import java.util.List;

/**
 * sdkInt is read from Build.VERSION.SDK_INT once, when the class initializes, and is shared by
 * every instance. The other fields start as null.
 */
public final class DeviceInfo {
	/** The Android API level of this device. */
	public static final int sdkInt = android.os.Build.VERSION.SDK_INT;
	private String deviceId;

	private String model;

	private String osVersion;

	private List<String> permissions;

	public final String getDeviceId() {
		return deviceId;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final String getModel() {
		return model;
	}

	public final void setModel(String model) {
		this.model = model;
	}

	public final String getOsVersion() {
		return osVersion;
	}

	public final void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	private List<String> getPermissions() {
		return permissions;
	}

	private void setPermissions(List<String> permissions) {
		this.permissions = permissions;
	}
}
