/*
 * Declares the single callback that the user center's bind-phone session reports through, with a
 * result code and the account's name, token and phone.
 */
package com.cyvalio.sdk;

/**
 * Told when the user center opened for binding a phone closes from its bind page
 * (ManagementCenterActivity.openUserManagementCenterForBind): code -2 with the bound phone, or -1
 * with "" when no phone is bound; the account's name and token come along.
 */
public interface IBindPhoneCallback {
    void callback(int code, String username, String token, String phone);
}
