/*
 * Schedules a broadcast to OnlineReportReceiver through AlarmManager, always using the one
 * PendingIntent built in the constructor. start fires right away on the elapsed-realtime clock. On
 * API 19 and above it sets a one-shot exact alarm; below API 19 it sets a repeating alarm every
 * TIME_INTERVAL. getUpAlarmManagerWorkOnOthers books the next one-shot alarm TIME_INTERVAL ahead
 * on the wall clock, and cancel removes whatever alarm is pending. The singleton keeps the Context
 * it was first created with.
 */
package com.drarinor.integrate.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public class OnlineReportUtil {
    /**
     * 1000 × 60 × 5 = 300000 ms, five minutes. It is public and not final, so a change affects
     * only alarms scheduled after it.
     */
    public static int TIME_INTERVAL = 1000 * 60 * 5;
    private static OnlineReportUtil mInstance;
    private Context mContext;
    private AlarmManager mManager;
    private PendingIntent mPendingIntent;

    private OnlineReportUtil(Context context) {
        mManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mContext = context;
        Intent intent = new Intent(mContext, OnlineReportReceiver.class);
        intent.setAction(mContext.getPackageName() + ".report");
        // Request code 0 and the same Intent mean every alarm uses this one PendingIntent, which
        // cancel() removes.
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
    }

    /**
     * context is used only on the first call; later calls return the existing instance and ignore
     * their argument.
     */
    public static OnlineReportUtil getInstance(Context context) {
        if (mInstance == null){
            mInstance = new OnlineReportUtil(context);
        }
        return mInstance;
    }

    public void start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Passing elapsedRealtime() with no offset makes the first alarm due immediately.
            mManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),mPendingIntent); //当API >= 23的时候，休眠时也会执行
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),mPendingIntent); //19 <= API < 23 使用setExact()精度更高
        } else {
            mManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), TIME_INTERVAL, mPendingIntent);
        }
    }

    /**
     * Below API 19 nothing is scheduled here, because start's repeating alarm already recurs on
     * its own.
     */
    public void getUpAlarmManagerWorkOnOthers() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TIME_INTERVAL, mPendingIntent); //当API >= 23的时候，休眠时也会执行
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TIME_INTERVAL, mPendingIntent); //19 <= API < 23 使用setExact()精度更高
        }
    }

    public void cancel() {
        // Because all alarms share the one PendingIntent, this removes the pending alarm whichever
        // method scheduled it.
        mManager.cancel(mPendingIntent);
    }

}
