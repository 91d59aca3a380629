/*
 * Holds a session's token, user id, zone, nickname, language and role list. Every getter and
 * setter is private, so outside code cannot read or set these fields through them. Each field
 * stays null unless code inside this class assigns it.
 */
package com.ralbetec.gamesdk.v4.model;

import java.util.ArrayList;

public final class SessionInfo {
	
	private String token;

	private String userId;

	private String zone;

	private String nickname;

	private String language;

	private ArrayList<String> roles;

	private String getToken() {
		return token;
	}

	private void setToken(String token) {
		this.token = token;
	}

	private String getUserId() {
		return userId;
	}

	private void setUserId(String userId) {
		this.userId = userId;
	}

	private String getZone() {
		return zone;
	}

	private void setZone(String zone) {
		this.zone = zone;
	}

	private String getNickname() {
		return nickname;
	}

	private void setNickname(String nickname) {
		this.nickname = nickname;
	}

	private String getLanguage() {
		return language;
	}

	private void setLanguage(String language) {
		this.language = language;
	}

	private ArrayList<String> getRoles() {
		return roles;
	}

	private void setRoles(ArrayList<String> roles) {
		this.roles = roles;
	}
}
