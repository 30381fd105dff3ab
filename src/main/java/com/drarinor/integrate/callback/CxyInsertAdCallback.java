/*
 * CXYAdComponent reports a missing ad component through onAdFailed, before any ad is shown.
 */
package com.drarinor.integrate.callback;

/** Events of an interstitial ad; closeType is ConstantUtil.AD_COLSE_TYPE_AUTO or _MANUAL. */
public interface CxyInsertAdCallback {

    void onAdShow();

    void onAdFailed(String errMsg);

    void onAdClosed(int closeType);

    void onAdClicked();
}
