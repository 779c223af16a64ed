/*
 * Holder for the redeem cell that keeps a reference to its adapter; toString only defers to
 * RecyclerView.ViewHolder.
 */
package org.ellalor.credit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class GoodsRedeemViewHolder extends RecyclerView.ViewHolder {

    final GoodsCardAdapter adapter;

    GoodsRedeemViewHolder(GoodsCardAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
