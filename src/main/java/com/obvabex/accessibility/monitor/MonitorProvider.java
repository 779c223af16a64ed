package com.obvabex.accessibility.monitor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Keeps when the boost reminder was last answered (update of {@link MonitorContract#BOOST_REMIND_URI}),
 * and answers it to a query as the column "time".
 */
public class MonitorProvider extends ContentProvider {
    private static final String KEY_REMIND_TIME = "boost_remind_time";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!MonitorContract.BOOST_REMIND_URI.equals(uri)) {
            return 0;
        }
        getContext().getSharedPreferences("monitor_prefs", Context.MODE_PRIVATE).edit()
                .putLong(KEY_REMIND_TIME, System.currentTimeMillis()).apply();
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!MonitorContract.BOOST_REMIND_URI.equals(uri)) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"time"});
        cursor.addRow(new Object[]{getContext().getSharedPreferences("monitor_prefs", Context.MODE_PRIVATE)
                .getLong(KEY_REMIND_TIME, 0L)});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
