/*
 * Forwards a row click to the adapter's ItemClickListener with the list element at the data
 * position captured when the row was bound. LoadMoreAdapter has already removed the header offset
 * from that position.
 */
package org.ellalor.credit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

class ItemClickWrapper implements View.OnClickListener {
    final LoadMoreAdapter adapter;
    final int position;
    final RecyclerView.ViewHolder holder;

    ItemClickWrapper(LoadMoreAdapter adapter, int position, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // When the adapter's data is not a List, the click is ignored.
        if(adapter.data instanceof List) {
            adapter.itemClickListener.onItemClick(((List)adapter.data).get(position), position, holder);
        }
    }
}
