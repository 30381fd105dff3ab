/*
 * Checks the integration SDK's utilities against a MainActivity built after Stand.up:
 * CXYApplication's start and its proxy application, PermissionUtils' requests and the replay of
 * results that arrive before an activity callback exists, LogUtil's debug printing and server log
 * reports, and the online reports scheduled with AlarmManager while a user is logged in.
 * Config.set flips config keys for a single test, and the old value is always put back in finally.
 * Log output is read from Robolectric's ShadowLog under ConstantUtil.TAG, and records on the
 * server side from IntegrationPart.installed.
 */
package com.drarinor.integrate.util;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drarinor.integrate.CXYSDK;
import com.drarinor.integrate.adapter.ActivityListenerAdapter;
import com.drarinor.integrate.api.IApplicationListener;
import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.api.UserManager;
import com.drarinor.integrate.sdk.MainActivity;
import com.drarinor.integrate.sdk.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Backend;
import standin.IntegrationPart;
import support.Config;
import support.Stand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The application's start, permissions, LogUtil and the online reports, with the backend stand-in up. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Returned by Stand.up; reported locks on it while reading the server's logs.
     */
    private Backend backend;
    private MainActivity activity;

    @Before
    public void setUp() {
        backend = Stand.up();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startSetsUpSdkCrashHandlerAndActivityTracking() {
        // SDKCXY must hold the Robolectric application, and the SDK's crash handler must be the
        // default for every thread.
        assertSame(RuntimeEnvironment.getApplication(), SDKCXY.getInstance().getApplication());
        assertSame(MyCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // closeAllActivity must finish the activity built in setUp, which shows LifecycleCallbacks
        // tracked it.
        LifecycleCallbacks.getInstance().closeAllActivity();
        assertTrue(activity.isFinishing());
    }

    /** A game's own application logic, named in the meta-data. */
    public static class Proxy implements IApplicationListener {
        /**
         * Static so the test can read calls made on the instance CXYApplication builds from the
         * class name; it is never cleared, so the expected list holds only while this one test
         * drives the class.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        public void onProxyCreate() {
            calls.add("create");
        }

        @Override
        public void onProxyAttachBaseContext(Context base) {
            calls.add("attach");
        }

        @Override
        public void onProxyConfigurationChanged(Configuration config) {
            calls.add("configuration");
        }
    }

    @Test
    public void proxyApplicationNamedInMetaDataRuns() {
        Application host = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // The class name goes into the application's meta-data, set through the shadow package
        // manager's mutable package info so CXYApplication reads it when started.
        metaData.putString("CXY_APPLICATION_PROXY_NAME", Proxy.class.getName());
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName())
                .applicationInfo.metaData = metaData;
        // A new CXYApplication is driven by hand, attachBaseContext before onCreate as the system
        // would, and the proxy must see the calls in that same order.
        CXYApplication application = new CXYApplication();
        try {
            application.attachBaseContext(host);
            application.onCreate();
            application.onConfigurationChanged(new Configuration());
        } finally {
            // SDKCXY is pointed back at host afterwards, so later code does not keep the hand-made
            // application.
            SDKCXY.getInstance().setApplication(host);
        }
        assertEquals("[attach, create, configuration]", Proxy.calls.toString());
    }

    @Test
    public void permissionChecksAskForEveryMissingOneAtOnce() {
        // Both location permissions are granted first, so they must be left out of the request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // One call must ask for every missing permission together under REQUEST_CALL_PHONE.
        PermissionUtils.checkAllPermissionAndRequest(activity, PermissionUtils.REQUEST_CALL_PHONE);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtils.REQUEST_CALL_PHONE, asked.requestCode);
        List<String> names = Arrays.asList(asked.requestedPermissions);
        assertTrue(names.containsAll(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
        assertFalse(names.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // asked once, not also under code 88
        assertFalse(logged("auto request permission: " + Manifest.permission.CALL_PHONE));

        // checkPermission returns false for a permission that was not granted and asks for that
        // one alone, under REQUEST_READ_PHONE_STATE.
        assertFalse(PermissionUtils.checkPermission(activity, Manifest.permission.CAMERA));
        asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtils.REQUEST_READ_PHONE_STATE, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
    }

    @Test
    public void permissionResultsBeforeTheActivityCallbackAreKeptAndReplayed() {
        // With no activity callback set, a permission result is kept in mUnnoticedPermissions.
        SDKCXY.getInstance().setActivityCallback(null);
        CXYSDK.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(1, PermissionUtils.mUnnoticedPermissions.size());

        List<Integer> replayed = new ArrayList<>();
        // Setting a callback must replay the kept result at once with its request code and empty
        // the list.
        SDKCXY.getInstance().setActivityCallback(new ActivityListenerAdapter() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                replayed.add(requestCode);
            }
        });
        assertEquals("[7]", replayed.toString());
        assertTrue(PermissionUtils.mUnnoticedPermissions.isEmpty());
    }

    private static boolean logged(String msg) {
        // True if any log line under ConstantUtil.TAG has exactly msg as its text.
        return ShadowLog.getLogsForTag(ConstantUtil.TAG).stream().anyMatch(item -> item.msg.equals(msg));
    }

    @Test
    public void debugLogPrintsOnlyWhenIsDebug() {
        // isDebug is read on each call, so switching it between the two calls changes whether the
        // second one prints.
        String old = Config.set("isDebug", "false");
        try {
            LogUtil.d("quiet");
            Config.set("isDebug", "true");
            LogUtil.d("loud");
        } finally {
            Config.set("isDebug", old);
        }
        assertFalse(logged("quiet"));
        assertTrue(logged("loud"));
    }

    private boolean reported(String content) {
        // Reads the server's logs under the lock of the backend object Stand.up returned.
        synchronized (backend) {
            return IntegrationPart.installed.logs.stream().anyMatch(log -> content.equals(log.get("content")));
        }
    }

    @Test
    public void reportLogPostsSignedOnlyWhenReportLog() {
        // Sent while reportLog is off, so this line must never reach the server.
        LogUtil.reportLog("not sent");
        String old = Config.set("reportLog", "true");
        try {
            LogUtil.reportLog("sent");
        } finally {
            Config.set("reportLog", old);
        }
        // The absence of "not sent" is checked only after "sent" has arrived.
        Stand.await(() -> reported("sent"));
        assertFalse(reported("not sent"));
    }

    @Test
    public void onlineReportsRunWhileLoggedIn() throws Exception {
        // OnlineReportUtil keeps the first context of the process; each test has an application of its own
        Field kept = OnlineReportUtil.class.getDeclaredField("mInstance");
        kept.setAccessible(true);
        // Clearing mInstance makes OnlineReportUtil take this test's context on its next use.
        kept.set(null, null);
        String userId = MainActivityTest.login(activity).getUserId();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Logging in must schedule the first report as an elapsed-realtime alarm.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarms.getNextScheduledAlarm().getType());

        // Firing the receiver by hand with the package's report action must post one online report
        // for the user and reschedule with a wall-clock alarm.
        new OnlineReportReceiver().onReceive(activity, new Intent(activity.getPackageName() + ".report"));
        Stand.await(() -> Integer.valueOf(1).equals(IntegrationPart.installed.online.get(userId)));
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.getNextScheduledAlarm().getType());

        UserManager.getInstance().logout(activity);
        // Logging out must cancel the pending alarm.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
