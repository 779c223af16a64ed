/*
 * A RecyclerView that asks for further pages when scrolled to its end and keeps a linked
 * MultiStateLayout showing empty or content to match the adapter. Construction adds a
 * LoadMoreScrollListener, and setAdapter moves a single AdapterStateObserver between adapters.
 * Both reach the data through the package-visible adapter field.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import org.ellalor.credit.adapter.LoadMoreAdapter;

public class LoadMoreRecyclerView extends RecyclerView {
    private final AdapterDataObserver adapterObserver = new AdapterStateObserver(this);
    private MultiStateLayout multiStateLayout;

    /**
     * setAdapter assigns this only for a LoadMoreAdapter, so setting null or another adapter type
     * leaves the previous value here.
     */
    LoadMoreAdapter adapter;

    public LoadMoreRecyclerView(final Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    private void initScrollListener() {
        addOnScrollListener(new LoadMoreScrollListener(this));
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        // The observer is detached from the old adapter before the swap, so a replaced adapter can
        // no longer trigger updateEmptyState.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }

        if (adapter instanceof LoadMoreAdapter) this.adapter = (LoadMoreAdapter) adapter;
    }

    void setMultiStateLayout(MultiStateLayout layout) {
        multiStateLayout = layout;
    }


    /**
     * Shows the empty or the content state depending on the adapter's data count.
     */
    public void updateEmptyState() {
        // Does nothing until both a MultiStateLayout is linked and a LoadMoreAdapter is set.
        if (multiStateLayout != null && adapter != null) {
            if (adapter.getDataCount() == 0) {
                multiStateLayout.showEmpty();
            } else {
                multiStateLayout.showContent();
            }
        }
    }

    public PullRecyclerLayout getRefreshLayout() {
        // Returns null when no layout is linked or when it is some other kind of MultiStateLayout.
        return (multiStateLayout != null && multiStateLayout instanceof PullRecyclerLayout) ? (PullRecyclerLayout) multiStateLayout : null;
    }
}
