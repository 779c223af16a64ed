/*
 * Span lookup for the grid in StoreListActivity. It reads each position's view type from the
 * activity's adapter: types -1, 18 and -2 take 2 spans, and every other type takes 1.
 */
package org.ellalor.credit.ui;

import android.support.v7.widget.GridLayoutManager;

class StoreListSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final StoreListActivity activity;

    StoreListSpanSizeLookup(StoreListActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public int getSpanSize(int position) {
        final int type = activity.adapter.getItemViewType(position);
        if (type != -1
                && type != 18
                && type != -2) {
            return 1;
        }
        return 2;
    }
}
