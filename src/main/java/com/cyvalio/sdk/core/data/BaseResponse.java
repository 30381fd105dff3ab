/*
 * Fields every server answer carries; the answer types extend it, and callers check code before
 * reading the rest.
 */
package com.cyvalio.sdk.core.data;

/**
 * The channel server's answer: code 0 is success, any other code comes with its message.
 */
public class BaseResponse {
    public int code;
    public String message;
}
