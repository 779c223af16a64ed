/*
 * Reports a row click with the bound model and position to the adapter's ItemClickListener, read
 * at click time; without one, the click does nothing.
 */
package org.ellalor.credit.adapter;

import android.view.View;

import org.ellalor.credit.entity.CreditModel;

class HistoryItemClickListener implements View.OnClickListener {

    final CreditHistoryAdapter adapter;
    final CreditModel model;
    final int position;

    HistoryItemClickListener(CreditHistoryAdapter adapter, CreditModel model, int position) {
        this.adapter = adapter;
        this.model = model;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(model, position);
        }
    }
}
