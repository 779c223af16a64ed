package org.ellalor.credit.dao;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.dao.CreditDBStructure.ActivesTable;
import org.ellalor.credit.dao.CreditDBStructure.BehaviorDB;
import org.ellalor.credit.dao.CreditDBStructure.GoodsTable;
import org.ellalor.credit.dao.CreditDBStructure.ShareDataTable;
import org.ellalor.credit.dao.CreditDBStructure.TaskDB;

/**
 * ContentProvider over the ellalor_credit database. The authority is the package name plus
 * ".credit.provider", e.g. "com.example.app.credit.provider".
 */
public class CreditDBProvider extends ContentProvider {
    /**
     * Match codes used by uriMatcher and getUriFor; they are public so callers can build table
     * URIs with getUriFor.
     */
    @NotProguard public static final int CODE_BEHAVIOR = 101;
    @NotProguard public static final int CODE_TASK = 100;
    @NotProguard public static final int CODE_GOODS = 104;
    @NotProguard public static final int CODE_SHARE_DATA = 105;
    @NotProguard public static final int CODE_ACTIVES = 106;
    /**
     * Static, so every instance shares one matcher; onCreate adds the routes, and -1
     * (UriMatcher.NO_MATCH) is returned for any URI not registered.
     */
    public static UriMatcher uriMatcher = new UriMatcher(-1);

    /**
     * Maps share_key to share_value for the share_data table; empty means not loaded yet, which
     * loadShareData relies on.
     */
    private HashMap<String, String> shareCache = new HashMap<>();

