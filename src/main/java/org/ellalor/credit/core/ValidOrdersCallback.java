/*
 * Tracks the non-forced valid orders request from syncValidOrders. validOrdersRunning is up from
 * onStart until onFinish. Only success stores startTime under key_credit.valid_update_time, and
 * nothing is logged.
 */
package org.ellalor.credit.core;

import android.content.Context;

import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.model.CreditScoreFactory;

final class ValidOrdersCallback implements INetCallback {
    final Context context;
    final long startTime;

    ValidOrdersCallback(Context context, long startTime) {
        this.context = context;
        this.startTime = startTime;
    }

    @Override
    public final void onStart() {
        CreditSyncManager.validOrdersRunning.set(true);
    }

    @Override
    public final void onFinish() {
        CreditSyncManager.validOrdersRunning.set(false);
    }

    @Override
    public final void onSuccess(Object data) {
        CreditScoreFactory.putLong(context, "key_credit.valid_update_time", startTime);
    }

    /**
     * Nothing is stored on failure, so the next syncValidOrders call repeats the request.
     */
    @Override
    public final void onFailure(int errCode, String errInfo) {
    }
}
