/*
 * Holds one static callback of each kind and relays results to it. Setting a callback replaces the
 * previous one, and a result that arrives with no callback set is dropped without error. onLogout
 * first runs UserManager.logout. It then sends the event to the switch callback if
 * setSwitching(true) came before, and to the logout callback otherwise.
 */
package com.drarinor.integrate.helper;

import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.api.UserManager;
import com.drarinor.integrate.bean.LoginResult;
import com.drarinor.integrate.callback.GameExitCallBack;
import com.drarinor.integrate.callback.GameInitCallBack;
import com.drarinor.integrate.callback.GameLoginCallBack;
import com.drarinor.integrate.callback.GameLogoutCallback;
import com.drarinor.integrate.callback.GameNewPayCallBack;
import com.drarinor.integrate.callback.SDKSwitchCallBack;

/**
 * Keeps the game's callbacks that CXYSDK was handed, and tells them the results that come back from
 * the channel bridge (SDKImpl) and the integration server. A callback runs on the thread of its result.
 */
public class SDKHelper {

    private static GameInitCallBack initCallBack;
    private static GameLoginCallBack loginCallBack;
    private static GameLogoutCallback logoutCallback;
    private static SDKSwitchCallBack switchCallBack;
    private static GameNewPayCallBack payCallBack;
    private static GameExitCallBack exitCallBack;
    /**
     * Stays true until the next onLogout consumes it, so exactly one logout after
     * setSwitching(true) counts as a switch.
     */
    private static boolean switching;

    public static void setInitCallBack(GameInitCallBack callBack) {
        initCallBack = callBack;
    }

    public static void setLoginCallBack(GameLoginCallBack callBack) {
        loginCallBack = callBack;
    }

    public static void setLogoutCallback(GameLogoutCallback callback) {
        logoutCallback = callback;
    }

    public static void setSwitchCallBack(SDKSwitchCallBack callBack) {
        switchCallBack = callBack;
    }

    public static void setPayCallBack(GameNewPayCallBack callBack) {
        payCallBack = callBack;
    }

    public static void setExitCallBack(GameExitCallBack callBack) {
        exitCallBack = callBack;
    }

    /**
     * The next logout is a switch of account: it is told to the switch callback, not the logout one.
     */
    public static void setSwitching(boolean isSwitching) {
        switching = isSwitching;
    }

    public static void initSuccess() {
        if (initCallBack != null) {
            initCallBack.initSuccess();
        }
    }

    public static void initFail() {
        if (initCallBack != null) {
            initCallBack.initFail();
        }
    }

    public static void loginSuccess(LoginResult result) {
        if (loginCallBack != null) {
            loginCallBack.loginSuccess(result);
        }
    }

    public static void loginFail() {
        if (loginCallBack != null) {
            loginCallBack.loginFail();
        }
    }

    public static void onLogout() {
        // Runs before either callback, so the game is told only after UserManager.logout has
        // finished.
        UserManager.getInstance().logout(SDKCXY.getInstance().getApplication());
        if (switching) {
            // Reset before doSwitch runs, so a logout triggered from inside doSwitch, or any later
            // logout, goes to the logout callback.
            switching = false;
            if (switchCallBack != null) {
                switchCallBack.doSwitch();
            }
        } else if (logoutCallback != null) {
            logoutCallback.onLogout();
        }
    }

    /**
     * @param transactionId the channel's transaction id, or null when it hands on none
     */
    public static void paySuccess(String transactionId) {
        if (payCallBack != null) {
            payCallBack.paySuccess();
            // A null id skips payTransactionId, and the game always gets paySuccess first. For
            // example, paySuccess("T1") makes two calls and paySuccess(null) makes one.
            if (transactionId != null) {
                payCallBack.payTransactionId(transactionId);
            }
        }
    }

    public static void payFail() {
        if (payCallBack != null) {
            payCallBack.payFail();
        }
    }

    public static void didExit() {
        if (exitCallBack != null) {
            exitCallBack.didExit();
        }
    }

    public static void cancelExit() {
        if (exitCallBack != null) {
            exitCallBack.cancelExit();
        }
    }
}
