package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;

/**
 * This class represent basic user information after login successful such as:
 * <code><pre>
 * CLASS AccountInfo
 *   - accountName: String
 *   - email: String
 *   - phone: String
 *   - token: String
 *   - avatarUrl: String
 * </pre></code>
 */
public final class AccountInfo implements Serializable {
	private static final long serialVersionUID = 661579357605495862L;
	
	private String accountName;
	private String email;
	private String phone;
	private String token;
	private String avatarUrl;
	
	/**
	 * Get account name
	 * @return
	 */
	public final String getAccountName() {
		return accountName;
	}
	
	/**
	 * Set account name (User name)
	 * @param accountName
	 */
	public final void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	
	/**
	 * Get user email after login
	 * @return
	 */
	private String getEmail() {
		return email;
	}
	
	/**
	 * Set user email
	 * @param email
	 */
	public final void setEmail(String email) {
		this.email = email;
	}
	
	/**
	 * Get user's phone after login
	 * @return
	 */
	private String getPhone() {
		return phone;
	}
	
	/**
	 * Set user's phone
	 * @param phone
	 */
	public final void setPhone(String phone) {
		this.phone = phone;
	}
	
	/**
	 * Get user token (token after login successful)
	 * @return
	 */
	public final String getToken() {
		return token;
	}
	
	/**
	 * Set user's token
	 * @param token
	 */
	public final void setToken(String token) {
		this.token = token;
	}
	
	/**
	 * get user's avatar URL after login successful
	 * @return
	 */
	private String getAvatarUrl() {
		return avatarUrl;
	}
	
	/**
	 * Set user's avatar URL
	 * @param avatarUrl
	 */
	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

}
