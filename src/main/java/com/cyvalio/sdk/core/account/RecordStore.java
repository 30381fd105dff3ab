/*
 * Keeps a SQLite table of accounts keyed by name. Callers check contains, then insert a new name
 * or update an existing one. Text columns are written only when set, so an update that carries
 * just some fields keeps the rest. The three number columns are always written.
 */
package com.cyvalio.sdk.core.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The accounts used on this device, one row each (by account name), in the channel's database.
 */
public class RecordStore extends SQLiteOpenHelper {
    private static final String TABLE = "records";

    /**
     * One row's values; status, type and time are 0 unless set, and are written as 0 when left
     * unset.
     */
    public static class RecordEntry {
        public int status;
        public String phone;
        public String account;
        public String password;
        public String userId;
        public String token;
        public int type;
        public long time;
        public String extra;
    }

    public RecordStore(Context context) {
        // Version 1 of the database file; raising it makes SQLiteOpenHelper call onUpgrade, which
        // leaves the table as it is.
        super(context, "mqaw_records.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // account is the primary key, so a second insert with the same name conflicts instead of
        // adding a row.
        db.execSQL("CREATE TABLE " + TABLE + " (account TEXT PRIMARY KEY, phone TEXT, password TEXT, user_id TEXT,"
                + " token TEXT, status INTEGER, type INTEGER, time INTEGER, extra TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns true when a row with the entry's account exists; only the account field is read.
     */
    public boolean contains(RecordEntry entry) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"account"}, "account = ?",
                new String[]{entry.account}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    public void insert(RecordEntry entry) {
        // SQLiteDatabase.insert reports a conflict, such as a duplicate account, by returning -1
        // rather than throwing.
        getWritableDatabase().insert(TABLE, null, values(entry));
    }

    /** Writes the entry's values over its account's row; a null text leaves the stored one. */
    public void update(RecordEntry entry) {
        // Matches rows on account; when no row matches, nothing changes.
        getWritableDatabase().update(TABLE, values(entry), "account = ?", new String[]{entry.account});
    }

    private static ContentValues values(RecordEntry entry) {
        ContentValues values = new ContentValues();
        putText(values, "account", entry.account);
        putText(values, "phone", entry.phone);
        putText(values, "password", entry.password);
        putText(values, "user_id", entry.userId);
        putText(values, "token", entry.token);
        putText(values, "extra", entry.extra);
        values.put("status", entry.status);
        values.put("type", entry.type);
        values.put("time", entry.time);
        return values;
    }

    private static void putText(ContentValues values, String column, String text) {
        // Skipping null keeps the stored text on update and leaves the column NULL on insert.
        if (text != null) {
            values.put(column, text);
        }
    }
}
