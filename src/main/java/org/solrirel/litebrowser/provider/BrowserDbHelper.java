/*
 * Opens the single SQLite file lite_browser.db at schema version 1 through one process-wide
 * helper, and defines the bookmarks and search_record tables that BrowserProvider reads and
 * writes.
 */
package org.solrirel.litebrowser.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BrowserDbHelper extends SQLiteOpenHelper {
    public static final boolean DEBUG=false;
    public static final String TABLE_BOOKMARKS = "bookmarks";
    public static final String TABLE_SEARCH_RECORD="search_record";
    public static final String TABLE_THUMBNAILS="thumbnails";



    private static BrowserDbHelper instance=null;
    /**
     * Lazy and synchronized so concurrent callers share one helper and thus one open database; the
     * Context of the first call is the one kept.
     */
    public static synchronized BrowserDbHelper getInstance(Context context){
        if(instance==null)
            instance=new BrowserDbHelper(context);
        return instance;
    }

    private BrowserDbHelper(Context context) {
        super(context, "lite_browser.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // folder and visite default to 0 and favicon to NULL, so inserts may omit them; created
        // and date are declared LONG, which SQLite gives numeric affinity.
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks("
                +"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"title TEXT,"
                +"url TEXT,"
                +"created LONG,"
                +"date LONG,"
                +"parent INTEGER,"
                +"bookmark INTEGER,"
                +"folder INTEGER NOT NULL DEFAULT 0,"
                +"visite INTEGER NOT NULL DEFAULT 0,"
                +"favicon BLOB DEFAULT NULL,"
                +"touchicon_url TEXT"
                +")");
        db.execSQL("CREATE TABLE IF NOT EXISTS search_record("
                +"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"content TEXT,"
                +"domain TEXT,"
                +"type INTEGER,"
                +"last_require_time INTEGER"
                +")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration: only creates tables that are missing
        onCreate(db);
    }



}
