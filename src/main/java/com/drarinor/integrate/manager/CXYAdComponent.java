/*
 * Forwards the game's ad calls to one IAdComponent, which init creates through ComponentFactory
 * and keeps for later shows. init must run before any show. Until it does, and whenever the
 * factory returns null, every show answers onAdFailed with the fixed NO_COMPONENT text instead of
 * throwing. Calling init again replaces the kept component.
 */
package com.drarinor.integrate.manager;

import android.app.Activity;

import com.drarinor.integrate.ComponentFactory;
import com.drarinor.integrate.api.IAdComponent;
import com.drarinor.integrate.callback.CxyAdInitCallback;
import com.drarinor.integrate.callback.CxyBannerAdCallback;
import com.drarinor.integrate.callback.CxyInsertAdCallback;
import com.drarinor.integrate.callback.CxyVideoAdCallback;
import com.drarinor.integrate.util.ConstantUtil;

/**
 * The game's ads: each call goes to the ad component that ComponentFactory creates from the config
 * for ConstantUtil.TYPE_AD. Without one, init and every show report a failure.
 */
public class CXYAdComponent {

    private static final String NO_COMPONENT = "(没有可用的广告组件)";

    private static CXYAdComponent instance;

    /**
     * Null before init and after an init that found no component. Each show method checks it
     * before delegating.
     */
    private IAdComponent component;

    public static CXYAdComponent getInstance() {
        if (instance == null) {
            instance = new CXYAdComponent();
        }
        return instance;
    }

    public void init(Activity activity, CxyAdInitCallback callback) {
        // The factory's result is cast, so an object of another type here would throw
        // ClassCastException.
        component = (IAdComponent) ComponentFactory.getInstance().createComponent(activity, ConstantUtil.TYPE_AD);
        if (component == null) {
            callback.onFail(NO_COMPONENT);
        } else {
            // From here on the component owns the callback and decides when onSuccess or onFail
            // fires.
            component.init(activity, callback);
        }
    }

    public void showBannerAd(Activity activity, CxyBannerAdCallback callback) {
        if (component == null) {
            callback.onAdFailed(NO_COMPONENT);
        } else {
            component.showBannerAd(activity, callback);
        }
    }

    public void showVideoAd(Activity activity, CxyVideoAdCallback callback) {
        if (component == null) {
            callback.onAdFailed(NO_COMPONENT);
        } else {
            component.showVideoAd(activity, callback);
        }
    }

    public void showInsertAd(Activity activity, CxyInsertAdCallback callback) {
        if (component == null) {
            callback.onAdFailed(NO_COMPONENT);
        } else {
            component.showInsertAd(activity, callback);
        }
    }
}
