/*
 * Reads facts from the app's package manager and the system settings, and converts dip to pixels.
 * Every method is a static, stateless lookup. The package lookups answer null or an empty string
 * instead of throwing when the package is not found.
 */
package com.drarinor.integrate.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;

/**
 * Device and package facts the SDK reports, and dip to pixel conversion.
 */
public class DeviceUtil {

    /**
     * A meta-data value of the application, or null when it has none.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both checks are needed: an app with no meta-data at all has a null bundle, and a
            // missing key gives null from get.
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            // String.valueOf also turns non-string meta-data values into text, e.g. an integer 100
            // becomes "100".
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the ANDROID_ID secure setting exactly as the Settings provider gives it.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The app's version name, or "" when the package manager has none.
     */
    public static String getVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int dip2px(float dip) {
        // Uses the system resources' density rather than a context's. Adding 0.5 before the cast
        // rounds to nearest, e.g. 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
