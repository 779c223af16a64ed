/*
 * Base RecyclerView adapter that holds one data object T and wraps its rows with an optional
 * header view at position 0 and an optional load-more footer in the last position. Adapter
 * positions become data positions by subtracting the header. Header and footer get the reserved
 * types -1 and -2, and the subclass hooks type, create and bind every other row. loadState drives
 * the footer: 0 is idle and able to load, 1 is loading, 2 and 3 hide the footer, and 3 also
 * removes the footer row from the count. setData and addData pick the state from the page's item
 * count compared with pageSize.
 */
package org.ellalor.credit.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.Collection;
import java.util.List;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.credit.widget.LoadMoreRecyclerView;
import org.ellalor.credit.widget.PullRecyclerLayout;

public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected View headerView = null;
    protected View footerView = null;
    /**
     * Changed only through setLoadState, which ignores calls when there is no footer, so without a
     * footer it stays 0.
     */
    protected int loadState;
    protected Context context;
    protected Resources resources;
    protected LayoutInflater inflater;
    /**
     * A page with fewer than this many items means the end of the list was reached.
     */
    protected int pageSize;
    protected T data;
    protected boolean hasNoMore;
    protected RecyclerView recyclerView;
    protected ItemClickListener itemClickListener;
    /**
     * Login state sampled at each setData; GameJsCallback reads it through the adapter.
     */
    protected boolean logined;

    public LoadMoreAdapter(Context context, RecyclerView recyclerView, boolean canLoadMore) {
        this.context = context;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;

        // Only adapters built with canLoadMore get a footer, and without a footer loading more is
        // never possible.
        if (canLoadMore) {
            initFooter(R.layout.cd_widget_footer);
        }
        pageSize = 20;
    }

    public LoadMoreAdapter(Context context, RecyclerView recyclerView) {
        this(context, recyclerView, false);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void initFooter(int footerLayoutId) {
        footerView = inflater.inflate(footerLayoutId, null);
        initFooterViews();
    }

    private ProgressBar footerProgress;
    private TextView footerText;

    private void initFooterViews() {
        footerProgress = (ProgressBar) footerView.findViewById(R.id.credit_footer_progressbar);
        footerText = (TextView) footerView.findViewById(R.id.credit_loading_more_text);
    }

    /**
     * True only with a footer in idle state 0, so a load in progress or a finished list refuses
     * further requests.
     */
    public boolean canLoadMore() {
        return !(footerView == null || loadState != 0);

    }

    /**
     * Switches to state 1 before requesting the next page, so further calls are refused until the
     * state is set back to 0. The recycler view must be a LoadMoreRecyclerView, or the cast in
     * getRefreshLayout fails.
     */
    public synchronized void loadMore() {
        if (canLoadMore()) {
            setLoadState(1);
            getRefreshLayout().loadData(18);
        }
    }

    protected PullRecyclerLayout getRefreshLayout() {
        return recyclerView == null ? null : ((LoadMoreRecyclerView) recyclerView).getRefreshLayout();
    }

    public void setLoadState(int loadState) {
        if (footerView == null) {
            return;
        }

        this.loadState = loadState;
        // State 0 leaves the footer's visibility as it was. Only state 1 shows the footer and its
        // progress bar, and states 2 and 3 hide it.
        switch (loadState) {
            case 1:
                footerView.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 2:
                footerView.setVisibility(View.GONE);
                break;
        }
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        logined = EllalorAccountManager.isLogined(context);
        this.data = data;
        if (footerView != null) {
            // Non-list data counts as size 0. Without hasNoMore, 20 items give state 0 so more can
            // load, while 7 items give state 2 and the footer is hidden.
            int size = (data instanceof List) ? ((List) data).size() : 0;
            if (hasNoMore) {
                setLoadState(3);
            } else {
                if (size < pageSize) {
                    setLoadState(2);
                } else {
                    if (size == 0) {
                        setLoadState(3);
                    } else {
                        setLoadState(0);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void addData(T items) {

        if (items == null) {
            setLoadState(2);
        } else {
            // Taken before the new items are appended, so it is the old last position (the
            // footer's, when one is shown), where the inserted range starts.
            int index = getItemCount() - 1;
            int size = 0;
            if (items instanceof List) {
                // Items are appended only when they form a List, and data must already hold a List
                // or the cast fails.
                size = ((List) items).size();
                ((List) data).addAll((Collection) items);
            }

            // A full page keeps the list idle for another load; a short page or hasNoMore ends it.
            int state = 0;
            if (hasNoMore) {
                state = 3;
            } else if (size < pageSize) {
                state = 2;
            }
            setLoadState(state);
            notifyItemRangeInserted(index, size);
        }
    }

    @Override
    public final int getItemCount() {
        // A header, an idle footer and 5 data rows give 7. With no data rows the count is 0, so
        // the header and footer disappear too.
        int count = headerView == null ? 0 : 1;
        if (footerView != null && loadState != 3) {
            count++;
        }
        int dataCount = getDataCount();

        return dataCount > 0 ? (dataCount + count) : 0;
    }

    @Override
    public long getItemId(int position) {
        // With a header, data row ids start at 0 and the header gets -1.
        if (headerView != null) {
            return position - 1;
        } else {
            return position;
        }
    }

    public int getDataCount() {
        return (data != null && (data instanceof List)) ? ((List) data).size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        int viewType = 0;
        // The footer is checked first and occupies the last position whenever it is counted.
        // Subclass types must avoid -1 and -2.
        if (position == getItemCount() - 1 && footerView != null && loadState != 3) {
            return -2;
        } else if (headerView != null) {
            if (position == 0) {
                viewType = -1;
            } else {
                viewType = getDataViewType(--position);
            }
        } else {
            viewType = getDataViewType(position);
        }
        return viewType;
    }

    public int getDataViewType(int position) {
        return 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        switch (getItemViewType(position)) {
            case -2:
                break;
            case -1:
                break;
            default:
                // Subclasses receive data positions, and the click wrapper captures the same
                // position.
                if (headerView != null) {
                    --position;
                }
                onBindDataViewHolder(viewHolder, position);

                // Row clicks are wired only when an item click listener was set before binding.
                if (itemClickListener != null) {
                    viewHolder.itemView.setOnClickListener(new ItemClickWrapper(this, position, viewHolder));
                }
                break;

        }

    }

    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder;
        switch (type) {
            case -2:
                // The single footerView instance is reused, so its layout params and click
                // listener are reset each time a footer holder is made.
                footerView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                footerView.setOnClickListener(new FooterClickListener());

                viewHolder = new FooterViewHolder(footerView);
                break;
            case -1:
                viewHolder = new HeaderViewHolder(headerView);
                break;
            default:
                viewHolder = onCreateDataViewHolder(viewGroup, type);
                break;

        }

        return viewHolder;
    }

    public int getLoadState() {
        return loadState;
    }

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup viewGroup, int type);

    private final class FooterClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // A tap on the footer loads only in the idle state; while loading or finished it does
            // nothing.
            if (loadState == 0) {
                LoadMoreAdapter.this.loadMore();
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView loadingText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // Looks the views up on the shared footerView, which is the itemView this holder is
            // built with.
            progressBar = (ProgressBar) footerView.findViewById(R.id.credit_footer_progressbar);
            loadingText = (TextView) footerView.findViewById(R.id.credit_loading_more_text);
        }
    }

    /**
     * Receives the list element at the clicked data position, its index and the row's holder.
     */
    public interface ItemClickListener<T> {
        void onItemClick(T item, int position, RecyclerView.ViewHolder holder);
    }

}
