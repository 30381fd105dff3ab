/*
 * init logs the device id read by DeviceUtil and keeps nothing, so the value is only visible in
 * the log.
 */
package com.drarinor.integrate.oaid;

import android.content.Context;

import com.drarinor.integrate.util.DeviceUtil;
import com.drarinor.integrate.util.LogUtil;

/**
 * The device's anonymous id for ads and reports. No vendor id service is on this host, so the id
 * is the device id that DeviceUtil reads; it is written to the log.
 */
public class OAID {

    public void init(Context context) {
        LogUtil.printLog("OAID: " + DeviceUtil.getDeviceId(context));
    }
}
