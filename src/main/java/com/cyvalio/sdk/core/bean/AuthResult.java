/*
 * Parses the map from Alipay's authorization into its status, and reads the auth code and user id
 * out of the result text. Every field stays null when the map is null; the code and id also stay
 * null when the map has no result.
 */
package com.cyvalio.sdk.core.bean;

import java.util.Map;

/**
 * What Alipay's AuthTask.authV2 hands back: resultStatus, memo and result, the last an
 * "&"-joined list of key=value pairs with the auth code and the Alipay user id in it.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String authCode;
    private String userId;

    /** removeBrackets: the values come quoted or in braces, which are taken off. */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // A piece without = is skipped; in a piece with more than one =, everything after the
            // first becomes the value.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                // Strips any run of quotes or opening braces at the start and of quotes or closing
                // braces at the end, so "{abc}" becomes abc.
                value = value.replaceAll("^[\"{]+|[\"}]+$", "");
            }
            // Keys are matched by prefix on the whole pair. Any other key is ignored, and a
            // repeated key keeps its last value.
            if (pair.startsWith("auth_code=")) {
                authCode = value;
            } else if (pair.startsWith("user_id=")) {
                userId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserId() {
        return userId;
    }
}
