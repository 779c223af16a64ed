/*
 * Opens the goods detail screen for an item in GoodsListAdapter. When an analytics watcher is
 * registered, it also logs a click event whose flag reflects that adapter's login snapshot. The
 * adapter creates one instance per bind for each item that is not pre-sale.
 */
package org.ellalor.credit.adapter;

import android.os.Bundle;
import android.view.View;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.JumpHelper;

class GoodsListClickListener implements View.OnClickListener {

    final GoodsListAdapter owner;
    final GoodsModel goods;

    GoodsListClickListener(GoodsListAdapter owner, GoodsModel goods) {
        this.owner = owner;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        // Navigation always runs first, whether or not analytics is registered.
        JumpHelper.showGoodsDetail(owner.listContext, goods.goodsId);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_click_goods_item");
            bundle.putString("to_destination_s", "goods_detail_page");
            bundle.putString("from_source_s", "credit_page");
            // The flag uses owner.loggedIn, which was read when the list adapter was constructed.
            bundle.putString("flag_s", owner.loggedIn ? "login" : "unLogin");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, bundle);
        }
    }
}
