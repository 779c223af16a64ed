package com.lanvavik.booster.gm.launchpad.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * The launchpad's drag-to-reorder helper: the support library's ItemTouchHelper, driven by a
 * callback whose movement flags depend only on the layout and whose moves and swipes need no
 * RecyclerView or direction.
 */
public class GMItemTouchHelper extends ItemTouchHelper {
    public final Callback callback;

    public GMItemTouchHelper(Callback callback) {
        super(callback);
        this.callback = callback;
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {

        /** The movement flags for every item of the list. */
        public abstract int getMovementFlags(RecyclerView recyclerView);

        public abstract boolean onMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder);

        /** Flags to drag in the given directions (no swipe). */
        public static int makeFlags(int dragFlags) {
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return getMovementFlags(recyclerView);
        }

        @Override
        public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                                    RecyclerView.ViewHolder target) {
            return onMove(source, target);
        }

        @Override
        public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            onSwiped(viewHolder);
        }
    }
}
