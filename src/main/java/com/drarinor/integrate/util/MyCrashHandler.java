/*
 * Installs itself as the process's default uncaught-exception handler and keeps the handler it
 * replaced. On a crash the stack trace is turned into one string, used for both logging and
 * reporting, and the exception is then chained on to the earlier handler. init must run before a
 * crash for any of this to happen.
 */
package com.drarinor.integrate.util;

import android.content.Context;
import android.util.Log;

import com.drarinor.integrate.api.SDKCXY;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception to the log and reports it (LogUtil.reportLog, when the config's
 * reportLog is true and the SDK is inited), then hands it to the handler that was set before.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    private static MyCrashHandler instance;

    private Thread.UncaughtExceptionHandler previous;

    public static MyCrashHandler getInstance() {
        if (instance == null) {
            instance = new MyCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed stops a second init from storing this handler as its own
        // predecessor, which would make uncaughtException call itself without end.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        // printStackTrace includes the cause chain, so the logged and reported text carries the
        // whole trace.
        throwable.printStackTrace(new PrintWriter(trace));
        Log.e(ConstantUtil.TAG, "crash in " + thread.getName() + ": " + trace);
        if (SDKCXY.getInstance().getContext() != null) {
            LogUtil.reportLog(trace.toString());
        }
        // With no earlier handler, nothing runs after the report, so the platform's usual crash
        // handling is skipped.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
