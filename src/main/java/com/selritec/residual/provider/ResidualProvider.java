/*
 * Content provider over a local SQLite database with six tables, addressed by URIs under an
 * authority built from the host package name. onCreate opens the writable database and maps each
 * table path to a code from 200 to 205, and getTableName turns a matched code back into a table
 * name for every operation. getContentUri registers the provider through ProviderRegistry when
 * that is enabled, then returns the base URI. query swallows errors and returns null. insert,
 * delete and update wrap their write in a transaction, and only update sends a change
 * notification.
 */
package com.selritec.residual.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.provider.registry.ProviderRegistry;

/**
 * @desc 残留数据的ContentProvider, authority由包名拼接而成
 */

public class ResidualProvider extends ContentProvider {
    private ResidualDbHelper dbHelper = null;
    private SQLiteDatabase database = null;
    private UriMatcher uriMatcher = null;
    /**
     * Static, so it is shared across provider instances; once it is set, later getContentUri calls
     * skip registration.
     */
    private static boolean initialized = false;

    private static String getAuthority(Context context) {
        return "com.residual.provider_" + context.getPackageName();
    }

    /**
     * Provider的content uri, 首次调用时按需注册Provider
     *
     * @param context
     * @return
     */
    public static Uri getContentUri(Context context) {
        String authority = getAuthority(context);
        // When registration is disabled the flag stays false, so every later call checks again.
        if (!initialized && ProviderRegistry.enabled) {
            ProviderRegistry.register(context.getApplicationContext(), authority, ResidualProvider.class);
            initialized = true;
        }
        return Uri.parse("content://" + authority);
    }

    /**
     * pathquery表的Uri
     *
     * @param context
     * @return
     */
    public static Uri getPathQueryUri(Context context) {
        return Uri.withAppendedPath(getContentUri(context), "pathquery");
    }

    private String getTableName(Uri uri) {
        String table = "";
        // Any URI not registered in onCreate throws IllegalArgumentException; query catches it,
        // but insert, bulkInsert, delete and update pass it to the caller.
        switch (uriMatcher.match(uri)) {
            case 200:
                table = "pathquery";
                break;
            case 201:
                table = "regpathquery";
                break;
            case 202:
                table = "suffixquery";
                break;
            case 203:
                table = "langname";
                break;
            case 204:
                table = "langalert";
                break;
            case 205:
                table = "pathquerytmp";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new ResidualDbHelper(getContext());
        // The database is opened once here and reused by every operation, so the matcher and
        // database must be set up before any call below.
        database = dbHelper.getWritableDatabase();
        String authority = getAuthority(getContext());
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "pathquery", 200);
        uriMatcher.addURI(authority, "regpathquery", 201);
        uriMatcher.addURI(authority, "suffixquery", 202);
        uriMatcher.addURI(authority, "langname", 203);
        uriMatcher.addURI(authority, "langalert", 204);
        uriMatcher.addURI(authority, "pathquerytmp", 205);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase store = database;
        try {
            // Errors, including an unknown URI, are caught and leave the cursor null.
            cursor = store.query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase store = database;
        String table = getTableName(uri);
        long rowId = 0;
        store.beginTransaction();
        try {
            // Under CONFLICT_IGNORE a row that clashes with a table constraint is skipped instead
            // of raising an error.
            rowId = store.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            store.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            store.endTransaction();
        }
        // If the insert threw, rowId is still 0, so the returned URI ends in /0.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int insertCnt = -1;
        int uriType = uriMatcher.match(uri);
        String table = getTableName(uri);
        if (TextUtils.isEmpty(table)) {
            return insertCnt;
        }
        if (null == values || values.length == 0) {
            insertCnt = 0;
            return insertCnt;
        }
        // Only pathquery, langname and pathquerytmp take bulk inserts; the other three codes match
        // no case and return -1.
        switch (uriType) {
            case 200:
            case 203:
            case 205:
                database.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // CONFLICT_REPLACE overwrites an existing row that clashes with the new
                        // one on a unique key.
                        long rowId = database.insertWithOnConflict(table, null, value,
                                SQLiteDatabase.CONFLICT_REPLACE);
                        // A non-positive row id throws, so the catch runs and the transaction ends
                        // without being marked successful, rolling back the rows already inserted.
                        if (rowId <= 0) {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // 插入失败时返回-1
                    break;
                } finally {
                    database.endTransaction();
                }
                // Reached only when every row went in, because the break in the catch leaves the
                // switch first; for three values the result is 3.
                insertCnt = values.length;
                break;
        }
        return insertCnt;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleteCnt = 0;
        SQLiteDatabase store = database;
        String table = getTableName(uri);
        store.beginTransaction();
        try {
            // The selection goes straight to SQLiteDatabase.delete, where a null selection deletes
            // every row of the table.
            deleteCnt = store.delete(table, selection, selectionArgs);
            store.setTransactionSuccessful();
        } finally {
            store.endTransaction();
        }
        return deleteCnt;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int affectCnt = 0;
        SQLiteDatabase store = database;
        String table = getTableName(uri);
        store.beginTransaction();
        try {
            // As with delete, a null selection updates every row of the table.
            affectCnt = store.update(table, values, selection, selectionArgs);
            store.setTransactionSuccessful();
        } finally {
            store.endTransaction();
        }
        // Observers of this URI are notified after the transaction ends, even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return affectCnt;
    }
}
