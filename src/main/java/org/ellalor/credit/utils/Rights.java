/*
 * Answers whether a paid right is currently active from locally cached order data, and schedules a
 * background refresh from the server when that cache is stale. A right counts as active when the
 * stored value for it parses to a positive number. Both checks return at once; the refresh only
 * updates data for later calls.
 */
package org.ellalor.credit.utils;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import java.util.concurrent.Callable;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.credit.core.CreditSyncManager;
import org.ellalor.credit.model.CreditScoreFactory;

public class Rights {
    @NotProguard
    public static boolean isValid(final Context context, final int credit) {
        try {
            String validUntil = CreditScoreFactory.findValidOrderType(context, credit);
            if(TextUtils.isEmpty(validUntil) ||
                    Long.parseLong(validUntil) <= 0) {
                return false;
            }
            // Time is taken in seconds before the background task runs, so the staleness check
            // uses the moment of the call.
            final long nowTime = System.currentTimeMillis() / 1000;
            Task.callInBackground(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    long serverTime = CreditScoreFactory.getLong(context, "key_server_time",
                            0);
                    // A refresh runs only when a server time has been recorded and it is more than
                    // 4 * 3600 = 14400 seconds (4 hours) older than now; for example a stored 1000
                    // and a now of 16000 gives 15000, so it syncs.
                    if (nowTime - serverTime > 4 * 3600 &&
                            serverTime > 0) {
                        CreditSyncManager.syncValidOrders(context, true);
                    }
                    return true;
                }
            });
            return true;
        }catch (Exception e) {
        }
        return false;
    }

    @NotProguard
    public static boolean isVIP(final Context context) {
        try {
            String validUntil = CreditScoreFactory.findValidOrderType(context, 137);
            if(TextUtils.isEmpty(validUntil) ||
                    Long.parseLong(validUntil) <= 0) {
                return false;
            }
            final long nowTime = System.currentTimeMillis() / 1000;
            Task.callInBackground(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    long serverTime = CreditScoreFactory.getLong(context, "key_server_time",
                            0);
                    if (nowTime - serverTime > 4 * 3600 &&
                            serverTime > 0) {
                        CreditSyncManager.syncVipInfo(context, true);
                    }
                    return true;
                }
            });
            return true;
        }catch (Exception e) {
        }
        return false;
    }
}
