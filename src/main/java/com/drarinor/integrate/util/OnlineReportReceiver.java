/*
 * Handles an alarm broadcast whose action is the package name plus ".report". For a logged-in user
 * it posts the session and device facts asynchronously. Without waiting for the answer, it then
 * asks OnlineReportUtil to arm the next alarm, so reports keep repeating only while a user stays
 * logged in.
 */
package com.drarinor.integrate.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.api.UserManager;
import com.drarinor.integrate.bean.LoginResult;
import com.drarinor.integrate.network.HttpConnectionUtil;
import com.drarinor.integrate.network.HttpUrl;

import java.util.HashMap;

/**
 * On each OnlineReportUtil alarm: tells the integration server (api/onlineReport) that the
 * logged-in user is online, and schedules the next alarm. Without a user it does neither.
 */
public class OnlineReportReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LoginResult user = UserManager.getInstance().getLoginResult();
        // Any other action is ignored, e.g. for package com.example the action must be exactly
        // com.example.report.
        if (user == null || !(context.getPackageName() + ".report").equals(intent.getAction())) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", user.getUserId());
        map.put("token", user.getToken());
        // advChannel comes from the SDK parameters, so SDKCXY must already hold them when an alarm
        // fires.
        map.put("advChannel", SDKCXY.getInstance().getSDKParams().getValue("advChannel"));
        map.put("package_name", context.getPackageName());
        map.put("device", DeviceUtil.getDeviceId(context));
        // Both callbacks only log, so a failed report is not retried before the next alarm.
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "api/onlineReport", map,
                HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onFault() {
                        LogUtil.e("online report failed");
                    }

                    @Override
                    public void onComplete(String response, Object custom) {
                        LogUtil.i("online report=" + response);
                    }
                }, false);
        // Runs right after the request is queued, so the next alarm is set whether or not this
        // report succeeds.
        OnlineReportUtil.getInstance(context).getUpAlarmManagerWorkOnOthers();
    }
}
