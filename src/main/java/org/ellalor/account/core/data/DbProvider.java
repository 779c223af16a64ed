/*
 * Exposes the account, user_info, share_data and log_sta tables through a content provider whose
 * authority is the package name plus ".db". Callers build table URIs with the static getters, and
 * each operation maps the URI back to a table name; a URI that doesn't match falls back to
 * account. share_data reads are served from an in-memory key-to-value map that is filled from the
 * table when empty and kept in step by insert and delete. Exceptions are swallowed and surface as
 * a null cursor, a null URI or -1.
 */
package org.ellalor.account.core.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class DbProvider extends ContentProvider {

    public static volatile Boolean initialized = null;
    /**
     * Static and shared by all provider instances. Paths are added only in onCreate, so a match
     * attempted before that returns NO_MATCH, which maps to account.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteOpenHelper dbHelper = null;
    /**
     * Cache of share_data keys to values. It is reloaded from the table only when empty, so a
     * non-empty map is treated as complete.
     */
    private HashMap<String, String> valueCache = new HashMap<>();

    private static String getAuthority(Context ctx) {
        return ctx.getPackageName() + ".db";
    }

    private static Uri getBaseUri(Context ctx) {
        return Uri.parse("content://" + getAuthority(ctx));
    }

    public static Uri getTableUri(Context ctx, int type) {
        Uri baseUri = getBaseUri(ctx);
        Uri uri;
        switch (type) {
            case 0:
                uri = Uri.withAppendedPath(baseUri, "account");
                break;
            case 1:
                uri = Uri.withAppendedPath(baseUri, "user_info");
                break;
            case 2:
                uri = Uri.withAppendedPath(baseUri, "share_data");
                break;
            case 3:
                uri = Uri.withAppendedPath(baseUri, "log_sta");
                break;
            default:
                uri = Uri.withAppendedPath(baseUri, "account");
        }
        return uri;
    }

    public static Uri getAccountUri(Context ctx) {
        return getTableUri(ctx, 0);
    }

    public static Uri getUserInfoUri(Context ctx) {
        return getTableUri(ctx, 1);
    }

    public static Uri getShareDataUri(Context ctx) {
        return getTableUri(ctx, 2);
    }

    public static Uri getLogUri(Context ctx) {
        return getTableUri(ctx, 3);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database is opened lazily by the first getWritableDatabase
        // call.
        dbHelper = new DbOpenHelper(getContext());
        String authority = getAuthority(getContext());
        uriMatcher.addURI(authority, "account", 0);
        uriMatcher.addURI(authority, "user_info", 1);
        uriMatcher.addURI(authority, "share_data", 2);
        uriMatcher.addURI(authority, "log_sta", 3);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;
        String table = getTableName(uri);
        switch (table) {
            case "share_data":
                try {
                    // share_data queries ignore projection, selection and sort order. Only
                    // selectionArgs[0] is used as the key, and the result is a one-row cursor with
                    // a single s_v column whose value is null when the key is absent. Without
                    // selectionArgs the method returns null.
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Locks the provider instance, the same lock held by insert and delete, so the
                    // cache is not read while they change it.
                    synchronized (this) {
                        loadValueCache(db, uri);
                        if (selectionArgs != null && selectionArgs.length > 0) {
                            MatrixCursor cursorx = new MatrixCursor(new String[]{
                                    "s_v"
                            });
                            cursorx.addRow(new Object[] {
                                    valueCache.get(selectionArgs[0])
                            });
                            cursor = cursorx;
                        }
                    }
                } catch (Exception e) {
                }
                break;
            default:
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Other tables are queried directly. A failure leaves the cursor null.
                    cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
                } catch (Exception e) {
                }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The same MIME type is returned for every URI.
        return "vnd.android.cursor.item/vnd.accounts";
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues contentValues) {
        Uri result = null;
        String table = getTableName(uri);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int type = uriMatcher.match(uri);
            // The cache is loaded first if it is empty. Otherwise the single new entry would make
            // it non-empty and stop the rest of the table from ever being loaded. String.valueOf
            // turns a missing key or value into the text "null".
            if (type == 2) {
                String k = String.valueOf(contentValues.get("s_k"));
                String v = String.valueOf(contentValues.get("s_v"));
                if (valueCache == null || valueCache.isEmpty()) {
                    loadValueCache(db, uri);
                }
                valueCache.put(k, v);
            }
            // replaceOrThrow removes any row that clashes on a unique key and inserts the new one.
            // The returned URI always uses the account path with the new row id appended, whatever
            // table was written.
            long id = db.replaceOrThrow(table, null, contentValues);
            if (id >= 0) {
                result = Uri.withAppendedPath(getAccountUri(getContext()), String.valueOf(id));
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // Stays -1 if the delete throws.
        int line = -1;
        String table = getTableName(uri);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            line = db.delete(table, selection, selectionArgs);
            // A share_data delete with selectionArgs removes that key from the cache, and the
            // reload only runs if the cache became empty. A delete without selectionArgs clears
            // the cache, so the next read reloads it from the table.
            if (TextUtils.equals(table, "share_data")) {
                if (selectionArgs != null && selectionArgs.length > 0) {
                    if (valueCache != null) {
                        valueCache.remove(selectionArgs[0]);
                    }
                    loadValueCache(db, uri);
                } else {
                    if (valueCache != null) {
                        valueCache.clear();
                    }
                }
            }
        } catch (Exception e) {
            line = -1;
        }
        return line;
    }

    /**
     * Unlike insert and delete, update is not synchronized and does not touch the share_data
     * cache. A value changed here is therefore not seen by query while the cache still holds that
     * key.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        String table = getTableName(uri);
        int result = -1;
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
            result = db.update(table, contentValues, selection, selectionArgs);
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Any code other than 0 to 3, including NO_MATCH, returns account.
     */
    private String getTableName(Uri uri) {
        String table = null;
        int matchUri = uriMatcher.match(uri);
        switch (matchUri) {
            case 0:
                table = "account";
                break;
            case 2:
                table = "share_data";
                break;
            case 1:
                table = "user_info";
                break;
            case 3:
                table = "log_sta";
                break;
            default:
                table = "account";
                break;
        }
        return table;
    }

    /**
     * Reads every row of the URI's table by the s_k and s_v columns, so it only makes sense for
     * share_data. An exception partway through keeps the rows already added.
     */
    private synchronized void loadValueCache(SQLiteDatabase db, Uri uri) {
        if (valueCache == null) {
            valueCache = new HashMap<>();
        }

        if (valueCache.isEmpty()) {
            Cursor cursor = db.query(getTableName(uri), null, null, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String key = cursor.getString(cursor.getColumnIndex("s_k"));
                        String value = cursor.getString(cursor.getColumnIndex("s_v"));
                        valueCache.put(key, value);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
