/*
 * Turns swipe, drag and settle events from the item touch helper into calls on an
 * ItemEventListener and an optional ItemClearListener. Moves and swipes are reported as adapter
 * positions, so the listener (LaunchpadAdapter) changes the data and notifies the RecyclerView.
 * During a swipe the item is only shifted sideways. When an item is released, clearView tells
 * dragListener and resets the item's scale.
 */
package com.lanvavik.booster.gm.launchpad.adapter;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 用于执行拖动排序
 */
public final class ItemTouchCallback extends GMItemTouchHelper.Callback {
    /**
     * Receives every move and swipe; it is set in the constructor and never replaced.
     */
    private ItemEventListener eventListener;
    /**
     * Public and may stay null; it is only called from clearView, after the superclass has
     * finished restoring the view.
     */
    public ItemClearListener dragListener;
    private Drawable foreground = null;
    private int activeState = -1;

    public ItemTouchCallback(ItemEventListener listener) {
        eventListener = listener;
    }


    /**
     * 设定是否支持长按拖动
     *
     * @return 是否支持拖动
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // Returning false keeps a long press from starting a drag through this callback.
        return false;
    }

    /**
     * 设定是否支持滑动
     *
     * @return 是否支持滑动
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView) {
        // The layout manager is checked on every call, so changing it changes the flags passed to
        // makeFlags from then on.
        boolean isGridLayout = recyclerView.getLayoutManager() instanceof GridLayoutManager;

        // 网格布局与列表布局使用不同的移动标志
        return isGridLayout ? makeFlags(15) : makeFlags(3);
    }

    @Override
    public boolean onMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        eventListener.onItemMoved(fromPosition, toPosition);
        // Returns true even when the listener ignores the move, so the helper treats each move as
        // done.
        return true;
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        eventListener.onItemRemoved(position);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // When actionState is 1 the superclass drawing is skipped and only translationX follows
        // the finger.
        if (actionState == 1) {
            // 滑动状态下只平移条目
            viewHolder.itemView.setTranslationX(dX);

        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (dragListener != null) {
            dragListener.onItemCleared();
        }


        // Scale is reset only on LaunchpadAdapter item holders, undoing any scale applied to them
        // while they were active.
        if (viewHolder instanceof LaunchpadAdapter.ItemViewHolder) {
            LaunchpadAdapter.ItemViewHolder vh = (LaunchpadAdapter.ItemViewHolder) viewHolder;
            vh.itemView.setScaleY(1.0f);
            vh.itemView.setScaleX(1.0f);
        }

    }


    public interface ItemEventListener {

        void onItemMoved(int fromPosition, int toPosition);

        void onItemRemoved(int position);

    }

    public interface ItemClearListener {
        void onItemCleared();
    }
}
