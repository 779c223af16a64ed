/*
 * Turns a swipe-to-refresh gesture on a PullRecyclerLayout into a reload with load type 17, whose
 * result replaces the adapter data.
 */
package org.ellalor.credit.widget;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Refresh listener
 */
class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final PullRecyclerLayout recyclerLayout;

    PullRefreshListener(final PullRecyclerLayout recyclerLayout) {
        this.recyclerLayout = recyclerLayout;
    }

    @Override
    public void onRefresh() {
        recyclerLayout.loadData(17);
    }
}
