/*
 * Defines the schema of the credit database: a holder class per table with its table and column
 * names. Each has a createTable method that issues CREATE TABLE IF NOT EXISTS, so repeated calls
 * on an existing table do nothing. CreditDBHelper calls these methods on creation and upgrade, and
 * CreditDBProvider maps URIs to the TABLE_NAME constants. The nested State and AchieveType
 * annotations hold the integer values stored in the _stat and achieve_type columns.
 */
package org.ellalor.credit.dao;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CreditDBStructure {
    /**
     * Columns of the task_list table; task_id is unique, so a conflicting insert through the
     * provider replaces the older row.
     */
    public static class TaskDB {
        public static final String TABLE_NAME = "task_list";
        public static final String TASK_ID = "task_id";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "desc";
        public static final String TASK_TYPE = "task_type";
        public static final String CREDIT = "credit";
        public static final String AUTO = "auto";
        public static final String IMG = "img";
        public static final String COMPLETE = "complete";
        public static final String SORT = "sort";
        public static final String LIMIT = "_limit";
        public static final String INTERVAL = "_interval";
        public static final String STAMP = "stamp";
        public static final String STAT = "_stat";
        public static final String COMPLETE_NUM = "complete_num";
        public static final String LIMIT_NUM = "limit_num";
        /**
         * The stored column name is un_ReceiveScore; SQLite column names are case-insensitive, so
         * other spellings in queries match it.
         */
        public static final String UN_RECEIVE_CREDIT = "un_ReceiveScore";

        public static void createTable(SQLiteDatabase db) {
            final StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ");
            sb.append(TABLE_NAME).append(" ( ");
            // _id from BaseColumns is the autoincrement row id, which the provider's insert
            // returns in the new URI.
            sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            sb.append(TASK_ID).append(" INTEGER UNIQUE,");
            sb.append(TITLE).append(" TEXT,");
            sb.append(DESCRIPTION).append(" TEXT,");
            sb.append(TASK_TYPE).append(" INTEGER NOT NULL,");
            sb.append(CREDIT).append(" INTEGER DEFAULT 0,");
            sb.append(AUTO).append(" INTEGER DEFAULT 0,");
            sb.append(IMG).append(" TEXT,");
            sb.append(COMPLETE).append(" INTEGER DEFAULT 0,");
            sb.append(SORT).append(" INTEGER DEFAULT 0,");
            // _limit defaults to -1 when no value is given, unlike the other counters, which
            // default to 0.
            sb.append(LIMIT).append(" INTEGER DEFAULT -1,");
            sb.append(INTERVAL).append(" INTEGER DEFAULT 0,");
            sb.append(STAMP).append(" INTEGER NOT NULL,");
            // Default 1 equals State.ENABLE, so new tasks start enabled.
            sb.append(STAT).append(" INTEGER DEFAULT 1,");
            sb.append(COMPLETE_NUM).append(" INTEGER DEFAULT 0,");
            sb.append(LIMIT_NUM).append(" INTEGER DEFAULT 0,");
            sb.append(UN_RECEIVE_CREDIT).append(" INTEGER DEFAULT 0");
            sb.append(");");
            db.execSQL(sb.toString());
        }

        /**
         * Plain int constants in an annotation type; the column stores these numbers.
         */
        public @interface State {
            int DISABLE = 0;
            int ENABLE = 1;
        }
    }

    public static class BehaviorDB {
        public static final String TABLE_NAME = "behaviors";
        public static final String TASK_ID = "task_id";
        public static final String STAMP = "stamp";
        public static final String TASK_TYPE = "task_type";
        public static final String CREDIT = "credit";
        public static final String EXTRA = "extra";
        public static final String ACHIEVE_TYPE = "achieve_type";
        /**
         * Creation time in milliseconds, read by the provider: rows stuck in COMMITTING are reset
         * when cstamp is over five minutes old or in the future.
         */
        public static final String CSTAMP = "cstamp";
        public static final String UNIQUE_ID = "unique_id";
        public static final String STAT = "_stat";

        public static void createTable(SQLiteDatabase db) {
            final StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ");
            sb.append(TABLE_NAME).append(" ( ");
            sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            sb.append(TASK_ID).append(" TEXT,");
            sb.append(EXTRA).append(" TEXT,");
            sb.append(STAMP).append(" INTEGER NOT NULL,");
            sb.append(TASK_TYPE).append(" INTEGER NOT NULL,");
            sb.append(CREDIT).append(" INTEGER DEFAULT 0,");
            // The default is written into the SQL as the number 0 from AchieveType.ACHIEVE.
            sb.append(ACHIEVE_TYPE).append(" INTEGER DEFAULT ").append(AchieveType.ACHIEVE).append(",");
            sb.append(CSTAMP).append(" INTEGER NOT NULL DEFAULT 0,");
            // UNIQUE lets SQLite reject or, with the provider's replace mode, overwrite a behavior
            // with a repeated unique_id; rows with a null unique_id never conflict.
            sb.append(UNIQUE_ID).append(" TEXT UNIQUE,");
            // New behaviors start as State.CREATED (0).
            sb.append(STAT).append(" INTEGER DEFAULT ").append(State.CREATED);
            sb.append(");");

            db.execSQL(sb.toString());
        }

        /**
         * Values of BehaviorDB._stat; the provider's behavior query moves rows from COMMITTING (2)
         * back to CREATED (0) when their cstamp is stale, and never sets COMMITTED (1) itself.
         */
        public @interface State {
            int CREATED = 0;
            int COMMITTED = 1;
            int COMMITTING = 2;
        }

        /**
         * SOURCE retention only drops the annotation from compiled classes; the int constants
         * inside are still usable at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface AchieveType {
            int ACHIEVE = 0;
            int AUTO_ACHIEVE = 1;
        }
    }

    /**
     * Key-value store with no _id column, so the provider's insert returns the implicit SQLite
     * rowid. share_key is unique and the provider inserts with replace, so writing an existing key
     * replaces its value.
     */
    public static class ShareDataTable {
        public static final String TABLE_NAME = "share_data";
        public static final String SHARE_KEY = "share_key";
        public static final String SHARE_VALUE = "share_value";

        public static void createTable(SQLiteDatabase db) {
            final StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ");
            sb.append(TABLE_NAME).append(" ( ");
            sb.append(SHARE_KEY).append(" TEXT UNIQUE,");
            sb.append(SHARE_VALUE).append(" TEXT");
            sb.append(");");

            db.execSQL(sb.toString());
        }
    }

    public static class GoodsTable {
        public static final String TABLE_NAME = "goods";
        public static final String GOODS_ID = "goods_id";
        public static final String GOODS_TYPE = "goods_type";
        public static final String NAME = "name";
        public static final String SCORE = "score";
        public static final String DESCRIPTION = "goods_desc";
        public static final String IMG = "goods_img";
        public static final String TAG = "goods_tag";
        public static final String ORIGIN_SCORE = "ori_score";
        public static final String SOLD = "goods_sold";
        public static final String LEFT_NUM = "left_num";
        public static final String IS_VIP = "is_vip";
        public static final String VALIDITY = "validity";

        public static void createTable(SQLiteDatabase db) {
            final StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ");
            sb.append(TABLE_NAME).append(" ( ");
            sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            // goods_id is NOT NULL and unique; the table-level ON CONFLICT REPLACE means any
            // insert with a known goods_id deletes the old row and adds a new one with a new _id.
            sb.append(GOODS_ID).append(" INTEGER NOT NULL,");
            sb.append(GOODS_TYPE).append(" TEXT,");
            sb.append(NAME).append(" TEXT,");
            sb.append(SCORE).append(" INTEGER NOT NULL,");
            sb.append(DESCRIPTION).append(" TEXT,");
            sb.append(IMG).append(" TEXT,");
            sb.append(TAG).append(" TEXT,");
            sb.append(ORIGIN_SCORE).append(" INTEGER,");
            sb.append(SOLD).append(" INTEGER,");
            sb.append(LEFT_NUM).append(" INTEGER,");
            sb.append(IS_VIP).append(" INTEGER,");
            // LONG is not a native SQLite type name; by SQLite's affinity rules it gives the
            // column NUMERIC affinity, which still stores whole numbers as integers.
            sb.append(VALIDITY).append(" LONG,");
            sb.append("UNIQUE(").append(GOODS_ID).append(") ON CONFLICT REPLACE");
            sb.append(");");

            db.execSQL(sb.toString());
        }
    }

    /**
     * Columns of the actives table, created from database version 5; actives_id is unique and
     * replaces on conflict like goods_id.
     */
    public static class ActivesTable {
        public static final String TABLE_NAME = "actives";
        public static final String ACTIVES_ID = "actives_id";
        public static final String GOODS_TYPE = "goods_type";
        public static final String NAME = "name";
        public static final String ICON_URL = "icon_url";
        public static final String ACTIVES_URL = "url";
        public static final String ACTIVES_NAME_RES = "name_res";
        public static final String ACTIVES_ICON_RES = "icon_res";

        public static void createTable(SQLiteDatabase db) {
            final StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ");
            sb.append(TABLE_NAME).append(" ( ");
            sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            sb.append(ACTIVES_ID).append(" INTEGER NOT NULL,");
            sb.append(GOODS_TYPE).append(" TEXT,");
            sb.append(NAME).append(" TEXT,");
            sb.append(ICON_URL).append(" TEXT,");
            sb.append(ACTIVES_URL).append(" TEXT,");
            sb.append(ACTIVES_NAME_RES).append(" TEXT,");
            sb.append(ACTIVES_ICON_RES).append(" TEXT,");
            sb.append("UNIQUE(").append(ACTIVES_ID).append(") ON CONFLICT REPLACE");
            sb.append(");");

            db.execSQL(sb.toString());
        }
    }
}
