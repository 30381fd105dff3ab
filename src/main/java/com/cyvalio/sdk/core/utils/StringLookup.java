/*
 * Looks up a string resource's text by id through the context's Resources; LoginDialog uses it for
 * its network-error toast.
 */
package com.cyvalio.sdk.core.utils;

import android.content.Context;

/**
 * The text of a string resource.
 */
public class StringLookup {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
