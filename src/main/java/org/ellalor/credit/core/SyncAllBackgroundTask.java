/*
 * Callable that syncWithTrigger passes to Task.callInBackground when a client id is known, so
 * syncAll runs off the calling thread.
 */
package org.ellalor.credit.core;

import android.content.Context;

import java.util.concurrent.Callable;

final class SyncAllBackgroundTask implements Callable {
    final Context context;

    SyncAllBackgroundTask(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        return runSyncBackground();
    }

    public final Boolean runSyncBackground() {
        CreditSyncManager.syncAll(context);
        return true;
    }
}
