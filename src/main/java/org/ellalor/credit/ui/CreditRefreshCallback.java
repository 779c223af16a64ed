/*
 * Network callback that, on success only, asks the credit center to update its ad notice; start,
 * failure and finish do nothing, and the result object is not read.
 */
package org.ellalor.credit.ui;

import org.ellalor.account.net.impl.INetCallback;

class CreditRefreshCallback implements INetCallback{
    final CreditCenterActivity activity;
    CreditRefreshCallback(CreditCenterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object o) {
        activity.updateAdNotice();
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {

    }

    @Override
    public void onFinish() {

    }
}
