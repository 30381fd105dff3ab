/*
 * Looks up the integration server's address in the SDK config on every getUrl call; the singleton
 * itself holds no state.
 */
package com.drarinor.integrate.network;

import com.drarinor.integrate.ComponentFactory;
import com.drarinor.integrate.api.SDKCXY;

/**
 * The integration server's base URL, ending in "/", from the config's serverUrl.
 */
public class HttpUrl {

    private static HttpUrl instance;

    public static HttpUrl getInstance() {
        if (instance == null) {
            instance = new HttpUrl();
        }
        return instance;
    }

    /**
     * Callers append a path directly, as in "api/setData". A config without serverUrl gives null.
     */
    public String getUrl() {
        return ComponentFactory.getInstance().getSDKConfigData(SDKCXY.getInstance().getApplication())
                .getValue("serverUrl");
    }
}
