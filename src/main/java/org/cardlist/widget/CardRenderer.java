package org.cardlist.widget;

import android.content.Context;
import android.view.View;

import org.af.cardlist.core.CardModel;

/**
 * Renders one kind of card in a CardListView. The list builds it through its public
 * (Context, CardSource) constructor, takes its view from getLayoutId(), or from createView() when
 * that is 0, binds each card with bindCard, and reports what happens to the view through the
 * on* methods below.
 */
public abstract class CardRenderer<M extends CardModel> {

    protected final Context context;

    protected final CardSource cardSource;

    public CardRenderer(Context context, CardSource cardSource) {
        this.context = context;
        this.cardSource = cardSource;
    }

    public abstract void bindCard(M model, int position);

    /**
     * The layout inflated for this card, or 0 when createView builds the view.
     */
    public int getLayoutId() {
        return 0;
    }

    public View createView(Context context) {
        return null;
    }

    public int getSpanCount() {
        return 1;
    }

    /** The layout from getLayoutId has been inflated. */
    public void onViewCreated(View view) {
    }

    /** The card's view has been attached to the window. */
    public void onViewAttached(View view) {
    }

    /** The card's view has been detached from the window. */
    public void onViewDetached(View view) {
    }

    /** The card has scrolled into sight; reported each time its position comes into view. */
    public void onCardShown(View view) {
    }

    public void onCardHidden(View view) {
    }

    /** The list has recycled the card's view holder. */
    public void onCardAttached(View view) {
    }

    /** The card's view has left the window. */
    public void onCardRecycled(View view) {
    }

    public void onCardProgress(View view, int progress) {
    }

    public void onListDestroyed() {
    }

    /** The card is taken off the list. */
    public void release() {
    }
}
