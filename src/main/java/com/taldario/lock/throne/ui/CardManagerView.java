/*
 * Card manager page where every card can be reordered and shown or collapsed. Each time it becomes
 * visible it reloads all cards into a CardAdapter and notes their order string; when hidden it
 * logs the time spent under sl_double_edit_ui and saves the adapter's order only if it differs
 * from that note. The back button asks the page manager's host to return to the list page.
 */
package com.taldario.lock.throne.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.taldario.lock.throne.R;
import com.taldario.throne.card.BaseCard;

import java.util.ArrayList;
import java.util.List;

import helper.card.CardHelper;
import helper.page.ThronePageManager;
import helper.stats.StatsLogger;

/**
 * 卡片管理
 */

public class CardManagerView extends BaseThroneView {
    private List<BaseCard> cards = new ArrayList<>();
    private CardAdapter adapter;
    private long startTime;
    private String lastOrder;

    public CardManagerView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.layout_throne_card_manager_view;
    }

    @Override
    protected final void init() {
        // click back
        findViewById(R.id.tv_back).setOnClickListener(new OnClickListener() {
            @Override public final void onClick(View v) {
                ThronePageManager cardManager = ThronePageManager.getInstance();
                if (cardManager.host != null) {
                    cardManager.host.resetToList();
                }
            }
        });
        RecyclerView rcvCard = (RecyclerView) findViewById(R.id.rcv_card);
        Context context = this.context;
        // loadCards must run before the drag callback is built, because it is what creates the
        // adapter the callback wraps.
        loadCards();
        rcvCard.setLayoutManager(new LinearLayoutManager(context));
        ItemTouchHelper.Callback callback = new CardDragCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(rcvCard);
        rcvCard.setAdapter(adapter);
    }

    private void loadCards() {
        if (context == null) {
            return;
        }
        // cards is still null on the first call, because init runs from the superclass constructor
        // before this class's field initializers.
        if (cards == null) {
            cards = new ArrayList<>();
        } else {
            cards.clear();
        }
        cards.addAll(CardHelper.loadAllCards(context));
        lastOrder = CardHelper.toOrderString(cards);
        if (adapter == null) {
            adapter = new CardAdapter(context);
        }
        adapter.setCards(cards);
    }

    @Override
    public final void refresh() {
        super.refresh();
    }

    @Override
    public void setViewVisibleHint(boolean isVisibleToUser) {
        super.setViewVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadCards();
            startTime = System.currentTimeMillis();
        } else {
            StatsLogger.logDuration("sl_double_edit_ui",	System.currentTimeMillis() - startTime);
            if (adapter != null) {
                // Reads the adapter's own list, which setCards filled by copying, since reorders
                // and moves happen there and not in cards.
                String newOrder = CardHelper.toOrderString(adapter.cards);
                if (!newOrder.equals(lastOrder)) {
                    CardHelper.saveOrder(context, newOrder);
                }
            }
        }
    }
}
