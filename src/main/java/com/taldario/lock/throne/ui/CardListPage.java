/*
 * Shows the cards chosen for display in a card list view and reloads them each time the page
 * becomes visible again. init adds bottom spacing, builds the DefaultCardList and does the first
 * load; setViewVisibleHint then times each visible stretch and logs its length under sl_double_ui
 * when the page is hidden.
 */
package com.taldario.lock.throne.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taldario.lock.throne.R;
import com.taldario.throne.card.BaseCard;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cardlist.widget.CardListView;
import org.cardlist.widget.DefaultCardList;
import org.af.cardlist.core.CardItemStore;
import org.af.cardlist.core.CardViewHolder;

import helper.card.CardHelper;
import helper.stats.StatsLogger;

public final class CardListPage extends BaseThroneView {

	private DefaultCardList cardList;

	private long showStartTime;
	private boolean firstShow;

	public CardListPage(Context context) {
		super(context);
	}

	@Override
	protected final int getLayoutResID() {
		return R.layout.layout_throne_list_view;
	}

	@Override
	protected final void init() {
		firstShow = true;
		CardListView clv = (CardListView) findViewById(R.id.cardlistview);
		RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
			@Override public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
						RecyclerView.State state) {
				// 8 dp rounded to whole pixels; at density 2.0 this is 16 px below each item.
				int offset = (int) (8 * view.getContext().getResources().getDisplayMetrics().density
						+ 0.5f);
				outRect.set(0, 0, 0, offset);
			}
		};
		clv.recyclerView.addItemDecoration(itemDecoration);
		cardList = new DefaultCardList(context.getApplicationContext(), clv);
		loadCards();
	}

	@Override
	public final void refresh() {
		super.refresh();
		CardHelper.refresh(cardList);
	}

	@Override
	public final void setViewVisibleHint(boolean isVisibleToUser) {
		super.setViewVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The first show skips the reload because init has already loaded the cards.
			if (firstShow) {
				showStartTime = System.currentTimeMillis();
				firstShow = false;
				CardHelper.setVisible(cardList, true);
				return;
			}
			// load after initial loaded
			loadCards();
			showStartTime = System.currentTimeMillis();
		} else {
			StatsLogger.logDuration("sl_double_ui",	System.currentTimeMillis() - showStartTime);
		}

		CardHelper.setVisible(cardList, isVisibleToUser);
	}

	@SuppressWarnings("unchecked")
	private void loadCards() {
		List<BaseCard> list = CardHelper.loadDisplayCards(context);
		// A null or empty result leaves the cards already shown in place.
		if (list != null && list.size() != 0) {
			CardItemStore cardItemStore = cardList.delegate.itemStore;
			cardItemStore.cards.clear();
			Map holderLoadMap = cardItemStore.adapter.holderMap;
			Set<CardViewHolder> holderSet = (Set<CardViewHolder>) holderLoadMap.keySet();
			// Cards bound to existing holders are released before the holder map and card list are
			// emptied.
			for (CardViewHolder cardViewHolder : holderSet) {
				cardViewHolder.card.release();
			}
			holderLoadMap.clear();
			// Notifying right after clearing lets the list drop its old rows before the new cards
			// are inserted one by one.
			cardItemStore.adapter.notifyDataSetChanged();
			for (BaseCard card : list) {
				CardItemStore itemStore = cardList.delegate.itemStore;
				itemStore.cards.add(card);
				itemStore.adapter.notifyItemInserted(itemStore.cards.size() - 1);
				DefaultCardList cardList = this.cardList;
				// Each card's holder class is registered once, so the list can build a holder for
				// that card type.
				Class clz = card.getHolderClass();
				List classes = cardList.delegate.typeRegistry.cardClasses;
				if (!classes.contains(clz)) {
					classes.add(clz);
				}
			}
		}
	}

}
