/*
 * Item click handler for the exchange history list in OwnExchangedActivity. It passes the clicked
 * CreditExchangeModel to JumpHelper.showOrderDetail and ignores the position.
 */
package org.ellalor.credit.ui;

import org.ellalor.credit.adapter.CreditHistoryAdapter;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.utils.JumpHelper;

class OwnExchangedItemClickListener implements CreditHistoryAdapter.ItemClickListener<CreditExchangeModel> {

    final OwnExchangedActivity activity;

    OwnExchangedItemClickListener(OwnExchangedActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onItemClick(CreditExchangeModel item, int position) {
        JumpHelper.showOrderDetail(activity, item);
    }
}
