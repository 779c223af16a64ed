/*
 * Click listener that closes OrderDetailActivity by calling finish() when its view is tapped.
 */
package org.ellalor.credit.ui;

import android.view.View;

class OrderDetailCloseListener implements View.OnClickListener {

    final OrderDetailActivity activity;

    OrderDetailCloseListener(OrderDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.finish();
    }
}
