/*
 * Click handler that closes StoreListActivity by calling finish on it.
 */
package org.ellalor.credit.ui;

import android.view.View;

class StoreListCloseListener implements View.OnClickListener {
    final StoreListActivity activity;

    StoreListCloseListener(StoreListActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
