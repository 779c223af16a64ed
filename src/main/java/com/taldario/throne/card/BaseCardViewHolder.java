/*
 * Base renderer that keeps the bound card and sends its state key to CardTracker as shown or
 * closed events. An impression needs all four of these: a show since the last recycle, the shared
 * visibility flag set, a bound card and a tracker instance. A report blocked by the flag is
 * retried when setCardVisible turns it on.
 */
package com.taldario.throne.card;

import android.content.Context;
import android.view.View;

import com.taldario.throne.tracker.CardTracker;

import org.cardlist.widget.CardRenderer;
import org.cardlist.widget.CardSource;

public abstract class BaseCardViewHolder<T extends BaseCard> extends CardRenderer<T> {
    public T card;

    public BaseCardViewHolder(Context context, CardSource cardSource) {
        super(context, cardSource);
    }

    @Override
    public void bindCard(T model, int position) {
        card = model;
    }

    protected boolean attached;

    @Override
    public void onCardShown(View view) {
        super.onCardShown(view);
        // Only the first show after a recycle reports. Later shows are ignored until
        // onCardRecycled clears the flag.
        if (!attached) {
            // Report only once until the card is recycled.
            attached = true;
            reportImpression();
        }
    }

    @Override
    public void onCardRecycled(View cardView) {
        super.onCardRecycled(cardView);
        // Clearing the flag lets the next show of the reused view report again.
        attached = false;
    }

    public void onCardUpdated() {

    }

    public void setCardVisible(boolean cardView) {
        // The flag is static, so this changes visibility for every holder, not only this one.
        CardVisibility.visible = cardView;
        reportImpression();
    }

    public void reportImpression() {
        if (attached && CardVisibility.visible && card != null && CardTracker.instance != null) {
            CardTracker.instance.reportShown(card.getStateKey());
        }
    }

    public final void reportClose() {
        if (card != null && CardTracker.instance != null) {
            CardTracker.instance.reportClosed(card.getStateKey());
        }
    }

    public static void logEvent(String key, String value) {
        if (CardTracker.instance != null) {
            CardTracker.instance.logEvent(key, value);
        }
    }
}
