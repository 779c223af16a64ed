/*
 * Holds the full-width footer view that GoodsListAdapter creates for view type 18, along with a
 * reference to that adapter. Binding never writes to it.
 */
package org.ellalor.credit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class MoreViewHolder extends RecyclerView.ViewHolder {

    final GoodsListAdapter owner;

    MoreViewHolder(GoodsListAdapter adapter, View view) {
        super(view);
        owner = adapter;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
