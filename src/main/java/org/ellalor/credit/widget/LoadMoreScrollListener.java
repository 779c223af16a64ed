/*
 * Starts the next page load for a LoadMoreRecyclerView. On a downward scroll, while the adapter
 * reports canLoadMore, it calls loadMore once the last visible position reaches the final item.
 */
package org.ellalor.credit.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final LoadMoreRecyclerView owner;

    LoadMoreScrollListener(LoadMoreRecyclerView walfareRecyclerview) {
        this.owner = walfareRecyclerview;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        if (owner.adapter != null && owner.adapter.canLoadMore()) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) owner.getLayoutManager();
            // Requires a LinearLayoutManager or subclass. For example, with 20 items, loading
            // starts when position 19 is visible on a scroll with dy > 0. Upward or
            // horizontal-only scrolls never trigger it.
            if (dy > 0 && owner.adapter.canLoadMore() && layoutManager != null
                    && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                owner.adapter.loadMore();
            }
        }
        super.onScrolled(recyclerView, dx, dy);
    }
}
