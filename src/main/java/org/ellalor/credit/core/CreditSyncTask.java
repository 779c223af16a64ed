/*
 * A Callable run through bolts by CreditService; it syncs valid orders and always returns true.
 */
package org.ellalor.credit.core;

import java.util.concurrent.Callable;

class CreditSyncTask implements Callable {
    final CreditService service;

    CreditSyncTask(CreditService service) {
        this.service = service;
    }

    @Override
    public Object call() {
        return syncCredit();
    }


    public Boolean syncCredit() {
        // Passes true as the flag argument, and any exception thrown here propagates to the bolts
        // task.
        CreditSyncManager.syncValidOrders(service.getApplicationContext(), true);
        return true;
    }
}
