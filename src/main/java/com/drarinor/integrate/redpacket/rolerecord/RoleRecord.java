/*
 * Records the time each role was created in a private SharedPreferences file, keyed by role id,
 * and reads it back. Values are whole seconds since the epoch, stored as strings. Saving again for
 * the same id overwrites the earlier time.
 */
package com.drarinor.integrate.redpacket.rolerecord;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarinor.integrate.util.LogUtil;

import java.util.Locale;

public class RoleRecord {

    public static final String ROLE_RECORD_FILE_NAME = "role_record_file";

    public static void saveCreateRoleTime(Context context, String roleId) {
        if (roleId.isEmpty()) {
            LogUtil.e("RoleRecord saveCreateRoleTime: roleId is empty");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(ROLE_RECORD_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Integer division drops the milliseconds, so 12345678 ms is stored as "12345".
        String createRoleTime = String.valueOf(System.currentTimeMillis() / 1000);
        editor.putString(roleId, createRoleTime);
        // commit writes synchronously and reports success; a failure is only logged.
        boolean commit = editor.commit();
        if (!commit) {
            LogUtil.e("commit create role time failed" );
        } else {
            LogUtil.i(String.format(Locale.CHINA, "save create role time, roleId=%s, time=%s", roleId, createRoleTime));
        }
    }

    public static String getCreateRoleTime(Context context, String roleId) {
        SharedPreferences sp = context.getSharedPreferences(ROLE_RECORD_FILE_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when no time was saved for this id.
        return sp.getString(roleId, "");
    }
}
