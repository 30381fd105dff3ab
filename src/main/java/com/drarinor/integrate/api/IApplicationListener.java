/*
 * Lets the proxy class named in the meta-data receive the host Application's create, base-context
 * and configuration-change events through three methods.
 */
package com.drarinor.integrate.api;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A game's own Application logic, run by CXYApplication. The class is named in the app's meta-data
 * CXY_APPLICATION_PROXY_NAME and created through its public no-argument constructor.
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);
}
