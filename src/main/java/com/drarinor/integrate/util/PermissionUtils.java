/*
 * Runtime-permission helpers. checkPermission treats every permission as granted on API 22 and
 * below. On API 23 and above it checks the permission and, when it is missing and the
 * "canRequestPermission" preference allows, requests it and returns false, because the user's
 * answer arrives later through the Activity's result callback. checkAllPermissionAndRequest
 * batches every missing entry of PERMISSIONS into a single request. Results that arrive with no
 * callback can be queued with addUnnoticedPermission; noticedPermission later replays them to
 * CXYSDK.onRequestPermissionsResult and empties the queue.
 */
package com.drarinor.integrate.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.drarinor.integrate.CXYSDK;
import com.drarinor.integrate.bean.PermissionBean;

import java.util.ArrayList;

public class PermissionUtils {

    public static final int REQUEST_LOCATION = 101;
    public static final int REQUEST_EXTERNAL_STORAGE = 102;
    public static final int REQUEST_CALL_PHONE = 103;
    public static final int REQUEST_CAMERA = 104;
    public static final int REQUEST_READ_CONTACTS = 105;
    public static final int REQUEST_RECORD_AUDIO = 106;
    /**
     * checkPermission uses this code for whatever permission it requests, not only
     * READ_PHONE_STATE.
     */
    public static final int REQUEST_READ_PHONE_STATE = 88;
    public static final int REQUEST_MORE_PERMISSIONS_CODE_VIDEO = 108;

    /**
     * checkAllPermissionAndRequest checks these entries in order and requests only the ones not
     * yet granted.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CALL_PHONE",
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            "android.permission.READ_LOGS",
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.READ_CONTACTS",
            Manifest.permission.CAMERA,
            "android.permission.CHANGE_NETWORK_STATE",
            Manifest.permission.RECORD_AUDIO,
            "android.permission.WAKE_LOCK",
            "android.permission.WRITE_SETTINGS",
            "android.permission.RECEIVE_BOOT_COMPLETED"
    };

    //尚未通知的权限请求结果
    public static ArrayList<PermissionBean> mUnnoticedPermissions;

    //校验当前权限
    public static boolean checkPermission(Context context, String permission) {
        boolean granted = false;
        // LOLLIPOP_MR1 is API 22. Runtime permission requests start at API 23, so older releases
        // return true without checking.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.i(ConstantUtil.TAG, "sdk version less then 23 permission acquires permissions by default");
            granted = true;
        } else {
            //sdk >= 23 需要动态请求权限并且得到回调
            int permissionState = ContextCompat.checkSelfPermission(context, permission);
            //检查是否已经允许该权限
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                Log.i(ConstantUtil.TAG, "sdk has permission: " + permission);
                granted = true;
            } else {
                granted = false;
                Log.i(ConstantUtil.TAG, "sdk don't have permission: " + permission);
                //无权限，则去请求权限
                SharedPreferences sp = context.getSharedPreferences("TAN", Context.MODE_PRIVATE);
                // The flag defaults to true when absent, and nothing in this class writes it, so
                // requests go ahead unless other code stores false under the "TAN" preferences.
                boolean canRequestPermission = sp.getBoolean("canRequestPermission", true);
                if (canRequestPermission) {
                    // The request needs an Activity, so context must be one whenever the
                    // permission is missing and requests are allowed; otherwise the cast throws
                    // ClassCastException.
                    requestPermissions((Activity) context, permission, REQUEST_READ_PHONE_STATE);
                    Log.i(ConstantUtil.TAG, "auto request permission: " + permission);
                } else {
                    Log.i(ConstantUtil.TAG, "already request permission: READ_PHONE_STATE");
                }

            }
        }
        // Returns false even after starting a request; the grant, if any, is delivered to
        // onRequestPermissionsResult and not here.
        return granted;
    }

    /**
     * Requests every missing permission in one request under code, so one that can't be granted
     * doesn't hold back the ones after it.
     */
    public static void checkAllPermissionAndRequest(Activity activity, int code) {
        // hasPermission is recomputed for each entry, so only the current permission's state
        // decides whether it is added to missing.
        boolean hasPermission = false;
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            hasPermission = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                missing.add(permission);
            }
        }
        // When every entry is granted, no request is made. For example, with three entries
        // missing, one request carrying just those three is sent under code.
        if (!missing.isEmpty()) {
            requestPermissions(activity, missing.toArray(new String[0]), code);
        }
    }

    //请求单个权限
    public static void requestPermissions(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    //请求多个权限
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * The list is created on first use even when bean is null; a null bean is not stored.
     */
    public static void addUnnoticedPermission(PermissionBean bean) {
        if (mUnnoticedPermissions == null) {
            mUnnoticedPermissions = new ArrayList<>();
        }
        if (bean != null) {
            Log.i(ConstantUtil.TAG, "callback is null , save Permission info: " + bean.toString());
            mUnnoticedPermissions.add(bean);
        }
    }

    /**
     * Replays the queued results in the order they were added, passing each bean's requestCode,
     * permissions and grantResults unchanged, then clears the list so nothing is delivered twice.
     */
    public static void noticedPermission() {
        if (mUnnoticedPermissions != null && mUnnoticedPermissions.size() > 0) {
            Log.i(ConstantUtil.TAG, "notice Permission info size： " + mUnnoticedPermissions.size());
            for (PermissionBean permissionBean : mUnnoticedPermissions) {
                CXYSDK.onRequestPermissionsResult(permissionBean.requestCode, permissionBean.permissions, permissionBean.grantResults);
            }
            mUnnoticedPermissions.clear();
        }
    }
}
