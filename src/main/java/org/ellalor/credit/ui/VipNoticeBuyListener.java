/*
 * Buy button handler for VipNoticeDialog, following the same steps as VipListBuyListener. With a
 * selected goods item, it builds the confirm dialog from the month count and credit price, stores
 * it in the notice's dialog field, logs event 102 and shows it. It then closes the notice. It uses
 * a Context and defaultPoints where the activity version uses the activity and pointsLabel.
 */
package org.ellalor.credit.ui;

import android.content.Context;
import android.view.View;

import com.ellalor.credit.ui.R;

import org.uma.graphics.DialogUtils;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.CreditUtils;
import org.ellalor.credit.utils.JumpHelper;

class VipNoticeBuyListener implements View.OnClickListener {

    final VipNoticeDialog dialog;
    final Context context;

    VipNoticeBuyListener(VipNoticeDialog aDialog, Context aContext) {
        dialog = aDialog;
        context = aContext;
    }

    @Override
    public void onClick(View v) {
        // With no adapter or no selection, no dialog is built and the notice stays open.
        if (dialog.adapter != null) {
            GoodsModel mGoods = dialog.adapter.getSelectedGoods();
            if (mGoods != null) {
                int month = CreditUtils.formatTimeToMonth(mGoods.validity);
                // The confirm dialog's listeners are the notice's redeemClickListener and a
                // VipNoticeCancelListener.
                dialog.dialog = JumpHelper.showTipsDialog(
                        context,
                        R.layout.cd_dialog_vip_confirm,
                        null,
                        context.getString(R.string.to_redeem_few_month_ad_free, month),
                        mGoods.credit + dialog.defaultPoints,
                        new View.OnClickListener[]{
                                dialog.redeemClickListener,
                                new VipNoticeCancelListener(this)});


                UIController.getInstance().getLogWatcher().log(102);
                DialogUtils.showDialog(dialog.dialog);
                // The notice closes only after the confirm dialog is shown. dialog.dialog still
                // holds the confirm dialog.
                dialog.dismiss();

            }
        }
    }
}
