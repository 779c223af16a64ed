/*
 * Records statistics events as rows in the log_sta table through the content provider, and reads
 * or deletes them by code. Each instance holds a type and a base code. Every log call stores the
 * base plus the given code, the type and a count of 1, plus either a string value or an action
 * type depending on the overload. LogTable holds the table schema used by the open helper.
 */
package org.ellalor.account.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.ellalor.account.core.contract.IStatisticsLogWatcher;
import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public class LogProviderHelper implements IStatisticsLogWatcher {
    /**
     * Category values stored in the l_t column.
     */
    public static int TYPE_ACCOUNT_CORE = 1;
    public static int TYPE_CREDIT = 2;
    public static int TYPE_SLOT = 3;
    public static int TYPE_NONE = 4;
    int type = TYPE_NONE;
    Context mCxt;
    /**
     * Added to every code passed to log so that different callers can share one table. Example:
     * baseCode 1000 and code 5 store l_cod 1005.
     */
    int baseCode;

    public LogProviderHelper(Context cxt, int type, int baseCode) {
        mCxt = cxt;
        this.type = type;
        this.baseCode = baseCode;
    }

    @Override
    public void log(int code) {
        ContentValues values = new ContentValues(3);
        values.put("l_cod", baseCode + code);
        values.put("l_t", type);
        // Each call inserts a new row with l_cou 1. log_sta has no unique constraint, so rows for
        // the same code are never merged and totals must be summed.
        values.put("l_cou", 1);
        try {
            // Any failure is silent; the provider itself returns null instead of throwing when its
            // insert fails.
            mCxt.getContentResolver().insert(DbProvider.getLogUri(mCxt), values);
        } catch (Exception e) {
        }
    }

    @Override
    public void log(int code, String value) {
        ContentValues values = new ContentValues(4);
        values.put("l_cod", baseCode + code);
        values.put("l_t", type);
        values.put("l_cou", 1);
        values.put("l_s_v", value);
        try {
            mCxt.getContentResolver().insert(DbProvider.getLogUri(mCxt), values);
        } catch (Exception e) {
        }
    }

    @Override
    public void log(int code, int actionType) {
        ContentValues values = new ContentValues(4);
        values.put("l_cod", baseCode + code);
        values.put("l_t", type);
        values.put("l_cou", 1);
        values.put("l_a_t", actionType);
        try {
            mCxt.getContentResolver().insert(DbProvider.getLogUri(mCxt), values);
        } catch (Exception e) {
        }
    }

    /**
     * code is matched against the stored l_cod, which already includes the base code. Returns null
     * on failure, and the caller must close the returned cursor.
     */
    public static Cursor getLogByCode(Context cxt, int code) {
        Cursor cur = null;
        try {
            cur = cxt.getContentResolver()
                    .query(DbProvider.getLogUri(cxt), null, "l_cod=?",
                            new String[]{String.valueOf(code)}, null);
        } catch (Exception e) {
        }
        return cur;
    }

    /**
     * Removes every row with that stored code.
     */
    public static void delLogByCode(Context cxt, int code) {
        try {
            cxt.getContentResolver().delete(DbProvider.getLogUri(cxt), "l_cod=?",
                    new String[]{String.valueOf(code)});
        } catch (Exception e) {
        }
    }

    public static class LogTable {

        public static void createTable(SQLiteDatabase db) {
            // IF NOT EXISTS lets both onCreate and the upgrade path call this.
            String sql = "CREATE TABLE IF NOT EXISTS log_sta ( " +
                    "l_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "l_cod INTEGER NOT NULL," +
                    "l_cou INTEGER," +
                    "l_t INTEGER," +
                    "l_s_v TEXT," +
                    "l_a_t INTEGER" +
                    ");";
            db.execSQL(sql);
        }
    }
}
