/*
 * Opens the app's account database at version 4. On first creation it creates four tables in one
 * transaction and then migrates accounts from the older database; onUpgrade adds only what each
 * older version lacks.
 */
package org.ellalor.account.core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.ellalor.account.core.api.EllalorAccountManager;

public class DbOpenHelper extends SQLiteOpenHelper {
    Context context;
    public DbOpenHelper(Context context) {
        super(context, "ellalor_account_db", null, 4);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        AccountTable.createTable(db);
        CreditTable.createTable(db);
        ShareDataHelper.ShareDataTable.createTable(db);
        LogProviderHelper.LogTable.createTable(db);
        db.setTransactionSuccessful();
        db.endTransaction();

        // Migration runs after the table-creation transaction has ended, so the account table it
        // writes into already exists.
        AccountTable.migrateOldAccounts(context, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions below 3 lack share_data and log_sta. Both statements use CREATE TABLE IF NOT
        // EXISTS, so repeating them is harmless.
        if (oldVersion < 3) {
            ShareDataHelper.ShareDataTable.createTable(db);
            LogProviderHelper.LogTable.createTable(db);
        }

        // The checks are cumulative, so a version 1 or 2 database gets both steps in one upgrade.
        if (oldVersion < 4) {
            //升级到4，添加vtoken字段
            AccountTable.addVtokenColumn(db);
            // Runs only after the new column exists, and is passed the application context rather
            // than the helper's stored context.
            EllalorAccountManager.checkOrLoadWebToken(context.getApplicationContext(), null);
        }
    }
}
