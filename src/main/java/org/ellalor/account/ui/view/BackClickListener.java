/*
 * On a click of the back control, stores any changed region as the activity result, then closes
 * the region screen.
 */
package org.ellalor.account.ui.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final SelectRegionActivity activity;

    BackClickListener(SelectRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.returnResult();

        activity.finish();
    }
}
