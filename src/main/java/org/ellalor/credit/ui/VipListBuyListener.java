/*
 * Buy button handler for VipListActivity. When the adapter has a selected goods item, it builds a
 * confirm dialog from the month count and the credit price, logs event 102 and shows the dialog.
 * The dialog's listeners are the activity's redeemClickListener and a VipListCancelListener that
 * logs the cancel.
 */
package org.ellalor.credit.ui;

import android.view.View;

import com.ellalor.credit.ui.R;

import org.uma.graphics.DialogUtils;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.CreditUtils;
import org.ellalor.credit.utils.JumpHelper;

class VipListBuyListener implements View.OnClickListener {

    final VipListActivity activity;

    VipListBuyListener(VipListActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the adapter is not yet set or no goods item is selected.
        if (activity.adapter != null) {
            GoodsModel mGoods = activity.adapter.getSelectedGoods();
            if (mGoods != null) {
                int month = CreditUtils.formatTimeToMonth(mGoods.validity);
                // The dialog is kept in activity.confirmDialog, so the activity holds a reference
                // to it after this method returns.
                activity.confirmDialog = JumpHelper.showTipsDialog(
                        activity,
                        R.layout.cd_dialog_vip_confirm,
                        null,
                        activity.getString(R.string.to_redeem_few_month_ad_free, month),
                        mGoods.credit + activity.pointsLabel,
                        new View.OnClickListener[]{
                                activity.redeemClickListener,
                                new VipListCancelListener(this)});


                UIController.getInstance().getLogWatcher().log(102);
                // The dialog is shown only after the log call, so event 102 is recorded before the
                // user sees it.
                DialogUtils.showDialog(activity.confirmDialog);
            }
        }
    }
}
