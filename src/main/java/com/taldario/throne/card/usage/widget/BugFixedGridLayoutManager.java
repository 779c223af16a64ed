package com.taldario.throne.card.usage.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid layout manager that survives RecyclerView's "inconsistency detected" error when the
 * usage card's app list changes while it is laid out: that layout pass is skipped.
 */
public class BugFixedGridLayoutManager extends GridLayoutManager {

    public BugFixedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the adapter changed under the layout; the next pass lays out the new items
        }
    }
}
