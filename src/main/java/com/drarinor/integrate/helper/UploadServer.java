/*
 * Sends the game's role data to the integration server and turns the JSON answer into a
 * GameSetDataBack result. submitRoleData builds a form from the logged-in user, the config's
 * advChannel and the SubmitExtraDataParams. It posts the form through HttpConnectionUtil on a
 * worker thread and judges the answer with isOk. getSubChannel is a separate helper that reads app
 * meta-data.
 */
package com.drarinor.integrate.helper;

import android.app.Activity;
import android.content.Context;

import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.api.UserManager;
import com.drarinor.integrate.bean.LoginResult;
import com.drarinor.integrate.bean.SubmitExtraDataParams;
import com.drarinor.integrate.callback.GameSetDataBack;
import com.drarinor.integrate.network.HttpConnectionUtil;
import com.drarinor.integrate.network.HttpUrl;
import com.drarinor.integrate.redpacket.RedPacketManage;
import com.drarinor.integrate.util.ConstantUtil;
import com.drarinor.integrate.util.DeviceUtil;

import org.json.JSONObject;

import java.util.HashMap;

public class UploadServer {

    /**
     * The sub-channel named by the app's CXY_SUB_CHANNEL meta-data, or "" without one.
     */
    public static String getSubChannel(Context context) {
        String subChannel = DeviceUtil.getMetaData(context, "CXY_SUB_CHANNEL");
        // A missing meta-data entry becomes "", so this method never returns null.
        return subChannel == null ? "" : subChannel;
    }

    /**
     * Posts the role, with the logged-in user, to the integration server's api/setData. Its answer reaches callBack; once the
     * role has entered the game, the red-packet float button shows.
     */
    public static void submitRoleData(final Activity activity, final SubmitExtraDataParams params,
                                      final GameSetDataBack callBack) {
        // Without a login, the user id and token are sent as empty strings and the call still goes
        // out.
        LoginResult user = UserManager.getInstance().getLoginResult();
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", user == null ? "" : user.getUserId());
        map.put("token", user == null ? "" : user.getToken());
        // A config without advChannel gives null here, which the form encoder writes as the text
        // null.
        map.put("advChannel", SDKCXY.getInstance().getSDKParams().getValue("advChannel"));
        map.put("submitType", params.getSubmitType());
        map.put("roleId", params.getRoleId());
        map.put("roleName", params.getRoleName());
        map.put("roleLevel", params.getRoleLevel());
        map.put("roleVIPLevel", params.getRoleVIPLevel());
        map.put("roleBalance", params.getRoleBalance());
        map.put("serverId", params.getServerId());
        map.put("serverName", params.getServerName());
        map.put("society", params.getSociety());
        // The final false sends a form body rather than JSON, and the null custom is not read by
        // this callback.
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "api/setData", map,
                HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onFault() {
                        // A network error or a non-200 answer ends here, on the worker thread.
                        callBack.setDataFail();
                    }

                    @Override
                    public void onComplete(String response, Object custom) {
                        // An answer with status 200 still fails unless its JSON code is 0.
                        if (!isOk(response)) {
                            callBack.setDataFail();
                            return;
                        }
                        callBack.setDataSuccess();
                        // The button appears only after a successful ENTER_GAME submit.
                        // runOnUiThread is needed because this callback runs on the HTTP worker
                        // thread, while views must be changed on the UI thread.
                        if (params.getSubmitType() == ConstantUtil.ENTER_GAME) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RedPacketManage.getInstance().showFloatWindow(activity);
                                }
                            });
                        }
                    }
                }, false);
    }

    /**
     * True for a server answer with code 0.
     */
    public static boolean isOk(String response) {
        try {
            // optInt with -1 as the fallback makes a missing code fail. For example, {"code":0} is
            // true, while {"code":1} and {} are false.
            return new JSONObject(response).optInt("code", -1) == 0;
        } catch (Exception e) {
            // Text that is not a JSON object, including an empty body, lands here and counts as a
            // failure.
            return false;
        }
    }
}
