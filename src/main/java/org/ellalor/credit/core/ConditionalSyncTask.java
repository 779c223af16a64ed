package org.ellalor.credit.core;

import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;

import org.ellalor.account.core.api.EllalorAccountManager;

/**
 * Deferred sync used when no client id was found at scheduling time; it runs once the 5 s delay
 * has passed, unless the delay was cancelled.
 */
final class ConditionalSyncTask implements Callable, Continuation<Void, Object> {
    final Context context;

    ConditionalSyncTask(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        return runIfNeeded();
    }

    @Override
    public final Object then(Task<Void> task) {
        return runIfNeeded();
    }

    public final Boolean runIfNeeded() {
        // Syncs only if an id has since appeared or an account is logged in. Otherwise it does
        // nothing. It returns true either way.
        if (!TextUtils.isEmpty(CreditSyncManager.getClientId()) || !TextUtils.isEmpty(CreditSyncManager.getStoredClientId(context)) || EllalorAccountManager.isLogined(context)) {
            CreditSyncManager.syncAll(context);
        }
        return true;
    }
}
