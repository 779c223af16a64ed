/*
 * Click listener that closes its ActivesActivity by calling finish() when the bound view is
 * tapped.
 */
package org.ellalor.credit.ui;

import android.view.View;

class ActivesFinishListener implements View.OnClickListener {

    final ActivesActivity activity;

    ActivesFinishListener(ActivesActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.finish();
    }
}
