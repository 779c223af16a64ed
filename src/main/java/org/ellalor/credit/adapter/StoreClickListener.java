/*
 * Opens the credit store with the adapter's context when the goods section's title bar is tapped.
 */
package org.ellalor.credit.adapter;

import android.view.View;

import org.ellalor.credit.utils.JumpHelper;

/**
 * 积分商城 》商城点击
 */
class StoreClickListener implements View.OnClickListener {
    final CreditCenterAdapter owner;
    StoreClickListener(CreditCenterAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        JumpHelper.showStore(owner.context);
    }
}
