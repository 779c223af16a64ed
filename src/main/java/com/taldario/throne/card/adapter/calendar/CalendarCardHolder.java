/*
 * Binding stores the CalendarCard in the base holder, then hands its scheduleData to an inner
 * holder that builds the view and the span count. Each lifecycle call runs the base version first,
 * then the inner one. A dismiss reported through the inner holder's settings listener records the
 * close with UsageTracker and the card tracker.
 */
package com.taldario.throne.card.adapter.calendar;

import android.content.Context;
import android.view.View;

import com.taldario.throne.card.BaseCard;
import com.taldario.throne.card.BaseCardViewHolder;
import com.taldario.throne.tracker.UsageTracker;
import com.lorvovia.org.tracking.ClickListener;

import org.cardlist.widget.CardSource;
import org.af.cardlist.core.CardModel;

/**
 * Forwards view creation and lifecycle calls to the calendar card holder, while the base class handles
 * impressions and closes.
 */
public class CalendarCardHolder extends BaseCardViewHolder {

    private com.lorvovia.org.calendarcard.cardholder.CalendarCardHolder calendarHolder;

    /**
     * Both overloads cast to CalendarCard, so binding any other model throws ClassCastException.
     */
    @Override
    public final void bindCard(BaseCard baseCard, int position) {
        bindCalendarCard((CalendarCard) baseCard, position);
    }

    @Override
    public final void bindCard(CardModel cardModel, int position) {
        bindCalendarCard((CalendarCard) cardModel, position);
    }

    public CalendarCardHolder(Context context, CardSource cardSource) {
        super(context, cardSource);
        calendarHolder = new com.lorvovia.org.calendarcard.cardholder.CalendarCardHolder(context, cardSource);
        calendarHolder.settings = new ClickListener() {

            @Override
            public void onClick() {

            }

            // reportClose only reports once a card has been bound and a tracker instance exists.
            @Override
            public void onDismiss() {
                UsageTracker.getInstance().onCardClosed(CalendarCardHolder.this.context);
                reportClose();
            }
        };
    }

    /**
     * The base bind must come first so that card is set for impression, close and onListDestroyed
     * handling.
     */
    private void bindCalendarCard(CalendarCard calendarCard, int position) {
        super.bindCard(calendarCard, position);
        calendarHolder.bindCard(calendarCard.scheduleData, position);
    }

    @Override
    public final View createView(Context context) {
        return calendarHolder.createView(context);
    }

    @Override
    public final int getSpanCount() {
        return calendarHolder.getSpanCount();
    }

    @Override
    public final void onCardShown(View cardView) {
        // The base call decides whether an impression is reported before the inner holder handles
        // the show.
        super.onCardShown(cardView);
        calendarHolder.onCardShown(cardView);
    }

    @Override
    public final void onCardHidden(View cardView) {
        super.onCardHidden(cardView);
        calendarHolder.onCardHidden(cardView);
    }

    @Override
    public final void onCardRecycled(View cardView) {
        super.onCardRecycled(cardView);
        calendarHolder.onCardRecycled(cardView);
    }

    /**
     * The inner holder's settings listener is cleared and the holder recycled before it gets the
     * attach call.
     */
    @Override
    public final void onCardAttached(View cardView) {
        super.onCardAttached(cardView);
        calendarHolder.settings = null;
        calendarHolder.recycle();
        calendarHolder.onCardAttached(cardView);
    }

    @Override
    public final void onListDestroyed() {
        super.onListDestroyed();
        calendarHolder.onListDestroyed();
        // When no card was bound there is no schedule data to detach, so this step is skipped.
        if (card != null) {
            if (((CalendarCard) card).scheduleData != null) {
                ((CalendarCard) card).scheduleData.holder = null;
            }
        }
    }

    @Override
    public final void onCardProgress(View convertView, int progress) {
        super.onCardProgress(convertView, progress);
        calendarHolder.onCardProgress(convertView, progress);
    }
}
