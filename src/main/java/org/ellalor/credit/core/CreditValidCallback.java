/*
 * Network callback for the valid-orders request: it holds CreditSyncManager.validOrdersRunning
 * true from onStart until onFinish and, on success, saves the updateTime given at construction
 * under "key_credit.valid_update_time"; a failure stores nothing, so the earlier time stays.
 */
package org.ellalor.credit.core;

import android.content.Context;

import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.model.CreditScoreFactory;

final class CreditValidCallback implements INetCallback {
    final Context context;
    final long updateTime;

    CreditValidCallback(Context context, long updateTime) {
        this.context = context;
        this.updateTime = updateTime;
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
    public final void onSuccess(final Object response) {
        CreditScoreFactory.putLong(context, "key_credit.valid_update_time", updateTime);
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
    }
}
