/*
 * Wipes the stored credit data and then starts a forced re-sync. It deletes three provider tables,
 * posts a score of 0, and clears shared data and the cache. After that it sets forceSync and calls
 * syncWithTrigger with trigger 3.
 */
package org.ellalor.credit.core;

import java.util.concurrent.Callable;

import org.ellalor.credit.dao.CreditDBProvider;
import org.ellalor.credit.utils.CacheHelper;

class CreditClearTask implements Callable {
    final CreditService service;

    CreditClearTask(CreditService service) {
        this.service = service;
    }

    @Override
    public Object call() {
        return clearCreditData();
    }

    public Boolean clearCreditData() {
        service.getContentResolver().delete(CreditDBProvider.getUriFor(service.getApplication(), 101), null, null);
        service.getContentResolver().delete(CreditDBProvider.getUriFor(service.getApplication(), 105), null, null);
        service.getContentResolver().delete(CreditDBProvider.getUriFor(service.getApplication(), 100), null, null);
        try {
            CreditDynamicReceiver.postCreditScore(service.getApplicationContext(), 0L);
            service.clearShareData();
            CacheHelper.getInstance(service.getApplicationContext()).clearCache();
            // Set before the sync so that syncAll reloads the credit center and the interval-gated
            // loads ignore their stored times. An exception in any step of this block skips the
            // steps after it, yet call still returns true.
            CreditSyncManager.forceSync.set(true);
            CreditSyncManager.syncWithTrigger(service.getApplicationContext(), 3);
        } catch (Exception e) {
        }
        return true;
    }
}
