/*
 * Receives the finished reverse-geocoding task on the UI thread and passes a found address to the
 * region screen for display; a null result is ignored.
 */
package org.ellalor.account.ui.view;

import android.location.Address;

import bolts.Continuation;
import bolts.Task;

class AddressContinuation implements Continuation<Address, Object> {

    final SelectRegionActivity activity;

    AddressContinuation(SelectRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object then(Task<Address> task) throws Exception {
        if (task.getResult() != null) {
            activity.showAddress(task.getResult());
        }

        return null;
    }
}
