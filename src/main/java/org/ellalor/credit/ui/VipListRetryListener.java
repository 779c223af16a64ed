/*
 * Retry handler that dismisses the activity's buyDialog and then recreates VipListActivity so its
 * screen is rebuilt.
 */
package org.ellalor.credit.ui;

import android.view.View;

class VipListRetryListener implements View.OnClickListener {

    final VipListActivity activity;

    VipListRetryListener(VipListActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        activity.buyDialog.dismiss();
        activity.recreate();
    }
}
