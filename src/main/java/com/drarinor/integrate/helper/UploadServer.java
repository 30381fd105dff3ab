package com.drarinor.integrate.helper;

import android.content.Context;

import com.drarinor.integrate.util.DeviceUtil;

public class UploadServer {

    /**
     * The sub-channel named by the app's CXY_SUB_CHANNEL meta-data, or "" without one.
     */
    public static String getSubChannel(Context context) {
        String subChannel = DeviceUtil.getMetaData(context, "CXY_SUB_CHANNEL");
        return subChannel == null ? "" : subChannel;
    }
}
