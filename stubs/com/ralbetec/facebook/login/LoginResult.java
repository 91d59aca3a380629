// Stand-in for the Facebook SDK (sign-in service): the outcome of a successful (4.x-style) login.
package com.ralbetec.facebook.login;

import com.ralbetec.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    /**
     * Only the token is taken; the SDK's result also carries the recently granted and recently
     * denied permissions.
     */
    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
