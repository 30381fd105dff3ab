/*
 * Carries the auth code and Alipay user id that AccountService.requestAuthInfo sends as the
 * authCode and userId fields.
 */
package com.cyvalio.sdk.core.bean;

/**
 * The ask for the auth info that starts an Alipay authorization, and what it brought back.
 */
public class AuthInfoRequest {
    private String authCode;
    private String userId;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
