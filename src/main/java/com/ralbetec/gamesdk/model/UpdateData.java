package com.ralbetec.gamesdk.model;

/**
 * The server's answer to the version check: the newest version, its change log, whether the update
 * is forced ("force_update") or offered ("normal_update"), and where the APK is.
 */
public class UpdateData {
	private String version;
	private String changelog;
	private String updateType;
	private String installUrl;
	private String expireTime;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getChangelog() {
		return changelog;
	}

	public void setChangelog(String changelog) {
		this.changelog = changelog;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getInstallUrl() {
		return installUrl;
	}

	public void setInstallUrl(String installUrl) {
		this.installUrl = installUrl;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
}
