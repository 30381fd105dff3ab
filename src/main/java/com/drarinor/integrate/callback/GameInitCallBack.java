/*
 * SDKHelper forwards initSuccess and initFail here when this callback is set.
 */
package com.drarinor.integrate.callback;

/** The game's callback for CXYSDK.initSDK. */
public interface GameInitCallBack {

    void initSuccess();

    void initFail();
}
