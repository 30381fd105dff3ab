/*
 * One throttle shared by the whole process. isAllowed lets a call through once 500 ms of
 * elapsedRealtime have passed since the last allowed one, then records now. The start value of
 * -500 lets the first call pass.
 */
package com.cyvalio.sdk.core.utils;

import android.os.SystemClock;

/**
 * Lets one tap through per interval, so that a quick double tap starts one request.
 */
public class ClickGuard {
    private static final long MIN_INTERVAL = 500;
    private static long lastAllowed = -MIN_INTERVAL;

    public static synchronized boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        // a clock that went back (a new boot) lets the tap through
        if (now >= lastAllowed && now - lastAllowed < MIN_INTERVAL) {
            return false;
        }
        lastAllowed = now;
        return true;
    }
}
