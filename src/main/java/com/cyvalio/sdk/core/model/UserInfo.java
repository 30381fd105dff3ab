package com.cyvalio.sdk.core.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in channel account, kept in the channel's preferences from a good login until
 * logout. Each getter answers null while no account is signed in.
 */
public class UserInfo {
    private static final String PREFS = "mqaw_user";
    private static final String USER_NAME = "user_name";
    private static final String USER_ID = "user_id";
    private static final String TOKEN = "token";
    private static final String PHONE = "phone";

    public static String getUserName(Context context) {
        return prefs(context).getString(USER_NAME, null);
    }

    public static String getUserId(Context context) {
        return prefs(context).getString(USER_ID, null);
    }

    public static String getToken(Context context) {
        return prefs(context).getString(TOKEN, null);
    }

    public static String getPhone(Context context) {
        return prefs(context).getString(PHONE, null);
    }

    public static void save(Context context, String userName, String userId, String token, String phone) {
        prefs(context).edit().putString(USER_NAME, userName).putString(USER_ID, userId)
                .putString(TOKEN, token).putString(PHONE, phone).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
