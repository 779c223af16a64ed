package org.uma.data;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility class that help with loading data in both ListView and RecyclerView.<br/>
 * <p>Just create an instance of this class as a loadmore listener.
 * The listener should load data once a new request is sent and report back when loading has finished. </p>
 */
@SuppressLint("LongLogTag")
public class LoadMoreDataHelper {
    /** Status for recycler: The stop indicator (or other indicator) is shown */
    public static final int STATE_THE_END = 1;

    /** Status for recycler: The loading indicator is shown */
    public static final int STATE_LOADING = 2;
    /**
     * How many items before the end of the list will trigger a loadmore request
     */
    private int preLoadItemFactor;
    /**
     * Record how many data requests have been sent
     */
    private final AtomicInteger requestCount = new AtomicInteger();
    /**
     * Record how many requesting data is returned
     */
    private final AtomicInteger finishedCount = new AtomicInteger();
    private final ILoadMoreListener listener;
    /**
     * Indicate whether a load request is in progress
     */
    private boolean isLoading;
    /**
     * Forwarding the listener to a user set listener
     */
    private AbsListView.OnScrollListener scrollListener;

    /**
     * Create a helper attached to a RecyclerView with a callback
     *
     * @param recyclerView   Provide RecyclerView as a ScrollListener data source
     * @param listener       A Loadmore callback
     */
    public LoadMoreDataHelper(RecyclerView recyclerView, ILoadMoreListener listener) {
        // addOnScrollListener keeps any listeners already on the RecyclerView, so this one is
        // added alongside them.
        this.listener = listener;
        ScrollListener scrollListener = new ScrollListener();
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Create a helper attached to an AbsListView with a callback
     * @param listView       Provide AbsListView as a ScrollListener data source
     * @param listener       A Loadmore callback
     */
    public LoadMoreDataHelper(AbsListView listView, ILoadMoreListener listener) {
        this.listener = listener;
        ScrollListener scrollListener = new ScrollListener();
        // This replaces any scroll listener already set on the list view. Register that listener
        // through setOnScrollListener so it still gets scroll events.
        listView.setOnScrollListener(scrollListener);
    }

    /** Set the count of remaining items that trigger the loadmore event */
    public void setPreLoadItemFactor(int preLoadItemFactor) {
        // The default of 0 requests a load only once the last item is visible. Larger values start
        // loading that many items earlier.
        this.preLoadItemFactor = preLoadItemFactor;
    }

    /**
     * when LoadMoreDataHelper is attached, if the view has some scrolling listener, you can use this method to
     * forward these events back to it.
     *
     * @param listener      The scrolling listener.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Stop current loading process.
     */
    public void forceFinishLoading() {
        // Does nothing when no load is running, so STATE_THE_END is not reported in that case.
        if (isLoading) {
            int requests = requestCount.get();
            // Making finished equal to requests clears the pending load, so the next scroll near
            // the end can request again.
            finishedCount.set(requests);
            isLoading = false;
            if (!canLoadMore()) {
                updateState(STATE_THE_END);
            }
        }
    }

    /**
     * Similar to {@link #forceFinishLoading()}, but the end state is reported even when no loading job
     * is in progress.
     */
    public void notifyLoadFinished() {
        if (isLoading) {
            int requests = requestCount.get();
            int returns = finishedCount.get();
            if (returns != requests) {
                finishedCount.set(requests);
            }
            isLoading = false;
        }

        // This runs whether or not a load was in progress.
        if (!canLoadMore()) {
            updateState(STATE_THE_END);
        }
    }

    /**
     * Do loadMore. this method set both {@link #isLoading} and {@link #requestCount} also calls
     * {@link LoadMoreDataHelper.ILoadMoreListener#loadMore(LoadMoreDataHelper)} method for sub-class to implement.
     */
    public void loadMore() {
        // A request is pending while the two counters differ, so calls made during a load are
        // ignored.
        if (!hasPendingLoad()) {
            // The count and flag are set before the listener is called. A listener that finishes
            // synchronously and calls notifyLoadFinished inside loadMore then sees isLoading true
            // and balances the counters.
            requestCount.incrementAndGet();
            isLoading = true;
            updateState(STATE_LOADING);
            listener.loadMore(this);
        }
    }


    private boolean canLoadMore() {
        // A null listener counts as no more data.
        return listener != null && listener.canLoadMore(this);
    }

    private void updateState(int state) {
        listener.setState(this, state);
    }

    /**
     * Checking whether is in-progress job running.
     *
     * @return      True if there's on-going loading job.
     */
    private boolean hasPendingLoad() {
        // Pending is decided by the counters, not by isLoading.
        return finishedCount.get() != requestCount.get();
    }

    /**
     * The implemented listener you need to provide to LoadMoreDataHelper
     */
    public interface ILoadMoreListener {
        /**
         * Tells the instance of {@link LoadMoreDataHelper} whether there's more item to load.
         *
         * @param loadMoreHelper        The instance of {@link LoadMoreDataHelper} who call current method
         * @return True if there's more data to load, false otherwise.
         */
        boolean canLoadMore(LoadMoreDataHelper loadMoreHelper);

        /**
         * This method is called when a new page is required. Developers just invoke the data
         * request and wrap up the response.
         *
         * @see LoadMoreDataHelper#notifyLoadFinished()
         *
         * @param loadMoreHelper        The instance of {@link LoadMoreDataHelper} who call current method
         */
        void loadMore(LoadMoreDataHelper loadMoreHelper);

        /**
         * Called to update the loading or end indicator of the list.
         * @param loadMoreHelper        The instance of {@link LoadMoreDataHelper} who call current method
         * @param state                 The new state, e.g. {@link LoadMoreDataHelper#STATE_THE_END}
         */
        void setState(LoadMoreDataHelper loadMoreHelper, int state);
    }

    /**
     * Sub class for handling actual loading data logic.<br/>
     * As a {@link RecyclerView.OnScrollListener} to support recyclerView
     * as a {@link AbsListView.OnScrollListener}
     */
    final class ScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (scrollListener != null) {
                // RecyclerView has no AbsListView, so the forwarded listener gets null as its
                // view. newState holds RecyclerView scroll state values.
                scrollListener.onScrollStateChanged(null, newState);
            }
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Requires a LinearLayoutManager or a subclass of it; any other layout manager fails
            // this cast.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            // The visible count is derived from positions. With an empty adapter both positions
            // are -1, giving a count of 1 and 0 >= 0 - factor, so the load check passes at once.
            checkLoadMore(null, firstVisibleItem, lastVisibleItemPosition - firstVisibleItem + 1, linearLayoutManager.getItemCount());
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            checkLoadMore(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        /**
         * Check whether to do loadMore action or to report the end state once the end of the list is reached.
         *
         * @param view              The view that has been scrolled.
         * @param firstVisibleItem  First visible item index
         * @param visibleItemCount  current visible items count
         * @param totalItemCount    The count of all items
         *
         * @see ILoadMoreListener#loadMore(LoadMoreDataHelper)
         * @see ILoadMoreListener#setState(LoadMoreDataHelper, int)
         * @see ILoadMoreListener#canLoadMore(LoadMoreDataHelper)
         */
        private void checkLoadMore(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first visible 10, 5 visible, 20 total, factor 5 gives 15 >= 15, so a load
            // is requested.
            if (!hasPendingLoad() && firstVisibleItem + visibleItemCount >= totalItemCount - preLoadItemFactor) {
                if (canLoadMore()) {
                    loadMore();
                }
                else {
                    // This is reported on every scroll callback that reaches the end while no load
                    // is pending, so setState may get STATE_THE_END repeatedly.
                    updateState(LoadMoreDataHelper.STATE_THE_END);
                }
            }
            // The user listener is forwarded after the load check, on every scroll.
            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

        }
    }
}
