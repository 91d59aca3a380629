/*
 * A serializable description of a game and how it is identified: id, name, version, platform,
 * channel and tags. It also has public region, language, app id and secret, signature and package
 * name fields. Getters and setters cover the private fields, while the trailing public fields are
 * assigned directly.
 */
package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class GameInfo implements Serializable {

	private static final long serialVersionUID = -6969710626266535L;

	private String gameId;

	private String gameName;

	private String version;

	private String platform;

	private String channel;

	private String extra;

	/**
	 * Starts as an empty list, so getTags returns a non-null list unless setTags is given null.
	 * getTags returns the live list, so a caller's edits change this object.
	 */
	private ArrayList<String> tags = new ArrayList<>();

	public final String getGameId() {
		return gameId;
	}

	public final void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public final String getGameName() {
		return gameName;
	}

	public final void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getPlatform() {
		return platform;
	}

	public final void setPlatform(String platform) {
		this.platform = platform;
	}

	public final String getChannel() {
		return channel;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	private String getExtra() {
		return extra;
	}

	private void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Private, so only code inside this class can use it; all fields except id and name keep their
	 * defaults.
	 */
	private GameInfo(String gameId, String gameName) {
		this.gameId = gameId;
		this.gameName = gameName;
	}

	public final ArrayList<String> getTags() {
		return tags;
	}

	public final void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public GameInfo() {

	}

	public String region;
	public String language;
	public String appId = null;
	public String appSecret = null;
	public String signature;
	public String packageName;
}
