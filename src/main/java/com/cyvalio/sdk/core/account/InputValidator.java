/*
 * Validates account, password, phone and SMS code input against fixed patterns before any server
 * call. Each check goes through check, which returns the OK constant or a localized message looked
 * up by resource name. Callers compare the result with OK to know whether to go on.
 */
package com.cyvalio.sdk.core.account;

import android.content.Context;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.utils.StringLookup;
import com.cyvalio.sdk.enums.UserTypeEnum;

/**
 * Checks what a user types before it is sent. Each check answers OK, or the message to show.
 */
public class InputValidator {
    public static final String OK = "OK";

    /** 4 to 20 letters, digits or underscores. */
    public static String checkAccount(String account, Context context) {
        return check(account, "[A-Za-z0-9_]{4,20}", "mqaw_account_empty", "mqaw_account_error", context);
    }

    /** 6 to 20 letters, digits or underscores, for an account of the given type. */
    public static String checkPassword(UserTypeEnum type, String password, Context context) {
        return check(password, "[A-Za-z0-9_]{6,20}", "mqaw_password_empty", "mqaw_password_error", context);
    }

    /** A mainland mobile number: 11 digits, the first a 1. */
    public static String checkPhone(String phone, Context context) {
        return check(phone, "1\\d{10}", "mqaw_phone_empty", "mqaw_phone_error", context);
    }

    /** The SMS code: 4 to 6 digits. */
    public static String checkCode(String code, Context context) {
        return check(code, "\\d{4,6}", "mqaw_code_empty", "mqaw_code_error", context);
    }

    private static String check(String text, String rule, String emptyMessage, String errorMessage, Context context) {
        // Empty and invalid input get different messages: null or no text gets the empty message,
        // and text that fails the pattern gets the error message.
        if (text == null || text.isEmpty()) {
            return StringLookup.getString(context, ResUtil.getStringId(context, emptyMessage));
        }
        // matches tests the whole string, so abc_12345 passes the account rule while ab (too
        // short) and a b12 (contains a space) fail.
        return text.matches(rule) ? OK : StringLookup.getString(context, ResUtil.getStringId(context, errorMessage));
    }
}
