/*
 * Opens the goods detail page for the goods in the loaded order and logs the navigation as a click
 * from order_detail_page to goods_detail_page.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.view.View;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.JumpHelper;

class OrderDetailGoodsClickListener implements View.OnClickListener {

    final OrderDetailActivity activity;

    OrderDetailGoodsClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The model stays null until OrderDetailExchangeCallback stores the order, so taps before
        // loading completes do nothing, and no event is logged.
        if (activity.exchangedModel != null) {
            JumpHelper.showGoodsDetail(activity, activity.exchangedModel.goods_id);
            if (UIController.getInstance().getAlexLogWatcher() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s",
                        "CD_click_goods_item");
                bundle.putString("from_source_s",
                        "order_detail_page");
                bundle.putString("to_destination_s",
                        "goods_detail_page");
                UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, bundle);
            }
        }
    }
}
