package org.cardlist.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.af.cardlist.core.CardItemStore;
import org.af.cardlist.core.ScrollToTopBtn;
import org.af.cardlist.core.VisibilityScrollListener;
import org.af.cardlist.layout.LayoutManagerWrapper;
import org.af.cardlist.layout.LinearLayoutWrapper;

/**
 * A vertical list of cards with a button that scrolls back to the top, shown once the list has
 * left its top.
 */
public class CardListView extends FrameLayout {

    public final RecyclerView recyclerView;

    private final ScrollToTopBtn scrollToTopBtn;

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cardlist_view, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.af_recyclerview);
        scrollToTopBtn = (ScrollToTopBtn) findViewById(R.id.af_scroll_to_top_btn);
        scrollToTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (rv.canScrollVertically(-1)) {
                    scrollToTopBtn.show();
                } else {
                    scrollToTopBtn.hide();
                }
            }
        });
    }

    /**
     * Shows the store's cards; each card that comes into view is reported to its renderer.
     */
    public void setAdapter(CardItemStore store) {
        LayoutManagerWrapper layout = new LinearLayoutWrapper(new LinearLayoutManager(getContext()));
        recyclerView.setLayoutManager(layout.configureAdapter(store.adapter));
        recyclerView.setAdapter(store.adapter);
        recyclerView.addOnScrollListener(new VisibilityScrollListener(layout));
    }
}
