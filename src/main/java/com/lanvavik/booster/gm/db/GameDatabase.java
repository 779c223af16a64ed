package com.lanvavik.booster.gm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvavik.booster.gm.db.entity.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The game booster's database: one row per app it has seen as a game or been given by the user.
 */
public final class GameDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "game_info";
    private static GameDatabase instance;

    private GameDatabase(Context context) {
        super(context, "game_master.db", null, 1);
    }

    /** Opens the database on first use. */
    public static synchronized GameDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new GameDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /** The database if some part of the app has opened it, else null. */
    public static synchronized GameDatabase peek() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT PRIMARY KEY, app_name TEXT,"
                + " state INTEGER NOT NULL DEFAULT 0, category TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the app, or updates what is kept of it in its place. */
    public void saveGame(GameInfo info) {
        ContentValues values = new ContentValues();
        values.put("app_name", info.appName);
        values.put("state", info.state);
        values.put("category", info.category);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TABLE, values, "package_name = ?", new String[]{info.packageName}) == 0) {
            values.put("package_name", info.packageName);
            db.insert(TABLE, null, values);
        }
    }

    /** Sets the state and category of a known app; an unknown one is left out. */
    public void updateGame(int state, String packageName, String category) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("category", category);
        getWritableDatabase().update(TABLE, values, "package_name = ?", new String[]{packageName});
    }

    /** The app's row, or null when the app is unknown. */
    public GameInfo findGame(String packageName) {
        List<GameInfo> found = query("package_name = ?", new String[]{packageName});
        return found.isEmpty() ? null : found.get(0);
    }

    /** The apps on the launchpad, in the order they were first kept. */
    public List<GameInfo> queryGames() {
        return query("state = ?", new String[]{"1"});
    }

    private List<GameInfo> query(String selection, String[] args) {
        List<GameInfo> result = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"package_name", "app_name", "state", "category"},
                selection, args, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                GameInfo info = new GameInfo();
                info.packageName = cursor.getString(0);
                info.appName = cursor.getString(1);
                info.state = cursor.getInt(2);
                info.category = cursor.getString(3);
                result.add(info);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
