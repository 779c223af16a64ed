/*
 * Handles clicks on a PullRecyclerLayout's error view. A caller-supplied errorClickListener
 * replaces the default entirely; otherwise the layout shows its middle loading indicator and
 * reloads with load type 16.
 */
package org.ellalor.credit.widget;

import android.view.View;

/**
 * Click retry
 */
class ButtonClickListener implements View.OnClickListener {

    final PullRecyclerLayout recyclerLayout;

    ButtonClickListener(final PullRecyclerLayout recyclerLayout) {
        this.recyclerLayout = recyclerLayout;
    }

    @Override
    public void onClick(View view) {
        if (recyclerLayout.errorClickListener != null) {
            recyclerLayout.errorClickListener.onClick(view);
        } else {
            recyclerLayout.showMiddleLoading();
            recyclerLayout.loadData(16);
        }
    }
}
