/*
 * Creates the SQLite database behind BatteryPredictDbAssist: four tables with the same columns, a
 * BIGINT slope, INTEGER start and end levels and a BIGINT record time, each NOT NULL with default
 * -1. Table and column names are written here as literals and must match the constants in
 * BatteryPredictDbAssist.
 */
package com.ralvovio.battery.lib.predict;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class BatteryPredictDbOpenHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade drop all four tables and recreate them empty, discarding
     * every stored sample.
     */
    private static final int VERSION = 1;
    private static final String DB_NAME = "b_t_p_d.db";
    // 创建电池记录表
    private static final String[] createTableStatements = {
            String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s BIGINT NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s BIGINT NOT NULL DEFAULT -1)", "t_d", "c_p_s", "c_s_p", "c_e_p", "c_r_t"),
            String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s BIGINT NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s BIGINT NOT NULL DEFAULT -1)", "t_c_a", "c_p_s", "c_s_p", "c_e_p", "c_r_t"),
            String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s BIGINT NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s BIGINT NOT NULL DEFAULT -1)", "t_c_u", "c_p_s", "c_s_p", "c_e_p", "c_r_t"),
            String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s BIGINT NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s BIGINT NOT NULL DEFAULT -1)", "t_c_w", "c_p_s", "c_s_p", "c_e_p", "c_r_t")
    };
    // 删除电池记录表
    private static final String[] dropTableStatements = {
            String.format(Locale.US, "DROP TABLE IF EXISTS %s", "t_d"),
            String.format(Locale.US, "DROP TABLE IF EXISTS %s", "t_c_a"),
            String.format(Locale.US, "DROP TABLE IF EXISTS %s", "t_c_u"),
            String.format(Locale.US, "DROP TABLE IF EXISTS %s", "t_c_w")
    };

    public BatteryPredictDbOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // IF NOT EXISTS lets onUpgrade call this right after its drops, and keeps a repeated call
        // from failing.
        for (String createTableStatement : createTableStatements) {
            database.execSQL(createTableStatement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        for (String dropTableStatement : dropTableStatements) {
            database.execSQL(dropTableStatement);
        }
        onCreate(database);
    }
}
