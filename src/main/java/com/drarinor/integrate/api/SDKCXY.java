package com.drarinor.integrate.api;

import android.app.Activity;
import android.app.Application;

import com.drarinor.integrate.ComponentFactory;
import com.drarinor.integrate.bean.SDKConfigData;

/**
 * Holds what the integration SDK shares: the Application, the game's Activity and the config, kept
 * from initSDK on.
 */
public class SDKCXY {

    private static SDKCXY instance;

    private Application application;
    private Activity context;
    private SDKConfigData sdkParams;

    public static SDKCXY getInstance() {
        if (instance == null) {
            instance = new SDKCXY();
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void initSDK(Activity activity) {
        this.context = activity;
        this.sdkParams = ComponentFactory.getInstance().getSDKConfigData(activity);
    }

    /**
     * The game's Activity, or null before initSDK.
     */
    public Activity getContext() {
        return context;
    }

    /**
     * The config, or null before initSDK.
     */
    public SDKConfigData getSDKParams() {
        return sdkParams;
    }
}
