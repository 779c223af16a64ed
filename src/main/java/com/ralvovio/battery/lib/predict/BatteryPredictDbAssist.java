/*
 * Stores and queries battery timing samples in four SQLite tables, one for discharging and one for
 * each charging source. Each row holds a slope in milliseconds per percent of level, the start and
 * end levels it was measured over, and the time it was written. addPredictValue appends a row and
 * trims a table once it reaches 1000 rows. When a table fills, it saves a timestamp in shared
 * preferences, and writes to that table then pause for ten days. The three query methods average
 * stored slopes, scale them into a duration in milliseconds and hand it, or -1 when data is too
 * thin, to a listener on the calling thread. Each of the four methods is synchronized on the
 * instance and opens and closes the database itself.
 */
package com.ralvovio.battery.lib.predict;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvovio.battery.sp.BatterySharedPref;

public class BatteryPredictDbAssist {

    /**
     * These column and table names must stay equal to the literal strings in
     * BatteryPredictDbOpenHelper's CREATE TABLE statements, since that class does not use these
     * constants.
     */
    public static final String COLUMN_POWER_SLOPE = "c_p_s";
    public static final String COLUMN_START_POWER = "c_s_p";
    public static final String COLUMN_END_POWER = "c_e_p";
    public static final String COLUMN_RECORD_TIME = "c_r_t";

    public static final String TABLE_DISCHARGING = "t_d";
    public static final String TABLE_CHARGING_AC = "t_c_a";
    public static final String TABLE_CHARGING_USB = "t_c_u";
    public static final String TABLE_CHARGING_WIRELESS = "t_c_w";

    private BatteryPredictDbOpenHelper dbHelper;
    private Context context;

    public BatteryPredictDbAssist(Context context) {
        // The application context is kept for the shared-preference reads and writes, while the
        // helper is built from the context exactly as passed.
        this.context = context.getApplicationContext();
        dbHelper = new BatteryPredictDbOpenHelper(context);
    }

    /**
     * Appends one sample to the named table, unless that table's full marker was set within the
     * last ten days or the name is not one of the four tables. Every database error is swallowed,
     * so the caller cannot tell whether the row was written.
     */
    public synchronized void addPredictValue(String tableName, long powerSlope, int startPower, int endPower) {
        long curTime = System.currentTimeMillis();
        long powerRecordTimeDiff;
        if (TABLE_DISCHARGING.equals(tableName)) {
            // The marker defaults to 0, so with no marker the difference is the whole epoch time,
            // far beyond ten days, and the write goes ahead.
            powerRecordTimeDiff = curTime - BatterySharedPref.getLong(context, "sp_key_discharging_predict_record_full", 0L);
            // 说明数据库存放数据已满
            if (powerRecordTimeDiff >= 0 && powerRecordTimeDiff <= 10 * 24 * 60 * 60 * 1000L) {
                return;
            }
        } else if (TABLE_CHARGING_AC.equals(tableName)) {
            powerRecordTimeDiff = curTime - BatterySharedPref.getLong(context, "sp_key_ac_charging_predict_record_full", 0L);
            // 说明数据库存放数据已满
            if (powerRecordTimeDiff >= 0 && powerRecordTimeDiff <= 10 * 24 * 60 * 60 * 1000L) {
                return;
            }
        } else if (TABLE_CHARGING_USB.equals(tableName)) {
            powerRecordTimeDiff = curTime - BatterySharedPref.getLong(context, "sp_key_usb_charging_predict_record_full", 0L);
            // 说明数据库存放数据已满
            if (powerRecordTimeDiff >= 0 && powerRecordTimeDiff <= 10 * 24 * 60 * 60 * 1000L) {
                return;
            }
        } else if (TABLE_CHARGING_WIRELESS.equals(tableName)) {
            powerRecordTimeDiff = curTime - BatterySharedPref.getLong(context, "sp_key_wireless_charging_predict_record_full", 0L);
            // 说明数据库存放数据已满
            if (powerRecordTimeDiff >= 0 && powerRecordTimeDiff <= 10 * 24 * 60 * 60 * 1000L) {
                return;
            }
        } else {
            return;
        }

        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            //beginTransaction
            if (database != null) {
                // If beginTransaction fails, the later setTransactionSuccessful and endTransaction
                // calls fail quietly too, and each statement then commits on its own.
                try {
                    database.beginTransaction();
                } catch (Exception e) {
                    //ignore
                }
            }

            Cursor cursor = database.rawQuery("SELECT * FROM " + tableName, null);
            if (cursor != null) {
                int rowCount = cursor.getCount();
                // Trimming example: at 1000 rows the cursor moves to position 500, the 501st row
                // in query order. Every row whose record time is at or below that row's time is
                // deleted, about half the table when rows come back in insertion order. If the
                // move fails, the table is emptied.
                if (rowCount >= 1000) {
                    if (cursor.moveToPosition(500)) {
                        database.delete(tableName, COLUMN_RECORD_TIME + " <= " + cursor.getLong(cursor.getColumnIndex(COLUMN_RECORD_TIME)), null);
                    } else {
                        database.delete(tableName, null, null);
                    }
                }
                try {
                    //close
                    cursor.close();
                } catch (Exception e) {
                    //ignore
                }

                // rowCount still holds the count from before any trimming, and the full-marker
                // check below relies on that value.
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_POWER_SLOPE, powerSlope);
                contentValues.put(COLUMN_START_POWER, startPower);
                contentValues.put(COLUMN_END_POWER, endPower);
                contentValues.put(COLUMN_RECORD_TIME, curTime);
                try {
                    // insertOrThrow makes a failed insert skip the full-marker update.
                    database.insertOrThrow(tableName, null, contentValues);

                    // A count of exactly 999 means this insert made the 1000th row. The current
                    // time becomes that table's full marker and pauses its writes for ten days.
                    // The first write after the pause sees 1000 rows and trims.
                    if (rowCount == 999) {
                        //表示数据库存放1000条数据已满。
                        if (TABLE_DISCHARGING.equals(tableName)) {
                            BatterySharedPref.setLong(context, "sp_key_discharging_predict_record_full", curTime);
                        } else if (TABLE_CHARGING_AC.equals(tableName)) {
                            BatterySharedPref.setLong(context, "sp_key_ac_charging_predict_record_full", curTime);
                        } else if (TABLE_CHARGING_USB.equals(tableName)) {
                            BatterySharedPref.setLong(context, "sp_key_usb_charging_predict_record_full", curTime);
                        } else if (TABLE_CHARGING_WIRELESS.equals(tableName)) {
                            BatterySharedPref.setLong(context, "sp_key_wireless_charging_predict_record_full", curTime);
                        }
                    }
                } catch (Exception insertException) {
                    //ignore
                }
            }

