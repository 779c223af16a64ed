package org.ralmeno.hotwordrank.holder;

import android.view.View;

import org.ralmeno.hotwordrank.callback.TabSelectCallback;

/**
 * The position is fixed when the listener is created. A listener left on a cell after the tabs
 * change reports its old position.
 */
public final class TabHolder$1
        implements View.OnClickListener {
    final TabHolder holder;
    final TabSelectCallback callback;
    final int position;

    public TabHolder$1(TabHolder paramTabHolder, TabSelectCallback paramTabSelectCallback, int paramInt) {
        holder = paramTabHolder;
        callback = paramTabSelectCallback;
        position = paramInt;
    }

    @Override
    public final void onClick(View paramView) {
        if (callback != null) {
            callback.onTabSelected(position);
        }
    }
}
