/*
 * A bean the caller fills through setters and reads through getters that rename its fields:
 * getTitle gives the version, getContent the change log and getUrl the install URL. Every getter
 * returns null for a field that was never set.
 */
package com.ralbetec.gamesdk.v4.model;

/**
 * The server's answer to the version check: the newest version, its change log, the kind of update
 * and where the APK is.
 */
public class UpdateInfo {
	private String version;
	private String changeLog;
	private String type;
	private String installUrl;
	private String expiresTime;

	public void setVersion(String version) {
		this.version = version;
	}

	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

	/**
	 * The kind is kept as given; nothing here limits it to the known words.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setInstallUrl(String installUrl) {
		this.installUrl = installUrl;
	}

	public void setExpiresTime(String expiresTime) {
		this.expiresTime = expiresTime;
	}

	/** Where the new version is: an APK to download, or the store's page. */
	public String getUrl() {
		return installUrl;
	}

	/** "force_update", "normal_update", or another word when there is no update. */
	public String getType() {
		return type;
	}

	/** The announcement's title: the new version. */
	public String getTitle() {
		return version;
	}

	/** The announcement's text: the change log. */
	public String getContent() {
		return changeLog;
	}
}
