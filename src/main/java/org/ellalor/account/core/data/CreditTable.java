package org.ellalor.account.core.data;

import android.database.sqlite.SQLiteDatabase;

/**
 * The fourth table of the account database: user_info, the profile cache DbProvider serves
 * (User.updateOrInsert, UserModel.disableUserCache).
 */
public class CreditTable {

    public static void createTable(SQLiteDatabase db) {
        // One cached profile per supa number, as the JSON of User.toJson.
        String sql = "CREATE TABLE IF NOT EXISTS user_info ( " +
                "u_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "u_supa_no TEXT NOT NULL," +
                "u_info TEXT," +
                "UNIQUE(u_supa_no) ON CONFLICT REPLACE);";
        db.execSQL(sql);
    }
}
