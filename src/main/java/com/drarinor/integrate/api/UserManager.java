/*
 * Turns a channel login into an integration login and holds the result. login parses the channel's
 * JSON and posts uid, token and the configured advChannel to the server asynchronously. On a
 * success code it stores the LoginResult, starts the online reports and tells SDKHelper; every
 * failure path ends in SDKHelper.loginFail. logout clears the stored user and cancels the reports.
 */
package com.drarinor.integrate.api;

import android.app.Activity;
import android.content.Context;

import com.drarinor.integrate.bean.LoginResult;
import com.drarinor.integrate.helper.SDKHelper;
import com.drarinor.integrate.network.HttpConnectionUtil;
import com.drarinor.integrate.network.HttpUrl;
import com.drarinor.integrate.util.LogUtil;
import com.drarinor.integrate.util.OnlineReportUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The integration user: a channel login ({"uid":...,"token":...}) verified by the integration server
 * at api/login, which answers the integration user id and token. While a user is logged in, the
 * online reports run.
 */
public class UserManager {

    private static UserManager instance;

    /**
     * volatile, so a write made in the request callback is seen by later readers on any thread.
     */
    private volatile LoginResult loginResult;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * The logged-in integration user, or null.
     */
    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void login(String json, final Activity activity) {
        HashMap<String, Object> params = new HashMap<>();
        try {
            // Malformed JSON or a missing uid or token fails the login at once, before any request
            // is sent.
            JSONObject channelLogin = new JSONObject(json);
            params.put("uid", channelLogin.getString("uid"));
            params.put("token", channelLogin.getString("token"));
        } catch (Exception e) {
            LogUtil.e("channel login without uid or token: " + json);
            SDKHelper.loginFail();
            return;
        }
        // Relies on initSDK having run, since getSDKParams is null before it.
        params.put("advChannel", SDKCXY.getInstance().getSDKParams().getValue("advChannel"));
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "api/login", params,
                HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onFault() {
                        SDKHelper.loginFail();
                    }

                    @Override
                    public void onComplete(String response, Object custom) {
                        try {
                            JSONObject answer = new JSONObject(response);
                            // Only code 0 counts as verified. A missing code reads as -1, and like
                            // any other code it logs the message and falls through to loginFail.
                            if (answer.optInt("code", -1) == 0) {
                                JSONObject data = answer.getJSONObject("data");
                                LoginResult user = new LoginResult(data.getString("userId"), data.getString("token"));
                                // The reports start and the user is stored before loginSuccess, so
                                // getLoginResult already returns the user inside the game's
                                // callback.
                                OnlineReportUtil.getInstance(activity).start();
                                loginResult = user;
                                SDKHelper.loginSuccess(user);
                                return;
                            }
                            LogUtil.e("login not verified: " + answer.optString("message"));
                        } catch (Exception e) {
                            // Unparseable JSON, or a success answer missing data, userId or token,
                            // ends here and then in loginFail.
                            LogUtil.e("login answer unreadable: " + response);
                        }
                        SDKHelper.loginFail();
                    }
                }, false);
    }

    /**
     * Forgets the user and stops the online reports.
     */
    public void logout(Context context) {
        // Cleared locally only; no request is sent to the server.
        loginResult = null;
        OnlineReportUtil.getInstance(context).cancel();
    }
}
