/*
 * Keeps a LoadMoreRecyclerView's empty or content state in step with its adapter. Each of the five
 * change callbacks, whatever its range, calls the owner's updateEmptyState, which recounts the
 * adapter's data instead of using the positions passed in.
 */
package org.ellalor.credit.widget;

import android.support.v7.widget.RecyclerView;

class AdapterStateObserver extends RecyclerView.AdapterDataObserver {
    /**
     * The same instance is moved from the old adapter to the new one by the owner's setAdapter.
     */
    final LoadMoreRecyclerView owner;

    AdapterStateObserver(LoadMoreRecyclerView owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.updateEmptyState();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        owner.updateEmptyState();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        owner.updateEmptyState();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        owner.updateEmptyState();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        owner.updateEmptyState();
    }
}
