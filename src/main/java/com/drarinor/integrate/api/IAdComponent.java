/*
 * Lists the calls an ad component answers: init, then banner, video and insert ads. Each is shown
 * on the given Activity and reported through a callback type of its own.
 */
package com.drarinor.integrate.api;

import android.app.Activity;

import com.drarinor.integrate.callback.CxyAdInitCallback;
import com.drarinor.integrate.callback.CxyBannerAdCallback;
import com.drarinor.integrate.callback.CxyInsertAdCallback;
import com.drarinor.integrate.callback.CxyVideoAdCallback;

/**
 * An ad network's component. ComponentFactory creates it from the config key adComponent (a class
 * name with a public no-argument constructor); CXYAdComponent hands each call to it.
 */
public interface IAdComponent {

    void init(Activity activity, CxyAdInitCallback callback);

    void showBannerAd(Activity activity, CxyBannerAdCallback callback);

    void showVideoAd(Activity activity, CxyVideoAdCallback callback);

    void showInsertAd(Activity activity, CxyInsertAdCallback callback);
}
