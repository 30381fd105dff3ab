package com.cyvalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;

/**
 * The channel SDK's entry: init, login, logout, pay, role reports and lifecycle hooks.
 * (Signatures as SDKImpl and ManagementCenterActivity call them; the channel issue fills the bodies.)
 */
public class SdkManager {

    private static SdkManager instance;

    private LoginListener loginListener;
    private LogoutListener logoutListener;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void userAgreePrivate(Activity activity, boolean agree) {
    }

    public void init(Activity activity, InitSdkListener listener) {
    }

    public void login(Activity activity) {
    }

    public void logout(Activity activity) {
    }

    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener listener) {
    }

    public void setGameRoleInfo(Activity activity, RoleInfo roleInfo, int type) {
    }

    public void exit(Activity activity) {
    }

    public void onManagementCenterClosed(Context context) {
    }

    public void onStop(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
