/*
 * Writes one log line per SDK interface call; nothing is stored or sent.
 */
package com.drarinor.integrate.manager;

import com.drarinor.integrate.util.LogUtil;

/**
 * Records in the log which SDK interface was called (-1: the application started).
 */
public class InterfaceRecordManager {

    public static void addRecord(int code) {
        LogUtil.printLog("interface record: " + code);
    }
}
