/*
 * Wraps the file b_r.db behind a reference-counted connection. open() creates the writable
 * database only when the count is zero, later calls just raise the count, and close() lowers it
 * and really closes at zero. delete, getDatabase and isOpen return 0, null or false when no
 * connection is open, so callers must open first.
 */
package com.ralvovio.battery.lib.rank;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class RankDatabase {
    private final Context context;
    SQLiteDatabase database;
    private int openCount = 0;

    RankDatabase(Context context) {
        this.context = context;
    }

    private void incrementOpenCount() {
        this.openCount++;
    }

    /**
     * If getWritableDatabase fails, the count stays 0 and false is returned, so the next open()
     * tries again.
     */
    final synchronized boolean open() {
        boolean success = true;
        if (this.openCount == 0) {
            try {
                this.database = new RankSqliteHelper(this.context).getWritableDatabase();
                incrementOpenCount();
            } catch (Exception | Error e) {
                this.database = null;
                success = false;
            }
        } else {
            incrementOpenCount();
        }
        return success;
    }

    final synchronized void close() {
        // The null check makes a close() after a failed open() change nothing.
        if (this.database != null && --this.openCount == 0) {
            try {
                this.database.close();
            } catch (Exception ignored) {
            } finally {
                this.database = null;
            }
        }
    }

    final int delete(String table, String whereClause) {
        if (!isOpen()) {
            return 0;
        }
        return this.database.delete(table, whereClause, null);
    }

    final SQLiteDatabase getDatabase() {
        if (isOpen()) {
            return this.database;
        }
        return null;
    }

    final boolean isOpen() {
        return this.database != null && this.database.isOpen();
    }

    private static final class RankSqliteHelper extends SQLiteOpenHelper {
        public RankSqliteHelper(Context context) {
            super(context, "b_r.db", null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder(100);
            sb.append("CREATE TABLE IF NOT EXISTS b_r (");
            sb.append("_id INTEGER PRIMARY KEY,");
            sb.append("pkg TEXT,");
            sb.append("syst INTEGER ").append(" NOT NULL DEFAULT 0,");
            // The column order matters: RankDao reads syst by index 2 from "select *".
            sb.append("cput INTEGER ").append(" NOT NULL DEFAULT 0);");
            db.execSQL(sb.toString());
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table, so all stored records are lost.
            db.execSQL("DROP TABLE IF EXISTS b_r");
            onCreate(db);
        }

        /**
         * The empty body replaces SQLiteOpenHelper's default exception on a version downgrade and
         * keeps the existing table.
         */
        @Override
        public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
