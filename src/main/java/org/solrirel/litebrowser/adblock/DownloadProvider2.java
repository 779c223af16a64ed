/*
 * Exposes the two tables of DownloadDbHelper2 as a content provider, with one URI path per table
 * under an authority that ends in a package name. Each operation maps the URI to a table name
 * through the shared UriMatcher and getTableName, then runs the SQL on the helper's database and
 * notifies observers of the URIs that changed. Writes run inside a transaction that is committed
 * only when something changed. Errors are swallowed, so callers get null or a count instead of an
 * exception. query, insert, delete, update and bulkInsert are synchronized on the provider
 * instance.
 */
package org.solrirel.litebrowser.adblock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.solrirel.init.SafeBrowserInitConfig;

/**
 * 标记广告元素信息和网站广告信息ContentProvider.
 * 包含标记广告元素信息列表和网站广告信息列表
 */
public class DownloadProvider2 extends ContentProvider {

    public static final String AUTHORITY = "org.solrirel.litebrowser.adblock.safebrowser";
    
    public static final boolean DEBUG = false;

    /**
     * get authority with package name
     */
    public static String getAuthority() {
        // MarkedAdRuleDbHelper builds its content URI from this value, so it has to equal the
        // authority registered in onCreate, or none of its requests will match.
        return AUTHORITY + "_" + SafeBrowserInitConfig.PACKAGE_NAME;
    }

    /**
     * Static, so all instances share it; until onCreate adds the two paths, every match returns
     * NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int TABLE_MARKED_AD_INFO = 2;
    private static final int TABLE_WEBSITE_ADS_INFO = 3;

    private Context context;
    private DownloadDbHelper2 dbHelper;

    @Override
    public boolean onCreate() {
        context = getContext();
        // The path is the table name itself. getTableName maps codes 2 and 3 back to those names.
        // The authority is getAuthority()'s, with the package name that the app gives it.
        String authority = AUTHORITY + "_" + context.getPackageName();
        uriMatcher.addURI(authority, DownloadDbHelper2.TABLE_MARKED_AD_INFO, TABLE_MARKED_AD_INFO);
        uriMatcher.addURI(authority, DownloadDbHelper2.TABLE_WEBSITE_ADS_INFO,TABLE_WEBSITE_ADS_INFO);
        dbHelper = DownloadDbHelper2.getInstance(context);
        return true;
    }

    /**
     * Any other code yields null, including NO_MATCH for an unknown path or for a table path with
     * an id appended; each caller then skips the database, so query and insert return null and
     * delete and update return 0.
     */
    private static String getTableName(int match) {
        String tableName = null;
        switch (match) {
	        case TABLE_MARKED_AD_INFO:
	            tableName = DownloadDbHelper2.TABLE_MARKED_AD_INFO;
	            break;
	        case TABLE_WEBSITE_ADS_INFO:
	            tableName = DownloadDbHelper2.TABLE_WEBSITE_ADS_INFO;
	            break;
        }
        return tableName;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String tableName = getTableName(uriMatcher.match(uri));
            if (tableName != null) {
                cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                // Registers the request URI, so that a later notifyChange on it from insert,
                // update or delete reaches this cursor's observers.
                cursor.setNotificationUri(context.getContentResolver(), uri);
            }
        } catch (Exception ignore) {
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Uri ret = null;
        String tableName = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            tableName = getTableName(uriMatcher.match(uri));
            if (tableName != null) {
                // The transaction is begun only once a table is known, which is why finally ends
                // it only when tableName is set.
                db.beginTransaction();
                long rowId = db.insert(tableName, null, values);
                // SQLiteDatabase.insert returns -1 on failure, so only a real row id commits;
                // otherwise endTransaction rolls the insert back and null is returned. For
                // example, row 5 yields the table URI with /5 appended, and that is also the URI
                // that is notified.
                if (rowId >= 0) {
                    db.setTransactionSuccessful();
                    ret = ContentUris.withAppendedId(uri, rowId);
                    context.getContentResolver().notifyChange(ret, null);
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (tableName != null) {
                endTransactionSafely();
            }
        }
        return ret;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int ret = 0;
        String tableName = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            tableName = getTableName(uriMatcher.match(uri));
            if (tableName != null) {
                db.beginTransaction();
                ret = db.delete(tableName, selection, selectionArgs);
                // When no rows are deleted, the transaction is left unmarked and no notification
                // is sent.
                if (ret > 0) {
                    db.setTransactionSuccessful();
                    context.getContentResolver().notifyChange(uri, null);
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (tableName != null) {
                endTransactionSafely();
            }
        }
        return ret;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int ret = 0;
        String tableName = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            tableName = getTableName(uriMatcher.match(uri));
            if (tableName != null) {
                db.beginTransaction();
                ret = db.update(tableName, values, selection, selectionArgs);
                // As in delete, an update that touches no rows is neither committed nor notified.
                if (ret > 0) {
                    db.setTransactionSuccessful();
                    context.getContentResolver().notifyChange(uri, null);
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (tableName != null) {
                endTransactionSafely();
            }
        }
        return ret;
    }

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
        String tableName = null;
        SQLiteDatabase db = null;
        int insertCount = 0;
        try {
            db = dbHelper.getWritableDatabase();
            tableName = getTableName(uriMatcher.match(uri));
            if (tableName != null) {
                // All rows share one transaction, so an exception partway through skips
                // setTransactionSuccessful, and the endTransaction in finally rolls back the whole
                // batch.
                db.beginTransaction();
                for (ContentValues value : values) {
                    long rowId = db.insert(tableName, null, value);
                    if (rowId > 0) {
                        Uri aUri = ContentUris.withAppendedId(uri, rowId);
                        context.getContentResolver().notifyChange(aUri, null);
                        insertCount ++;
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception ignore) {

        } finally {
            if (tableName != null) {
                db.endTransaction();
            }
        }
        return insertCount;
    }

    /**
     * getWritableDatabase returns the helper's already-open database here, and any error from
     * endTransaction is swallowed; the lock is reentrant, so calls from the synchronized
     * operations do not block.
     */
    private synchronized void endTransactionSafely() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.endTransaction();
        } catch (Exception ignore) {
        }
    }
}
