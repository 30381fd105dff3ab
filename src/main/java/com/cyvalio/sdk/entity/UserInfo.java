/*
 * Built by LoginController.onLoginSuccess and passed to LoginListener.onSuccess; unlike
 * core.model.UserInfo, it stores nothing.
 */
package com.cyvalio.sdk.entity;

/**
 * The channel login's result handed to the game side: the channel user id and its token.
 */
public class UserInfo {
    public String userId;
    public String token;

    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
