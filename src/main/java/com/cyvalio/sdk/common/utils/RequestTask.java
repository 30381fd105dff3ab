/*
 * Runs each server call on a new worker thread and posts the result back to the main looper.
 * Subclasses supply request and onResult, and may override getActivity and onFinish.
 */
package com.cyvalio.sdk.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cyvalio.sdk.core.util.Logger;

/**
 * One blocking server call: request() runs on a worker thread, then onResult and onFinish run on
 * the UI thread. A request that throws gives a null result. The result is not handed to a screen
 * whose activity is finishing; onFinish runs in every case.
 */
public abstract class RequestTask<T> {

    public abstract T request();

    public abstract void onResult(T result);

    public void onFinish() {
    }

    /** The screen the result is for; null when it belongs to none. */
    public Activity getActivity() {
        return null;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only RuntimeException is caught, and the result then stays null, which callers
                // read as an unreachable server.
                T result = null;
                try {
                    result = request();
                } catch (RuntimeException e) {
                    Logger.log("request failed: " + e);
                }
                // Copied into a final variable so that the posted runnable can read it.
                final T answer = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        // With no activity the result is always delivered.
                        if (activity == null || !activity.isFinishing()) {
                            onResult(answer);
                        }
                        // Kept outside the check so that cleanup runs even when the result is
                        // dropped.
                        onFinish();
                    }
                });
            }
        }).start();
    }
}
