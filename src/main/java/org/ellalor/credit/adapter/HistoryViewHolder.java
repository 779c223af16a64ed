/*
 * Looks up a history row's title, time and score text views once, so CreditHistoryAdapter can bind
 * rows without repeated lookups; custom layouts given to that adapter are bound through these same
 * ids.
 */
package org.ellalor.credit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.utils.Utils;

public class HistoryViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView timeView;
    public TextView scoreView;

    public HistoryViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) Utils.findView(itemView, R.id.text_title_tv);
        timeView = (TextView) Utils.findView(itemView, R.id.text_time_tv);
        scoreView = (TextView) Utils.findView(itemView, R.id.score_tv);
    }
}
