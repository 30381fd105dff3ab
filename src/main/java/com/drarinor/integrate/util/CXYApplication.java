/*
 * Application subclass that prepares the SDK layer when the process starts and relays events to an
 * optional proxy application. attachBaseContext runs first: it attaches the plugin application,
 * creates the proxy listener reflectively from a manifest meta-data class name, hands that
 * listener the base context, and initializes OAID. onCreate then registers this application with
 * SDKCXY, sets up lifecycle tracking and the crash handler, and calls the proxy's and the plugin's
 * onCreate in that order. Configuration changes are forwarded only to the proxy, and every proxy
 * call is skipped while listener is null.
 */
package com.drarinor.integrate.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.drarinor.integrate.api.IApplicationListener;
import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.manager.InterfaceRecordManager;
import com.drarinor.integrate.oaid.OAID;
import com.drarinor.integrate.plugin.PluginApplication;

public class CXYApplication extends Application {

    private static final String PROXY_NAME = "CXY_APPLICATION_PROXY_NAME";

    private IApplicationListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
        SDKCXY.getInstance().setApplication(this);
        InterfaceRecordManager.addRecord(-1);

        LifecycleCallbacks.init(this);
        //自定义Crash处理机制
        MyCrashHandler.getInstance().init(this);

        /**
         * 初始化代理Application
         */
        if (listener != null) {
            // listener is created in attachBaseContext, which the framework calls before onCreate,
            // so it is already set here when a proxy exists.
            listener.onProxyCreate();
        }

        /**
         * 初始化插件的Application
         */
        PluginApplication.getInstance().onCreate();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        PluginApplication.getInstance().attachBaseContext(this);

        //初始化代理Application
        listener = initProxyApplication();
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }

        //初始化OAID
        OAID oaid = new OAID();
        oaid.init(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Reads the class name stored under PROXY_NAME and instantiates it through its public no-arg
     * constructor. Any failure is caught: missing meta-data, an unknown class, a failed
     * constructor, or a class that is not an IApplicationListener. The stack trace is printed
     * between marker lines and the current listener field is returned, which is still null on the
     * call from attachBaseContext.
     */
    private IApplicationListener initProxyApplication() {
        String proxyAppName = DeviceUtil.getMetaData(this, PROXY_NAME);
        //通过meta-data中的类名反射创建代理Application
        try {
            Class proxyClass = Class.forName(proxyAppName);
            return (IApplicationListener) proxyClass.newInstance();
        } catch (Exception e) {
            System.out.println("↓↓↓↓↓↓接入SDK期间出现此异常为正常现象↓↓↓↓↓↓");
            e.printStackTrace();
            System.out.println("↑↑↑↑↑↑接入SDK期间出现此异常为正常现象↑↑↑↑↑↑");
            return listener;
        }
    }
}
