/*
 * Stores the notice's checkbox under key_sp_vip_show_again as the inverse of the box's state, so
 * checking it stores false and unchecking it stores true.
 */
package org.ellalor.credit.ui;

import android.content.Context;
import android.widget.CompoundButton;

import org.ellalor.account.core.data.ShareDataHelper;

class VipNoticeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final VipNoticeDialog dialog;
    final Context context;

    VipNoticeCheckedListener(VipNoticeDialog aDialog, Context context) {
        this.dialog = aDialog;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ShareDataHelper.set(context, "key_sp_vip_show_again",
                !isChecked);
    }
}
