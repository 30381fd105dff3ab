/*
 * Holds one permission result as three public fields set once in the constructor. The arrays are
 * kept as passed, not copied, and toString prints them through Arrays.toString for logging.
 */
package com.drarinor.integrate.bean;

import java.util.Arrays;

/**
 * A permission result kept until the activity callback is set (PermissionUtils).
 */
public class PermissionBean {

    public int requestCode;
    public String[] permissions;
    /**
     * Parallel to permissions: entry i is the grant result for permissions[i].
     */
    public int[] grantResults;

    public PermissionBean(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public String toString() {
        return "PermissionBean{requestCode=" + requestCode + ", permissions=" + Arrays.toString(permissions)
                + ", grantResults=" + Arrays.toString(grantResults) + "}";
    }
}
