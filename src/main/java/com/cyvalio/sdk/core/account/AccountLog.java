/*
 * Appends one JSON line per account event to a private file in the app's files directory. The file
 * is reopened in append mode on every call, so earlier lines stay. record is synchronized on the
 * class, so two threads never interleave their lines. A failed write or a JSON error is logged and
 * dropped, never thrown to the caller.
 */
package com.cyvalio.sdk.core.account;

import android.content.Context;

import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.enums.UserTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The history of the channel's account events (login, password changes), one JSON line each in
 * the app's files.
 */
public class AccountLog {
    private static final String FILE = "mqaw_account_log";

    /** The source of an account made in the SDK itself. */
    public static final int DEFAULT_SOURCE = UserTypeEnum.SDK.getValue();

    /**
     * One event as stored; each field becomes the JSON key of the same name.
     */
    public static class LogEntry {
        public final String account;
        public final String password;
        public final int source;
        public final long time;
        public final String token;
        public final String extra;

        public LogEntry(String account, String password, int source, long time, String token, String extra) {
            this.account = account;
            this.password = password;
            this.source = source;
            this.time = time;
            this.token = token;
            this.extra = extra;
        }
    }

    public static synchronized void record(Context context, LogEntry entry) {
        // The true flag opens the file for appending; the stream is closed when the try block
        // ends, on success or error.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE), true)) {
            JSONObject line = new JSONObject().put("account", entry.account).put("password", entry.password)
                    .put("source", entry.source).put("time", entry.time).put("token", entry.token)
                    .put("extra", entry.extra);
            // A trailing newline keeps one entry per line. A null field is left out of the line,
            // because JSONObject.put with a null value removes the key.
            out.write((line + "\n").getBytes("UTF-8"));
        } catch (IOException | JSONException e) {
            Logger.log("account log not written: " + e);
        }
    }
}
