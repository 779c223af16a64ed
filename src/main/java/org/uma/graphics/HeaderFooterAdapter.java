/*
 * Lays out a RecyclerView list as optional header rows, then the data items, then at most one
 * footer row. Header and footer views are wrapped once in prebuilt holders, while subclasses
 * create and bind data rows through the abstract data-item callbacks. getItemViewType encodes
 * which region a position falls in, and onCreateViewHolder decodes it. onBindViewHolder maps
 * adapter positions back to data positions by subtracting the header count. Every holder the
 * adapter sees must implement IReleasable, because recycling and detaching call release on it.
 */
package org.uma.graphics;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.uma.marker.IReleasable;
import org.uma.utils.UMaCollectionUtils;

public abstract class HeaderFooterAdapter<TItem, TViewHolder extends ViewHolder & IReleasable>
        extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Headers use Integer.MIN_VALUE plus their position, the footer uses Integer.MAX_VALUE, and
     * data types are shifted up by 2, so the three ranges cannot collide.
     */
    private final static int BASE_VIEW_TYPE = Integer.MIN_VALUE;
    private final static int FOOTER_VIEW_TYPE = Integer.MAX_VALUE;
    /**
     * This field is static, so it is shared across every adapter instance; getItemViewType stores
     * the most recent header type here and onCreateViewHolder compares against it.
     */
    private static int headerViewType = BASE_VIEW_TYPE;//这个值就是保证类型不一样，能复用
    private final ArrayList<TItem> dataItems = new ArrayList<>(128);
    private List<ViewHolder> headerHolders = new ArrayList<>();
    private ViewHolder footerHolder;

    protected List<TItem> getItems() {
        return dataItems;
    }

    public TItem getDataItem(int dataItemPos) {
        return dataItems.get(dataItemPos);
    }

    public void setHeaderView(View view) {
        headerHolders.clear();
        addHeaderView(view);
    }

    public void addHeaderView(View view) {
        headerHolders.add(new SimpleViewHolder(view));
    }

    public void setFooterView(View view) {
        if (footerHolder != null) {
            // A new holder is made only when the view differs. No notify call is made, so the list
            // shows the change only after the next notification.
            if (view != footerHolder.itemView) {
                footerHolder = new SimpleViewHolder(view);
            }
        } else {
            footerHolder = new SimpleViewHolder(view);
        }
    }

    public void removeHeaders() {
        headerHolders.clear();
        notifyDataSetChanged();
    }

    public void removeFooter() {
        if (footerHolder != null) {
            footerHolder = null;
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return UMaCollectionUtils.sizeOf(headerHolders);
    }

    public int getFooterCount() {
        int ret = 0;
        if (footerHolder != null) {
            ++ret;
        }
        return ret;
    }

    /**
     * 该index是否是header中的一项
     */
    public boolean isHeader(int headerPos) {
        // True for every position below the header count, e.g. positions 0 and 1 with two headers;
        // with no headers it is false for any non-negative position.
        return headerHolders.size() > headerPos;
    }

    public boolean isFooter(int footerPos) {
        // The footer sits right after the data, e.g. 5 items plus 2 headers put it at position 7.
        return hasFooter() && (footerPos == (getDataItemCount() + headerHolders.size()));
    }

    /**
     * 获得某一项在数据中的位置（除去header带来的偏移）
     */
    protected int itemPositionInData(int pos) {
        if (hasHeader()) {
            pos -= headerHolders.size();
        }
        return pos;
    }

    /**
     * 获得某一项在列表中的位置（加上header带来的偏移）
     */
    protected int itemPositionInLV(int pos) {
        if (hasHeader()) {
            pos += headerHolders.size();
        }
        return pos;
    }

    /**
     * 因为多加了header，所以必须都要做偏移了
     */
    public void notifyTheItemChanged(int pos) {
        // Callers pass data positions; these wrappers add the header count so RecyclerView
        // receives adapter positions.
        notifyItemChanged(itemPositionInLV(pos));
    }

    public void notifyTheItemInserted(int pos) {
        notifyItemInserted(itemPositionInLV(pos));
    }

    public void notifyTheItemRangeInserted(int pos, int itemCount) {
        notifyItemRangeInserted(itemPositionInLV(pos), itemCount);
    }

    public void notifyTheItemRemoved(int pos) {
        notifyItemRemoved(itemPositionInLV(pos));
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh;
        if (viewType == headerViewType) {
            // Returns the prebuilt header holder at index headerViewType - BASE_VIEW_TYPE instead
            // of inflating a new view; data types are shifted back down by 2 before they reach the
            // subclass.
            vh = headerHolders.get(headerViewType - BASE_VIEW_TYPE);
        } else if (viewType == FOOTER_VIEW_TYPE) {
            vh = footerHolder;
        } else {
            final int dataItemType = viewType - 2;
            vh = onCreateDataItemViewHolder(parent, dataItemType);
        }
        return vh;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        if (isHeader(position)) {
            // The stored header holder for this position is bound, not the holder passed in.
            ViewHolder headerHolder = null;
            if (headerHolders.size() > position) {
                headerHolder = headerHolders.get(position);
            }
            onBindHeaderItem(headerHolder);
        } else if (isFooter(position)) {
            onBindFooterItem(footerHolder);
        } else {
            final int dataPosition = itemPositionInData(position);
            TViewHolder dataItemHolder = (TViewHolder) holder;
            onBindDataItemViewHolder(dataItemHolder, dataPosition);
        }
    }

    protected void onBindFooterItem(ViewHolder header) {

    }

    protected void onBindHeaderItem(ViewHolder header) {

    }

    @Override
    public final int getItemCount() {
        // The total is data plus headers plus footer, e.g. 5 + 2 + 1 = 8.
        int count = getDataItemCount();
        if (hasHeader()) {
            count += headerHolders.size();
        }
        if (hasFooter()) {
            ++count;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int pos) {
        int viewType;
        if (isHeader(pos)) {
            viewType = BASE_VIEW_TYPE + pos;
            headerViewType = viewType;
        } else if (isFooter(pos)) {
            viewType = FOOTER_VIEW_TYPE;
        } else {
            final int dataPosition = itemPositionInData(pos);
            viewType = getDataItemType(dataPosition);
            // Rejects types that would reach FOOTER_VIEW_TYPE after the +2 shift; the default data
            // type 0 becomes view type 2.
            if (viewType >= FOOTER_VIEW_TYPE - 2)
                throw new IllegalStateException("getDataItemType() must be less than " + (FOOTER_VIEW_TYPE - 2));
            viewType += 2;
        }
        return viewType;
    }

    public abstract TViewHolder onCreateDataItemViewHolder(ViewGroup parent, int itemDataType);

    public abstract void onBindDataItemViewHolder(TViewHolder holder, int dataItemPos);

    public int getDataItemCount() {
        return dataItems.size();
    }

    public int getDataItemType(int dataItemPositon) {
        return 0;
    }

    public boolean hasHeader() {
        return !headerHolders.isEmpty();
    }

    public boolean hasFooter() {
        return footerHolder != null;
    }

    public void add(List<TItem> items) {
        dataItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setData(List<TItem> items) {
        dataItems.clear();
        dataItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // release runs on both recycle and detach, so a holder may be released more than once. The
        // cast throws ClassCastException for any holder that does not implement IReleasable.
        super.onViewRecycled(holder);
        ((IReleasable) holder).release();
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ((IReleasable) holder).release();
    }

    final class SimpleViewHolder extends ViewHolder implements IReleasable {

        SimpleViewHolder(View view) {
            super(view);
        }

        /**
         * Header and footer holders have nothing to free.
         */
        @Override
        public final void release() {
            //什么都不用
        }
    }
}
