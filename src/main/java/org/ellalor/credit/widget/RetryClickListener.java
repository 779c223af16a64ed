/*
 * Handles retry clicks for a PullRecyclerLayout. A caller-supplied emptyClickListener replaces the
 * default entirely; otherwise the layout shows its middle loading indicator and reloads with load
 * type 16.
 */
package org.ellalor.credit.widget;

import android.view.View;

/**
 * Retry click
 */
class RetryClickListener implements View.OnClickListener {

    final PullRecyclerLayout recyclerLayout;

    RetryClickListener(final PullRecyclerLayout recyclerLayout) {
        this.recyclerLayout = recyclerLayout;
    }

    @Override
    public void onClick(View view) {
        if (recyclerLayout.emptyClickListener != null) {
            recyclerLayout.emptyClickListener.onClick(view);
        } else {
            recyclerLayout.showMiddleLoading();
            recyclerLayout.loadData(16);
        }
    }
}
