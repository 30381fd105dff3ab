/*
 * Runs an Alipay OAuth login through the Alipay SDK's OpenAuthTask and turns the returned auth
 * code into a stored user profile. login reads the app id from the shared EnvelopesRoleBean
 * config, builds the auth URL and starts the task with openAuthCallback. On success the callback
 * takes "auth_code" from the result Bundle and passes it to sendCode, which posts it through
 * HttpActions.wxAuth with the channel "alipay". A successful reply is parsed with Gson into
 * CxyWxUserInfo, copied into the shared config bean by refreshData, and then the person-center
 * view is asked to show it.
 */
package com.drarinor.integrate.redpacket.wx;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.OpenAuthTask;
import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.redpacket.RedPacketManage;
import com.drarinor.integrate.redpacket.bean.EnvelopesRoleBean;
import com.drarinor.integrate.redpacket.common.HttpActions;
import com.drarinor.integrate.redpacket.common.RedPacketUtils;
import com.drarinor.integrate.util.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝授权登录，获取用户信息
 */
public class CxyAlipayApi {
    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static CxyAlipayApi instance;

    private CxyAlipayApi() {
    }

    public static CxyAlipayApi getInstance() {
        if (instance == null) {
            instance = new CxyAlipayApi();
        }
        return instance;
    }

    /**
     * 支付宝授权登录
     */
    public void login() {
        // The app id comes from the shared config bean; TextUtils.isEmpty treats null and ""
        // alike, so either stops login with a toast before any SDK call.
        final String alipayAppId = EnvelopesRoleBean.getInstance().getEnvConfigBean().getOauthConfig().getAppId();
        if (TextUtils.isEmpty(alipayAppId)) {
            LogUtil.e("alipayAppId is empty");
            RedPacketUtils.toast(SDKCXY.getInstance().getContext(), "请配置支付宝APP_ID");
            return;
        }

        Map<String, String> authInfoMap = new HashMap<>();
        // The app id is placed into the URL's app_id parameter; scope and state are fixed for
        // every login.
        String authUrl = String.format("https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=%s&scope=auth_user&state=init", alipayAppId);
        authInfoMap.put("url", authUrl);

        String pkgName = SDKCXY.getInstance().getContext().getPackageName();

        OpenAuthTask task = new OpenAuthTask(SDKCXY.getInstance().getContext());
        task.execute(pkgName, OpenAuthTask.BizType.AccountAuth, authInfoMap, openAuthCallback, true);

    }

    /**
     * One callback object serves every login; only OpenAuthTask.OK leads on to the server
     * exchange, and other codes are just logged.
     */
    private final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int resultCode, String resultInfo, Bundle bundle) {
            if (resultCode == OpenAuthTask.OK) {
                LogUtil.i(String.format("业务成功，结果码: %s\n结果信息: %s\n结果数据: %s"
                        , resultCode, resultInfo, bundleToString(bundle)));
                // If the result Bundle has no "auth_code" key this is null, and it is passed on to
                // sendCode as is.
                String authCode = bundle.getString("auth_code");
                sendCode(authCode);
            } else {
                LogUtil.e(String.format("业务失败，结果码: %s\n结果信息: %s\n结果数据: %s"
                        , resultCode, resultInfo, bundleToString(bundle)));
            }
        }
    };

    /**
     * 把Bundle里返回的东西，转换成String类型方便查看
     */
    private String bundleToString(Bundle bundle) {
        // A null Bundle becomes the text "null" so the log line in the callback can still be
        // built.
        if (bundle == null) {
            return "null";
        }
        // Builds one "key=>value" line per entry, in whatever order keySet returns; for
        // {auth_code=abc, result_code=200} it gives "auth_code=>***" and "result_code=>200" lines,
        // so the code itself never reaches the log.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // 授权码不输出到日志
            sb.append(key)
                    .append("=>")
                    .append("auth_code".equals(key) ? "***" : bundle.get(key))
                    .append("\n");
        }
        return sb.toString();
    }

    private void sendCode(String authCode) {
        // The same wxAuth request as the WeChat path, told apart by the channel string "alipay".
        HttpActions.wxAuth(authCode, "alipay", new HttpActions.UserActionListener() {

            @Override
            public void onSuccess(String result) {

                LogUtil.i("支付宝授权成功");

                // The reply is expected to be JSON matching CxyWxUserInfo; Gson maps it field by
                // field.
                CxyWxUserInfo wxUserInfo = new Gson().fromJson(result, CxyWxUserInfo.class);
                refreshData(wxUserInfo);

                // Runs after refreshData, so the bean already holds the new head image and
                // nickname when the view is refreshed.
                RedPacketManage.getInstance().getFloatWindowView().getPopupView().getPersonCenterView().showWxInfo();
            }

            @Override
            public void onFailed(String msg) {
                String failureMsg = "支付宝授权失败：" + msg;
                RedPacketUtils.toast(SDKCXY.getInstance().getContext(), failureMsg);
                LogUtil.e(failureMsg);
            }

        });
    }

    /**
     * Writes the profile into the shared config bean; the bind flag is set to 1 here just as in
     * the WeChat login.
     */
    private void refreshData(CxyWxUserInfo wxUserInfo) {
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setHead_image(wxUserInfo.getHeadImgUrl());
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setNick_name(wxUserInfo.getNickname());
        EnvelopesRoleBean.getInstance().getEnvConfigBean().setIs_wechat_bind(1);
    }

}