    private SQLiteOpenHelper dbHelper = null;

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".credit.provider";
    }

    public static Uri getContentUri(Context context) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getAuthority(context));
    }

    @NotProguard
    public static Uri getUriFor(Context context, int code) {
        Uri uri = getContentUri(context);
        switch (code) {
            case CODE_BEHAVIOR:
                uri = Uri.withAppendedPath(uri, BehaviorDB.TABLE_NAME);
                break;
            case CODE_TASK:
                uri = Uri.withAppendedPath(uri, TaskDB.TABLE_NAME);
                break;
            case CODE_GOODS:
                uri = Uri.withAppendedPath(uri, GoodsTable.TABLE_NAME);
                break;
            case CODE_ACTIVES:
                uri = Uri.withAppendedPath(uri, ActivesTable.TABLE_NAME);
                break;
            case CODE_SHARE_DATA:
                uri = Uri.withAppendedPath(uri, ShareDataTable.TABLE_NAME);
                break;
        }
        return uri;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new CreditDBHelper(getContext());
        final String authority = getAuthority(getContext());
        uriMatcher.addURI(authority, TaskDB.TABLE_NAME, CODE_TASK);
        uriMatcher.addURI(authority, BehaviorDB.TABLE_NAME, CODE_BEHAVIOR);
        uriMatcher.addURI(authority, GoodsTable.TABLE_NAME, CODE_GOODS);
        uriMatcher.addURI(authority, ShareDataTable.TABLE_NAME, CODE_SHARE_DATA);
        uriMatcher.addURI(authority, ActivesTable.TABLE_NAME, CODE_ACTIVES);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        int code = uriMatcher.match(uri);
        switch (code) {
            case CODE_BEHAVIOR:
                try {
                    // A writable handle is needed because resetPendingBehaviors updates rows
                    // before the read.
                    db = dbHelper.getWritableDatabase();
                    db.beginTransaction();
                    resetPendingBehaviors(db);
                    cursor = db.query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
                    if (cursor != null) {
                        // The reset is committed only when the query returned a cursor; otherwise
                        // endTransaction rolls it back.
                        db.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    // Any failure yields a null cursor and the reset is not committed.
                    cursor = null;
                } finally {
                    if (db != null) {
                        db.endTransaction();
                    }
                }
                break;
            case CODE_SHARE_DATA:
                // Locks on the provider, the same monitor as the synchronized insert and delete,
                // so the cache is not read while they change it.
                synchronized (this) {
                    try {
                        SQLiteDatabase wdb = dbHelper.getWritableDatabase();
                        loadShareData(wdb, uri);
                        // The key to look up is selectionArgs[0]; without selection arguments the
                        // result is null, though the cache still gets loaded. An absent key gives
                        // one row holding null.
                        if (selectionArgs != null && selectionArgs.length > 0) {
                            MatrixCursor matrix = new MatrixCursor(new String[] { "share_value" });
                            matrix.addRow(new Object[] { shareCache.get(selectionArgs[0]) });
                            cursor = matrix;
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
                break;
            default:
                try {
                    db = dbHelper.getWritableDatabase();
                    // An unmatched URI makes getTableName throw, which is caught here, so the
                    // result is null.
                    cursor = db.query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
                } catch (Exception e) {
                    // ignore
                }
                break;
        }
        return cursor;
    }

    private void loadShareData(SQLiteDatabase wdb, Uri uri) {
        // Loads only when empty; once filled, the cache is kept current by insert and delete
        // rather than reread.
        if (!shareCache.isEmpty()) {
            return;
        }
        Cursor c = wdb.query(getTableName(uri), null, null, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        String key = c.getString(c.getColumnIndex(ShareDataTable.SHARE_KEY));
                        String value = c.getString(c.getColumnIndex(ShareDataTable.SHARE_VALUE));
                        shareCache.put(key, value);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                // ignore
            } finally {
                Utils.closeCursor(c);
            }
        }
    }

    private void resetPendingBehaviors(SQLiteDatabase wdb) {
        ContentValues values = new ContentValues();
        long currentTimeMillis = System.currentTimeMillis();
        values.put(BehaviorDB.STAT, BehaviorDB.State.CREATED);
        // Rows stamped more than five minutes ago count as expired: 5*60*1000 = 300000 ms, so at
        // now = 1000000000 any cstamp up to 999700000 is reset.
        final String expire = BehaviorDB.CSTAMP + "<=" + (currentTimeMillis - 5 * 60 * 1000);
        // A cstamp after now, such as one written under a clock later set back, is also reset.
        final String future = BehaviorDB.CSTAMP + ">" + (currentTimeMillis);
        // reset commit state to default value while its timestamp is expired or from future.
        wdb.update(BehaviorDB.TABLE_NAME, values, BehaviorDB.STAT + "=" + BehaviorDB.State.COMMITTING
                + " and (" + expire + " or " + future + ")", null);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Nullable
    @Override
    public synchronized Uri insert(@NonNull Uri uri, ContentValues values) {
        Uri insertedUri = null;
        SQLiteDatabase db = null;
        // Stays 0 unless the insert returns a row id; -1 from a failed insert also counts as no
        // row, so no URI is returned.
        long index = 0;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            String tableName = getTableName(uri);
            int code = uriMatcher.match(uri);
            String key = null;
            String value = null;
            if (code == CODE_SHARE_DATA) {
                // getAsString keeps an absent key or value as null, as the table stores it.
                key = values.getAsString(ShareDataTable.SHARE_KEY);
                value = values.getAsString(ShareDataTable.SHARE_VALUE);
                if (shareCache.isEmpty()) {
                    // make sure old share-data have been loaded into cache.
                    loadShareData(db, uri);
                }
            }
            // CONFLICT_REPLACE turns an insert with an existing unique value, such as a repeated
            // share_key or task_id, into a replacement of the old row.
            index = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
            if (code == CODE_SHARE_DATA && index > 0) {
                // The cache is updated only after the insert has succeeded.
                shareCache.put(key, value);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (index > 0) {
                // The returned URI is the request URI plus the new row id, e.g. .../share_data/7.
                insertedUri = Uri.withAppendedPath(uri, String.valueOf(index));
            }
        }
        return insertedUri;
    }

    @Override
    public synchronized int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;
        int ret = 0;
        // Outside the try, so an unmatched URI throws IllegalArgumentException to the caller
        // instead of returning 0.
        String tableName = getTableName(uri);
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ret = db.delete(tableName, selection, selectionArgs);
            // Matched by table name, so the cache is touched only for share_data deletes.
            if (TextUtils.equals(tableName, ShareDataTable.TABLE_NAME)) {
                if (selectionArgs != null && selectionArgs.length > 0) {
                    if (shareCache != null) {
                        shareCache.remove(selectionArgs[0]);
                    }
                    // Reloads from the table only if the removal left the cache empty;
                    // loadShareData returns at once otherwise.
                    loadShareData(db, uri);
                } else {
                    if (shareCache != null) {
                        // A delete with no selection arguments clears the whole cache, so the next
                        // share-data query or insert reloads it from the table.
                        shareCache.clear();
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // ignore
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return ret;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = null;
        int ret = 0;
        // As in delete, an unmatched URI throws here before the try; other failures return 0 rows.
        String tableName = getTableName(uri);
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ret = db.update(tableName, values, where, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // ignore
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return ret;
    }

    private String getTableName(Uri uri) {
        // The single place mapping match codes to table names; insert, update, delete and the
        // query paths all depend on it.
        int code = uriMatcher.match(uri);
        switch (code) {
            case CODE_BEHAVIOR:
                return BehaviorDB.TABLE_NAME;
            case CODE_TASK:
                return TaskDB.TABLE_NAME;
            case CODE_GOODS:
                return GoodsTable.TABLE_NAME;
            case CODE_ACTIVES:
                return ActivesTable.TABLE_NAME;
            case CODE_SHARE_DATA:
                return ShareDataTable.TABLE_NAME;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
