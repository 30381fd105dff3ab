/*
 * CXYAdComponent calls onFail with its fixed text when no ad component exists.
 */
package com.drarinor.integrate.callback;

/** The result of CXYAdComponent.init. */
public interface CxyAdInitCallback {

    void onSuccess();

    void onFail(String errMsg);
}
