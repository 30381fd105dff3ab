/*
 * Drives many countdowns off one Handler on the main looper, so onTick and onFinish always run on
 * the main thread. start schedules the first tick one interval later, and each tick reposts itself
 * until no entry remains. cancel stops the chain; start after cancel or onFinish begins a new
 * chain over the same list.
 */
package com.drarinor.integrate.redpacket.common;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Counts down every entry of a list of seconds on the main thread. Each interval, every entry that
 * is not negative drops by the interval (0 becomes negative, so each entry reports 0 once) and
 * onTick gets the list; once no entry is left at or above 0, onFinish is called instead. The list
 * is changed in place: the caller may change it between ticks.
 */
public abstract class ArrCountDownTimer {

    private final ArrayList<Long> times;
    private final long intervalSeconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            boolean running = false;
            for (int i = 0; i < times.size(); i++) {
                long left = times.get(i);
                if (left >= 0) {
                    // With an interval of 2, an entry of 3 goes 3, 1, 0, -1: onTick sees 1, then
                    // 0, and the tick after that calls onFinish.
                    left = left > 0 ? Math.max(0, left - intervalSeconds) : -1;
                    times.set(i, left);
                    running |= left >= 0;
                }
            }
            if (running) {
                onTick(times);
                handler.postDelayed(this, intervalSeconds * 1000);
            } else {
                onFinish();
            }
        }
    };

    public ArrCountDownTimer(ArrayList<Long> times, int intervalSeconds) {
        this.times = times;
        this.intervalSeconds = intervalSeconds;
    }

    public abstract void onTick(ArrayList<Long> times);

    public abstract void onFinish();

    public void start() {
        // Removing first keeps repeated start calls from running two chains at once.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, intervalSeconds * 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
