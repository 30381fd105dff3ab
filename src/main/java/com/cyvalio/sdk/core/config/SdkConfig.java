/*
 * Static switches taken from the server config by load, kept for the life of the process; each
 * reads 0 until load runs.
 */
package com.cyvalio.sdk.core.config;

import org.json.JSONObject;

/**
 * The channel's switches from the server's config (SdkManager.init), for this run.
 */
public class SdkConfig {
    /** 1 shows the activity gift-bag menu of the user center. */
    public static int activityGiftBagFlag;
    /** 1 shows the notice menu of the user center. */
    public static int noticeFlag;

    public static class ConfigFlags {
        /** Read by FindPasswordDialog: 0 lets the SMS tip show. */
        public static int SMS_ENABLED;
    }

    /**
     * optInt yields 0 for a key that is missing or not a number, so an absent switch reads the
     * same as an explicit 0.
     */
    public static void load(JSONObject config) {
        activityGiftBagFlag = config.optInt("activityGiftBagFlag");
        noticeFlag = config.optInt("noticeFlag");
        ConfigFlags.SMS_ENABLED = config.optInt("smsFlag");
    }
}
