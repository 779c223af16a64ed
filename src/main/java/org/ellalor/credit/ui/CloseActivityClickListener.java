/*
 * Click handler that finishes the credit center activity it was constructed with, whichever view
 * was clicked.
 */
package org.ellalor.credit.ui;

import android.view.View;

class CloseActivityClickListener implements View.OnClickListener {
    final CreditCenterActivity activity;

    CloseActivityClickListener(CreditCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
