/*
 * Loads the exchange model for OrderDetailActivity. On success it stores the model on the activity
 * and rebinds the exchanged view, and when the request finishes it dismisses the activity's
 * loading indicator.
 */
package org.ellalor.credit.ui;

import org.ellalor.account.net.DefaultNetCallback;
import org.ellalor.credit.entity.CreditExchangeModel;

class OrderDetailExchangeCallback extends DefaultNetCallback<CreditExchangeModel> {

    final OrderDetailActivity activity;

    OrderDetailExchangeCallback(OrderDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(CreditExchangeModel t) {

        onOrderLoaded(t);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.dismissLoading();
    }

    public void onOrderLoaded(CreditExchangeModel model) {
        // Runs DefaultNetCallback's own success handling before touching the activity.
        super.onSuccess(model);
        activity.exchangedModel = model;
        activity.bindExchanged();
    }
}
