/*
 * Keeps per-package CPU-time records in the SQLite table b_r through a RankDatabase whose open and
 * close calls are reference counted. Each method that touches the database pairs its own open()
 * with close(), so refreshRecords and hasConsistentCount can chain getCount and the systime
 * readers without holding a connection between them. refreshRecords decides whether a new batch is
 * stored, forEachRecord streams rows to a RankRecordCallback, and the delete methods trim rows by
 * their syst value. Database errors are swallowed and show up only as defaults such as 0.
 */
package com.ralvovio.battery.lib.rank;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralvovio.battery.lib.BatteryUtils;

import java.util.List;

class RankDao {
    private static final String TAG = RankDao.class.getSimpleName();
    RankDatabase db;

    RankDao(Context context) {
        this.db = new RankDatabase(context);
    }

    /**
     * The comparison is strict: true gives "syst < systime" and false gives "syst > systime", so a
     * row whose syst equals the bound survives both; deleteOlderThan(5000) keeps a row with syst
     * 5000. The caller must already hold an open connection, because RankDatabase.delete returns 0
     * when closed.
     */
    private void deleteBySystemTime(long systime, boolean time) {
        String clause;
        StringBuilder sb = new StringBuilder();
        sb.append("syst");
        if (time) {
            sb.append(" < " + systime);
        } else {
            sb.append(" > " + systime);
        }
        clause = sb.toString();

        try {
            db.delete("b_r", clause);
        } catch (Exception ignored) {
        }
    }

    final void deleteOlderThan(long time) {
        if (db.open()) {
            deleteBySystemTime(time, true);
        }

        // This runs even when open() failed; RankDatabase.close only decrements when a database
        // exists, so the count cannot go negative.
        db.close();
    }

    final void deleteNewerThan(long time) {
        if (db.open()) {
            deleteBySystemTime(time, false);
        }

        db.close();
    }

    /**
     * Returns 0 when the table was empty and the batch was inserted. It returns 1 when the stored
     * last syst and the batch's first systime differ by more than 30 minutes (1,800,000 ms), and
     * it returns 2 otherwise, writing nothing. Example: 10,000,000 against 11,000,000 differ by
     * 1,000,000 ms, so the result is 2.
     */
    public final int refreshRecords(List<BatteryRankInfo> rankInfoList) {
        int result = 0;
        int count = getCount();
        boolean none = count > 0 ? false : true;
        if (none) {
            insertRecords(rankInfoList);
        } else {
            long lastSystime = getLastSystime();

            // A lastSystime of 0, which is also what a failed read yields, forces an insert. The
            // first list element is read, so a non-empty table needs a non-empty list.
            boolean couldInsert = lastSystime == 0 ? true : Math.abs(lastSystime
                    - (rankInfoList.get(0).systime)) > 30 * 60 * 1000;
            if (couldInsert) {
                insertRecords(rankInfoList);
                result = 1;
            } else {
                result = 2;
            }
        }

        return result;
    }

    private void insertRecords(List<BatteryRankInfo> rankInfoList) {
        // All inserts share one transaction, committed by setTransactionSuccessful then
        // endTransaction. Each insert is caught on its own, so a failing row or a null
        // ContentValues is skipped while the rest are committed.
        if (db.open()) {

            if (db.isOpen()) {
                try {
                    db.getDatabase().beginTransaction();
                } catch (Exception ignored) {
                }
            }
            for (BatteryRankInfo batteryRankInfo : rankInfoList) {
                ContentValues contentValues = batteryRankInfo.getContentValues();
                try {
                    if (contentValues != null && db.isOpen()) {
                        db.getDatabase().insert("b_r", null, contentValues);
                    }
                } catch (Exception e) {
                }
            }
            if (db.isOpen()) {
                try {
                    db.getDatabase().setTransactionSuccessful();
                } catch (Exception ignored) {
                }
            }
            if (db.isOpen()) {
                try {
                    db.getDatabase().endTransaction();
                } catch (Exception ignored) {
                }
            }
        }

        db.close();
    }

    /**
     * Column index 2 is syst in the schema order _id, pkg, syst, cput. With no ORDER BY, "last" is
     * whatever row SQLite returns last. On an empty table getLong throws and the catch leaves 0.
     */
    private long getLastSystime() {
        long time = 0;
        Cursor cursor = null;
        if (db.open()) {
            try {
                cursor = db.getDatabase().rawQuery("select * from b_r", null);
                if (cursor != null) {
                    cursor.moveToLast();
                    time = cursor.getLong(2);
                }
            } catch (Exception ignored) {
            } finally {
                BatteryUtils.closeCursor(cursor);
            }
        }

        db.close();
        return time;

    }

    private long getFirstSystime() {
        long time = 0;
        Cursor cursor = null;
        if (db.open()) {
            try {
                cursor = db.getDatabase().rawQuery("select * from b_r", null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    time = cursor.getLong(2);
                }
            } catch (Exception ignored) {
            } finally {
                BatteryUtils.closeCursor(cursor);
            }
        }

        db.close();
        return time;
    }

    /**
     * True when every row has the first row's syst. An empty table or a failed open gives 0 == 0,
     * so it also returns true.
     */
    public final boolean hasConsistentCount() {
        Cursor cursor = null;
        int sameSystCount = 0;
        long firstSystime = getFirstSystime();
        if (db.open()) {
            try {
                cursor = db.getDatabase().rawQuery("select count(*) from b_r where syst = " + firstSystime, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    sameSystCount = cursor.getInt(0);
                }
            } catch (Exception ignored) {
            } finally {
                BatteryUtils.closeCursor(cursor);
            }
        }
        db.close();
        int count = getCount();
        return sameSystCount == count;
    }

    private int getCount() {
        Cursor cursor = null;
        int count = 0;
        if (db.open()) {
            try {
                cursor = db.getDatabase().rawQuery("select count(*) from b_r", null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
            } catch (Exception ignored) {
            } finally {
                BatteryUtils.closeCursor(cursor);
            }
        }
        db.close();
        return count;
    }

    /**
     * Reads up to 24000 rows, highest syst first, and sets only packagename (column 1) and cputime
     * (column 2, cput in this select list). The callback's return value is ignored, so it cannot
     * stop the loop; an exception it throws ends the loop silently.
     */
    public final void forEachRecord(RankRecordCallback callback) {
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder(100);
        sb.append("select _id,pkg,cput,syst");
        sb.append(" from b_r");
        String limit = " limit 24000";
        sb.append(" order by syst desc ").append(limit).append(" -- ");
        String sql = sb.toString();

        if (sql != null) {
            if (db.open()) {
                try {
                    cursor = db.getDatabase().rawQuery(sql.toString(), null);
                    if (cursor != null) {
                        cursor.getCount();
                        while (cursor.moveToNext()) {
                            BatteryRankInfo info = new BatteryRankInfo();
                            info.packagename = cursor.getString(1);
                            info.cputime = cursor.getLong(2);
                            callback.onRecord(info);
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    BatteryUtils.closeCursor(cursor);
                }
            }
            db.close();
        }

    }
}
