/*
 * Shows the card manager list as two sections, shown cards above and collapsed cards below, each
 * under a header row, and moves cards between them. Positions map to the card list through
 * dividerPosition: 0 is the top header, 1 to dividerPosition-1 hold cards[position-1],
 * dividerPosition is the second header, and later positions hold cards[position-2].
 * CardDragCallback drives the moves and flag queries through CardManagerCallback, and each change
 * keeps the list and dividerPosition in step.
 */
package com.taldario.lock.throne.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.lock.throne.R;
import com.taldario.throne.card.BaseCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import helper.stats.StatsLogger;

public final class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> 
		implements CardManagerCallback {
	List<BaseCard> cards = new ArrayList<>();
	private Context context;
	/** cached value to indicate where the line between on & off lists */
	private int dividerPosition = 1;

	public CardAdapter(Context context) {
		this.context = context;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 10 is the top header and 1000 the middle header; the card types 100 and 10000 share
		// one layout.
		if (viewType == 10) {
			View head = LayoutInflater.from(context).inflate(R.layout.throne_item_card_manager_head_on,
					parent, false);
			return new HeadHolder(head);
		} else if (viewType == 1000) {
			View head = LayoutInflater.from(context).inflate(R.layout.throne_item_card_manager_head_off,
					parent, false);
			return new HeadHolder(head);
		} else {
			View v = LayoutInflater.from(context).inflate(R.layout.throne_item_card_manager, parent, false);
			return new CardHolder(v);
		}
	}

	@Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int type = getItemViewType(position);
		if (type != 10 && type != 1000) {
			final CardHolder cardHolder = (CardHolder) holder;
			final BaseCard item;
			// Example: with dividerPosition 3, position 2 maps to cards[1] and position 4 to
			// cards[2]; position 3 is the header and binds nothing.
			if (position < dividerPosition) {
				item = cards.get(position - 1);
			} else if (position > dividerPosition) {
				item = cards.get(position - 2);
			} else {
				return ; // out of range
			}
			View.OnClickListener clickListener = new View.OnClickListener() {
				// Reads the holder's current adapter position at click time, so the listener stays
				// correct after the card has moved.
				@Override public final void onClick(View v) {
					moveAcrossDivider(cardHolder.getAdapterPosition());
				}
			};
			if (item.iconRes != 0) {
				cardHolder.appIcon.setVisibility(View.VISIBLE);
				cardHolder.appIcon.setImageResource(item.iconRes);
			} else {
				cardHolder.appIcon.setVisibility(View.INVISIBLE);
			}
			cardHolder.title.setText(item.title == null ? "" : item.title);
			// Collapsed cards show an add icon and hide the drag handle; shown cards show a delete
			// icon.
			cardHolder.eventIcon.setImageResource(item.collapsed ? R.drawable.sc_ic_add : R.drawable.sc_ic_del);
			cardHolder.dragSign.setVisibility(item.collapsed ? View.INVISIBLE : View.VISIBLE);
			cardHolder.eventIcon.setOnClickListener(clickListener);
		}

	}

	@Override
	public final int getItemCount() {
		return 2 + cards.size();
	}

	@Override
	public final int getItemViewType(int position) {
		if (position == 0) {
			return 10; // type head
		} else if (position == dividerPosition) {
			return 1000; // type middle head
		} else {
			if (position > dividerPosition) {
				return 10000; // type off card
			} else {
				return 100; // type on card
			}
		}
	}

	public final void setCards(List<BaseCard> cards) {
		// A null or empty list leaves the current cards and divider unchanged.
		if (cards == null || cards.size() <= 0) {
			return;
		}
		this.cards.clear();
		this.cards.addAll(cards);

		// The divider sits one past the last uncollapsed card, searched from the end: with cards
		// [on, on, collapsed] it becomes 2 + 1 = 3, and with no uncollapsed card it stays 1 so the
		// headers are adjacent. The mapping expects uncollapsed cards to come first.
		dividerPosition = 1;
		for (int i = cards.size() - 1; i >= 0; i--) {
			if (!cards.get(i).collapsed) {
				dividerPosition = 2 + i;
				break;
			}
		}

		notifyDataSetChanged();
	}

	@Override public final void onItemMove(int oldPosition, int newPosition) {
		if (oldPosition == 0 || newPosition == 0) {
			// head, move to/from head - can't
			return;
		}

		if (oldPosition == dividerPosition) {
			// sticky headers - can't move
			return;
		}

		if (oldPosition - 1 >= dividerPosition) {
			// already in offed list - can't move
			return;
		}

		if (newPosition == dividerPosition
				|| newPosition - 1 >= dividerPosition) {
			// moving to/from offed list - can't
			return;
		}

		// both positions in onCards - can move
		int oldIndexInList = oldPosition - 1;
		int newIndexInList = newPosition - 1;
		// Adjacent swaps shift the card into place; moving index 0 to 2 swaps (0,1) then (1,2), so
		// the cards in between move up by one.
		if (oldIndexInList < newIndexInList) {
			// Swap from small to large
			for (int i = oldIndexInList; i < newIndexInList; i++) {
				Collections.swap(cards, i, i + 1);
			}
		} else {
			for (int i = oldIndexInList; i > newIndexInList; i--) {
				Collections.swap(cards, i, i - 1);
			}
		}

		notifyItemMoved(oldPosition, newPosition);
	}

	@Override public final void onItemClick(int position) {
		if (position == 0 || position == dividerPosition) {
			// head pos click - do nothing
			return;
		}
		// click regular item pos, try move across divider
		moveAcrossDivider(position);
	}

	private void moveAcrossDivider(int position) {
		// Example off to on: dividerPosition 3, cards [A, B, C], tapping position 4 removes C and
		// reinserts it at index 2 as uncollapsed; it now sits at position 3 and the header moves
		// to 4.
		if (position - 1 >= dividerPosition) {
			// position in off list, move to on list
			// remove from orig
			BaseCard item = cards.remove(position - 2);
			item.collapsed = false;
			// add back to onList
			cards.add(dividerPosition - 1, item);
			// notify item move head to position
			notifyItemMoved(position, dividerPosition);
			// update dividerPosition
			dividerPosition += 1;
		} else {
			// position in on list, move to off list
			BaseCard item = cards.remove(position - 1);
			item.collapsed = true;
			// add back to offlist
			cards.add(dividerPosition - 2, item);
			// notify item move to divide
			notifyItemMoved(position, dividerPosition);
			// update dividerPosition
			dividerPosition -= 1;

			String statsKey = item.getStateKey();
			if (!StatsLogger.shouldSkip(statsKey)) {
				StatsLogger.logSwitch(statsKey, "enable", "disable");
			}
		}
	}

	@Override
	public final int getDragFlags(int position) {
		// Shown cards may be dragged up or down (UP|DOWN = 3); the headers and collapsed cards get
		// START|END (48).
		return (position == 0 || position >= dividerPosition) ? 48 : 3;
	}

	@Override
	public final int getSwipeFlags(int position) {
		// -1 marks the two headers and CardDragCallback reads it to skip drawing them. Shown cards
		// swipe toward START and collapsed ones toward END, which onSwiped turns into a move
		// across the divider.
		return (position == 0 || position == dividerPosition) ? -1
				: (position < dividerPosition ? 16 : 32);
	}

	static final class CardHolder extends RecyclerView.ViewHolder {
		ImageView appIcon;
		TextView title;
		ImageView eventIcon;
		View dragSign;

		CardHolder(View v) {
			super(v);
			eventIcon = (ImageView) v.findViewById(R.id.iv_event);
			appIcon = (ImageView) v.findViewById(R.id.iv_app_icon);
			title = (TextView) v.findViewById(R.id.tv_title);
			dragSign = v.findViewById(R.id.iv_drag_sign);
		}
	}

	static final class HeadHolder extends RecyclerView.ViewHolder {
		HeadHolder(View v) {
			super(v);
		}
	}
}
