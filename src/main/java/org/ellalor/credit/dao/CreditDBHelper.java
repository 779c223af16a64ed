/*
 * Opens the ellalor_credit SQLite database at version 5 and builds its schema through the
 * createTable helpers of CreditDBStructure. onCreate makes all five tables in one transaction.
 * onUpgrade brings an older database forward with version-gated steps inside its own transaction.
 */
package org.ellalor.credit.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.ellalor.credit.dao.CreditDBStructure.ActivesTable;
import org.ellalor.credit.dao.CreditDBStructure.BehaviorDB;
import org.ellalor.credit.dao.CreditDBStructure.GoodsTable;
import org.ellalor.credit.dao.CreditDBStructure.ShareDataTable;
import org.ellalor.credit.dao.CreditDBStructure.TaskDB;

public class CreditDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ellalor_credit";
    /**
     * Raising this makes onUpgrade run on existing databases, so each increase needs a matching
     * oldVer step there.
     */
    private static final int DB_VERSION = 5;

    public CreditDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        TaskDB.createTable(db);
        BehaviorDB.createTable(db);
        ShareDataTable.createTable(db);
        GoodsTable.createTable(db);
        ActivesTable.createTable(db);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Only upgrades do anything; a call with newVer not above oldVer changes nothing.
        if (newVer > oldVer) {
            try {
                db.beginTransaction();
                // The steps are cumulative and run in order. For example, upgrading from version 2
                // runs the <3 and <5 steps; the <3 step builds the goods table with the current schema.
                if (oldVer < 2) {
                    db.execSQL("ALTER TABLE " + TaskDB.TABLE_NAME + " ADD " + TaskDB.COMPLETE_NUM + " INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE " + TaskDB.TABLE_NAME + " ADD " + TaskDB.LIMIT_NUM + " INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE " + TaskDB.TABLE_NAME + " ADD " + TaskDB.UN_RECEIVE_CREDIT + " INTEGER DEFAULT 0");
                }
                if (oldVer < 3) {
                    // Because this branch already builds is_vip and validity, the version-4 ALTER
                    // step is an else branch and runs only for version 3 databases.
                    GoodsTable.createTable(db);
                } else if (oldVer < 4) {
                    db.execSQL("ALTER TABLE " + GoodsTable.TABLE_NAME + " ADD " + GoodsTable.IS_VIP + " INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE " + GoodsTable.TABLE_NAME + " ADD " + GoodsTable.VALIDITY + " LONG DEFAULT 0");
                }
                if (oldVer < 5) {
                    ActivesTable.createTable(db);
                }
                // Reached only when no step threw; otherwise endTransaction rolls back every step
                // of this upgrade together.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // upgrade errors are ignored
            } finally {
                db.endTransaction();
            }
        }
    }
}
