/*
 * Opens the detail screen for one goods item. When an analytics watcher is registered, it also
 * logs a click event whose flag reflects the owning GoodsAdapter's login snapshot. GoodsAdapter
 * creates one instance per bind for each item that is not pre-sale.
 */
package org.ellalor.credit.adapter;

import android.os.Bundle;
import android.view.View;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.JumpHelper;

class GoodsClickListener implements View.OnClickListener {

    final GoodsAdapter adapter;
    final GoodsModel goods;

    GoodsClickListener(GoodsAdapter adapter, GoodsModel goods) {
        this.adapter = adapter;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        // Navigation happens first and does not depend on whether a watcher exists.
        JumpHelper.showGoodsDetail(adapter.context, goods.goodsId);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_click_goods_item");
            bundle.putString("to_destination_s", "goods_detail_page");
            bundle.putString("from_source_s", "credit_page");
            // The flag comes from adapter.loggedIn, which was captured when the adapter was built,
            // not from the current login state.
            bundle.putString("flag_s", adapter.loggedIn ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, bundle);
        }
    }
}
