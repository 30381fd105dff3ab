/*
 * SDKHelper.onLogout calls this instead of the logout callback after setSwitching(true).
 */
package com.drarinor.integrate.callback;

/** Told when the player switched account, after the channel's logout. */
public interface SDKSwitchCallBack {

    void doSwitch();
}
