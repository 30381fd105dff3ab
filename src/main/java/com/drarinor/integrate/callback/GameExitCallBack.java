/*
 * SDKHelper forwards didExit and cancelExit here when this callback is set.
 */
package com.drarinor.integrate.callback;

/** The result of the exit dialog. */
public interface GameExitCallBack {

    void didExit();

    void cancelExit();
}
