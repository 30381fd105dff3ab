/*
 * Checks that RoleRecord saves each role's creation time under its role id, as seconds since the
 * epoch, and reads it back as a string.
 */
package com.drarinor.integrate.redpacket.rolerecord;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RoleRecordTest {

    @Test
    public void createTimeIsKeptInSecondsPerRole() {
        Context context = RuntimeEnvironment.getApplication();
        RoleRecord.saveCreateRoleTime(context, "role-1");
        // The comparison allows a difference of 1, since the clock may tick into the next second
        // between the save and the check.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(RoleRecord.getCreateRoleTime(context, "role-1")), 1);
        // An empty role id reads back as an empty string even after a save.
        RoleRecord.saveCreateRoleTime(context, "");
        assertEquals("", RoleRecord.getCreateRoleTime(context, ""));
        // A role that was never saved also gives an empty string, not null.
        assertEquals("", RoleRecord.getCreateRoleTime(context, "role-2"));
    }
}
