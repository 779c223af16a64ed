/*
 * Click handler that finishes the credit history activity it was built with, whichever view was
 * clicked.
 */
package org.ellalor.credit.ui;

import android.view.View;

class HistoryCloseListener implements View.OnClickListener {
    final CreditHistoryActivity activity;

    HistoryCloseListener(CreditHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
