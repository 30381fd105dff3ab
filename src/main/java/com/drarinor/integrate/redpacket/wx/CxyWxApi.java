/*
 * Wraps the WeChat OpenSDK for authorization login. register must run before login or
 * handleIntent: it reads wxAppId from the SDK params, creates the IWXAPI, registers the app id and
 * installs one receiver that registers it again on ACTION_REFRESH_WXAPP. login sends a SendAuth
 * request tagged with a state string; WeChat answers through CxyWXEntryActivity, which calls
 * handleIntent and then sendCode with the code and the returned state. sendCode exchanges the code
 * through HttpActions.wxAuth with channel "wechat"; for STATE_SDK the parsed profile is stored in
 * the shared config bean and the person-center view refreshed, while STATE_GAME is only logged.
 */
package com.drarinor.integrate.redpacket.wx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.redpacket.RedPacketManage;
import com.drarinor.integrate.redpacket.bean.EnvelopesRoleBean;
import com.drarinor.integrate.redpacket.common.HttpActions;
import com.drarinor.integrate.redpacket.common.RedPacketUtils;
import com.drarinor.integrate.util.LogUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CxyWxApi {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static CxyWxApi instance;

    private CxyWxApi() {
    }

    public static CxyWxApi getInstance() {
        if (instance == null) {
            instance = new CxyWxApi();
        }
        return instance;
    }

    /**
     * Overwritten by both register and wxLogin; sendCode only checks that it is non-empty.
     */
    private String wxAppId = "";
    /**
     * Stays null until register succeeds with a non-empty app id; wxLogin and handleIntent call it
     * directly.
     */
    private IWXAPI api;
    /**
     * Kept so that repeated register calls install the receiver at most once.
     */
    private BroadcastReceiver refreshReceiver;

    /**
     * 注册微信APPID
     */
    public void register(final Activity activity) {
        wxAppId = SDKCXY.getInstance().getSDKParams().getValue("wxAppId");
        LogUtil.d("微信AppId=" + wxAppId);

        // Returning here leaves api unset, so later login or handleIntent calls have no IWXAPI to
        // use.
        if (TextUtils.isEmpty(wxAppId)) {
            LogUtil.e("wxAppId is empty");
            return;
        }

        LogUtil.i("注册微信APPID");
        // The final true asks the OpenSDK to check the app's signature.
        api = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        api.registerApp(wxAppId);
        // Registers the app id again whenever WeChat broadcasts ACTION_REFRESH_WXAPP. One receiver
        // serves the process, on the application context, so no activity holds it.
        if (refreshReceiver != null) {
            return;
        }
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads both fields when the broadcast arrives, so a later register with a new id
                // or IWXAPI is the one used.
                api.registerApp(wxAppId);
            }
        };
        activity.getApplicationContext().registerReceiver(refreshReceiver, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));

    }

    /**
     * 微信返回时，把intent参数回传
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    /**
     * WeChat echoes the request's state back in the response, and sendCode compares it with these
     * two values to choose what to do with the result.
     */
    public static final String STATE_SDK = "cxy_wx_sdk_state";
    public static final String STATE_GAME = "cxy_wx_game_state";

    /**
     * 微信授权登录,SDK授权
     */
    public void login() {
        wxLogin(STATE_SDK);
    }

    /**
     * 微信授权登录
     */
    public void login(String state) {
        wxLogin(state);
    }

    private void wxLogin(String state) {
        // Read again at every login, so sendCode's check sees the id as it stood when the request
        // went out.
        wxAppId = SDKCXY.getInstance().getSDKParams().getValue("wxAppId");
        LogUtil.d("wxLogin,state=" + state);

        if (TextUtils.isEmpty(wxAppId)) {
            LogUtil.e("wxAppId is empty");
            RedPacketUtils.toast(SDKCXY.getInstance().getContext(), "请配置微信APP_ID");
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope, which the server exchange needs to return a nickname and
        // head image.
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }

    public void sendCode(String code, final String state) {
        // With no app id, for example when neither register nor login has run in this process, the
        // code is dropped and only logged.
        if (TextUtils.isEmpty(wxAppId)) {
            LogUtil.e("wxAppId is empty");
            return;
        }

        LogUtil.i("已获取微信code");

        // The same wxAuth request as the Alipay path, told apart by the channel string "wechat".
        HttpActions.wxAuth(code, "wechat", new HttpActions.UserActionListener() {

            @Override
            public void onSuccess(String result) {

                LogUtil.i("微信授权成功");

                CxyWxUserInfo wxUserInfo = new Gson().fromJson(result, CxyWxUserInfo.class);

                // For a state matching neither constant, success only logs; login() passes
                // STATE_SDK, so the plain login always takes this branch.
                if (TextUtils.equals(STATE_SDK, state)) {
                    LogUtil.i("SDK授权");

                    refreshData(wxUserInfo);

                    RedPacketManage.getInstance().getFloatWindowView().getPopupView().getPersonCenterView().showWxInfo();

                } else if (TextUtils.equals(STATE_GAME, state)) {
                    LogUtil.i("游戏授权");
                }

            }

            @Override
            public void onFailed(String msg) {
                String failureMsg = "微信授权失败：" + msg;
                RedPacketUtils.toast(SDKCXY.getInstance().getContext(), failureMsg);
                LogUtil.e(failureMsg);
            }

        });
    }

    /**
     * Writes the profile into the shared config bean and marks it as bound with the flag value 1.
     */
    private void refreshData(CxyWxUserInfo wxUserInfo) {
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setHead_image(wxUserInfo.getHeadImgUrl());
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setNick_name(wxUserInfo.getNickname());
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setIs_wechat_bind(1);
    }
}
