/*
 * Resolves resource ids by name at run time through Resources.getIdentifier, in the app's own
 * package, with one helper per resource type. The SDK's layouts, strings and drawables are
 * therefore found in whichever app bundles them. An unknown name gives 0, which Android treats as
 * no resource.
 */
package com.cyvalio.sdk.common.utils;

import android.content.Context;

/**
 * The channel SDK's resource ids, looked up by name in the app's package.
 */
public class ResUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
