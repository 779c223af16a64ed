/*
 * Click handler that opens the credit center by passing the held ActivesActivity to
 * JumpHelper.showCreditCenter.
 */
package org.ellalor.credit.ui;

import android.view.View;

import org.ellalor.credit.utils.JumpHelper;

class ActivesCreditCenterListener implements View.OnClickListener{

    final ActivesActivity activity;

    ActivesCreditCenterListener(ActivesActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        JumpHelper.showCreditCenter(activity);
    }
}
