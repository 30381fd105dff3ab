/*
 * Holds the token that goes with a request to delete the signed-in account; AccountManagementView
 * fills it from the stored token.
 */
package com.cyvalio.sdk.core.bean;

/**
 * The request to delete the signed-in account, by its token.
 */
public class DeleteRequest {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
