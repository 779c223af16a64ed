/*
 * Creates and opens the SQLite file download2.db, which holds two tables: marked ad rules per page
 * host and ad counts per website. getInstance hands out one helper per process, and the content
 * provider reads and writes both tables through it. The schema version is 3, and an upgrade reruns
 * the create statements.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * 标记广告元素信息和网站广告信息数据库管理类.
 * 包含标记广告元素信息列表和网站广告信息列表
 */
public class DownloadDbHelper2 extends SQLiteOpenHelper {
	
	public static final boolean DEBUG = false;

    private static DownloadDbHelper2 instance = null;

    public static final String TABLE_MARKED_AD_INFO = "marked_ad_info";
    public static final String TABLE_WEBSITE_ADS_INFO = "website_ads_info";

    /**
     * Synchronized so that concurrent first calls build only one helper; later calls return that
     * helper and ignore their context argument.
     */
    public static synchronized DownloadDbHelper2 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbHelper2(context);
        }
        return instance;
    }

    private DownloadDbHelper2(Context context) {
        super(context, "download2.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// page_url_host_hash holds String.hashCode() of the host, which MarkedAdRuleDbHelper uses
    	// as its lookup key; rule_item holds that host's rules joined by commas.
    	db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MARKED_AD_INFO + "(" +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "page_url_host TEXT," +
                "page_url_host_hash INTEGER," +
                "rule_item TEXT," +
                "block_ad_count INTEGER)");
    	
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_WEBSITE_ADS_INFO + "(" +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "website_url_host TEXT," +
                "url_host_hash TEXT,"+
                "ads_count INTEGER)");
        
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Both statements use IF NOT EXISTS, so tables that already exist keep their columns and
    	// rows, and only missing tables are created.
    	onCreate(db);
    }
}
