/*
 * SDKHelper.onLogout calls this after UserManager.logout, unless a switch is pending.
 */
package com.drarinor.integrate.callback;

/** Told when the player has logged out. */
public interface GameLogoutCallback {

    void onLogout();
}
