/*
 * Adds the authInfo field to the common response fields; Gson fills it from the server's JSON.
 */
package com.cyvalio.sdk.core.bean;

import com.cyvalio.sdk.core.data.BaseResponse;

/**
 * The server's answer with the signed auth info string that Alipay's AuthTask takes.
 */
public class AuthInfoResponse extends BaseResponse {
    private String authInfo;

    public String getAuthInfo() {
        return authInfo;
    }
}
