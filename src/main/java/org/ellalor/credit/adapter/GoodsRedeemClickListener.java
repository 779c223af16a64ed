/*
 * Forwards a redeem-cell click to the adapter's clickListener, which is read at click time, so a
 * listener set after binding still receives it.
 */
package org.ellalor.credit.adapter;

import android.view.View;

class GoodsRedeemClickListener implements View.OnClickListener {

    final GoodsCardAdapter adapter;

    GoodsRedeemClickListener(GoodsCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onClick(v);
        }
    }
}
