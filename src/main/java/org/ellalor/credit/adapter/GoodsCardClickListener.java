/*
 * Moves the adapter's selection to the clicked card and refreshes only the old and new positions;
 * clicking the already selected card does nothing.
 */
package org.ellalor.credit.adapter;

import android.view.View;

class GoodsCardClickListener implements View.OnClickListener {

    final GoodsCardAdapter adapter;
    final int position;

    GoodsCardClickListener(GoodsCardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectedPosition != position) {
            int last = adapter.selectedPosition;
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(last);
            adapter.notifyItemChanged(position);
        }
    }
}
