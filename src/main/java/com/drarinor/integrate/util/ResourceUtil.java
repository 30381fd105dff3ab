/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier,
 * so views and layouts can be found without compile-time R references.
 */
package com.drarinor.integrate.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package.
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, so callers get 0 rather
        // than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
