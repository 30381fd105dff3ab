/*
 * Stores the contact fields of the server config in private preferences and reads them back
 * through static getters. Each getter falls back to "" or 0 when nothing has been saved. save
 * reads JSON keys with the same names as the preference keys.
 */
package com.cyvalio.sdk.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The channel's contact settings from the server's config (SdkManager.init), kept in the channel's
 * preferences: customer-service QQ and hotline, the SMS that recovers a password, and the gift-bag
 * switch. Empty (0 for the switch) until a config has come.
 */
public class ContactInfo {
    private static final String PREFS = "mqaw_contact";
    private static final String QQ = "qq";
    private static final String HOTLINE = "hotline";
    private static final String SMS_BODY = "smsBody";
    private static final String SMS_NUMBER = "smsNumber";
    private static final String GIFT_BAG_SWITCH = "giftBagSwitch";

    public static String getQq(Context context) {
        return prefs(context).getString(QQ, "");
    }

    public static String getHotline(Context context) {
        return prefs(context).getString(HOTLINE, "");
    }

    public static String getSmsBody(Context context) {
        return prefs(context).getString(SMS_BODY, "");
    }

    public static String getSmsNumber(Context context) {
        return prefs(context).getString(SMS_NUMBER, "");
    }

    public static int getGiftBagSwitch(Context context) {
        return prefs(context).getInt(GIFT_BAG_SWITCH, 0);
    }

    /**
     * Every field is written each time: optString gives "" and optInt 0 for a key the config
     * lacks, so a missing key clears the stored value. apply updates the in-memory preferences at
     * once and writes to disk later.
     */
    public static void save(Context context, JSONObject config) {
        prefs(context).edit()
                .putString(QQ, config.optString(QQ))
                .putString(HOTLINE, config.optString(HOTLINE))
                .putString(SMS_BODY, config.optString(SMS_BODY))
                .putString(SMS_NUMBER, config.optString(SMS_NUMBER))
                .putInt(GIFT_BAG_SWITCH, config.optInt(GIFT_BAG_SWITCH))
                .apply();
    }

    /**
     * Opens the same named preferences on every call; MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
