package com.drarinor.integrate.util;

import android.Manifest;
import android.app.Activity;

import com.drarinor.integrate.CXYSDK;
import com.drarinor.integrate.adapter.ActivityListenerAdapter;
import com.drarinor.integrate.api.SDKCXY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void checkAllAsksForTheFirstMissingPermission() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(PermissionUtils.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION));
        PermissionUtils.checkAllPermissionAndRequest(activity, PermissionUtils.REQUEST_CALL_PHONE);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtils.REQUEST_CALL_PHONE, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
    }

    @Test
    public void checkPermissionAsksOnlyWhileRequestsAreAllowed() {
        assertFalse(PermissionUtils.checkPermission(activity, Manifest.permission.CAMERA));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtils.REQUEST_READ_PHONE_STATE, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);

        activity.getSharedPreferences("TAN", 0).edit().putBoolean("canRequestPermission", false).commit();
        assertFalse(PermissionUtils.checkPermission(activity, Manifest.permission.RECORD_AUDIO));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void resultsBeforeTheActivityCallbackAreKeptAndReplayed() {
        SDKCXY.getInstance().setActivityCallback(null);
        CXYSDK.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(1, PermissionUtils.mUnnoticedPermissions.size());

        List<Integer> replayed = new ArrayList<>();
        SDKCXY.getInstance().setActivityCallback(new ActivityListenerAdapter() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                replayed.add(requestCode);
            }
        });
        assertEquals("[7]", replayed.toString());
        assertTrue(PermissionUtils.mUnnoticedPermissions.isEmpty());
    }
}
