/*
 * Each kind maps to a fixed int through getValue; LoginDialog passes SDK to
 * InputValidator.checkPassword.
 */
package com.cyvalio.sdk.enums;

/**
 * The kinds of channel account: the SDK's own (account and password) and one bound through Alipay.
 */
public enum UserTypeEnum {
    SDK(1),
    ALI_PAY(2);

    private final int value;

    UserTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
