/*
 * Wraps another IStatisticsLogWatcher, offsets every event code by baseCode and flushes events
 * stored earlier under that same offset code. Each log call forwards the new event, then reads the
 * stored rows for that code through LogProviderHelper, forwards each one and deletes them. With a
 * null delegate nothing is forwarded and stored rows stay in place.
 */
package org.ellalor.account.core.utils;

import android.database.Cursor;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.contract.IStatisticsLogWatcher;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.data.LogProviderHelper;

@NotProguard
public class StatisticsLogWatcher implements IStatisticsLogWatcher {

    /**
     * Receives every forwarded event; when it is null, all three log methods do nothing.
     */
    IStatisticsLogWatcher mRealWatcher;
    /**
     * Added to each incoming code; for example, baseCode 1000 and code 7 are logged as 1007.
     */
    int baseCode;

    public StatisticsLogWatcher(int baseCode, IStatisticsLogWatcher watcher) {
        this.baseCode = baseCode;
        mRealWatcher = watcher;
    }

    @Override
    public void log(int code) {
        if (mRealWatcher != null) {
            int removeCode = baseCode + code;
            mRealWatcher.log(removeCode);
            Cursor cursor = null;
            // Each stored row produces one more call with the same code; this overload does not
            // read the row's contents.
            try {
                cursor = LogProviderHelper.getLogByCode(AccountSDK.getAppContext(), baseCode + code);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        mRealWatcher.log(removeCode);
                    } while (cursor.moveToNext());
                }
                // The delete runs after the replay, so an exception while reading skips it and the
                // rows remain for a later call.
                LogProviderHelper.delLogByCode(AccountSDK.getAppContext(), removeCode);
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void log(int code, String value) {
        if (mRealWatcher != null) {
            int removeCode = baseCode + code;
            mRealWatcher.log(removeCode, value);
            Cursor cursor = null;
            try {
                cursor = LogProviderHelper.getLogByCode(AccountSDK.getAppContext(), removeCode);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Replays the string stored in column l_s_v of each row.
                        mRealWatcher.log(removeCode,
                                cursor.getString(cursor.getColumnIndex("l_s_v")));
                    } while (cursor.moveToNext());
                }
                LogProviderHelper.delLogByCode(AccountSDK.getAppContext(), removeCode);
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void log(int code, int value) {
        if (mRealWatcher != null) {
            int removeCode = baseCode + code;
            mRealWatcher.log(removeCode, value);
            Cursor cursor = null;
            try {
                cursor = LogProviderHelper.getLogByCode(AccountSDK.getAppContext(), removeCode);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Replays the int stored in column l_a_t of each row.
                        mRealWatcher.log(removeCode,
                                cursor.getInt(cursor.getColumnIndex("l_a_t")));
                    } while (cursor.moveToNext());
                }
                LogProviderHelper.delLogByCode(AccountSDK.getAppContext(), removeCode);
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
