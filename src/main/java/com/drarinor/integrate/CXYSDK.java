/*
 * Gives a game its static entry points. Each account or payment call first stores the game's
 * callback in SDKHelper and then asks the SDKImpl bridge to act, so the callback is in place
 * before any answer can come back. initSDK must run first: it loads the config into SDKCXY, and
 * SDKImpl then receives that config. The on* methods belong in the game activity's matching
 * lifecycle methods; they are handed to SDKCXY, which forwards them to the bridge's adapter once
 * one is set.
 */
package com.drarinor.integrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.bean.PayParams;
import com.drarinor.integrate.bean.SubmitExtraDataParams;
import com.drarinor.integrate.callback.GameExitCallBack;
import com.drarinor.integrate.callback.GameInitCallBack;
import com.drarinor.integrate.callback.GameLoginCallBack;
import com.drarinor.integrate.callback.GameLogoutCallback;
import com.drarinor.integrate.callback.GameNewPayCallBack;
import com.drarinor.integrate.callback.GameSetDataBack;
import com.drarinor.integrate.callback.SDKSwitchCallBack;
import com.drarinor.integrate.helper.SDKHelper;
import com.drarinor.integrate.helper.UploadServer;
import com.drarinor.integrate.redpacket.bean.CxyInfoBean;
import com.drarinor.integrate.redpacket.rolerecord.RoleRecord;
import com.drarinor.integrate.redpacket.wx.CxyWxApi;
import com.drarinor.integrate.sdk.SDKImpl;
import com.drarinor.integrate.util.ConstantUtil;

/**
 * What a game calls. The game's callbacks are kept in SDKHelper; the calls go on to the channel
 * bridge SDKImpl, role data also to the integration server, lifecycle calls to SDKCXY.
 */
public class CXYSDK {

    public static void initSDK(Activity activity, GameInitCallBack callBack) {
        // Stored before anything starts, so a result reported during the calls below finds the
        // callback.
        SDKHelper.setInitCallBack(callBack);
        SDKCXY.getInstance().initSDK(activity);
        CxyWxApi.getInstance().register(activity);
        // Last, because getSDKParams stays null until SDKCXY.initSDK above has read the config.
        SDKImpl.getInstance().initSDK(activity, SDKCXY.getInstance().getSDKParams());
    }

    public static void switchListener(Activity activity, SDKSwitchCallBack callBack) {
        // Only stores the callback; nothing is sent to the channel.
        SDKHelper.setSwitchCallBack(callBack);
    }

    /**
     * @param extra not used by this channel
     */
    public static void login(Activity activity, String extra, GameLoginCallBack callBack) {
        SDKHelper.setLoginCallBack(callBack);
        SDKImpl.getInstance().login(activity);
    }

    public static void logout(Activity activity, GameLogoutCallback callback) {
        SDKHelper.setLogoutCallback(callback);
        SDKImpl.getInstance().logout(activity);
    }

    /**
     * Logs out of the channel; the switch callback is told, and the next login reaches callBack.
     */
    public static void switchAccount(Activity activity, GameLoginCallBack callBack) {
        SDKHelper.setLoginCallBack(callBack);
        // The flag is raised before the bridge is asked, so it is already set when any result of
        // the switch arrives.
        SDKHelper.setSwitching(true);
        SDKImpl.getInstance().switchAccount(activity);
    }

    public static void startPay(Activity activity, PayParams params, GameNewPayCallBack callBack) {
        SDKHelper.setPayCallBack(callBack);
        SDKImpl.getInstance().pay(activity, params);
    }

    /**
     * Shows the exit dialog; cancelling it is told to callBack, confirming it too, then ends the process.
     */
    public static void exit(Activity activity, GameExitCallBack callBack) {
        SDKHelper.setExitCallBack(callBack);
        SDKImpl.getInstance().exit(activity);
    }

    /**
     * Keeps the role (CxyInfoBean, and RoleRecord's create time on CREATE_ROLE), reports it to the
     * channel and to the integration server, whose answer reaches callBack.
     */
    public static void setData(Activity activity, SubmitExtraDataParams params, GameSetDataBack callBack) {
        // Stored before either report goes out, so CxyInfoBean holds the newest role whatever the
        // reports answer.
        CxyInfoBean.getInstance().setRoleParams(params);
        // Only the create-role submission records a creation time, keyed by the role id; other
        // submit types skip it.
        if (params.getSubmitType() == ConstantUtil.CREATE_ROLE) {
            RoleRecord.saveCreateRoleTime(activity, params.getRoleId());
        }
        SDKImpl.getInstance().setData(activity, params);
        // callBack is handed only to this server report, never to SDKImpl.
        UploadServer.submitRoleData(activity, params, callBack);
    }

    /**
     * Like the other lifecycle calls, this does nothing until the bridge has set its adapter in
     * SDKCXY.
     */
    public static void onCreate(Bundle savedInstanceState) {
        SDKCXY.getInstance().onCreate(savedInstanceState);
    }

    public static void onStart() {
        SDKCXY.getInstance().onStart();
    }

    public static void onResume() {
        SDKCXY.getInstance().onResume();
    }

    public static void onPause() {
        SDKCXY.getInstance().onPause();
    }

    public static void onStop() {
        SDKCXY.getInstance().onStop();
    }

    public static void onRestart() {
        SDKCXY.getInstance().onRestart();
    }

    public static void onDestroy() {
        SDKCXY.getInstance().onDestroy();
    }

    public static void onBackPressed() {
        SDKCXY.getInstance().onBackPressed();
    }

    public static void onNewIntent(Intent intent) {
        SDKCXY.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKCXY.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlike the other lifecycle calls, results that arrive before the adapter is set are kept and
     * replayed later.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDKCXY.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
