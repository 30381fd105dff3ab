/*
 * Stateless static helpers shared by the red-packet views: UI-thread toasts, a clipboard copy, an
 * orientation check, and money and time formatting with Locale.CHINA.
 */
package com.drarinor.integrate.redpacket.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

import java.util.Locale;

/**
 * Small helpers of the red-packet views.
 */
public class RedPacketUtils {

    /**
     * Shows a short toast on the activity's UI thread, from any thread.
     */
    public static void toast(final Activity activity, final String msg) {
        // Posting through runOnUiThread lets HttpActions callbacks, which run on a worker thread,
        // call this directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void copyToClip(Context context, Uri uri) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clip with a raw URI clip labelled "cxy".
        clipboard.setPrimaryClip(ClipData.newRawUri("cxy", uri));
    }

    public static boolean isScreenLandscape(Context context) {
        // Square and undefined orientations count as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Fen to yuan text with two decimals, e.g. 1234 gives "12.34".
     */
    public static String fen2yuan(int fen) {
        // Negative fen keeps its sign, so -5 gives "-0.05".
        return String.format(Locale.CHINA, "%.2f", fen / 100.0);
    }

    /**
     * Seconds left as days, hours, minutes and seconds; nothing left gives all zeros.
     */
    public static String calculateRemainTime(long seconds) {
        long s = Math.max(0, seconds);
        // For example, 90061 seconds gives 1天01时01分01秒; hours wrap at 24 and minutes at 60, while
        // days are not capped.
        return String.format(Locale.CHINA, "%d天%02d时%02d分%02d秒", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60);
    }
}
