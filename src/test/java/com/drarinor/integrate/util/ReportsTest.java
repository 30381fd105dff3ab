package com.drarinor.integrate.util;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.drarinor.integrate.api.UserManager;
import com.drarinor.integrate.sdk.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import standin.Backend;
import standin.IntegrationPart;
import support.Config;
import support.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LogUtil's debug print and log reports, and the online reports, with the backend stand-in up. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private Backend backend;
    private MainActivity activity;

    @Before
    public void setUp() {
        backend = Stand.up();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag(ConstantUtil.TAG).stream().anyMatch(item -> item.msg.equals(msg));
    }

    @Test
    public void debugLogPrintsOnlyWhenIsDebug() {
        String old = Config.set("isDebug", "false");
        try {
            LogUtil.d("quiet d");
            LogUtil.e("quiet e");
            Config.set("isDebug", "true");
            LogUtil.w("loud w");
        } finally {
            Config.set("isDebug", old);
        }
        assertFalse(logged("quiet d") || logged("quiet e"));
        assertTrue(logged("loud w"));
    }

    private static boolean reported(String content) {
        synchronized (IntegrationPart.installed) {
            return IntegrationPart.installed.logs.stream().anyMatch(log -> content.equals(log.get("content")));
        }
    }

    @Test
    public void reportLogPostsSignedOnlyWhenReportLog() {
        LogUtil.reportLog("not sent");
        String old = Config.set("reportLog", "true");
        try {
            LogUtil.reportLog("sent");
        } finally {
            Config.set("reportLog", old);
        }
        Stand.await(() -> reported("sent"));
        assertFalse(reported("not sent"));
    }

    @Test
    public void onlineReportsRunWhileLoggedIn() throws Exception {
        // OnlineReportUtil keeps the first context of the process; each test has an application of its own
        Field kept = OnlineReportUtil.class.getDeclaredField("mInstance");
        kept.setAccessible(true);
        kept.set(null, null);
        com.drarinor.integrate.sdk.MainActivityTest.loginUser(backend, activity);
        String userId = UserManager.getInstance().getLoginResult().getUserId();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
        assertNotNull(first);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, first.getType());

        Intent report = new Intent(activity.getPackageName() + ".report");
        new OnlineReportReceiver().onReceive(activity, report);
        Stand.await(() -> Integer.valueOf(1).equals(IntegrationPart.installed.online.get(userId)));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, next.getType());
        assertTrue(next.getTriggerAtMs() >= System.currentTimeMillis() + OnlineReportUtil.TIME_INTERVAL - 60000);

        UserManager.getInstance().logout(activity);
        assertEquals(null, alarms.getNextScheduledAlarm());
    }
}
