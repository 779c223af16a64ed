/*
 * Shows the items of one ranking category as a vertical RecyclerView backed by a DetailAdapter.
 * The private constructor inflates the layout and wires up the adapter, layout manager, animator
 * and scroll listener. The create factory then hands the category's detail list, id and callback
 * to the adapter. The scroll listener reads the callback field each time it fires, so a later call
 * to setCallback takes effect for scroll events. The adapter's callback, however, stays as the one
 * passed to create.
 */
package org.ralmeno.hotwordrank.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.List;

import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.adapter.DetailAdapter;
import org.ralmeno.hotwordrank.callback.RankCallback;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;
import org.solrirel.searchprotocol.lib.model.TopRankDetail;

public final class RankDetailView extends FrameLayout {
    DetailAdapter adapter;
    private RankCallback callback;
    private RecyclerView recyclerView;
    private TopRankCategory category;

    /**
     * The constructor always creates the adapter and the list, so the null checks here never skip.
     * category must be non-null. When nestedScrollView is true the list drops its own
     * nested scrolling and keeps a fixed size, so an outer scrolling parent handles scrolling.
     */
    public static RankDetailView create(Context context, TopRankCategory category, RankCallback callback, boolean nestedScrollView) {
        RankDetailView view = new RankDetailView(context);
        view.category = category;
        view.callback = callback;
        // Both the details and the category id go to the adapter before the refresh, because rows
        // use the id in their statistics category.
        if (view.adapter != null) {
            view.adapter.callback = callback;
            DetailAdapter detailAdapter = view.adapter;
            List<TopRankDetail> details = category.getDetailList();
            String categoryId = category.getId();
            detailAdapter.details = details;
            detailAdapter.categoryId = categoryId;
            detailAdapter.notifyDataSetChanged();
        }
        // Without a nested parent, the list keeps its default scrolling behaviour.
        if ((view.recyclerView != null) && (nestedScrollView)) {
            view.recyclerView.setHasFixedSize(true);
            view.recyclerView.setNestedScrollingEnabled(false);
        }
        return view;
    }

    private RankDetailView(@NonNull Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_hotword_rank_detail_list, this);
        recyclerView = ((RecyclerView) findViewById(R.id.search_rank_recycler));
        adapter = new DetailAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Every scroll state change fires onListScrolled. These changes are dragging, settling and
        // going idle, so a single fling can call it several times.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (callback != null) {
                    callback.onListScrolled();
                }
            }

            // Scroll offsets are passed to the superclass only, with nothing reported.
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Changes only the callback used for scroll events. Rows keep the callback given to the
     * adapter in create.
     */
    public final void setCallback(RankCallback rankCallback) {
        callback = rankCallback;
    }
}