            //setTransactionSuccessful
            if (database != null) {
                try {
                    // This is reached only when nothing above threw, so endTransaction in the
                    // finally block commits the trim and insert together; otherwise it rolls both
                    // back.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    //ignore
                }
            }
        } catch (Throwable e) {
            //ignore
        } finally {
            //endTransaction
            if (database != null) {
                // The transaction is ended before the connection is closed; each call opens and
                // closes its own connection.
                endTransactionQuietly(database);
                try {
                    database.close();
                } catch (Throwable throwable) {
                    //close
                }
            }
        }
    }

    /**
     * Predicts discharge time in milliseconds from fromPower down to empty. Rows whose start and
     * end levels bracket fromPower are preferred. With fewer than 15 of those, the whole
     * discharging table is used, and at least 15 rows are still needed.
     */
    public synchronized void getDischargingPredictTime(int fromPower,
                                                       BatteryTimePredictManager.IDischargingPredictDataFetchListener fetchListener) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        boolean success = false;
        try {
            database = dbHelper.getReadableDatabase();
            String selectPredictTableName = TABLE_DISCHARGING;
            cursor = database.rawQuery("SELECT * FROM " + selectPredictTableName + " WHERE " + COLUMN_START_POWER + " >= " + fromPower + " AND " + COLUMN_END_POWER + " <= " + fromPower, null);
            if (cursor != null) {
                if (cursor.getCount() < 15) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        //ignore
                    }
                    cursor = database.rawQuery("SELECT * FROM " + TABLE_DISCHARGING, null);
                }
                if (cursor != null) {
                    // 按0.87的比例换算
                    int rowCount = cursor.getCount();
                    if (rowCount >= 15) {
                        long totalDuration = 0L;
                        int slopeIndex = cursor.getColumnIndex(COLUMN_POWER_SLOPE);
                        while (cursor.moveToNext()) {
                            totalDuration += cursor.getLong(slopeIndex);
                        }
                        // Worked example: an average slope of -72,000 ms per percent at fromPower
                        // 50 gives -72,000 × -50 = 3,600,000, then × 100 / 87 = 4,137,931 ms. The
                        // average is truncated by integer division before scaling, and only
                        // negative slopes give a positive result.
                        totalDuration = totalDuration / rowCount * -fromPower * 100 / 87;
                        if (totalDuration > 0L) {
                            success = true;
                            if (fetchListener != null) {
                                fetchListener.onDataFetchFinish(totalDuration);
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            //ignore
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                //ignore
            }

            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }

        // A non-null listener is called once: with the estimate on success, otherwise here with
        // -1, which also covers a swallowed exception.
        if (!success && fetchListener != null) {
            fetchListener.onDataFetchFinish(-1L);
        }
    }

    /**
     * Charging counterpart for the given table. It prefers rows whose start level is at or below
     * fromPower and whose end level is at or above it, with the same fallback to the whole table
     * and the same 15-row minimum.
     */
    public synchronized void getChargingPredictTime(int fromPower,
                                                    BatteryTimePredictManager.IChargingPredictDataFetchListener fetchListener,
                                                    String tableName) {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        boolean success = false;
        try {
            database = dbHelper.getReadableDatabase();
            String selectPredictTableName = tableName;
            cursor = database.rawQuery("SELECT * FROM " + selectPredictTableName + " WHERE " + COLUMN_START_POWER + " <= " + fromPower + " AND " + COLUMN_END_POWER + " >= " + fromPower, null);
            if (cursor != null) {
                if (cursor.getCount() < 15) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        //ignore
                    }
                    cursor = database.rawQuery("SELECT * FROM " + selectPredictTableName, null);
                }
                if (cursor != null) {
                    int rowCount = cursor.getCount();
                    if (rowCount >= 15) {
                        long totalDuration = 0L;
                        int slopeIndex = cursor.getColumnIndex(COLUMN_POWER_SLOPE);
                        while (cursor.moveToNext()) {
                            totalDuration += cursor.getLong(slopeIndex);
                        }
                        // Example: an average of 60,000 ms per percent at fromPower 40 gives
                        // 60,000 × (100 - 40) = 3,600,000 ms to full. There is no 0.87 factor
                        // here, and fromPower 100 yields 0, which ends as -1.
                        totalDuration = totalDuration / rowCount * (100 - fromPower);
                        if (totalDuration > 0L) {
                            success = true;
                            if (fetchListener != null) {
                                fetchListener.onDataFetchFinish(totalDuration);
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            //ignore
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                //ignore
            }

            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        if (!success && fetchListener != null) {
            fetchListener.onDataFetchFinish(-1L);
        }
    }

    /**
     * Reports two discharge estimates through onDetailDataFetchFinish, each -1 when unavailable.
     * The first is computed as in getDischargingPredictTime. The second averages only the rows
     * ranked 21st to 40th by descending slope over the whole discharging table, and needs at least
     * 80 rows.
     */
    public synchronized void getDetailDischargingPredictTime(int fromPower,
                                                             BatteryTimePredictManager.IDischargingPredictDataFetchListener fetchListener) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        long totalTime = -1L;
        long lastTImeFromPower = -1L;
        try {
            database = dbHelper.getReadableDatabase();
            String predictTableName = TABLE_DISCHARGING;
            cursor = database.rawQuery("SELECT * FROM " + predictTableName + " WHERE " + COLUMN_START_POWER + " >= " + fromPower + " AND " + COLUMN_END_POWER + " <= " + fromPower, null);
            if (cursor != null) {
                if (cursor.getCount() < 15) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        //ignore
                    }
                    cursor = database.rawQuery("SELECT * FROM " + TABLE_DISCHARGING, null);
                }
                if (cursor != null) {
                    int rowCount = cursor.getCount();
                    if (rowCount >= 15) {
                        long totalDuration = 0L;
                        int slopeIndex = cursor.getColumnIndex(COLUMN_POWER_SLOPE);
                        while (cursor.moveToNext()) {
                            totalDuration += cursor.getLong(slopeIndex);
                        }
                        totalDuration = totalDuration / rowCount * -fromPower * 100 / 87;
                        if (totalDuration > 0) {
                            totalTime = totalDuration;
                        }
                    }

                    // The variable is reused for the second query, so this cursor must be closed
                    // here; the finally block closes only the last one.
                    try {
                        //close
                        cursor.close();
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }

            String queryDetailTableName = TABLE_DISCHARGING;

            // With negative discharging slopes, descending order puts the smallest magnitudes, the
            // fewest milliseconds per percent, first.
            cursor = database.rawQuery("SELECT * FROM " + queryDetailTableName + " ORDER BY " + COLUMN_POWER_SLOPE + " DESC", null);
            if (cursor != null) {
                int rowCount = cursor.getCount();
                if (rowCount >= 80) {
                    long totalDuration = 0L;
                    int slopeIndex = cursor.getColumnIndex(COLUMN_POWER_SLOPE);
                    int count = 0;
                    // count stops at 40, so positions 20 to 39 are summed. The loop condition
                    // moves the cursor once more before stopping, which leaves the sum unchanged.
                    while (cursor.moveToNext() && count < 40) {
                        ++count;
                        if (count > 20) {
                            totalDuration += cursor.getLong(slopeIndex);
                        }
                    }
                    // Example: a sum of -1,200,000 over the 20 rows gives -60,000 per percent. At
                    // fromPower 30 that is 1,800,000 × 100 / 87 = 2,068,965 ms.
                    totalDuration = totalDuration / 20 * -fromPower * 100 / 87;
                    if (totalDuration > 0) {
                        lastTImeFromPower = totalDuration;
                    }
                }
            }
        } catch (Throwable throwable) {
            //ignore
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                //ignore
            }

            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        // Both values arrive in one call, even when both are -1.
        if (fetchListener != null) {
            fetchListener.onDetailDataFetchFinish(totalTime, lastTImeFromPower);
        }
    }

    /**
     * Errors from endTransaction, such as when no transaction was begun, are swallowed.
     */
    private static void endTransactionQuietly(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.endTransaction();
            } catch (Exception e) {
                //ignore
            }
        }
    }
}
