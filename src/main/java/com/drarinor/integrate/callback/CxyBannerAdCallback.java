/*
 * CXYAdComponent reports a missing ad component through onAdFailed.
 */
package com.drarinor.integrate.callback;

/** Events of a banner ad; closeType is ConstantUtil.AD_COLSE_TYPE_AUTO or _MANUAL. */
public interface CxyBannerAdCallback {

    void onAdShow();

    void onAdFailed(String errMsg);

    void onAdClosed(int closeType);

    void onAdClicked();
}
