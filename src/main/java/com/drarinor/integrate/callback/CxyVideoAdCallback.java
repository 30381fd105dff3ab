/*
 * onAdComplete is separate from onAdClosed. A missing ad component arrives as onAdFailed.
 */
package com.drarinor.integrate.callback;

/** Events of a rewarded video ad; closeType is ConstantUtil.AD_COLSE_TYPE_AUTO or _MANUAL. */
public interface CxyVideoAdCallback {

    void onAdShow();

    void onAdFailed(String errMsg);

    void onAdComplete();

    void onAdClosed(int closeType);

    void onAdClicked();
}
