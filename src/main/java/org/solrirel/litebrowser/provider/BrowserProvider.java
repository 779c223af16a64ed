/*
 * Exposes the bookmarks, search_record and thumbnails tables through a ContentProvider whose
 * authority is built from the app's package name. Each operation maps the URI path to a table name
 * and runs against the shared BrowserDbHelper database. An unknown path gives null or 0, and so
 * does any exception, which is swallowed. Writes run inside a transaction that each method closes
 * in a finally block through endTransaction, and committed writes notify observers of the URI. The
 * data methods are synchronized on the provider instance, so calls on it run one at a time.
 */
package org.solrirel.litebrowser.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class BrowserProvider extends ContentProvider {
    public static final boolean DEBUG=BrowserDbHelper.DEBUG;


    public static final String AUTHORITY="org.solrirel.litebrowser.provider.Browser";
    private static UriMatcher uriMatcher = null;

    private Context context;
    private BrowserDbHelper dbHelper;
    @Override
    public boolean onCreate() {
        context=getContext();
        dbHelper=BrowserDbHelper.getInstance(context);
        return true;
    }
    /**
     * For package org.sample.app this gives libbrowser_org.sample.app_Browser. The matcher and
     * both URI helpers use it, so the provider must be registered under this same authority for
     * these URIs to resolve.
     */
    public static String getAuthority(Context context){
        return "libbrowser_" + context.getPackageName() + "_Browser";
    }

    /**
     * Built once, using the authority of the first Context passed, then reused. getTableName turns
     * codes 1, 2 and 3 back into table names.
     */
    private static UriMatcher getUriMatcher(Context context) {
        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(getAuthority(context), BrowserDbHelper.TABLE_BOOKMARKS, 1);
            uriMatcher.addURI(getAuthority(context), BrowserDbHelper.TABLE_SEARCH_RECORD, 2);
            uriMatcher.addURI(getAuthority(context), BrowserDbHelper.TABLE_THUMBNAILS, 3);
        }
        return uriMatcher;
    }

    /**
     * Any code other than 1 to 3, including NO_MATCH, gives null, and callers then do nothing. A
     * URI with an appended id such as .../bookmarks/5 matches no pattern, so it also gives null.
     */
    private static String getTableName(int matchUri){
        String tableName = null;
        switch(matchUri){
            case 1:
                tableName = BrowserDbHelper.TABLE_BOOKMARKS;
                break;
            case 2:
                tableName = BrowserDbHelper.TABLE_SEARCH_RECORD;
                break;
            case 3:
                tableName = BrowserDbHelper.TABLE_THUMBNAILS;
                break;
        }
        return tableName;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String tableName = getTableName(getUriMatcher(getContext()).match(uri));
            if (tableName != null) {
                cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                // Registered against the request URI so the change notifications sent by the write
                // methods reach observers of this cursor.
                cursor.setNotificationUri(context.getContentResolver(), uri);
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db;
        Uri u = null;
        try {
            db = dbHelper.getWritableDatabase();
            String tableName = getTableName(getUriMatcher(getContext()).match(uri));
            if (tableName != null) {
                // endTransaction in the finally block commits only if setTransactionSuccessful ran
                // and otherwise rolls back.
                db.beginTransaction();
                long rid = db.insert(tableName, null, values);
                // insert returns -1 on failure, so only a non-negative row id commits and produces
                // the returned URI; row 7 on .../bookmarks gives .../bookmarks/7.
                if (rid >= 0) {
                    db.setTransactionSuccessful();
                    u = ContentUris.withAppendedId(uri, rid);
                    context.getContentResolver().notifyChange(u, null);
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            endTransaction();
        }
        return u;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db;
        int rid = 0;
        try {
            db = dbHelper.getWritableDatabase();
            String tableName = getTableName(getUriMatcher(getContext()).match(uri));
            if (tableName != null) {
                db.beginTransaction();
                rid = db.delete(tableName, selection,
                        selectionArgs);
                // When no row is removed, nothing is marked successful and no change is announced;
                // 0 is still returned.
                if (rid > 0) {
                    db.setTransactionSuccessful();
                    context.getContentResolver().notifyChange(uri, null);
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            endTransaction();
        }
        return rid;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db;
        int rid = 0;
        try {
            db = (SQLiteDatabase) dbHelper.getWritableDatabase();
            String tableName = getTableName(getUriMatcher(getContext()).match(uri));
            if (tableName != null) {
                db.beginTransaction();
                rid = db.update(tableName, values, selection,
                        selectionArgs);
                // As in delete, only a positive count of changed rows commits and notifies.
                if (rid > 0) {
                    db.setTransactionSuccessful();
                    context.getContentResolver().notifyChange(uri, null);
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            endTransaction();
        }
        return rid;
    }

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db;
        int position = 0;
        try {
            db = (SQLiteDatabase) dbHelper.getWritableDatabase();
            String tableName = getTableName(getUriMatcher(getContext()).match(uri));
            if (tableName != null) {
                db.beginTransaction();
                // All rows share one transaction and commit together. A row whose insert returns
                // -1 is skipped and not counted, so three values with one failing return 2.
                for (ContentValues cv : values) {
                    long rid = db.insert(tableName, null, cv);
                    if (rid >= 0) {
                        Uri u = ContentUris.withAppendedId(uri, rid);
                        context.getContentResolver().notifyChange(u, null);
                        ++position;
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            endTransaction();
        }
        return position;
    }

    /**
     * Runs in every finally block, even when no transaction was begun because the table was
     * unknown or an earlier call threw. Any exception from ending is caught here. SQLiteOpenHelper
     * hands back the same open database it already holds.
     */
    private synchronized void endTransaction() {
        SQLiteDatabase db = (SQLiteDatabase) dbHelper.getWritableDatabase();
        try {
            db.endTransaction();
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only bookmarks and search_record get URI helpers; each path equals a table name registered
     * in getUriMatcher.
     */
    public static Uri getBookmarkContentUri(Context context){
        return Uri.parse("content://" + getAuthority(context) + "/bookmarks");
    }

    public static Uri getSearchRecordUri(Context context){
        return Uri.parse("content://" + getAuthority(context) + "/search_record");
    }
}
