/*
 * Connects ItemTouchHelper gestures to a CardManagerCallback: the movement flags come from the
 * callback for each row's layout position, a drag step calls onItemMove, and a finished swipe
 * calls onItemClick, so a swipe moves the card across the divider just as a tap does.
 */
package com.taldario.lock.throne.ui;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class CardDragCallback extends ItemTouchHelper.Callback {
	private final CardManagerCallback listener;

	public CardDragCallback(CardManagerCallback listener) {
		this.listener = listener;
	}

	@Override
	public final boolean isLongPressDragEnabled() {
		return true;
	}

	@Override
	public final boolean isItemViewSwipeEnabled() {
		return true;
	}

	@Override public final void onChildDraw(Canvas c, RecyclerView recyclerView,
                                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                            int actionState, boolean isCurrentlyActive) {
		// Rows whose swipe flags are -1, the headers, are not drawn with the gesture offset, so
		// they stay put.
		if (listener.getSwipeFlags(viewHolder.getLayoutPosition()) != -1) {
			// not sticky header, can move
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}
	}

	@Override
	public final int getMovementFlags(RecyclerView recyclerView,
                                      RecyclerView.ViewHolder viewHolder) {
		final int position = viewHolder.getLayoutPosition();
		return makeMovementFlags(listener.getDragFlags(position), listener.getSwipeFlags(position));
	}

	@Override
	public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                RecyclerView.ViewHolder target) {
		listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
		// Always reports the move as done; the listener itself ignores moves it does not allow.
		return true;
	}

	@Override
	public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		listener.onItemClick(viewHolder.getAdapterPosition());
	}
}
