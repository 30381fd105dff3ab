/*
 * Logging and remote log-reporting helpers. d, e, i, w and v write under ConstantUtil.TAG only
 * when SDKCXY's SDK params are loaded and their "isDebug" value parses as true, while printLog
 * always writes at info level. reportLog first checks the "reportLog" config value read through
 * ComponentFactory. It then calls report, which builds a signed form from the SDK params and
 * device data and posts it asynchronously to the log endpoint; the outcome is only written to the
 * local log.
 */
package com.drarinor.integrate.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.drarinor.integrate.ComponentFactory;
import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.bean.SDKConfigData;
import com.drarinor.integrate.helper.UploadServer;
import com.drarinor.integrate.network.HttpConnectionUtil;
import com.drarinor.integrate.network.HttpUrl;

import java.util.HashMap;

public class LogUtil {

    private static final String tag = ConstantUtil.TAG;

    public static void d(String msg) {
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing key
        // (null), "1" or "yes" keeps debug output off.
        if (SDKCXY.getInstance().getSDKParams() == null) return;
        String isDebug = SDKCXY.getInstance().getSDKParams().getValue("isDebug");
        if (!Boolean.parseBoolean(isDebug)) return;
        if(Boolean.parseBoolean(isDebug)){
            Log.d(tag, msg);
        }
    }
    /**
     * Has no isDebug check, so it logs even before the SDK params are loaded.
     */
    public static void printLog(String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        if (SDKCXY.getInstance().getSDKParams() == null || !Boolean.parseBoolean(SDKCXY.getInstance().getSDKParams().getValue("isDebug")))
            return;
        if(Boolean.parseBoolean(SDKCXY.getInstance().getSDKParams().getValue("isDebug"))){
            Log.e(tag, msg);
        }
    }


    public static void i(String msg) {
        if (SDKCXY.getInstance().getSDKParams() == null || !Boolean.parseBoolean(SDKCXY.getInstance().getSDKParams().getValue("isDebug")))
            return;
        if(Boolean.parseBoolean(SDKCXY.getInstance().getSDKParams().getValue("isDebug"))){
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        if (SDKCXY.getInstance().getSDKParams() == null || !Boolean.parseBoolean(SDKCXY.getInstance().getSDKParams().getValue("isDebug")))
            return;
        if(Boolean.parseBoolean(SDKCXY.getInstance().getSDKParams().getValue("isDebug"))){
            Log.w(tag, msg);
        }
    }

    public static void v(String msg) {
        if (SDKCXY.getInstance().getSDKParams() == null || !Boolean.parseBoolean(SDKCXY.getInstance().getSDKParams().getValue("isDebug")))
            return;
        if(Boolean.parseBoolean(SDKCXY.getInstance().getSDKParams().getValue("isDebug"))){
            Log.v(tag, msg);
        }
    }

    /**
     * activity must be non-null because runOnUiThread is called on it directly. Posting to the UI
     * thread lets callers toast from any thread.
     */
    public static void toast(Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 配置中reportLog为true时才上报日志
     * @param log
     */
    public static void reportLog(String log){
        String reportLog = ComponentFactory.getInstance().getSDKConfigData(
                SDKCXY.getInstance().getContext()).getValue("reportLog");
        // Unless the config value parses as true, the message is dropped before report's own
        // context and params checks.
        if (!Boolean.parseBoolean(reportLog)) return;

        report(log);
    }

    public static void report(String log) {

        // A context and the SDK params are required; before they are loaded nothing is reported.
        if (SDKCXY.getInstance().getContext() == null || SDKCXY.getInstance().getSDKParams() == null) return;
        SDKConfigData params = SDKCXY.getInstance().getSDKParams();
        // "api/reportLog" is appended with no separator, so the base URL from HttpUrl must end
        // with "/" to produce a path segment.
        String logUrl = HttpUrl.getInstance().getUrl();
        String logKey = params.getValue("logKey");
        String sdkVersion = params.getValue("sdkVersion");
        String advChannel = params.getValue("advChannel");
        logUrl = logUrl + "api/reportLog";
        HashMap<String, Object> map = new HashMap<>();
        map.put("appKey", logKey);
        map.put("advChannel", advChannel);
        map.put("advSubChannel", UploadServer.getSubChannel(SDKCXY.getInstance().getContext()));
        map.put("sdkVersion", sdkVersion);
        map.put("package_name", SDKCXY.getInstance().getContext().getPackageName());
        map.put("device", DeviceUtil.getDeviceId(SDKCXY.getInstance().getContext()));
        map.put("submit_type", "EVENT");
        map.put("content", log);
        String gameVersion = DeviceUtil.getVersion(SDKCXY.getInstance().getContext());
        // The signature is the MD5 of gameVersion, advChannel and logKey joined in that order, so
        // changing the order or adding a part changes the digest.
        map.put("sign", CryptogramUtil.encryptMD5(gameVersion + advChannel + logKey));

        HttpConnectionUtil.asyncConnect(logUrl, map, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                // A failed post is only logged; the message is not retried or queued.
                Log.e(tag, "report log failed");
            }

            @Override
            public void onComplete(String response, Object custom) {
                Log.i(tag, "report log=" + response);
            }
        }, false);
    }
}
