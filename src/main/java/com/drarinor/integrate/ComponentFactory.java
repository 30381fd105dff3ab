/*
 * Loads the config properties on the first getSDKConfigData call and keeps them for the life of
 * the instance. createComponent reads that same cached config, loading it itself if needed, and
 * makes components by reflection from the class names found there.
 */
package com.drarinor.integrate;

import android.content.Context;

import com.drarinor.integrate.bean.SDKConfigData;
import com.drarinor.integrate.util.ConstantUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the integration SDK's config from assets/cxy_sdk_config.properties, once, and creates the
 * components it names (adComponent: the class for ConstantUtil.TYPE_AD).
 */
public class ComponentFactory {

    public static final String CONFIG_FILE = "cxy_sdk_config.properties";

    private static ComponentFactory instance;

    private SDKConfigData configData;

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    public SDKConfigData getSDKConfigData(Context context) {
        if (configData == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                // Read as UTF-8 so that non-ASCII values survive; Properties.load on a bare stream
                // would decode as ISO-8859-1.
                properties.load(new java.io.InputStreamReader(in, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Built from whatever was read, possibly nothing, and cached, so a failed read is
            // never retried.
            configData = new SDKConfigData(properties);
        }
        return configData;
    }

    /**
     * A new instance of the class the config names for this component type, or null when it names
     * none or the class cannot be made.
     */
    public Object createComponent(Context context, int type) {
        // Only the ad type has a config key; any other type yields null.
        String className = type == ConstantUtil.TYPE_AD ? getSDKConfigData(context).getValue("adComponent") : null;
        if (className == null || className.isEmpty()) {
            return null;
        }
        try {
            // Needs a public no-argument constructor; a missing class or a failing constructor is
            // logged and gives null.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
