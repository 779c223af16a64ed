/*
 * Defines the account table schema and two maintenance steps on it: creating the table, adding the
 * ac_vtoken column to tables created without it, and copying rows from an older account database
 * into the current one. The open helper calls createTable and then migrateOldAccounts from
 * onCreate, and addVtokenColumn from onUpgrade, so each method works on a database the caller
 * opened and owns. Migration reads the old file read-only, writes with replace-on-conflict, and
 * then deletes every database file whose name starts with the old name.
 */
package org.ellalor.account.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;

import org.obvabex.common.utils.FileUtil;

public class AccountTable {

    /**
     * 创建账户表
     */
    public static void createTable(SQLiteDatabase db) {
        // The UNIQUE constraint on ac_supa_no with ON CONFLICT REPLACE means a row whose account
        // number already exists deletes the old row and inserts the new one, giving it a new _id.
        // ac_vtoken is part of this schema, so a freshly created database never needs
        // addVtokenColumn.
        String sql = "CREATE TABLE account ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +//id
                "ac_login_type INTEGER NOT NULL," +//登录类型
                "ac_supa_no TEXT NOT NULL," +//supa帐号
                "ac_uid TEXT," +//渠道uid
                "ac_nickname TEXT," +//渠道昵称
                "ac_picture_url TEXT," +//渠道头像
                "ac_bg_picture_url TEXT," +//背景
                "ac_source_app TEXT," +//登录app
                "ac_status INTEGER NOT NULL," +//账户状态
                "ac_sid TEXT," +//会话ID
                "ac_session_status INTEGER NOT NULL," +//会话状态
                "ac_accesstoken TEXT," +//会话验证token
                "ac_identity TEXT," +//渠道身份
                "ac_servertime INTEGER," +
                "ac_random TEXT," +
                "ac_vtoken TEXT," +
                "UNIQUE(ac_supa_no) ON CONFLICT REPLACE);";
        db.execSQL(sql);
    }

    /**
     * Does nothing if db is null or closed. SQLite rejects adding a column that already exists, so
     * this must run only once per database; the version check in the open helper limits it to
     * upgrades from below version 4.
     */
    public static void addVtokenColumn(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            String sql = "ALTER TABLE account ADD COLUMN ac_vtoken TEXT;";
            db.execSQL(sql);
        }
    }

    /**
     * 将旧数据库中的账户复制到新库，然后删除旧数据库文件
     */
    public static void migrateOldAccounts(Context context, SQLiteDatabase newDB) {
        // Without a context or an open target database there is nowhere to copy to, so migration
        // is skipped.
        if (context == null || newDB == null || !newDB.isOpen()) {
            return;
        }
        // Builds the old database name from a byte array using the platform default charset.
        String oldDbName = new String(new byte[]{97, 112, 117, 115, 95, 97, 99, 99, 111, 117, 110, 116, 95, 100, 98});

        // If the old name matched the current database name, the copy would read the current
        // database and the cleanup below would then delete it, so migration stops here.
        if (TextUtils.equals("ellalor_account_db", oldDbName)) {
            return;
        }
        String oldDbPath = null;

        File oldDatabasePath;
        // Any failure resolving the path, or a file that does not exist, means there is nothing to
        // migrate.
        try {
            oldDatabasePath = context.getDatabasePath(oldDbName);
            if (oldDatabasePath != null && oldDatabasePath.exists()) {
                oldDbPath = oldDatabasePath.getAbsolutePath();
            } else {
                return;
            }
        } catch (Exception e) {
            return;
        }
        if (TextUtils.isEmpty(oldDbPath)) {
            return;
        }
        SQLiteDatabase oldDB = null;
        Cursor cursor = null;
        try {
            // Opened read-only so the old data is not modified. Any exception from here on, such
            // as the query failing on a missing table, is swallowed and skips the deletion below,
            // leaving the old files in place.
            oldDB = SQLiteDatabase.openDatabase(oldDbPath, null, SQLiteDatabase.OPEN_READONLY);
            cursor = oldDB.query("account", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Each column is copied by name. ac_vtoken is not read, so migrated rows have
                    // it null.
                    ContentValues values = new ContentValues();

                    String supa = cursor.getString(cursor.getColumnIndex("ac_supa_no"));
                    values.put("ac_supa_no", supa);
                    String uid = cursor.getString(cursor.getColumnIndex("ac_uid"));
                    values.put("ac_uid", uid);
                    int loginType = cursor.getInt(cursor.getColumnIndex("ac_login_type"));
                    values.put("ac_login_type", loginType);
                    String nickName = cursor.getString(cursor.getColumnIndex("ac_nickname"));
                    values.put("ac_nickname", nickName);
                    String picUrl = cursor.getString(cursor.getColumnIndex("ac_picture_url"));
                    values.put("ac_picture_url", picUrl);
                    String bgPic = cursor.getString(cursor.getColumnIndex("ac_bg_picture_url"));
                    values.put("ac_bg_picture_url", bgPic);
                    String token = cursor.getString(cursor.getColumnIndex("ac_accesstoken"));
                    values.put("ac_accesstoken", token);
                    int status = cursor.getInt(cursor.getColumnIndex("ac_status"));
                    values.put("ac_status", status);
                    int sessionStatus = cursor.getInt(cursor.getColumnIndex("ac_session_status"));
                    values.put("ac_session_status", sessionStatus);
                    String sid = cursor.getString(cursor.getColumnIndex("ac_sid"));
                    values.put("ac_sid", sid);
                    String identity = cursor.getString(cursor.getColumnIndex("ac_identity"));
                    values.put("ac_identity", identity);
                    long serverTime = cursor.getLong(cursor.getColumnIndex("ac_servertime"));
                    values.put("ac_servertime", serverTime);
                    String random = cursor.getString(cursor.getColumnIndex("ac_random"));
                    values.put("ac_random", random);
                    String sourceApp = cursor.getString(cursor.getColumnIndex("ac_source_app"));
                    values.put("ac_source_app", sourceApp);
                    // CONFLICT_REPLACE lets a migrated row overwrite any row already in the new
                    // table with the same ac_supa_no.
                    newDB.insertWithOnConflict("account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                } while (cursor.moveToNext());
            }
            // The old database is closed before its files are deleted. The isOpen check in finally
            // keeps it from being closed a second time.
            if (oldDB != null && oldDB.isOpen()) {
                oldDB.close();
            }

            // Deletes every database whose name starts with the old name, which also covers
            // companion files such as journals that share that prefix.
            String[] databaseList = context.databaseList();
            for (String db : databaseList) {
                if (db.startsWith(oldDbName)) {
                    File dbPath = context.getDatabasePath(db);
                    FileUtil.forceDelete(dbPath);
                }
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed on every path, including after an exception in the copy loop.
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            if (oldDB != null && oldDB.isOpen()) {
                oldDB.close();
            }
        }
    }
}
