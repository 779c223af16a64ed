package com.selritec.residual.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The residual-file database behind ResidualProvider: the paths an app leaves behind (plain,
 * as a pattern and a temporary list), the file suffixes, and each entry's name and alert per
 * language.
 */
final class ResidualDbHelper extends SQLiteOpenHelper {

    ResidualDbHelper(Context context) {
        super(context, "residual.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{"pathquery", "regpathquery", "pathquerytmp"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " path TEXT UNIQUE, pkg TEXT, name_id INTEGER)");
        }
        db.execSQL("CREATE TABLE suffixquery (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " suffix TEXT UNIQUE, type INTEGER)");
        db.execSQL("CREATE TABLE langname (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name_id INTEGER, lang TEXT, name TEXT, UNIQUE (name_id, lang))");
        db.execSQL("CREATE TABLE langalert (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name_id INTEGER, lang TEXT, alert TEXT, UNIQUE (name_id, lang))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
