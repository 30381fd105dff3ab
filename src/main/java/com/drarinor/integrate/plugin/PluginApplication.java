/*
 * Keeps the application context passed to attachBaseContext and logs the package name in onCreate.
 */
package com.drarinor.integrate.plugin;

import android.content.Context;

import com.drarinor.integrate.util.LogUtil;

/**
 * The Application hooks of the SDK's plug-ins, run by CXYApplication: it keeps the application's
 * context from attachBaseContext on.
 */
public class PluginApplication {

    private static PluginApplication instance;

    /**
     * Null until attachBaseContext runs.
     */
    private Context context;

    public static PluginApplication getInstance() {
        if (instance == null) {
            instance = new PluginApplication();
        }
        return instance;
    }

    public void attachBaseContext(Context context) {
        this.context = context;
    }

    public void onCreate() {
        // Reads the context kept by attachBaseContext, so attachBaseContext must be called first.
        LogUtil.printLog("plugin application created for " + context.getPackageName());
    }
}
