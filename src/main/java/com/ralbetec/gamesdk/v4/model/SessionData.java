package com.ralbetec.gamesdk.v4.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * model chứa thông tin userdata
 */
public final class SessionData implements Serializable {

    /**
     * default id
     */
    private static final long serialVersionUID = -6969710626266535L;

    /**
     * userId của user sau khi login thành công
     */
    private String userId;

    /**
     * token để xác thực user
     */
    private String accessToken;

    /**
     * refresh token
     */
    private String refreshToken;

    /**
     * email
     */
    private String email;

    /**
     * phone number của user
     */
    private String phone;

    /**
     * extra data
     */
    private String extra;

    /**
     * social type
     */
    public String provider = null;

    /**
     * social id
     */
    public String socialId = null;

    /**
     * avatar
     */
    public String avatarUrl;

    /**
     * birthday
     */
    public String birthday;

    /**
     * address
     */
    public String address;

    /**
     * nickname
     */
    public String nickname;

    /**
     * locale
     */
    public String locale;

    /**
     * groups
     */
    private ArrayList<String> groups = new ArrayList<String>();

    /**
     * get user id
     */
    public final String getUserId() {
        return userId;
    }

    /**
     * set userId
     */
    public final void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * get access token
     */
    public final String getAccessToken() {
        return accessToken;
    }

    /**
     * set access token
     */
    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final String getRefreshToken() {
        return refreshToken;
    }

    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Extra has only private accessors and no other writer in this class, so it stays null unless
     * filled through serialization.
     */
    private String getExtra() {
        return extra;
    }

    private void setExtra(String extra) {
        this.extra = extra;
    }

    public SessionData() {
        super();
    }

    /**
     * Ham khoi tao du lieu cho session
     * @param userId
     *          UserId - user id
     * @param accessToken
     *          accessToken - user access token
     */
    private SessionData(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    /**
     * Returns the live list, so changes made by the caller change this session's groups.
     */
    public final ArrayList<String> getGroups() {
        return groups;
    }

    /**
     * Stores the given list as is, so a null argument makes getGroups return null.
     */
    public final void setGroups(ArrayList<String> groups) {
        this.groups = groups;
    }
}
