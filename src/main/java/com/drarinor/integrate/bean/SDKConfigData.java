/*
 * Wraps a Properties object for lookups by key. The object is kept as passed, so later changes to
 * it show through here.
 */
package com.drarinor.integrate.bean;

import java.util.Properties;

/**
 * The integration SDK's settings, read by ComponentFactory from the config file in the app's assets.
 */
public class SDKConfigData {

    private final Properties properties;

    public SDKConfigData(Properties properties) {
        this.properties = properties;
    }

    /**
     * The value of a key, or null when the config has none.
     */
    public String getValue(String key) {
        return properties.getProperty(key);
    }
}
