/*
 * Callable that syncWithTrigger runs in the background when a stored id exists or a delayed sync
 * is already pending.
 */
package org.ellalor.credit.core;

import android.content.Context;

import java.util.concurrent.Callable;

final class SyncAllTask implements Callable {
    final Context context;

    SyncAllTask(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        return runSync();
    }

    public final Boolean runSync() {
        CreditSyncManager.syncAll(context);
        return true;
    }
}
