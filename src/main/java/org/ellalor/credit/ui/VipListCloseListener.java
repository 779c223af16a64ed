/*
 * Click handler that closes VipListActivity by calling finish on it.
 */
package org.ellalor.credit.ui;

import android.view.View;

class VipListCloseListener implements View.OnClickListener {

    final VipListActivity activity;

    VipListCloseListener(VipListActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
