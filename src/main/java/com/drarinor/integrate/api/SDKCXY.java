/*
 * Holds shared references and relays lifecycle events, as one lazily made instance. The
 * Application arrives separately through setApplication. initSDK stores the game Activity and
 * reads the cached config through ComponentFactory. Each lifecycle method forwards to the adapter
 * given to setActivityCallback and is dropped while none is set, except permission results, which
 * PermissionUtils keeps until an adapter arrives.
 */
package com.drarinor.integrate.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.drarinor.integrate.ComponentFactory;
import com.drarinor.integrate.adapter.ActivityListenerAdapter;
import com.drarinor.integrate.bean.PermissionBean;
import com.drarinor.integrate.bean.SDKConfigData;
import com.drarinor.integrate.util.PermissionUtils;

/**
 * Holds what the integration SDK shares: the Application, the game's Activity and the config, kept
 * from initSDK on. It hands the activity's lifecycle calls on to the callback the channel bridge sets.
 */
public class SDKCXY {

    private static SDKCXY instance;

    private Application application;
    /**
     * The Activity passed to initSDK, replaced on each later call.
     */
    private Activity context;
    private SDKConfigData sdkParams;
    private ActivityListenerAdapter activityCallback;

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
        // ComponentFactory caches the config, so a repeated initSDK gets the same object back.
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

    /**
     * Sets the receiver of the lifecycle calls and replays the permission results that came before it.
     */
    public void setActivityCallback(ActivityListenerAdapter callback) {
        this.activityCallback = callback;
        // A null callback turns forwarding off and triggers no replay; each non-null set replays.
        if (callback != null) {
            PermissionUtils.noticedPermission();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Events are not queued: an onCreate that comes before the bridge sets its adapter is
        // lost, as are the other events below.
        if (activityCallback != null) {
            activityCallback.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onBackPressed() {
        if (activityCallback != null) {
            activityCallback.onBackPressed();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Kept by PermissionUtils while no callback is set.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // The three values are wrapped as given, so the result can be handed over once an
            // adapter is set.
            PermissionUtils.addUnnoticedPermission(new PermissionBean(requestCode, permissions, grantResults));
        }
    }
}
