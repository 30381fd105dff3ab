/*
 * Parsed account of a server answer; LoginDialog copies its fields into UserInfo and RecordStore.
 */
package com.cyvalio.sdk.core.model;

/**
 * A channel account as the server describes it; the token only in a login's answer.
 */
public class UserInfo2 {
    public String phone;
    public String account;
    public String userId;
    public String token;
}
