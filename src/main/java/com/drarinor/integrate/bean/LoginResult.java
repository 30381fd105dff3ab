/*
 * An immutable pair of integration user id and token, built by UserManager from the server's login
 * answer and handed to SDKHelper.loginSuccess.
 */
package com.drarinor.integrate.bean;

/**
 * The integration user the integration server answered for a verified channel login.
 */
public class LoginResult {

    private final String userId;
    private final String token;

    public LoginResult(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
