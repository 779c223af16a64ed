/*
 * Holds the views of one horizontal tab, which are its container, title and bottom line, plus a
 * click listener that passes the tab's position to a TabSelectCallback. The listener fixes the
 * position when it is created and does nothing when the callback is null.
 */
package org.ralmeno.hotwordrank.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.callback.TabSelectCallback;

public final class TabHolder extends RecyclerView.ViewHolder {
    /**
     * Default colors used until an adapter assigns its own colors. They match the defaults in
     * SearchHotWordRankView.
     */
    public int normalColor = Integer.MAX_VALUE;
    public int selectedColor = -1;
    public LinearLayout tabLayout;
    public TextView titleView;
    public View bottomLine;

    public TabHolder(View view) {
        super(view);
        this.tabLayout = ((LinearLayout) view.findViewById(R.id.search_rank_tab_layout));
        this.titleView = ((TextView) view.findViewById(R.id.search_rank_tab_title));
        this.bottomLine = view.findViewById(R.id.search_rank_tab_bottom_line);
    }

    /**
     * The position is fixed when the listener is created, so a reused holder needs a new listener
     * on each bind to report the right tab.
     */
    public static final class TabClickListener
            implements View.OnClickListener {
        final TabHolder holder;
        final TabSelectCallback callback;
        final int position;

        public TabClickListener(TabHolder holder, TabSelectCallback callback, int position) {
            this.holder = holder;
            this.callback = callback;
            this.position = position;
        }

        @Override
        public final void onClick(View view) {
            if (callback != null) {
                callback.onTabSelected(position);
            }
        }
    }
}
